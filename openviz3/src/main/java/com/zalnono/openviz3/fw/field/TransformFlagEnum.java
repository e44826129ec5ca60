package com.zalnono.openviz3.fw.field;

/**
 * Ordinals fix each flag's bit in TransformFlags, so reordering changes the meaning of stored
 * flags.
 */
public enum TransformFlagEnum {
    /**
     * Indicates whether this transformation is linear.
     */
    LINEAR,
    
    /**
     * Indicates whether this transformation is an identity operation
     */
    IDENTITY
}

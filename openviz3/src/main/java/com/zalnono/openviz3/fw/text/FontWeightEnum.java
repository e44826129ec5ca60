package com.zalnono.openviz3.fw.text;

/**
 * Enum for text weights
 */
public enum FontWeightEnum {
    /** Normal text weight */
    NORMAL,
    /** Bold text weight */
    BOLD,
}

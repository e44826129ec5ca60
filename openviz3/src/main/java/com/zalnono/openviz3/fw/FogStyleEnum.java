package com.zalnono.openviz3.fw;

/**
 * <p>
 * Specifies fogging styles.
 * </p>
 */
public enum FogStyleEnum
{


    /**
     * <p>
     * Specifies no fog.
     * </p>
     */
    NONE,


    /**
     * <p>
     * Specifies linear fog.
     * </p>
     */
    LINEAR;

}

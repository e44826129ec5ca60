package com.zalnono.openviz3.viewer;

/**
 * Specifies anti-aliasing style:  none, one-pass, or multi-pass.
 */
public enum AntialiasingStyleEnum
{
    /**
     * Indicates no anti-aliasing.
     */
    NONE,

    /**
     * Indicates one pass anti-aliasing.
     */
    ONE_PASS,

    /**
     * Indicates multi-pass anti-aliasing.
     * Highest quality but also the slowest.
     */
    MULTI_PASS,
}

package com.zalnono.openviz3.fw.text;

/**
 * Enum for text styles
 */
public enum FontStyleEnum {
    /** Normal text style */
    NORMAL,
    /** Italicized text style */
    ITALIC,
}

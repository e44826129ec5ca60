package com.zalnono.openviz3.fw.base;

/**
 * The UnitsEnum enumeration defines available units
 *
 */
public enum UnitsEnum {
    /**
     * Pixel units
     */
    PIXEL,
    /**
     * Point units
     */
    POINT,
    /**
     * Centimeters
     */
    CM,
    /**
     * Inches
     */
    INCH;
}

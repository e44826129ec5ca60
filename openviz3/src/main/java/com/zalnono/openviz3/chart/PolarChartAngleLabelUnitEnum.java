package com.zalnono.openviz3.chart;

/**
 * Enumeration representing possible units of measured angles to use in
 * a polar chart 
 * <br><br>
 */
public enum PolarChartAngleLabelUnitEnum {
    /** Specifies angles should be displayed in radians as decimals (e.g. 1.57) */
    RADIANS_DECIMAL,
    /** Specifies angles should be displayed in radians as pi symbols (e.g. 3*pi/2 ) */
    RADIANS_PIE_SYMBOL,
    /** Specifies angles should be displayed in degrees */
    DEGREES,
    /** Specifies that the units of the AxisMap specified to the InputRadiusAxisMap should
    be used to determine the units to use for all of the angle gridline labels. */
    USE_AXISMAP
}

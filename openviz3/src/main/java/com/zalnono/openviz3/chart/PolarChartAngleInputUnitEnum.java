package com.zalnono.openviz3.chart;

/**
 * Enumeration representing possible units of measured angles of the input data
 * for a Chart. 
 * <br><br>
 */
public enum PolarChartAngleInputUnitEnum {
    /** Specifies angles should  be measured in radians */
    RADIANS,
    /** Specifies angles should  be measured in degrees */
    DEGREES
}

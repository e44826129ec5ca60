package com.zalnono.openviz3.chart;

/**
 * Enumeration indicating the angular direction for a polar chart.  
 */
public enum PolarChartAngleDirectionEnum 
{ 
    /** radial lines advance counter-clockwise */
    COUNTERCLOCKWISE, 
    /** radial lines advance clockwise */
    CLOCKWISE 
}

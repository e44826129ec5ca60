package com.zalnono.openviz3.chart;

/**
 * Enumerator that indicates the way in which the last vertex in a series is connected to the first vertex.  
 */
public enum PolarChartLoopStyleEnum 
{ 
    /** Do not connect the first and last point in the series */
    OPEN, 
    /** Connect the first and last point in the series */
    CLOSED 
}

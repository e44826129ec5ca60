package com.zalnono.openviz3.chart;

/**
 * Enumerator for indicating which attribute of a Series to reset via Series.resetProperty(). 
 */
public enum RadarChartSeriesPropertyEnum 
{ 
    /** Indicates that all attributes of the Series should be reset */
    ALL, 
    /** ArrayIndex attribute. */
    ARRAY_INDEX 
}

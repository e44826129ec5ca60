package com.zalnono.openviz3.chart;

/**
 An enum representing how the values from the array of XY data points are gathered up during 
 optimal data setup.
 
*/
public enum DataSetupTypeEnum {
    /** minimum value is collected up */
    MIN,
    /** maximum value is collected up */
    MAX,
    /** average value is calculated */
    AVERAGE,
    /** minimum, maximum and average values are collected up */
    MIN_MAX_AVERAGE;
}

package com.zalnono.openviz3.chart;

/**
 * Enumeration to represent the algorithm to be used in Funnel widths
 */
public enum FunnelChartAlgorithmEnum{

    /** Height based algorithm */
    HEIGHT,

    /** Area based algorithm */
    AREA
}

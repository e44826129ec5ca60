package com.zalnono.openviz3.chart;

/**
 *  Enum for selecting method to calculate level 
 *  positions for homogenous tree layout algorithm.
 */
public enum TreeChartLevelSpacingCalcEnum {
    /** Calculate level positions using deltas of node positions */
    LOCAL, 
    /** Calculate level positions by dividing height by number of levels */
    FIXED
}

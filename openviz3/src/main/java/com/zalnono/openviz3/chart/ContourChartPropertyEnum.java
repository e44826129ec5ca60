/*
 * Lists each contour chart property, plus ALL, with names matching the ContourChartBeanInfo
 * properties.
 */
package com.zalnono.openviz3.chart;

public enum ContourChartPropertyEnum
{
    ALL,
    INPUT_FIELD,
    NODE_DATA_INDEX,
    MIN_LEVEL,
    MAX_LEVEL,
    NUM_LEVELS,
	LEVELS,
	SHOW_CURVES,
	SHOW_REGIONS,
	SHOW_LABELS,
	LABEL_SPACING,
	ALGORITHM_MODULE,
        SHOW_GRID,    
        LABEL_SIZE;
}

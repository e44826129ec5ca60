package com.zalnono.openviz3.chart;

/** 
 * BarChartTypeEnum describes the type of a BarChart
 * 		CLUSTER - grouping of data along each series, side-by-side
 * 		STACK - grouping of data along each series, end-to-end
 * 		PERCENT - series ends stacked end-to-end, and each scaled so that the total 
 *      across each column is 1.0
 *  	GRID - for each series a page containing a matrix of the categories.
 */

public enum BarChartTypeEnum {
	/** cluster */
	CLUSTER,
	/** stack */
	STACK, 
	/** percent */
	PERCENT,
	/** grid */
	GRID
	}

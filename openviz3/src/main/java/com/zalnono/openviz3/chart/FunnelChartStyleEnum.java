package com.zalnono.openviz3.chart;

/**
 * @brief Funnel style
 */
public enum FunnelChartStyleEnum {
	/**
	 * Displays triangular shaped nodes 
	 */
	TRIANGLE, 
	/**
	 * Displays square shape 
	 */
	PYRAMID, 
	/**
	 * Displays circular shaped nodes 
	 */
	CONE 
} ;

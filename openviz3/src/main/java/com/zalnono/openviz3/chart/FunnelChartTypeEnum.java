package com.zalnono.openviz3.chart;

/**
 * @brief Funnel type
 *
 */
public enum FunnelChartTypeEnum {
	/**
	 * This type of funnel has one stalk and multiple series. The stalk is 
	 * sized by a single value and each series is divided into sections. 
	 * Each section represents one node attribute of the series.
	 */
	GRID,

	/**
	 * This type of funnel has multiple stalks and one series. The stalk 
	 * heights do not need to be the same.
	 */
	CUSTOM_POSITIONED
}

package com.zalnono.openviz3.chart;

/**
 *   @brief Funnel orientation into/out of the page
 */
public enum FunnelChartOrientationEnum {
	/**
	 * The wider portion of the funnel is in the background and the narrower portion is in the foreground.
	 */
	TOP_TO_BOTTOM, 
	/**
	 * The narrower portion of the funnel is in the background and the wider portion is in the foreground.
	 */
	BOTTOM_TO_TOP
} ;

package com.zalnono.openviz3.chart;

/**
 * @brief Label positioning algorithm
 *
 */
public enum FunnelChartLabelPositionEnum {

	/**
	 * Line labels up with node centers, and column alignment is enabled.
	 * The middle of each text node is aligned with the center of its nodes.
	 */
	CENTER,

	/**
	 * Line labels up with left side of funnel node, column alignment is enabled.
	 * The left border of each text node lines up with the left edge of its
	 * nodes.
	 */
	COLUMN_LEFT,

	/**
	 * Line labels up with right side of funnel node, column alignment is enabled.
	 * The right border of each text node lines up with the right edge of its
	 * nodes.
	 */
	COLUMN_RIGHT,

	/**
	 * Line up labels along the left side of the chart.
	 */
	LEFT,

	/**
	 * Line up labels along the right side of the chart.
	 */
	RIGHT

}

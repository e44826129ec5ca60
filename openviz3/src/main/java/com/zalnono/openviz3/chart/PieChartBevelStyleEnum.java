package com.zalnono.openviz3.chart;

/**
 * This enum defines the shape of the pie chart bevel.
 * See the <b>bevelStyle</b> property of the pie chart for details.
 */
public enum PieChartBevelStyleEnum
{
	/**
	 * The edge bevel cross section is an angled straight line.
	 */
	FLAT,

	/**
	 * The edge bevel cross section is an arc.
	 */
	ROUND
}

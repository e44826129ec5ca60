package com.zalnono.openviz3.chart;

/**
 * This enum defines the bevelling options for the edges of the pie chart.
 * See the <b>bevelType</b> property of the <b>PieChart</b> for details of usage.
 */
public enum PieChartBevelTypeEnum
{
	/**
	 * The edges will have no bevel.
	 */
	NONE,

	/**
	 * Only the top edges will be beveled.
	 */
	TOP,

	/**
	 * Only the bottom edges will be beveled.
	 */
	BOTTOM,

	/**
	 * Both the top and bottom edges will be beveled.
	 */
	BOTH
}

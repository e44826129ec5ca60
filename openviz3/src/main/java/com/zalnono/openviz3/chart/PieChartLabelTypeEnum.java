package com.zalnono.openviz3.chart;

/**
 * This enum defines the type of label that will be rendered in the pie chart.
 * See the <b>labelType</b> property of the <b>PieChart</b> for details of usage.
 */
public enum PieChartLabelTypeEnum
{
	/**
	 * Indicates no labels.
	 */
	NONE,

	/**
	 * Indicates that the labels will show the index value.
	 * The index starts at one for the first sector of the pie chart.
	 */
	INDEX,

	/**
	 * Indicates that the labels will show the percent value of the sector with respect
	 * to the entire pie.
	 */
	PERCENT,

	/**
	 * Indicates that the labels will show the <b>PieChart</b> input node data values.
	 */
	NODE_DATA
}

package com.zalnono.openviz3.chart;

/**
 * This enum defines the pie chart structure. See the <b>type</b> property
 * of the <b>PieChart</b> for details of usage.
 */
public enum PieChartTypeEnum
{
	/**
	 * Each input BlockBrick is shown as a pie chart.
	 * The dimensionality of the input BlockBrick controls the dimensionality
	 * of the chart. The number of pie charts is equal to N-2 where N is the
	 * dimensionality of the input BlockBrick. The pie charts are arranged in a two
	 * dimensional grid layout. If the dimensionality of the input
	 * is 2, an error will be raised.
	 */
	GRID,

	/**
	 * All input BlockBrick data values are shown as a single pie chart. The
	 * dimensionality of the pie chart is determined from the dimensionality of
	 * the input BlockBrick. If the dimensionality is greater than zero, but these
	 * dimensions are not equal in length, an error will be raised.
	 */
	RING,

	/**
	 * This is the same as the <b>RING</b> enumerator except that the pie chart can be
	 * manually positioned.
	 */
	CUSTOM_POSITIONED
}

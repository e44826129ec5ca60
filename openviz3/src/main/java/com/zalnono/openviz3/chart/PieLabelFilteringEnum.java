package com.zalnono.openviz3.chart;

/**
 * <p>
 * This enum defines different techniques available to filter pie chart labels when it comes
 * to drawing them.
 * See the <b>labelFiltering</b> property of the <b>PieChart</b> for details of usage.
 * </p>
 */
public enum PieLabelFilteringEnum
{
	/**
	 * Do not filter anything out.
	 */
	NONE,

	/**
	 * Filter out all of the text label for sectors with slices smaller than the <b>minSliceAngle</b>
	 * property.
	 */
	ALL,

	/**
	 * Filter out all of the text label for sectors with slices smaller than <b>minSliceAngle</b> - unless
	 * the sector is at the start or end of the level.
	 */
	ALL_EXCEPT_AT_ENDS,

	/**
	 * Filter out the text label of the smaller of each pair of two adjacent sectors with slices smaller
	 * than <b>minSliceAngle</b> and adjacent to each other.
	 */
	SMALLER_OF_THE_TWO,

	/**
	 * Filter out the text label of the bigger of each pair of two adjacent sectors with slices smaller
	 * than <b>minSliceAngle</b> and adjacent to each other.
	 */
	BIGGER_OF_THE_TWO
}

package com.zalnono.openviz3.chart;

/**
 * This enum defines the options for the position of the grid lines within the patch chart.
 * See the <b>gridLinePosition</b> property of the patch chart for details.
 */
public enum PatchChartGridLinePositionEnum
{
	/**
	 * The grid lines are positioned at the top of the patches.
	 */
	TOP,

	/**
	 * The grid lines are positioned at the bottom of the patches.
	 */
	BOTTOM,

	/**
	 * The grid lines are positioned at the current cross over value provided by the <b>crossOverValue</b>
	 * property of the patch chart.
	 */
	CROSSOVER
}

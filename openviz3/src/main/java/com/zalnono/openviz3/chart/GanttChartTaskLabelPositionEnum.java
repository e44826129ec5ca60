package com.zalnono.openviz3.chart;

/**
 * @brief These enumeration values are used to describe the location of the 
 * labels put on each task of a Gantt chart
 *
 */
public enum GanttChartTaskLabelPositionEnum {
	/**
	 * The left center of the label lines up with the starting position of the
	 * task bar.
	 */
	LEFT,
	
	/**
	 * The right center of the label lines up with the ending position of the
	 * task bar.
	 */
	RIGHT,
	
	/**
	 * The center of the upper edge of the label lines up with the center of the 
	 * top of the task bar.
	 */
	TOP,
	
	/**
	 * The center of the lower edge of the label lines up with the center of the
	 * bottom of the task bar.
	 */
	BOTTOM,
	
	/**
	 * The centers of the labels are lined-up with the centers of the task bars.
	 */
	CENTER
}

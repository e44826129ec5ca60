package com.zalnono.openviz3.chart;

/**
 * @brief These enumeration values are used to describe the
 * geometry used to draw each task for a gantt chart.
 */
public enum GanttChartStyleEnum {
	/**
	 * This style results in a box with width and depth sized 
	 * according to the GanttChartBase::widthScale and 
	 * GanttChartBase::depthScale properties.
	 */
	RECTANGLE, 
	/**
	 * A box is drawn each task, with width and depth sized 
	 * according to the GanttChartBase::widthScale and 
	 * GanttChartBase::depthScale properties. Note that the 
	 * heights of the objects in boxed form are also sized 
	 * based on the depth scale.
	 */
	BOX, 
	/**
	 * A cylinder is drawn for each task, with width and depth 
	 * scaled by the GanttChartBase::widthScale and 
	 * GanttChartBase::depthScale properties. Note that the 
	 * heights of the objects in cylinder form are sized based 
	 * on the width scale.
	 */
	CYLINDER  
} ;

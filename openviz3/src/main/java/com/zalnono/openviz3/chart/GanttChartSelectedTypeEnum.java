package com.zalnono.openviz3.chart;

/**
 * @brief  Enumeration used to describe the objects that were picked for a gantt chart
 */
public enum GanttChartSelectedTypeEnum {
	/**
	 * No selected object
	 */
	NONE, 
	/**
	 * TaskBar selected
	 */
	TASK_BAR, 
	/**
	 * Progress bar selected
	 */
	PROGRESS_BAR,
	/**
	 * Task label selected
	 */
	LABEL,
	/**
	 * Milestone
	 */
	MILESTONE,
	/**
	 * Dependency line
	 */
	DEPENDENCY_LINE		
}

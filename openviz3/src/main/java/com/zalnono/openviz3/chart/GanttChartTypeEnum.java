package com.zalnono.openviz3.chart;

/**
 * @brief These enumeration values describe the type of a Gantt chart data source
 *
 */
public enum GanttChartTypeEnum {
	/**
	 * Specifies the task table based Gantt chart. 
	 */
	TASK,
	
	/**
	 * Specifies the resource table based Gantt chart. 
	 */
	RESOURCE
}

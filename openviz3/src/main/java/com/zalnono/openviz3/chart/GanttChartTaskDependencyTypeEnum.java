package com.zalnono.openviz3.chart;

/**
 * @brief Types of dependency between tasks
 *
 */
public enum GanttChartTaskDependencyTypeEnum {
	/**
	 * From the start task to the end task, if the start task hasn't started, the
	 * end task can't finish. 
	 */
	START_TO_FINISH,
	
	/**
	 * From the start task to the end task, if the start task is running, the 
	 * end task is running.
	 */
	START_TO_START,
	
	/**
	 * From the start task to the end task, if the start task hasn't finished,
	 * the end task can't finish.
	 */
	FINISH_TO_FINISH,
	
	/**
	 * From the start task to the end task, if the start task is finished, the 
	 * end task can start. 
	 */
	FINISH_TO_START
}

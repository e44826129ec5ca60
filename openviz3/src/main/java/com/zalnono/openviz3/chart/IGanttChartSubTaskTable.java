package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IFieldSource;

/**
 * @brief Input field used for building Gantt chart subtasks.
 *
 * Each subtask entry should be described by a series of attributes
 * specifying the task ID of a subtask and its parent. These
 * attributes correspond to task ID indices. While both are required,
 * if a task does not have a parent, then the index may be set to -1.
 */
public interface IGanttChartSubTaskTable {
	/**
	 * Set the input field.
	 */
	public void setInputField(IFieldSource field);
	/**
	 * Connect the input field source.
	 */
	public void connectInputField(IFieldSource source);

	/**
	 * Set the index of the attribute containing the parent task ID
	 * 
	 * @param index - Index of the attribute containing the parent task ID
	 */
	public void setParentTaskIDIndex(int index);

	/**
	 * Retrieve the index of the parent task ID
	 */
	public int getParentTaskIDIndex();

	/**
	 * Set the index of the attribute containing the subtask ID
	 * 
	 *  @param index - Index of the attribute containing the subtask ID
	 */
	public void setTaskIDIndex(int index);

	/**
	 * Retrieve the index of the subtask ID
	 */
	public int getTaskIDIndex();
}

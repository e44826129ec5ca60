package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IFieldSource;

/**
 * @brief Input field used for building Gantt chart resource structure
 * 
 * The resource table describes resource specific information about the tasks.
 * Each entry corresponds to the assignment of a resource to a particular task
 * in the task table. Each attribute of the resource table should be an index
 * into the index data for a resource or a task. The resource table makes it
 * possible to break out information for a particular resource rather than
 * grouping the data by task.
 *
 */
public interface IGanttChartResourceTable {
	/**
	 * Set the input field.
	 */
	public void setInputField(IFieldSource field);

	/**
	 * Connect the input field source.
	 */
	public void connectInputField(IFieldSource source);

	/**
	 * Set the index of the attribute containing the resource ID
	 * 
	 * @param index - Index of the attribute containing the resource ID
	 */
	public void setResourceIDIndex(int index);

	/**
	 * Retrieve the index of the resource ID
	 */
	public int getResourceIDIndex();

	/**
	 * Set the index of the attribute containing the task ID
	 * 
	 *  @param index - Index of the attribute containing the task ID
	 */
	public void setTaskIDIndex(int index);

	/**
	 * Retrieve the index of the task ID
	 */
	public int getTaskIDIndex();
}

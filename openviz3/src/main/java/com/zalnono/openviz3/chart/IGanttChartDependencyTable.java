package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IFieldSource;

/**
 * @brief Input field used for building Gantt chart dependency relationship.
 * 
 * Each dependency relationship should be described by a series of attributes
 * specifying a start task, an end task, and the type of the dependency
 * relationships between these two tasks. The start and end tasks are assumed
 * to be field indices which correspond to the task IDs of tasks in the task
 * table. The start and end task ID indices are required while the dependency
 * type is optional. If omitted, the type is assumed to be finish-to-start
 */
public interface IGanttChartDependencyTable {
	/**
	 * Set the input field.
	 */
	public void setInputField(IFieldSource field);

	/**
	 * Connect the input field source.
	 */
	public void connectInputField(IFieldSource source);

	/**
	 * Set the index of the attribute so it can extract predecessor task IDs
	 *
	 * @param index - Index of the attribute containing the predecessor task ID
	 */
	public void setPredecessorTaskIDIndex(int index);

	/**
	 * Retrieve the index of the predecessor task ID
	 */
	public int getPredecessorTaskIDIndex();

	/**
	 * Set the index of the attribute so it can extract successor task IDs
	 *
	 * @param index - Index of the attribute containing the successor task ID
	 */
	public void setSuccessorTaskIDIndex(int index);

	/**
	 * Retrieve the index of the successor task ID
	 */
	public int getSuccessorTaskIDIndex();

	/**
	 * Set the index of the attribute so it can extract task dependency types
	 *
	 * @param index - Index of the attribute containing the task dependency type
	 */
	public void setTaskDependencyTypeIndex(Integer index);

	/**
	 * Retrieve the index of the task dependency type
	 */
	public Integer getTaskDependencyTypeIndex();
}

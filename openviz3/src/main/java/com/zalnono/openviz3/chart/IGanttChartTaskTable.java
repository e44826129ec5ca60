package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IFieldSource;

/**
 * @brief Input field used for building Gantt chart tasks
 *
 */
public interface IGanttChartTaskTable {
	/**
	 * Set the input field.
	 */
	public void setInputField(IFieldSource field);

	/**
	 * Connect the input field source.
	 */
	public void connectInputField(IFieldSource source);

	/**
	 * Set the index of the attribute containing the task start time. Index is zero-based.
	 */
	public void setStartIndex(int index);

	/**
	 * Retrieve the index of the task start time.
	 */
	public int getStartIndex();

	/**
	 * Set the index of the attribute containing the task end time. Index is zero-based.
	 */
	public void setEndIndex(int index);

	/**
	 * Retrieve the index of the task end time. Value of -1 implies that an end
	 * time wasn't specified.
	 */
	public int getEndIndex();

	/**
	 * Set the index of the attribute containing the task ID. Index is zero-based. A value of
	 * -1 implies that an task ID wasn't specified.
	 */
	public void setTaskIDIndex(Integer index);

	/**
	 * Retrieve the index of the task ID.
	 */
	public Integer getTaskIDIndex();

	/**
	 * Set the index of the attribute containing the task color index. Index is zero-based.
	 * -1 implies that a task color wasn't specified.
	 */
	public void setTaskColorIndex(Integer index);

	/**
	 * Retrieve the index of the task color. 
	 */
	public Integer getTaskColorIndex();
	
	/**
	 * Set the index of the attribute containing the task progress value.Index is zero-based.
	 * -1 implies that a task progress value wasn't specified.
	 */
	public void setProgressIndex(Integer index);

	/**
	 * Retrieve the index of the task progress value.
	 */
	public Integer getProgressIndex();

	/**
	 * Set the index of the progress color. Index is zero-based. A value of -1 implies that
	 *  a progress color wasn't specified.
	 */
	public void setProgressColorIndex(Integer index);

	/**
	 * Retrieve the index of the progress color. 
	 */
	public Integer getProgressColorIndex();
}

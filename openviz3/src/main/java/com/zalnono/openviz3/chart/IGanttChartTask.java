package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;

/**
 * @brief XML grouping Node with hyperlinks for gantt chart task
 */
public interface IGanttChartTask {
	/**
	 * Retrieve the number of milestones in this task
	 */
	public int getNumOfMilestones();

	/**
	 * Retrieve an XML grouping Node containing the indexed milestone geometry in this
	 * task
	 */
	public ISurfaceFaceAttributeSceneNode getMilestone( int index );

	/**
	 * Retrieve the number of task segments in this task
	 */
	public int getNumOfTaskSegments();

	/**
	 * Retrieve the indexed task segment geometry node in this task
	 */
	public IGanttChartTaskSegment getTaskSegmentGeometry( int	index );
}

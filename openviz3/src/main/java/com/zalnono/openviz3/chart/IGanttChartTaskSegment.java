package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;

/**
 * @brief XML grouping Node with hyperlinks for segment geometry of a gantt chart task
 *
 */
public interface IGanttChartTaskSegment {
	/**
	 * Retrieve the task bar, XML grouping Node for the viz object which
	 * can get its attributes set and converted. During converting rendering, 
	 * changes to attributes of the viz object can be made on this scene graph
	 * node.
	 */
	public ISurfaceFaceAttributeSceneNode getTaskBar();

	/**
	 * Retrieve the progress bar, XML grouping Node for the viz object which
	 * can get its attributes set and converted. During converting rendering, 
	 * changes to attributes of the viz object can be made on this scene graph
	 * node.
	 */
	public ISurfaceFaceAttributeSceneNode getProgressBar(); 
}

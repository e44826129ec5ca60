package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ILabelTruncation;

/**
 * @brief XML grouping Node with hyperlinks for gantt chart task labels
 */
public interface IGanttChartTaskLabels {
	/**
	 * Retrieve XML attributes for this template
	 */
	public ITemplateParserAttributes getTemplateAttributes();
	
	/**
	 * Retrieve the XML grouping node and its attributes for this template
	 * image map
	 */
	public ITemplateParserAttributes getImageMapTemplateAttributes();
	
	/**
	 * Retrieve the label properties
	 */
	public ILabelProperties getLabelProperties();

	/**
	 * Retrieve the label layout object for this task's labels
	 */
	 public ILabelTruncation getLabelLayout();
   
	 /**
	  * Retrieve the XML scene graph node for the viz object which can get its
	  * attributes set and converted. During converting rendering, changes to
	  * attributes of the viz object can be made on this scene graph node.
	  */
	 public IAttributeSceneNode getLabelSceneNode();
}

package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IAttributeSceneNode;

/**
 * @brief XML grouping Node with hyperlinks for a Caps Node
 * 
 */
public interface IErrorBarChartCaps extends IAttributeSceneNode {
	/**
	 * Retrieve XML grouping node with hyperlinks for Caps Node;
	 */
	ITemplateParserAttributes getImageMapTemplateAttributes();
}

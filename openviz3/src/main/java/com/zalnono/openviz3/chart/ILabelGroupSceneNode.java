package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IAttributeSceneNode;

/**
 * @brief A label group scene node.
 *
 */
public interface ILabelGroupSceneNode extends IAttributeSceneNode {
	/**
	 * Retrieves XML grouping node with hyperlinks for all labels in this group
	 */
	public ITemplateParserAttributes getImageMapTemplateAttributes();
}

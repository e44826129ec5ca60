package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IAttributeSceneNode;

import java.awt.Color;

/**
 * The ITreeChartNodeAttributes interface exposes attributes that determine the display characteristics of the nodes in
 * a tree chart: an attribute scene node, the template attributes for image maps and labels, and the node style and
 * color.
 */
public interface ITreeChartNodeAttributes
{
    /**
     * The scene node and both template sets are read-only here; change their values on the
     * returned objects.
     */
    IAttributeSceneNode getAttributeSceneNode();

    ITemplateParserAttributes getImageMapAttributes();
	
    ITemplateParserAttributes getLabelAttributes();

    /**
     * Style and color are the only values set directly on this interface.
     */
    TreeChartNodeStyleEnum getNodeStyle();
    void setNodeStyle(TreeChartNodeStyleEnum nodeStyle);
	
    Color getNodeColor();
    void setNodeColor(Color nodeColor);

    /**
     * Resets the property to it's default value.
     * @param property property to reset
     */
    void resetProperty(TreeChartNodeAttributesPropertyEnum property);
}

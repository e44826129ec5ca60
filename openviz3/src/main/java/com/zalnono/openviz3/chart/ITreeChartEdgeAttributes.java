package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IAttributeSceneNode;

/**
 * The ITreeChartEdgeAttributes interface exposes attributes that determine the display characteristics of the edges in
 * a tree chart: an attribute scene node and the template attributes for image maps and labels.
 */
public interface ITreeChartEdgeAttributes
{
    /**
     * Edges have no style, color or resetProperty of their own, unlike the node attributes.
     */
    IAttributeSceneNode getAttributeSceneNode();

    ITemplateParserAttributes getImageMapAttributes();
	
    ITemplateParserAttributes getLabelAttributes();
}

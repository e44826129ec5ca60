/*
 * Adds label template attributes and a label group scene node to whisker series outliers.
 */
package com.zalnono.openviz3.chart;

/**
 * IWhiskerSeriesOutliers Interface
 */
public interface IWhiskerSeriesOutliers extends IWhiskerSeriesObjects
{
    public ITemplateParserAttributes getLabelTemplateAttributes();
    public ILabelGroupSceneNode getLabelSceneNode();
}

package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IAttributeSceneNode;

/**
 * Provide attributes for a section/part of a whisker plot series.
 */
public interface IWhiskerSeriesObjects extends IAttributeSceneNode
{
    /**
     * Each whisker section has its own image map template.
     */
    ITemplateParserAttributes getImageMapTemplateAttributes();
}

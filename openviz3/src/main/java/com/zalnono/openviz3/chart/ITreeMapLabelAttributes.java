/*
 * Groups a tree map's label text template, its image map template and its label layout settings.
 */
package com.zalnono.openviz3.chart;

/**
 * ITreeMapLabelAttributes Interface
 */

public interface ITreeMapLabelAttributes
{
    ITemplateParserAttributes getTemplateAttributes();

    ITemplateParserAttributes getImageMapTemplateAttributes();

    ITreeMapLabelLayout getLabelLayout();

}

/*
 * Groups a tree map title's text and image map templates, its title layout and a title bar color.
 */
package com.zalnono.openviz3.chart;

import java.awt.Color;

/**
 * ITreeMapTitleAttributes Interface
 */

public interface ITreeMapTitleAttributes
{
    ITemplateParserAttributes getTemplateAttributes();

    ITemplateParserAttributes getImageMapTemplateAttributes();

    ITreeMapTitleLayout getTitleLayout();

    Color getTitleBarColor();
    void setTitleBarColor( Color titleBarColor );

}

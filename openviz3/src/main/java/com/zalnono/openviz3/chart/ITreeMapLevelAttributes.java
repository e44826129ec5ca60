/*
 * Declares per-level tree map settings: border display, margin, label inset and bevel depth each
 * with its own units, flags for drawing labels and borders in front, template, label and title
 * attribute groups, and a reset by property enum.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.base.ViewportInsets;

/**
 * ITreeMapLevelAttributes Interface
 */
public interface ITreeMapLevelAttributes
{
    boolean getShowBorder();

    void setShowBorder( boolean showBorder );

    /**
     * Each depth or inset value pairs with a separate units property that says how its numbers are
     * read.
     */
    double getMarginDepth();

    void setMarginDepth( double marginDepth );

    UnitsEnum getMarginDepthUnits();

    void setMarginDepthUnits( UnitsEnum marginDepthUnits );

    ViewportInsets getLabelInsets();

    void setLabelInsets( ViewportInsets labelInsets );

    UnitsEnum getLabelInsetsUnits();

    void setLabelInsetsUnits( UnitsEnum labelInsetsUnits );
    
    double getBevelDepth();

    void setBevelDepth( double bevelDepth );

    UnitsEnum getBevelDepthUnits();

    void setBevelDepthUnits( UnitsEnum bevelDepthUnits );

    /**
     * These groups have no setter here; the returned objects carry their own setters.
     */
    ITemplateParserAttributes getImageMapTemplateAttributes();

    ITreeMapLabelAttributes getLabelAttributes();

    ITreeMapTitleAttributes getTitleAttributes();

    boolean getShowLabelsInFront();

    void setShowLabelsInFront( boolean showLabelsInFront );

    boolean getShowBordersInFront();

    void setShowBordersInFront( boolean showBordersInFront );

    /**
     * Resets the property to it's default value.
     * @param property property to reset
     */
    void resetProperty(TreeMapLevelAttributesPropertyEnum property);
}

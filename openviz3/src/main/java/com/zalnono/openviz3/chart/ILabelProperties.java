/*
 * Declares getter and setter pairs for chart label display settings: whether leaders, borders and
 * backgrounds are shown, a 3D offset with its units, anchor point positions in depth and height,
 * and a reset of any property to its default, chosen by enum constant.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.UnitsEnum;

public interface ILabelProperties
{
    boolean getShowLabelLeaders();
    void setShowLabelLeaders(boolean showLabelLeaders);

    boolean getShowLabelBorders();
    void setShowLabelBorders(boolean showLabelBorders);

    boolean getShowLabelBackgrounds();
    void setShowLabelBackgrounds(boolean showLabelBackgrounds);

    /**
     * The offset's numbers are read in the units held by the separate offset units property.
     */
    PointFloat3 getLabelOffset();
    void setLabelOffset(PointFloat3 labelOffset);

    UnitsEnum getLabelOffsetUnits();
    void setLabelOffsetUnits(UnitsEnum labelOffsetUnits);

    AnchorPointDepthPositionEnum getAnchorPointDepthPosition();
    void setAnchorPointDepthPosition(AnchorPointDepthPositionEnum anchorPointDepthPosition);
    
    AnchorPointHeightPositionEnum getAnchorPointHeightPosition();
    void setAnchorPointHeightPosition(AnchorPointHeightPositionEnum anchorPointHeightPosition);

    /**
     * Resets the property to it's default value.
     * @param property property to reset
     */
    void resetProperty(LabelPropertiesPropertyEnum property);
}

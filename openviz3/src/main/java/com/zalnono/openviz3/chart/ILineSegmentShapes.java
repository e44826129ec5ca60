/*
 * Declares line segment shape settings on an attribute scene node: a style, a size and an offset
 * each paired with its own units, a border toggle, and a reset of any property to its default.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.UnitsEnum;

public interface ILineSegmentShapes extends IAttributeSceneNode
{
    LineSegmentShapeStyleEnum getShapeStyle();
    void setShapeStyle(LineSegmentShapeStyleEnum shapeStyle);

    double getShapeSize();
    void setShapeSize(double shapeSize);

    UnitsEnum getShapeSizeUnits();
    void setShapeSizeUnits(UnitsEnum shapeSizeUnits);

    double getShapeOffset();
    void setShapeOffset(double shapeOffset);

    UnitsEnum getShapeOffsetUnits();
    void setShapeOffsetUnits(UnitsEnum shapeOffsetUnits);  

    boolean getShowBorder();
    void setShowBorder(boolean showBorder);

    /**
     * Resets the property to it's default value.
     * @param property property to reset
     */
    void resetProperty(LineSegmentShapesPropertyEnum property);
	
}

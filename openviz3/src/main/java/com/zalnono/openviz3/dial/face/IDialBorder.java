/*
 * Declares the border properties a dial face exposes (height, width style, bevel style and bevel
 * radius) as getter and setter pairs; the circular face's border implements them and requests an
 * update on each change.
 */
package com.zalnono.openviz3.dial.face;

import com.zalnono.openviz3.dial.DialBevelStyleEnum;
import com.zalnono.openviz3.dial.IDialComponent;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;

/**
 * Interface for meta-data pertaining to a dial's border.
 */
public interface IDialBorder extends IAttributeSceneNode, IDialComponent
{
    double getHeight();
    void setHeight(double height);
    
    DialFaceBorderWidthEnum getWidth();
    void setWidth(DialFaceBorderWidthEnum width);
    
    DialBevelStyleEnum getBevelStyle();
    void setBevelStyle(DialBevelStyleEnum bevelStyle);
    
    double getBevelRadius();
    void setBevelRadius(double bevelRadius);
}

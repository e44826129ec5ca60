/*
 * Describes a needle by its angle, value and angle restriction flag, and exposes its active and
 * inactive scene node parts.
 */
package com.zalnono.openviz3.dial;

import com.zalnono.openviz3.fw.base.IAttributeSceneNode;

public interface IDialNeedle
extends IDialComponent
{
    double getAngle();
    void setAngle(double value);
    
    Object getValue();
    void setValue(Object value);
    
    boolean getRestrictNeedleAngle();
    void setRestrictNeedleAngle(boolean value);
    
    IAttributeSceneNode getActivePart();
    IAttributeSceneNode getInActivePart();
}

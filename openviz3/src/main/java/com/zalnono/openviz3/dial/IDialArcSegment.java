/*
 * Contract for dial parts shaped as an annular arc, set by start and end angles and inner and
 * outer radii held as Double values.
 */
package com.zalnono.openviz3.dial;

interface IDialArcSegment extends IDialComponent
{
    public Double getStartAngle();
    public void setStartAngle(Double angle);
    
    public Double getEndAngle();
    public void setEndAngle(Double angle);
    
    public Double getInnerRadius();
    public void setInnerRadius(Double radius);
    public Double getOuterRadius();
    public void setOuterRadius(Double radius);
}

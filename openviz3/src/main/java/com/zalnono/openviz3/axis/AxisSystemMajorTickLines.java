/*
 * Wraps the major tick lines of one AxisSystem. setElement records that it was called and the
 * value, applies it through the superclass, then asks the AxisSystem for an update; until then the
 * flag is false and the stored value null.
 */
package com.zalnono.openviz3.axis;

class AxisSystemMajorTickLines extends MajorTickLines
{	
	private AxisSystem axisSystem;
	
	private boolean elementSet;
	private AxisElementStatusEnum element;
	
	protected AxisSystemMajorTickLines(AxisSystem axisSystem)
	{
		this.axisSystem = axisSystem;
	}
	
    public final synchronized void setElement(AxisElementStatusEnum value)
    {
    	elementSet = true;
    	element = value;
     	super.setElement(value);
    	axisSystem.sendUpdateNeeded();
    }
    
    public final synchronized boolean isMajorTickLinesElementSet() 
    {
    	return elementSet;
    }
    
    public final synchronized AxisElementStatusEnum getMajorTickLinesElement() 
    {
    	return element;
    }
}

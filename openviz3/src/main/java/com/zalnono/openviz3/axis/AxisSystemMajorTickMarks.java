/*
 * Wraps the major tick marks of one AxisSystem. setElement notes that it was called, keeps the
 * value, passes it to the superclass and then triggers an AxisSystem update; before any call the
 * flag reads false and the value null.
 */
package com.zalnono.openviz3.axis;

class AxisSystemMajorTickMarks extends MajorTickMarks
{	
	private AxisSystem axisSystem;
	
	private boolean elementSet;
	private AxisElementStatusEnum element;
	
	protected AxisSystemMajorTickMarks(AxisSystem axisSystem)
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
    
    public final synchronized boolean isMajorTickMarksElementSet() 
    {
    	return elementSet;
    }
    
    public final synchronized AxisElementStatusEnum getMajorTickMarksElement() 
    {
    	return element;
    }
}

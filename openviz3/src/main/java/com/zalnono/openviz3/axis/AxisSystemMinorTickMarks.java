/*
 * Wraps the minor tick marks of one AxisSystem. setElement sets the flag, stores the value,
 * applies it through the superclass and then signals the AxisSystem; until the first call the flag
 * stays false and the stored value null.
 */
package com.zalnono.openviz3.axis;

class AxisSystemMinorTickMarks extends MinorTickMarks
{	
	private AxisSystem axisSystem;
	
	private boolean elementSet;
	private AxisElementStatusEnum element;
	
	protected AxisSystemMinorTickMarks(AxisSystem axisSystem)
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
   
    public final synchronized boolean isMinorTickMarksElementSet() 
    {
    	return elementSet;
    }
    
    public final synchronized AxisElementStatusEnum getMinorTickMarksElement() 
    {
    	return element;
    }    
}

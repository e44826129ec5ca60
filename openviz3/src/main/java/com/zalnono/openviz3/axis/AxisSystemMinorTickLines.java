/*
 * Wraps the minor tick lines of one AxisSystem. setElement sets the flag, keeps the value, hands
 * it to the superclass and only then requests an AxisSystem update; before the first call the flag
 * is false and the value null.
 */
package com.zalnono.openviz3.axis;

class AxisSystemMinorTickLines extends MinorTickLines
{	
	private AxisSystem axisSystem;
	
	private boolean elementSet;
	private AxisElementStatusEnum element;
	
	protected AxisSystemMinorTickLines(AxisSystem axisSystem)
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
    
    public final synchronized boolean isMinorTickLinesElementSet() 
    {
    	return elementSet;
    }
    
    public final synchronized AxisElementStatusEnum getMinorTickLinesElement() 
    {
    	return element;
    }
}

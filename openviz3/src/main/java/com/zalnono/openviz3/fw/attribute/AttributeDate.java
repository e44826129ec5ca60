package com.zalnono.openviz3.fw.attribute;

import java.util.Date;

/**
 * An AttributeDate is a date state of a graph object. Any change in state 
 * of the attribute sets its dirty flag.
 * 
 * @see Attribute
 */
public class AttributeDate extends Attribute<Date>
{
	/**
	 * @exclude
	 * @hide
	 */
	private static final String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";

    /** 
     * An AttributeDate is a date state of a graph object.
     * 
     * @param  name name of the attribute.
     * @param  value initial value of the attribute.
     * @param  behaviorMode behavior mode of the attribute.
     * @param  dirtyEnabled flag to track attribute dirty state.
     */
    public AttributeDate(String name, Date value, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled)
    {
    	// Unlike the other attribute types, the type name here is fully qualified as
    	// "java.util.Date". toString shows it as given.
    	super(name, "java.util.Date", value, behaviorMode, dirtyEnabled);
    }

    /** 
     * An AttributeDate is a date state of a graph object.
     * 
     * @param  name name of the attribute.
     * @param  value initial value of the attribute.
     * @param  behaviorMode behavior mode of the attribute.
     */
    public AttributeDate(String name, Date value, AttributeBehaviorModeEnum behaviorMode)
    {
        // Dirty tracking defaults to off, so getDirtyFlag stays false for attributes built this
        // way.
        this(name, value, behaviorMode, false);
    }
    
    /** 
     * An AttributeDate is a date state of a graph object.
     * 
     * @param  name name of the attribute.
     * @param  value initial value of the attribute.
     */
    public AttributeDate(String name, Date value)
    {
        this(name, value, AttributeBehaviorModeEnum.NONE, false);
    }
 
    /** 
     * An AttributeDate is a date state of a graph object.
     * 
     * @param  name name of the attribute.
     * @param  behaviorMode behavior mode of the attribute.
     * @param  dirtyEnabled flag to track attribute dirty state.
     */
    public AttributeDate(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled)
    {
    	// Without a value, the attribute starts UNSET and getValue returns null until a value is
    	// set or inherited.
    	super(name, "java.util.Date", behaviorMode, dirtyEnabled);
    }

    /** 
     * An AttributeDate is a date state of a graph object.
     * 
     * @param  name name of the attribute.
     * @param  behaviorMode behavior mode of the attribute.
     */
    public AttributeDate(String name, AttributeBehaviorModeEnum behaviorMode)
    {
    	this(name, behaviorMode, false);
    }

    /** 
     * An AttributeDate is a date state of a graph object.
     * 
     * @param  name name of the attribute.
     */
    public AttributeDate(String name)
    {
        // This gives NONE behavior with no dirty tracking and no value, so the attribute starts
        // UNSET.
        this(name, AttributeBehaviorModeEnum.NONE, false);
    }
};

package com.zalnono.openviz3.fw.attribute;

import java.awt.Color;

/**
 * An AttributeColor is a color state of a graph object. Any change in state 
 * of the attribute sets its dirty flag.
 * 
 * @see Attribute
 */
public class AttributeColor extends Attribute<Color>
{    
	/**
	 * @exclude
	 * @hide
	 */
	private static final String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";

    /** 
     * An AttributeColor is a color state of a graph object
     * 
     * @param  name name of the attribute.
     * @param  value initial value of the attribute.
     * @param  behaviorMode behavior mode of the attribute.
     * @param  dirtyEnabled flag to track attribute dirty state.
     */
    public AttributeColor(String name, Color value, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled)
    {
        // "Color" is the type name that toString shows. The attribute starts INITIALIZED, with
        // this value as its initial, local and inherited value.
        super(name,"Color",value, behaviorMode, dirtyEnabled);
    }

    /** 
     * An AttributeColor is a color state of a graph object
     * 
     * @param  name name of the attribute.
     * @param  value initial value of the attribute.
     * @param  behaviorMode behavior mode of the attribute.
     */
    public AttributeColor(String name, Color value, AttributeBehaviorModeEnum behaviorMode)
    {
        // Dirty tracking defaults to off, so getDirtyFlag stays false for attributes built this
        // way.
        this(name, value, behaviorMode, false);
    }
    
    /** 
     * An AttributeColor is a color state of a graph object
     * 
     * @param  name name of the attribute.
     * @param  value initial value of the attribute.
     */
    public AttributeColor(String name, Color value)
    {
        this(name, value, AttributeBehaviorModeEnum.NONE, false);
    }

    /** 
     * An AttributeColor is a color state of a graph object
     * 
     * @param  name name of the attribute.
     * @param  behaviorMode behavior mode of the attribute.
     * @param  dirtyEnabled flag to track attribute dirty state.
     */
    public AttributeColor(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled)
    {
        // Without a value, the attribute starts UNSET and getValue returns null until a value is
        // set or inherited.
        super(name,"Color", behaviorMode, dirtyEnabled);
    }

    /** 
     * An AttributeColor is a color state of a graph object
     * 
     * @param  name name of the attribute.
     * @param  behaviorMode behavior mode of the attribute.
     */
    public AttributeColor(String name, AttributeBehaviorModeEnum behaviorMode)
    {
        this(name, behaviorMode, false);
    }

    /** 
     * An AttributeColor is a color state of a graph object
     * 
     * @param  name name of the attribute.
     */
    public AttributeColor(String name)
    {
        // This gives NONE behavior with no dirty tracking and no value, so the attribute starts
        // UNSET.
        this(name, AttributeBehaviorModeEnum.NONE, false);
    }

};

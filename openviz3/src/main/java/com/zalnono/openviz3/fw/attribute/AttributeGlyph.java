package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IFieldSource;

/**
 * Field attribute holding a glyph source.
 */
public class AttributeGlyph extends AttributeField
{
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Super constructor for instantiating these attributes easily.
     * @param name The name this attribute takes in the registry.
     * @param source The initial value of this attribute.  The default value.
     * @param behaviorMode The behavior to apply this attribute with.
     * @param dirtyEnabled Should this attribute's value be compared when applied 
     * to a parent, and if not equal set the dirty flag.
     */
	public AttributeGlyph(String name, IFieldSource source, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
		// Every constructor passes straight to AttributeField, so source listening and dirty
		// propagation behave the same as for any field attribute.
		super(name, source, behaviorMode, dirtyEnabled);
	}
	
    /**
     * Super constructor for instantiating these attributes easily.
     * @param name The name this attribute takes in the registry.
	 * @param source The initial value of this attribute.  The default value.
     * @param behaviorMode The behavior to apply this attribute with.
     */
	public AttributeGlyph(String name, IFieldSource source, AttributeBehaviorModeEnum behaviorMode) {
		// dirtyEnabled defaults to false, so a dirty parent does not mark this attribute dirty.
		super(name, source, behaviorMode);
	}
	
    /**
     * Super constructor for instantiating these attributes easily.
	 * @param name The name this attribute takes in the registry.
	 * @param source The initial value of this attribute.  The default value.
     */
	public AttributeGlyph(String name, IFieldSource source) {
		// Behavior mode NONE means frames skip this attribute when applying.
		super(name, source);
	}
	
    /**
     * Super constructor for instantiating these attributes easily.  This
     * version creates an attribute whose local source mode is UNSET.
	 * @param name The name this attribute takes in the registry.
     * @param behaviorMode The behavior to apply this attribute with.
     * @param dirtyEnabled Should this attribute's value be compared when applied 
     * to a parent, and if not equal set the dirty flag.
     */
	public AttributeGlyph(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
		// Without a source, no change listener is registered until a value is set through
		// setValue.
		super(name, behaviorMode, dirtyEnabled);
	}
	    	
    /**
     * Super constructor for instantiating these attributes easily.
	 * @param name The name this attribute takes in the registry.
     * @param behaviorMode The behavior to apply this attribute with.
     */
	public AttributeGlyph(String name, AttributeBehaviorModeEnum behaviorMode) {
		super(name, behaviorMode);
	}
    
    /**
     * Creates an instance of this class with source mode UNSET and
     * behavior mode NONE.
	 * @param name The name this attribute takes in the registry.
     */
    public AttributeGlyph(String name) {
    	// This gives source mode UNSET, behavior NONE, dirtyEnabled false, and no listener.
    	super(name);
    }
    
    public String toString() {
	    return super.toString() + " = " + getValue(); 
	}
}

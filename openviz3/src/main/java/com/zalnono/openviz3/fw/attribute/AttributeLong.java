package com.zalnono.openviz3.fw.attribute;

/**
 * Attribute holding a Long value.
 */
public class AttributeLong extends Attribute<Long> 
{
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	/**
     * Super constructor for instantiating these attributes easily.
     * @param name The name this attribute takes in the registry.
     * @param value The initial value of this attribute.  The default value.
     * @param behaviorMode The behavior to apply this attribute with.
     * @param dirtyEnabled Should this attribute's value be compared when applied 
     * to a parent, and if not equal set the dirty flag.
     */
	public AttributeLong(String name, Long value, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
        // "Long" is the type name recorded for this attribute. An overload that omits them uses
        // behavior mode NONE and dirtyEnabled false.
        super(name, "Long", value, behaviorMode, dirtyEnabled);
	}
	
    /**
     * Super constructor for instantiating these attributes easily.
     * @param name The name this attribute takes in the registry.
	 * @param value The initial value of this attribute.  The default value.
     * @param behaviorMode The behavior to apply this attribute with.
     */
	public AttributeLong(String name, Long value, AttributeBehaviorModeEnum behaviorMode) {
		// dirtyEnabled defaults to false, so changes inherited from a parent do not mark this
		// attribute dirty.
		this(name, value, behaviorMode, false);
	}
	
    /**
     * Super constructor for instantiating these attributes easily.
	 * @param name The name this attribute takes in the registry.
	 * @param value The initial value of this attribute.  The default value.
     */
	public AttributeLong(String name, Long value) {
		// Behavior mode NONE means AttributeFrame.applyAttributes skips this attribute, though its
		// dirty flag is still collected.
		this(name, value, AttributeBehaviorModeEnum.NONE, false);
	}
	
    /**
     * Super constructor for instantiating these attributes easily.  This
     * version creates an attribute without an initial value.
	 * @param name The name this attribute takes in the registry.
     * @param behaviorMode The behavior to apply this attribute with.
     * @param dirtyEnabled Should this attribute's value be compared when applied 
     * to a parent, and if not equal set the dirty flag.
     */
    public AttributeLong(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
        // There is no initial value here; what the attribute reports until set comes from the
        // Attribute base.
        super(name, "Long", behaviorMode, dirtyEnabled);
    }
	
    /**
     * Super constructor for instantiating these attributes easily.
	 * @param name The name this attribute takes in the registry.
     * @param behaviorMode The behavior to apply this attribute with.
     */
	public AttributeLong(String name, AttributeBehaviorModeEnum behaviorMode) {
		this(name, behaviorMode, false);
	}
	
    /**
     * Creates an instance of this class without an initial value and with
     * behavior mode NONE.
	 * @param name The name this attribute takes in the registry.
     */
    public AttributeLong(String name) {
        // This combines the defaults: no initial value, behavior NONE, and dirtyEnabled false.
        this(name, AttributeBehaviorModeEnum.NONE, false);
    }
}

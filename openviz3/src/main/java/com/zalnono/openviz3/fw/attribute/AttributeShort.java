package com.zalnono.openviz3.fw.attribute;

/**
 * An attribute with an short (java.lang.Short) value.
 */
public class AttributeShort extends Attribute<Short> {
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /**
     * Constructs an AttributeShort with an initial value.
     * 
     * @param name The name of this attribute.
     * @param value The initial value of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributeShort(String name, Short value, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
        // "Short" is the type string registry lookups compare; the same name registered with
        // another type throws.
        super(name, "Short", value, behaviorMode, dirtyEnabled);
    }

    /**
     * Constructs an AttributeShort with an initial value. Dirty propagation semantics are not enabled
     * by default.
     * 
     * @param name The name of this attribute.
     * @param value The initial value of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributeShort(String name, Short value, AttributeBehaviorModeEnum behaviorMode) {
        // Dirty propagation is off, so value changes do not push owners to update.
        this(name, value, behaviorMode, false);
    }

    /**
     * Constructs an AttributeShort with an initial value. No behavior operation is specified by default
     * and dirty propagation semantics are not enabled.
     * 
     * @param name The name of this attribute.
     * @param value The initial value of this attribute.
     */
    public AttributeShort(String name, Short value) {
        // NONE behavior mode and no dirty propagation.
        this(name, value, AttributeBehaviorModeEnum.NONE, false);
    }

    /**
     * Constructs an AttributeShort with no initial value specified.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributeShort(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
        // No value is passed; the base constructor without a value argument sets the starting
        // state.
        super(name, "Short", behaviorMode, dirtyEnabled);
    }

    /**
     * Constructs an AttributeShort with no initial value specified. Dirty propagation semantics are not
     * enabled by default.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributeShort(String name, AttributeBehaviorModeEnum behaviorMode) {
        // Same as above with dirty propagation off.
        this(name, behaviorMode, false);
    }

    /**
     * Constructs an AttributeShort with no initial value specified.
     * 
     * @param name The name of this attribute.
     */
    public AttributeShort(String name) {
        // NONE behavior mode, no value and no dirty propagation.
        this(name, AttributeBehaviorModeEnum.NONE, false);
    }
} //:: class AttributeShort

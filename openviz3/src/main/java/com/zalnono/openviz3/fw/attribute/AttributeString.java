package com.zalnono.openviz3.fw.attribute;

/**
 * An attribute with an String value.
 */
public class AttributeString extends Attribute<String> {
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /**
     * Constructs an AttributeString with an initial value.
     * 
     * @param name The name of this attribute.
     * @param value The initial value of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributeString(String name, String value, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
        // "String" is the type string registry lookups compare; the same name registered with
        // another type throws.
        super(name, "String", value, behaviorMode, dirtyEnabled);
    }

    /**
     * Constructs an AttributeString with an initial value. Dirty propagation semantics are not enabled
     * by default.
     * 
     * @param name The name of this attribute.
     * @param value The initial value of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributeString(String name, String value, AttributeBehaviorModeEnum behaviorMode) {
        // Dirty propagation is off, so value changes do not push owners to update.
        this(name, value, behaviorMode, false);
    }

    /**
     * Constructs an AttributeString with an initial value. No behavior operation is specified by default
     * and dirty propagation semantics are not enabled.
     * 
     * @param name The name of this attribute.
     * @param value The initial value of this attribute.
     */
    public AttributeString(String name, String value) {
        // NONE behavior mode and no dirty propagation.
        this(name, value, AttributeBehaviorModeEnum.NONE, false);
    }

    /**
     * Constructs an AttributeString with no initial value specified.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributeString(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
        // No value is passed; the base constructor without a value argument sets the starting
        // state.
        super(name, "String", behaviorMode, dirtyEnabled);
    }

    /**
     * Constructs an AttributeString with no initial value specified. Dirty propagation semantics are not
     * enabled by default.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributeString(String name, AttributeBehaviorModeEnum behaviorMode) {
        // Same as above with dirty propagation off.
        this(name, behaviorMode, false);
    }

    /**
     * Constructs an AttributeString with no initial value specified.
     * 
     * @param name The name of this attribute.
     */
    public AttributeString(String name) {
        // NONE behavior mode, no value and no dirty propagation.
        this(name, AttributeBehaviorModeEnum.NONE, false);
    }

} //:: class AttributeString

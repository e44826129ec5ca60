package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.util.TypeUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Attribute with an arbitrary Object value.
 * <p>
 * In addition to the normal attribute behavior, AttributeObject provides methods for performing typed
 * operations on its inherited value.
 */
public class AttributeObject extends Attribute<Object> {
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /**
     * Constructs an AttributeObject with an initial Object value.
     * 
     * @param name The name of this attribute.
     * @param value The initial value of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributeObject(String name,
                           Object value,
                           AttributeBehaviorModeEnum behaviorMode,
                           boolean dirtyEnabled) {
        // "Object" is the type string the registry compares when an entry with this name already
        // exists. A different registered type makes the lookup throw.
        super(name, "Object", value, behaviorMode, dirtyEnabled);
    }

    /**
     * Constructs an AttributeObject with an initial Object value. Dirty propagation semantics are not
     * enabled by default.
     * 
     * @param name The name of this attribute.
     * @param value The initial value of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributeObject(String name, Object value, AttributeBehaviorModeEnum behaviorMode) {
        this(name, value, behaviorMode, false);
    }

    /**
     * Constructs an AttributeObject with an initial Object value. No behavior operation is specified by
     * default and dirty propagation semantics are not enabled.
     * 
     * @param name The name of this attribute.
     * @param value The initial value of this attribute.
     */
    public AttributeObject(String name, Object value) {
        this(name, value, AttributeBehaviorModeEnum.NONE, false);
    }

    /**
     * Constructs an AttributeObject with no initial value specified.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributeObject(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
        // No initial value is passed, so the base class decides the starting value and source
        // mode.
        super(name, "Object", behaviorMode, dirtyEnabled);
    }

    /**
     * Constructs an AttributeObject with no initial value specified. Dirty propagation is not enabled
     * by default.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributeObject(String name, AttributeBehaviorModeEnum behaviorMode) {
        this(name, behaviorMode, false);
    }

    /**
     * Constructs an AttributeObject with no initial value specified.
     * 
     * @param name The name of this attribute.
     */
    public AttributeObject(String name) {
        this(name, AttributeBehaviorModeEnum.NONE, false);
    }

    /**
     * Returns true if the inherited value is decimal.
     * 
     * @return true if the inherited value is decimal
     */
    public boolean isDecimal() {
        // Every typed query here reads the inherited value, not the local one, so results follow
        // whatever inheritance last stored.
        return TypeUtil.isDecimal(_inheritedValue);
    }

    /**
     * Returns the inherited value as a BigDecimal.
     * 
     * @return the inherited value as a BigDecimal
     */
    public BigDecimal decimalValue() {
        // How a non-decimal value converts is decided by TypeUtil; check isDecimal first when that
        // matters.
        return TypeUtil.decimalValue(_inheritedValue);
    }

    /**
     * Returns true if the inherited value is a number.
     * 
     * @return true if the inherited value is a number otherwise false
     */
    public boolean isNumber() {
        return TypeUtil.isNumber(_inheritedValue);
    }

    /**
     * Returns the inherited value as a double.
     * 
     * @return the inherited value as a double
     */
    public double doubleValue() {
        // Check isNumber first; conversion of a non-numeric value is left to TypeUtil.
        return TypeUtil.doubleValue(_inheritedValue);
    }

    /**
     * Returns the inherited value as a float.
     * 
     * @return the inherited value as a float
     */
    public float floatValue() {
        return TypeUtil.floatValue(_inheritedValue);
    }

    /**
     * Returns true if the inherited value is a String
     * 
     * @return true if the inherited value is a String
     */
    public boolean isString() {
        return TypeUtil.isString(_inheritedValue);
    }

    /**
     * Returns the inherited value as a String
     * 
     * @return the inherited value as a String
     */
    public String stringValue() {
        // Check isString first when the exact type matters; the conversion itself is left to
        // TypeUtil.
        return TypeUtil.stringValue(_inheritedValue);
    }

    /**
     * Returns true if the inherited value is a Date
     * 
     * @return true if the inherited value is a Date
     */
    public boolean isDate() {
        return TypeUtil.isDate(_inheritedValue);
    }

    /**
     * Returns the inherited value as a Date
     * 
     * @return the inherited value as a Date
     */
    public Date dateValue() {
        // Check isDate first; conversion of a value that is not a Date is left to TypeUtil.
        return TypeUtil.dateValue(_inheritedValue);
    }
} //:: class AttributeObject

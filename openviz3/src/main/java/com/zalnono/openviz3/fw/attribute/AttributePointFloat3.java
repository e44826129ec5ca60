package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.PointFloat3;

/**
 * An attribute of type PointFloat3.
 */
public class AttributePointFloat3 extends AttributeBase {
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /**
     * Constructs an AttributePointFloat3 with a PointFloat3 initial value.
     * 
     * @param name The name of this attribute.
     * @param value The new value for this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributePointFloat3(String name, 
                                PointFloat3 value, 
                                AttributeBehaviorModeEnum behaviorMode, 
                                boolean dirtyEnabled) {
        // Starts as INITIALIZED, which is the mode resetValue restores.
        super(name, "PointFloat3", AttributeSourceModeEnum.INITIALIZED, behaviorMode, dirtyEnabled);
        _value = value;
        // Initial, local and inherited fields share one object, so before any parent is applied
        // the inherited value is the local one.
        _initialValue = _value;
        _inheritedValue = value;
    }

    /**
     * Constructs an AttributePointFloat3 with a PointFloat3 initial value. Dirty propagation semantics
     * are not enabled by default.
     * 
     * @param name The name of this attribute.
     * @param value The new value for this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributePointFloat3(String name, 
                                PointFloat3 value, 
                                AttributeBehaviorModeEnum behaviorMode) {
        this(name, value, behaviorMode, false);
    }

    /**
     * Constructs an AttributePointFloat3 with a PointFloat3 initial value. No behavior operation is
     * specified by default and dirty propagation semantics are not enabled.
     * 
     * @param name The name of this attribute.
     * @param value The new value for this attribute.
     */
    public AttributePointFloat3(String name, PointFloat3 value) {
        this(name, value, AttributeBehaviorModeEnum.NONE, false);
    }

    /**
     * Constructs an AttributePointFloat3 with no initial value specified.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributePointFloat3(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
        // With no value the fields stay null, and both getters return null until a value is set.
        super(name, "PointFloat3", AttributeSourceModeEnum.UNSET, behaviorMode, dirtyEnabled);
    }

    /**
     * Constructs an AttributePointFloat3 with no initial value specified. Dirty propagation semantics
     * are not enabled by default.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributePointFloat3(String name, AttributeBehaviorModeEnum behaviorMode) {
        this(name, behaviorMode, false);
    }

    /**
     * Constructs an AttributePointFloat3 with no initial value specified.
     * 
     * @param name The name of this attribute.
     */
    public AttributePointFloat3(String name) {
        this(name, AttributeBehaviorModeEnum.NONE, false);
    }

    /**
     * Gets the local value of this object (inherited values not included). This method is like
     * {@link #getLocalValue} but returns a generic object instead of a specific data type.
     * 
     * @return The local value of this object. The returned object may be null.
     */
    public Object getLocalObject() {
        return _value;
    }

    /**
     * Sets the value of this object.
     * 
     * @param value A PointFloat3 value
     */
    public void setObject(Object value) {
        // Anything other than a PointFloat3 throws ClassCastException. Null passes the cast and
        // goes to the else branch.
        PointFloat3 point = (PointFloat3) value;
        if (point != null) {
            _value = point;
            // Setting locally also replaces the inherited value, so getValue reflects it until
            // setInheritedValue runs again.
            _inheritedValue = point;
            sourceMode = localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
        } else {
            // The old point is kept in both fields; only the source modes are cleared.
            sourceMode = localSourceMode = AttributeSourceModeEnum.UNSET;
        }
        // Always marks dirty here, while setInheritedValue marks dirty only when dirty propagation
        // is enabled.
        unqualifiedDirty = true;
    }

    /**
     * Gets the inherited value of this object. This method is like {@link #getValue} but returns a
     * generic object instead of a specific data type.
     * 
     * @return The inherited local value of this object. The returned object may be null.
     */
    public Object getObject() {
        return _inheritedValue;
    }

    /**
     * Sets the inherited value of this object.
     * 
     * @param attribute An attribute whose value must be instance of type
     *            PointFloat3.
     */
    public void setInheritedValue(IAttribute attribute) {
        // Takes the parent's inherited value unchanged; a null value passes the cast and is
        // stored.
        PointFloat3 attributeValue = (PointFloat3) attribute.getObject();
        // Dirty only on a change by equals, for example null to a point or between unequal points.
        // Re-storing an equal point leaves the flag as it was.
        if (dirtyEnabled &&
            ((_inheritedValue == null && attributeValue != null) || (_inheritedValue != null && !_inheritedValue
                                                                                                                .equals(attributeValue)))) {
            unqualifiedDirty = true;
        }
        _inheritedValue = attributeValue;
    }

    /**
     * Resets the value of this object to that specified in the constructor. Dirty propagation is
     * forced and the source mode is set to the value specified in constructor.
     */
    public void resetValue() {
        // All three fields end up referring to the constructor's object, or null if none was
        // given.
        _inheritedValue = _value = _initialValue;
        sourceMode = localSourceMode = initialSourceMode;
        unqualifiedDirty = true;
    }

    /* PointFloat3 specific calls */

    /**
     * Gets the local value of this object (inherited values not included).
     * 
     * @return The local value of this object.
     */
    public PointFloat3 getLocalValue() {
        return _value;
    }

    /**
     * Sets the value of this attribute.
     * 
     * @param value A PointFloat3 value
     * @param sourceMode A {@link AttributeSourceModeEnum} representing the new source mode for this
     *            attribute.
     */
    public void setValue(PointFloat3 value, AttributeSourceModeEnum sourceMode) {
        _value = value;
        _inheritedValue = value;

        // The mode is stored as passed, UNSET included, and a null value is stored as well.
        localSourceMode = sourceMode;
        this.sourceMode = sourceMode;

        unqualifiedDirty = true;
    }

    /**
     * Sets the value of this object. The source mode is set to SET_BY_USER and the attribute is
     * marked dirty.
     * 
     * @param value A PointFloat3 value
     */
    public void setValue(PointFloat3 value) {
        // Null is accepted and stored, and the source mode still becomes SET_BY_USER.
        _value = value;
        _inheritedValue = value;

        sourceMode = localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
        unqualifiedDirty = true;
    }

    /**
     * Gets the inherited value of this object.
     * 
     * @return The inherited value of this object.
     */
    public PointFloat3 getValue() {
        return _inheritedValue;
    }
    
    public String toString() {
        return super.toString() + " = " + getValue();
    } //:: public String toString
    
    /** Most recently set value. */
    protected PointFloat3 _value;
    /** Inherited (mixed) value. */
    protected PointFloat3 _inheritedValue;
    /** Initial value when it was constructed. */
    protected PointFloat3 _initialValue;
} //:: public class AttributePointFloat3

package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.PointFloat2;

/**
 * An attribute of type PointFloat2.
 */
public class AttributePointFloat2 extends AttributeBase {
    private static final String copyright = "Copyright 1997-2009 Example Corp";

    /**
     * Constructs an AttributePointFloat2 with a PointFloat2 initial value.
     * 
     * @param name The name of this attribute.
     * @param value The new value for this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributePointFloat2(String name, PointFloat2 value, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
        // Starts as INITIALIZED, and resetValue returns to this source mode.
        super(name, "PointFloat2", AttributeSourceModeEnum.INITIALIZED, behaviorMode, dirtyEnabled);
        _value = value;
        // The initial, local and inherited fields all hold the same object, so the value starts
        // out as its own inherited value.
        _initialValue = _value;
        _inheritedValue = value;
    }

    /**
     * Constructs an AttributePointFloat2 with a PointFloat2 initial value. Dirty propagation semantics
     * are not enabled by default.
     * 
     * @param name The name of this attribute.
     * @param value The new value for this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributePointFloat2(String name, PointFloat2 value, AttributeBehaviorModeEnum behaviorMode) {
        this(name, value, behaviorMode, false);
    }

    /**
     * Constructs an AttributePointFloat2 with a PointFloat2 initial value. No behavior operation is
     * specified by default and dirty propagation semantics are not enabled.
     * 
     * @param name The name of this attribute.
     * @param value The new value for this attribute.
     */
    public AttributePointFloat2(String name, PointFloat2 value) {
        this(name, value, AttributeBehaviorModeEnum.NONE, false);
    }

    /**
     * Constructs an AttributePointFloat2 with no initial value specified.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributePointFloat2(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
        // Without a value all three fields stay null, so getValue and getLocalValue return null
        // until something is set.
        super(name, "PointFloat2", AttributeSourceModeEnum.UNSET, behaviorMode, dirtyEnabled);
    }

    /**
     * Constructs an AttributePointFloat2 with no initial value specified. Dirty propagation semantics
     * are not enabled by default.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributePointFloat2(String name, AttributeBehaviorModeEnum behaviorMode) {
        this(name, behaviorMode, false);
    }

    /**
     * Constructs an AttributePointFloat2 with no initial value specified.
     * 
     * @param name The name of this attribute.
     */
    public AttributePointFloat2(String name) {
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
     * @param value A PointFloat2 value
     */
    public void setObject(Object value) {
        // A value of another type throws ClassCastException. Null passes the cast and takes the
        // else branch.
        PointFloat2 point = (PointFloat2) value;
        if (point != null) {
            _value = point;
            // A local set also overwrites the inherited value, so getValue shows it at once, until
            // the next setInheritedValue.
            _inheritedValue = point;
            sourceMode = localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
        } else {
            // Clearing keeps the previous point in both fields; only the source modes become
            // UNSET.
            sourceMode = localSourceMode = AttributeSourceModeEnum.UNSET;
        }
        // Local changes always mark dirty, whereas setInheritedValue does so only when dirty
        // propagation is enabled.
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
     *            PointFloat2.
     */
    public void setInheritedValue(IAttribute attribute) {
        // The parent's inherited value is taken as is. A null value passes the cast and is stored.
        PointFloat2 attributeValue = (PointFloat2) attribute.getObject();
        // Marks dirty only on a change by equals, for example null to a point or between unequal
        // points. Storing an equal point again does not.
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
        // All three fields then refer to the constructor's object. For an attribute built without
        // a value they all become null.
        _inheritedValue = _value = _initialValue;
        sourceMode = localSourceMode = initialSourceMode;
        unqualifiedDirty = true;
    }

    /* PointFloat2 specific calls */

    /**
     * Gets the local value of this object (inherited values not included).
     * 
     * @return The local value of this object.
     */
    public PointFloat2 getLocalValue() {
        return _value;
    }

    /**
     * Sets the value of this attribute.
     * 
     * @param value A PointFloat2 value
     * @param sourceMode A {@link AttributeSourceModeEnum} representing the new source mode for this
     *            attribute.
     */
    public void setValue(PointFloat2 value, AttributeSourceModeEnum sourceMode) {
        _value = value;
        _inheritedValue = value;

        // The given mode is stored as given, UNSET included. Unlike setObject, a null value is
        // stored too.
        localSourceMode = sourceMode;
        this.sourceMode = sourceMode;

        unqualifiedDirty = true;
    }

    /**
     * Sets the value of this object. The source mode is set to SET_BY_USER and the attribute is
     * marked dirty.
     * 
     * @param value A PointFloat2 value
     */
    public void setValue(PointFloat2 value) {
        // Null is accepted and stored, while the source mode still becomes SET_BY_USER.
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
    public PointFloat2 getValue() {
        return _inheritedValue;
    }
    
    public String toString() {
        return super.toString() + " = " + getValue();
    } //:: public String toString

    /** Most recently set value. */
    protected PointFloat2 _value;
    /** Inherited (mixed) value. */
    protected PointFloat2 _inheritedValue;
    /** Initial value when it was constructed. */
    protected PointFloat2 _initialValue;
} //:: public class AttributePointFloat2

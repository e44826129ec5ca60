package com.zalnono.openviz3.fw.attribute;

/**
 * Interface for attribute objects. Holds the generic properties of attribute objects that relate to
 * inheritance, source mode and dirty propagation.
 */
public interface IAttribute {

    /**
     * Gets the name of this attribute.
     * 
     * @return The name of this attribute.
     */
    String getName();

    /**
     * Gets the type of this attribute.
     * 
     * @return The type of this attribute.
     */
    String getType();

    /**
     * Gets the local value of this object (inherited values not included).
     * 
     * @return The local value of this object. The returned object may be null.
     */
    Object getLocalObject();

    /**
     * Sets the local value of this object.
     * 
     * @param value The local value of this object.
     */
    void setObject(Object value);

    /**
     * Resets the local value of this object to the value specified in the constructor.
     */
    void resetValue();

    /**
     * Returns whether or not this attribute is dirty with respect of the dirty state of any attributes
     * that override this attribute.
     * 
     * @return <b>true</b> if this attribute is dirty or <b>false</b> if this attribute is not dirty.
     */
    boolean getDirtyFlag();

    /**
     * Returns whether or not this attribute is dirty without regard to whether or not this attribute
     * is overridden by another attribute.
     * 
     * @return <b>true</b> if this attribute is dirty without regard to overridden state or
     *         <b>false</b> otherwise.
     */
    boolean getUnqualifiedDirtyFlag();

    /**
     * Sets the dirty state of this attribute.
     * 
     * @param dirty A boolean indicating whether or not this attribute is to be dirty.
     */
    void setDirtyFlag(boolean dirty);

    /**
     * Returns the entry associated with this attribute.
     * 
     * @return the entry associated with this attribute.
     */
    IAttributeEntry getEntry();

    /**
     * Sets the entry associated with this attribute.
     * 
     * @param entry the entry associated with this attribute.
     */
    void setEntry(IAttributeEntry entry);

    /**
     * Returns the source mode associated with the local attribute value.
     * 
     * @return A {@link AttributeSourceModeEnum} value representing the source mode associated with the
     *         local attribute value.
     */
    AttributeSourceModeEnum getLocalSourceMode();

    /**
     * Sets the source mode associated with the local value.
     * 
     * @param sourceMode A {@link AttributeSourceModeEnum} value representing the source mode associated
     *            with the local value.
     */
    void setSourceMode(AttributeSourceModeEnum sourceMode);

    /**
     * Returns whether the value of this attribute is inherited.
     * 
     * @return true if the value is inherited, otherwise false.
     */
    boolean isInherited();

    /**
     * Returns the source mode associated with the inherited attribute value.
     * 
     * @return A {@link AttributeSourceModeEnum} value representing the source mode associated with the
     *         inherited attribute value.
     */
    AttributeSourceModeEnum getSourceMode();

    /**
     * Sets the inherited source mode associated with the inherited attribute value.
     * 
     * @param inheritedSourceMode A {@link AttributeSourceModeEnum} value representing the inherited
     *            source mode to associate with the inherited value.
     * @param clobber A boolean value indicating whether to unconditionally set the inherited
     *            source mode to the specified value or to let the behavior operation decide whether
     *            and how the source mode is changed.
     */
    void setInheritedSourceMode(AttributeSourceModeEnum inheritedSourceMode, boolean clobber);

    /**
     * Returns the behavior mode.
     * 
     * @return The behavior mode of this attribute.
     */
    AttributeBehaviorModeEnum getBehaviorMode();

    /**
     * Gets the inherited value of this object.
     * 
     * @return The inherited local value of this object. The returned object may be null.
     */
    Object getObject();

    /**
     * Sets the inherited value of this object from the provided attribute.
     * 
     * @param inheritedAttribute The attribute to inherit the value from.
     */
    void setInheritedValue(IAttribute inheritedAttribute);
}

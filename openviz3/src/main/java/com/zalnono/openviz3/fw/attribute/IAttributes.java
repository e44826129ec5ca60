package com.zalnono.openviz3.fw.attribute;

import java.io.Serializable;
import java.util.Iterator;

/**
 * <p>
 * Collections class for holding set of attributes
 * </p>
 */
public interface IAttributes extends Serializable, Cloneable, Iterable<IAttribute> {

    /**
     * Clones this Attributes.
     * 
     * @return a clone of this Attributes
     */
    Object clone();

    /**
     * <p>
     * Returns the number of elements in this collection.
     * </p>
     *
     * @return  the number of elements in this collection
     */
    int size();

    /**
     * Returns an iterator over the elements in this Iterable.
     */
    @Override
    Iterator<IAttribute> iterator();

    /**
     * Gets the number of attributes contained within this attributes node.
     * 
     * @return the number of attributes contained within this attributes node
     */
    int getNumAttributes();

    /**
     * Adds attribute
     * 
     * @param attribute attribute
     */
    void addAttribute(IAttribute attribute);

    /**
     * Finds an attribute with the specified name.
     *
     * @param name name of attribute to lookup
     * @return attribute or null if no attribute with the specified name can be found
     */
    IAttribute lookupAttribute(String name);

    /**
     * Applies the values in the contained attributes to the given renderer attributes.
     * 
     * @param rendererAttrs The renderer attributes to apply this Attributes object to.
     */
    void applyAttributes(IAttributes rendererAttrs);

    /**
     * Removes attribute values applied with
     * {@link #applyAttributes(com.zalnono.openviz3.fw.attribute.IAttributes)}.
     * 
     * @param visualAttrs the visual attributes to apply.
     * @param rendererAttrs The renderer attributes to unapply this Attributes object to.
     */
    void unapplyAttributes(IAttributes visualAttrs, IAttributes rendererAttrs);

    /**
     * <pre>
     * Gets the dirty state of the encapsulated Attributes. Note that this method is only
     * relevant in the case that the
     * contained {@link IAttribute}s are set up to participate in dirty propagation.
     * 
     * </pre>
     * 
     * @return <b>true</b> if any of the attributes has been marked dirty or <b>false</b> if
     *         none have been marked dirty.
     */
    boolean getDirtyFlag();

    /**
     * <pre>
     * Sets the dirty state of the encapsulated Attributes. Note that this method is only
     * relevant in the case that the
     * contained {@link IAttribute}s are set up to participate in dirty propagation.
     * 
     * </pre>
     * 
     * @param dirty A boolean value which when <b>true</b> marks all contained attributes that are
     *        subject to dirty propagation and when <b>false</b> clears the dirty state
     *        of all contained attributes.
     */
    void setDirtyFlag(boolean dirty);
}

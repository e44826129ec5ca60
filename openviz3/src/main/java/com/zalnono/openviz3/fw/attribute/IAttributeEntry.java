package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Registry entry for attribute objects. Holds the generic properties of attribute registry entry
 * objects.
 */
public interface IAttributeEntry {

    /**
     * Gets the name associated with the attribute entry.
     * 
     * @return The name associated with the attribute entry.
     */
    public String getName();

    /**
     * AttributeRegistry.lookupEntry compares this with the attribute's type and throws on a
     * mismatch.
     */
    public String getType();

    /**
     * Assigned by AttributeRegistry.addEntry in insertion order, starting at 0.
     */
    public int getIndex();

    /**
     * Applies the value of the attribute to the given renderer.
     * 
     * @param attr The attribute.
     * @param renderer The renderer to apply the attribute to.
     */
    public void applyAttribute(IAttribute attr, IRenderer renderer);

    /**
     * Unapplies the value of the attribute from the given renderer.
     * 
     * @param attr The attribute.
     * @param renderer The renderer to unapply the attribute from.
     */
    public void unapplyAttribute(IAttribute attr, IRenderer renderer);

    /**
     * -1 marks an entry accepted by any registry; any other value is the id of the registry that
     * made it.
     */
    public int getRegistryId();
}

package com.zalnono.openviz3.fw.attribute;

/**
 * <p>
 * Attribute registry interface class, which serves as a repository  for the set of attribute entries
 * </p>
 */
public interface IAttributeRegistry {

    /**
     * <p>
     * Gets the registry entry corresponding to the specified attribute from this registry.
     * </p>
     * 
     * @param tempAttr An attribute of a known type and presumably a name.
     * @return The attribute entry associated with the specified attribute.
     */

    IAttributeEntry lookupEntry(IAttribute tempAttr);
}

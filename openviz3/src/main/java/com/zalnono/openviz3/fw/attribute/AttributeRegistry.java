package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

import java.util.HashMap;

/**
 * <p>
 * Registry building class.  Basic implementation uses java HashMap to store set of registered attribute entries
 */

public class AttributeRegistry implements IAttributeRegistry {
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /**
     * A new registry starts with zero entries.
     */
    public AttributeRegistry() {
        entryCount = 0;
        // 511 is only the initial capacity; the map grows past it.
        entriesByName = new HashMap<String, IAttributeEntry>(511);           
        // Pre-increment makes ids start at 1, so they never equal -1, the id lookupEntry accepts
        // from any registry.
        registryId = ++registryCounter;
    }

    /**
     * Gets the registry entry corresponding to the specified attribute from this registry.
     * 
     * @param tempAttr An attribute of a known type and presumably a name.
     * @return The attribute entry for the attribute. If the attribute already carries an entry of this
     *         registry (or of no particular registry) that entry is returned. Otherwise the entry
     *         registered under the attribute's name is returned, creating and adding one if none exists.
     */
    public IAttributeEntry lookupEntry(IAttribute tempAttr) {
        
        /* If the entry already exists then return it. */
        IAttributeEntry tempEntry = tempAttr.getEntry();
        // An existing entry is reused when it carries -1 or this registry's id. An entry from
        // another registry is ignored and replaced by this registry's entry for the same name.
        if (tempEntry == null || (tempEntry.getRegistryId() != -1 && 
                                  tempEntry.getRegistryId() != registryId)) {

            IAttributeEntry entry;
            String tempName = tempAttr.getName();
            String tempType = tempAttr.getType();

            /* Search the name to entry map for the name. */
            entry = entriesByName.get(tempName);

            /* If entry is null then create and add a new one */
            if (entry == null) {
                // New entries carry this registry's id, so the next lookup of the same attribute
                // returns at once.
                AttributeEntry newEntry = new AttributeEntry(tempName, tempType, registryId);
                addEntry(newEntry);
                entry = newEntry;
            }
            /* Otherwise the type must match the input or it is an exception */
            else if (!tempType.equals(entry.getType())) {
                // A name cannot be registered with two types; the first registration fixes the
                // type.
                throw new ComponentException(null,
                                             ExceptionTypeEnum.INTERNAL,
                                             InternalExceptions.ATTRIBUTE_TYPE_MISMATCH,
                                             "Attribute " + tempName + ": defined with type " + tempType +
                                                     " is registered with type " + entry.getType());
            }

            // Set the found entry into the attribute so we don't have
            // to look it up again next time.
            tempAttr.setEntry(entry);
            tempEntry = entry;
        }
        return tempEntry;
    }

    /**
     * Adds a registry entry to this registry, assigning it the next index.
     * 
     * @param entry The entry being added
     */
    public void addEntry(AttributeEntry entry) {
        // Indices follow insertion order from 0, so getSize is one past the last index. Calling
        // this with a name already present replaces the mapping but still advances the count.
        entry.setIndex(entryCount);
        entriesByName.put(entry.getName(), entry);
        entryCount++;
    }

    /**
     * The number of registry entries.
     * 
     * @return the number of registry entries.
     */
    public final int getSize() {
        return entryCount;
    }

    /** Number of unique attributes registered */
    int entryCount;

    /** Map of entries by attribute name */
    private java.util.HashMap<String, IAttributeEntry> entriesByName;               
    /** Unique id associated with this registry */
    private int registryId;
    /** Unique registry id counter */
    private static int registryCounter = 0;
} //:: public class AttributeRegistry

package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

import java.util.HashMap;
import java.util.Iterator;

/**
 * AttributeList is an Attribute Container that holds Attributes by name.
 */
public class AttributeList implements IAttributes, Iterable<IAttribute>
{
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	/**
	 * Attributes are keyed by getName, so a list holds at most one attribute per name.
	 */
	private HashMap<String, IAttribute> attributeMap;
	private boolean dirty;

	/**
	 * AttributeList Constructor
	 */
	public AttributeList()
	{
		attributeMap = new HashMap<String, IAttribute>();
	}

	private AttributeList(HashMap<String, IAttribute> attributes)
	{
		this.attributeMap = attributes;
	}

	public Object clone()
	{
		// HashMap.clone is shallow, so the attributes are shared. The copy's dirty flag starts
		// false.
		return new AttributeList((HashMap<String, IAttribute>)attributeMap.clone());
	}
	
	/**
	 * Returns The number of attributes this AttributeList keeps track of.
	 * @return The number of Attributes this AttributeList is managing
	 */
	public int size()
	{
		return attributeMap.size();
	}

	public Iterator<IAttribute> iterator()
	{
		// HashMap order is unspecified, so callers must not rely on the iteration order.
		return attributeMap.values().iterator();
	}

	/**
	 * Returns The number of attributes this AttributeList keeps track of.
	 * @return The number of Attributes this AttributeList is managing
	 */
	public int getNumAttributes()
	{
		return attributeMap.size();
	}

	/**
	 * Adds an Attribute to the List
	 */
	public void addAttribute(IAttribute attribute)
	{
		String name = attribute.getName();
		IAttribute current = lookupAttribute(name);
		// A duplicate name throws rather than replacing; remove the existing attribute first.
		if (current != null)
			throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.ATTRIBUTE_DUPLICATE, "Attribute "+name+" already in list");
		attributeMap.put(name, attribute);
	}
	
	/**
	 * Removes an Attribute from the List
	 */
	public void removeAttribute(IAttribute attribute)
	{
		String name = attribute.getName();
		// Removal is by name, so whichever attribute holds that name is removed, even if it is a
		// different instance.
		attributeMap.remove(name);
	}


	/**
	 * Lookup the Attribute having the specified name in this list.
	 *
	 * @param name
	 *            of the Attribute to lookup
	 * @return A pointer to an Attribute that has that name in this
	 *         AttributeList. If there is no Attribute with that name it
	 *         returns <c>null</c>.
	 */
	public IAttribute lookupAttribute(String name)
	{
		return attributeMap.get(name);
	}

	/**
	 * Not Implemented
	 */
	public void applyAttributes(IAttributes list)
	{
	}

	/**
	 * Not Implemented
	 */
	public void unapplyAttributes(IAttributes list, IAttributes context)
	{
	}

	/**
	 * Returns the AttributeList's dirty flag.
	 * @return The dirty flag
	 */
	public boolean getDirtyFlag()
	{
		return dirty;
	}

	/**
	 * Sets the AttributeList's dirty flag.
	 * @param dirty The new dirty flag
	 */
	public void setDirtyFlag(boolean dirty)
	{
		this.dirty = dirty;
	}

	public void clearDirties()
	{
		// Every contained attribute is cleared, as well as the list's own flag.
		for (IAttribute attribute : attributeMap.values())
			attribute.setDirtyFlag(false);
		dirty = false;
	}
}

/*
 * Holds the attributes in force at one level of a traversal in a list indexed by registry entry
 * index, and pushes them to a Context. applyAttributes merges a parent attribute set into that
 * list. For each parent attribute whose behavior is not NONE, its source mode and the slot's mode
 * decide the outcome. Either the parent attribute replaces the slot and is applied through its
 * entry, or it takes on the mode and value already there. unapplyAttributes walks a parent set
 * back, passing each entry the attribute now held in its slot, or null.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.Context;

import java.util.ArrayList;
import java.util.Iterator;

public class AttributeFrame implements IAttributes
{
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	/**
	 * Slot i holds the attribute applied for the registry entry whose index is i; slots never
	 * filled stay null.
	 */
	ArrayList<IAttribute> attributes;
	Context context;
	IAttributeRegistry registry;
	static final int initialCapacity = 4;
	
	public AttributeFrame(IAttributeRegistry registry, Context context)
	{
		this.registry = registry;
		this.context = context;
		this.attributes = new ArrayList<IAttribute>(initialCapacity);
	}

	private AttributeFrame(IAttributeRegistry registry, Context context, ArrayList<IAttribute> attributes)
	{
		this.registry = registry;
		this.context = context;
		this.attributes = attributes;
	}

	public Object clone()
	{
		// Shallow copy: the new frame gets its own list of the same attribute objects and shares
		// registry and context, so later applies on the copy replace slots without changing this
		// frame's list.
		return new AttributeFrame(registry, context, (ArrayList<IAttribute>)attributes.clone());
	}
	
	public int size()
	{
		return attributes.size();
	}

	public Iterator<IAttribute> iterator()
	{
		return attributes.iterator();
	}

	public int getNumAttributes()
	{
		return attributes.size();
	}

	public void addAttribute(IAttribute attribute)
	{
		// Does nothing		
	}

	public IAttribute lookupAttribute(String name)
	{
		return null;
	}

	public void applyAttributes(IAttributes parent)
	{
		// Cache the dirty flags of the dirty attributes we apply to this frame
		boolean dirtyFlag = false;

		IAttribute localAttr;
		for (IAttribute parentAttr : parent)
		{
			AttributeBehaviorModeEnum behavior = parentAttr.getBehaviorMode();
			if (behavior != AttributeBehaviorModeEnum.NONE)
			{
				IAttributeEntry localAttrEntry = registry.lookupEntry(parentAttr);
						
				int index = localAttrEntry.getIndex();
				// Pads with nulls so index is a valid slot; e.g. size 2 and index 5 give newSize 6
				// and newElems 4, leaving slots 2 to 5 null.
				if (attributes.size() <= index) {
					int newSize = index + 1;
					int newElems = newSize - attributes.size();
			        attributes.ensureCapacity(newSize);
			        for(int i = 0; i < newElems; i++) attributes.add(null);
				}
				
				localAttr = attributes.get(index);
				AttributeSourceModeEnum localSourceMode = parentAttr.getLocalSourceMode();

				// Determine if we are applying this attribute
				AttributeSourceModeEnum inheritedSourceMode = AttributeSourceModeEnum.UNSET;
				if (localAttr != null)
					inheritedSourceMode = localAttr.getSourceMode();

				// The parent attribute wins if the slot is empty or unset, if the parent was set
				// by user or is a calculated override, or if both are calculated. It also wins if
				// the slot holds an initialized value and the parent is anything but unset.
				boolean applyAttr = localAttr == null ||															// localAttr Undefined
						inheritedSourceMode == AttributeSourceModeEnum.UNSET ||										// localAttr Unset
						localSourceMode == AttributeSourceModeEnum.SET_BY_USER ||									// parent set by user
						(inheritedSourceMode == AttributeSourceModeEnum.CALCULATED && localSourceMode == AttributeSourceModeEnum.CALCULATED ) ||	// Allow machine to machine calc overrides
						localSourceMode == AttributeSourceModeEnum.CALCULATED_OVERRIDE ||							// parent override
						(inheritedSourceMode == AttributeSourceModeEnum.INITIALIZED && localSourceMode != AttributeSourceModeEnum.UNSET );

				if (applyAttr)
				{
					parentAttr.setInheritedSourceMode(localSourceMode, false);
					// A BINARY_OPERATION attribute receives the previous slot occupant as its
					// inherited value before replacing it; that occupant is null when the slot was
					// empty.
					if (behavior == AttributeBehaviorModeEnum.BINARY_OPERATION)
						parentAttr.setInheritedValue(localAttr);
					attributes.set(index, parentAttr);
					localAttrEntry.applyAttribute(parentAttr, context);
				}
				else if (localAttr != null)
				{
					// The parent is not applied but takes the slot's mode and value, so it reports
					// what is actually in force.
					parentAttr.setInheritedSourceMode(inheritedSourceMode, true); // Don't override...
					parentAttr.setInheritedValue(localAttr);
				}
			} // if not NONE behavior

			// Checked for every attribute, NONE behavior included; the parent's flag is then set
			// to the result, so it is cleared when none is dirty.
			if (parentAttr.getDirtyFlag())
				dirtyFlag = true;
		
		} // for

		// Raise the parent's flag if any of its attributes is dirty
		parent.setDirtyFlag(dirtyFlag);

	}

	public void unapplyAttributes(IAttributes parent, IAttributes inherited)
	{
		for (IAttribute parentAttr : parent) {
			// Skip if NONE behavior or not local
			if (parentAttr.getBehaviorMode() == AttributeBehaviorModeEnum.NONE || parentAttr.isInherited())
				continue;
			
			// Get the *PARENT's* entry - not 'this's entry
			IAttributeEntry parentEntry = parentAttr.getEntry();
			if (parentEntry == null)
				continue;
			
			int index = parentEntry.getIndex();
			
			// A slot past the list end was never filled, so the entry is unapplied with null, as
			// for an empty slot.
			if (index >= attributes.size())
				parentEntry.unapplyAttribute(null, context);
			else
			{
				IAttribute inheritedAttr = attributes.get(index);			
				if (inheritedAttr != null)
					parentEntry.unapplyAttribute(inheritedAttr, context);
				else
					parentEntry.unapplyAttribute(null, context);
				
			}
		}
	}

	public boolean getDirtyFlag()
	{
		return false;
	}

	public void setDirtyFlag(boolean dirtyFlag)
	{
		// Nothing
	}
	
	

}

/*
 * BeanInfo for TreeFieldBuilder that tells bean introspection which three properties to show and
 * which icon files to use.
 */
package com.zalnono.openviz3.interim;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TreeFieldBuilderBeanInfo extends SimpleBeanInfo
{
	private static final String copyright = "Copyright 1997-2001 Example Vendor"; 
	
	private static final Class<TreeFieldBuilder> beanClass = TreeFieldBuilder.class;

	/**
	 * @see java.beans.BeanInfo#getPropertyDescriptors()
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Passing null as the write method makes outputField and outputAxisMap read-only; each
			// named getter must exist on TreeFieldBuilder or the constructor throws.
			PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
			PropertyDescriptor outputAxisMap = new PropertyDescriptor("outputAxisMap", beanClass, "getOutputAxisMap", null);
			// The two-argument form finds getTreeLayout and setTreeLayout by bean naming
			// convention, so this property is read-write.
			PropertyDescriptor treeLayout = new PropertyDescriptor("treeLayout", beanClass);
			
			return new PropertyDescriptor[] { outputField, outputAxisMap, treeLayout };
		}
		catch (Exception ex)
		{
			// A missing accessor is reported and rethrown as an Error, so introspection fails
			// instead of getting a partial list.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error(ex.toString());
		}
	}

	@Override
	public Image getIcon(int iconKind)
	{
		// Each icon kind maps to a GIF that loadImage resolves as a resource beside this class;
		// any other kind returns null, meaning no icon.
		switch(iconKind)
		{
		case BeanInfo.ICON_COLOR_16x16:
			return loadImage("TreeFieldBuilderColor16x16.gif");
		case BeanInfo.ICON_COLOR_32x32:
			return loadImage("TreeFieldBuilderColor32x32.gif");
		case BeanInfo.ICON_MONO_16x16:
			return loadImage("TreeFieldBuilderMono16x16.gif");
		case BeanInfo.ICON_MONO_32x32:
			return loadImage("TreeFieldBuilderMono32x32.gif");
		default:
			return null;
		}
	}
}

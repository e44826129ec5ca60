/*
 * Describes Boundary to JavaBeans tools with four properties and four icon variants. The
 * descriptors are built again on each call, and a mismatch with an accessor name surfaces as an
 * Error rather than a partial list.
 */
package com.zalnono.openviz3.viz;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BoundaryBeanInfo extends SimpleBeanInfo
{
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

	private static final Class<Boundary> beanClass = Boundary.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		
		try {
			// A null read method makes inputField write-only, since Boundary exposes only
			// setInputField; outputField below is read-only in the same way.
			PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
			inputField.setShortDescription("The input field source");
			PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
			outputField.setShortDescription("The output field source");
			// The two-argument form derives the accessors from the name, so showEdges resolves to
			// getShowEdges and setShowEdges; if either is missing, it throws
			// IntrospectionException.
			PropertyDescriptor showEdges = new PropertyDescriptor("showEdges", beanClass);
			PropertyDescriptor showFaces = new PropertyDescriptor("showFaces", beanClass);
			return new PropertyDescriptor[] {
				inputField, outputField, showEdges, showFaces
			};
		}
		catch (IntrospectionException e) {
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error(e.toString());
		}
	}
	
	@Override
	public Image getIcon(int iconKind) {
		switch (iconKind) {
			case ICON_COLOR_16x16 :
				return loadImage("BoundaryColor16x16.gif");
			case ICON_COLOR_32x32 :
				return loadImage("BoundaryColor32x32.gif");
			case ICON_MONO_16x16 :
				return loadImage("BoundaryMono16x16.gif");
			case ICON_MONO_32x32 :
				return loadImage("BoundaryMono32x32.gif");
		}
		return null;
	}
}

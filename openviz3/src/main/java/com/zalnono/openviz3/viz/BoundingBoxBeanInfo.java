/*
 * Describes BoundingBox to JavaBeans tools as a write-only inputField, a read-only outputField and
 * four icon variants; it exposes no tunable properties.
 */
package com.zalnono.openviz3.viz;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BoundingBoxBeanInfo extends SimpleBeanInfo
{
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

	private static final Class<BoundingBox> beanClass = BoundingBox.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		
		try {
			PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
			inputField.setShortDescription("The input field source");
			PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
			outputField.setShortDescription("The output field source");
			return new PropertyDescriptor[] {
				inputField, outputField
			};
		}
		catch (IntrospectionException e) {
			// A descriptor whose named accessor is absent lands here; the Error stops
			// introspection instead of returning a partial property list.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error(e.toString());
		}
	}
	
	@Override
	public Image getIcon(int iconKind) {
		switch (iconKind) {
			case ICON_COLOR_16x16 :
				return loadImage("BoundingBoxColor16x16.gif");
			case ICON_COLOR_32x32 :
				return loadImage("BoundingBoxColor32x32.gif");
			case ICON_MONO_16x16 :
				return loadImage("BoundingBoxMono16x16.gif");
			case ICON_MONO_32x32 :
				return loadImage("BoundingBoxMono32x32.gif");
		}
		// Any other icon kind yields null, which SimpleBeanInfo treats as no icon available;
		// loadImage also returns null if the resource is missing.
		return null;
	}
}

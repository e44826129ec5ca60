/*
 * Describes CropSpatial to JavaBeans tools: the input and output field sources, the six float crop
 * bounds, and four icon variants named after the component.
 */
package com.zalnono.openviz3.viz;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CropSpatialBeanInfo extends SimpleBeanInfo {

    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

	private static final Class<CropSpatial> beanClass = CropSpatial.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// inputField has only a setter, so passing null as the read method keeps this
			// descriptor write-only.
			PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
			inputField.setShortDescription("The input field source");
			PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
			outputField.setShortDescription("The output field source");
			// Names are capitalized to find the accessors: xMin becomes XMin, which matches
			// getXMin and setXMin; renaming either side breaks introspection with an
			// IntrospectionException.
			PropertyDescriptor xmin = new PropertyDescriptor("xMin", beanClass);
			PropertyDescriptor xmax = new PropertyDescriptor("xMax", beanClass);
			PropertyDescriptor ymin = new PropertyDescriptor("yMin", beanClass);
			PropertyDescriptor ymax = new PropertyDescriptor("yMax", beanClass);
			PropertyDescriptor zmin = new PropertyDescriptor("zMin", beanClass);
			PropertyDescriptor zmax = new PropertyDescriptor("zMax", beanClass);
			return new PropertyDescriptor[] {
				inputField, outputField, xmin, xmax, ymin, ymax, zmin, zmax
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
				// loadImage resolves the file relative to this BeanInfo class, so the icon
				// resources must sit beside it in the same package.
				return loadImage("CropSpatialColor16x16.gif");
			case ICON_COLOR_32x32 :
				return loadImage("CropSpatialColor32x32.gif");
			case ICON_MONO_16x16 :
				return loadImage("CropSpatialMono16x16.gif");
			case ICON_MONO_32x32 :
				return loadImage("CropSpatialMono32x32.gif");
		}
		return null;
	}
}

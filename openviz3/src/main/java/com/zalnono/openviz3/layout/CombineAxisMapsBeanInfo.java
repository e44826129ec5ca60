/*
 * Describes CombineAxisMaps to JavaBeans tools with three properties: a read-only output axis map,
 * min and max. It also supplies icons chosen by kind. Each call to getPropertyDescriptors builds a
 * new array, and no state is kept between calls.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CombineAxisMapsBeanInfo extends SimpleBeanInfo {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
	
	private static final Class<CombineAxisMaps> beanClass = CombineAxisMaps.class;

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Passing null as the write method makes this property read-only, so a builder can
			// read the output map but cannot assign it.
			PropertyDescriptor _outputAxisMap = new PropertyDescriptor("outputAxisMap", beanClass, "getOutputAxisMap", null);
			PropertyDescriptor _min = new PropertyDescriptor("min", beanClass);
			PropertyDescriptor _max = new PropertyDescriptor("max", beanClass);
			
			return new PropertyDescriptor[]{_outputAxisMap, _min, _max};
		} 
		catch (Exception e) {
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error(e.toString());
		}
	}

	public Image getIcon(int which_icon) {
		switch(which_icon) {
		case ICON_COLOR_16x16:
			return loadImage("CombineAxisMapsColor16x16.gif");
		case ICON_COLOR_32x32:
			return loadImage("CombineAxisMapsColor32x32.gif");
		case ICON_MONO_16x16:
			return loadImage("CombineAxisMapsMono16x16.gif");
		case ICON_MONO_32x32:
			return loadImage("CombineAxisMapsMono32x32.gif");
		}
		return null;
	}
}

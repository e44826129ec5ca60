/*
 * Describes RectangleManipulator to java.beans introspection. getPropertyDescriptors resolves
 * eleven property names against that class, and getIcon maps the four standard icon kinds to image
 * files.
 */
package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This bean info class gives details about RectangleManipulator bean. 
 */

public class RectangleManipulatorBeanInfo extends SimpleBeanInfo 
{
    private static final String COPYRIGHT = 
        "Copyright 1997-2012 Example Vendor";
    
	private static final Class<RectangleManipulator> beanClass = RectangleManipulator.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() 
	{
		try {
			// Each name needs matching accessors on RectangleManipulator, or the constructor
			// throws IntrospectionException. For example, "fillOpacity" needs getFillOpacity and
			// setFillOpacity.
			PropertyDescriptor pd1 = new PropertyDescriptor("activeColor",beanClass);
			PropertyDescriptor pd2 = new PropertyDescriptor("activeFillColor",beanClass);
			PropertyDescriptor pd3 = new PropertyDescriptor("alwaysSendEvent",beanClass);
			PropertyDescriptor pd4 = new PropertyDescriptor("appearance",beanClass);
			PropertyDescriptor pd5 = new PropertyDescriptor("color",beanClass);
			PropertyDescriptor pd6 = new PropertyDescriptor("fillColor",beanClass);
			PropertyDescriptor pd7 = new PropertyDescriptor("fillOpacity",beanClass);
			PropertyDescriptor pd9 = new PropertyDescriptor("linePatternIndex",beanClass);
			PropertyDescriptor pd10 = new PropertyDescriptor("lineWidth",beanClass);
			PropertyDescriptor pd11 = new PropertyDescriptor("plane",beanClass);
			PropertyDescriptor pd12 = new PropertyDescriptor("restricted",beanClass);
			
			// Introspection reports the properties in this array order.
			return new PropertyDescriptor[] { pd1,pd2,pd3,pd4,pd5,pd6,pd7,pd9,pd10,pd11,pd12 };
		} catch ( IntrospectionException ex ){
			// A mismatch is logged to standard error and rethrown as an Error, so no partial list
			// is ever returned.
			System.err.println("BeanInfo property mismatch for "+beanClass.getName());	
			throw new Error( ex.toString() );
		}
	}
	
	@Override
	public Image getIcon(int whichIcon) {
		// Unrecognized icon kinds return null, as does loadImage when the resource file is absent.
		switch (whichIcon) {
			case ICON_COLOR_16x16:
				return loadImage("RectangleManipulatorColor16x16.gif");
			case ICON_COLOR_32x32:
				return loadImage("RectangleManipulatorColor32x32.gif");
			case ICON_MONO_16x16:
				return loadImage("RectangleManipulatorMono16x16.gif");
			case ICON_MONO_32x32:
				return loadImage("RectangleManipulatorMono32x32.gif");
		}
		return null;
	}	
}

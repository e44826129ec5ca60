/*
 * Describes RangeScrollBarManipulator to java.beans introspection. getPropertyDescriptors resolves
 * eighteen property names against that class and returns them in a fixed order, and getIcon maps
 * the four standard SimpleBeanInfo icon kinds to image files.
 */
package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This bean info class gives details about RangeScrollBarManipulator bean. 
 */

public class RangeScrollBarManipulatorBeanInfo extends SimpleBeanInfo 
{
    private static final String COPYRIGHT = 
        "Copyright 1997-2012 Example Vendor";
    
	private static final Class<RangeScrollBarManipulator> beanClass = RangeScrollBarManipulator.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() 
	{
		// Each PropertyDescriptor(name, class) looks up the get (or is) and set methods named
		// after the property. For example, "smallChange" needs getSmallChange and setSmallChange,
		// and the constructor throws IntrospectionException when either is missing.
		try {
			PropertyDescriptor pd1 = new PropertyDescriptor("appearance",beanClass);
			PropertyDescriptor pd2 = new PropertyDescriptor("axis",beanClass);
			PropertyDescriptor pd3 = new PropertyDescriptor("plane",beanClass);
			PropertyDescriptor pd4 = new PropertyDescriptor("smallChange",beanClass);
			PropertyDescriptor pd5 = new PropertyDescriptor("largeChange",beanClass);
			PropertyDescriptor pd6 = new PropertyDescriptor("activeColor",beanClass);
			PropertyDescriptor pd7 = new PropertyDescriptor("alwaysSendEvent",beanClass);
			PropertyDescriptor pd8 = new PropertyDescriptor("splitBar",beanClass);
			PropertyDescriptor pd9 = new PropertyDescriptor("prominentOrientation",beanClass);

			PropertyDescriptor pd9a = new PropertyDescriptor("parallelOffset",beanClass);
			PropertyDescriptor pd9b = new PropertyDescriptor("perpendicularOffset",beanClass);
			PropertyDescriptor pd9c = new PropertyDescriptor("parallelOffsetUnits",beanClass);
			PropertyDescriptor pd9d = new PropertyDescriptor("perpendicularOffsetUnits",beanClass);
			PropertyDescriptor pd9e = new PropertyDescriptor("parallelOffsetModifier",beanClass);

			PropertyDescriptor pd10 = new PropertyDescriptor("positionUnits",beanClass);
			PropertyDescriptor pd11 = new PropertyDescriptor("lengthUnits",beanClass);
			PropertyDescriptor pd12 = new PropertyDescriptor("heightUnits",beanClass);
			PropertyDescriptor pd13 = new PropertyDescriptor("widthUnits",beanClass);
			// Introspection reports the properties in this array order, with the five offset
			// entries placed between prominentOrientation and positionUnits.
			return new PropertyDescriptor[] { pd1,pd2,pd3,pd4,pd5,pd6,pd7,pd8,pd9,
				pd9a, pd9b, pd9c, pd9d, pd9e,
				pd10,pd11,pd12,pd13 };
		} catch ( IntrospectionException ex ){
			// A mismatch is logged to standard error and rethrown as an unchecked Error, so a call
			// never returns a partial list.
			System.err.println("BeanInfo property mismatch for "+beanClass.getName());	
			throw new Error( ex.toString() );
		}
	}
	
	@Override
	public Image getIcon(int whichIcon) {
		// Any other icon kind returns null. loadImage reads the file as a resource relative to
		// this class and also returns null if the file is absent.
		switch (whichIcon) {
			case ICON_COLOR_16x16:
				return loadImage("RangeScrollBarManipulatorColor16x16.gif");
			case ICON_COLOR_32x32:
				return loadImage("RangeScrollBarManipulatorColor32x32.gif");
			case ICON_MONO_16x16:
				return loadImage("RangeScrollBarManipulatorMono16x16.gif");
			case ICON_MONO_32x32:
				return loadImage("RangeScrollBarManipulatorMono32x32.gif");
		}
		return null;
	}	
}

/*
 * Supplies JavaBeans introspection data for ButtonManipulator: seven property descriptors, each
 * matched to that class's accessor methods, and a GIF icon chosen by the requested icon kind.
 */
package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ButtonManipulatorBeanInfo extends SimpleBeanInfo {
	private static final String COPYRIGHT = "Copyright 1997-2012 Vendor";

	private static final Class<ButtonManipulator> beanClass = ButtonManipulator.class;

	// Property array
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Each name needs a matching getter (or is-getter) and setter on ButtonManipulator; if
			// one is missing, the constructor throws and control goes to the catch below.
			PropertyDescriptor[] rv = { 
				new PropertyDescriptor ( "appearance", beanClass ), //NOI18N
				new PropertyDescriptor ( "axis", beanClass ), //NOI18N
				new PropertyDescriptor ( "remainActive", beanClass ), //NOI18N
				new PropertyDescriptor ( "generateTextureIndices", beanClass ), //NOI18N
				new PropertyDescriptor ( "color", beanClass ), //NOI18N
				new PropertyDescriptor ( "activeColor", beanClass ), //NOI18N
				new PropertyDescriptor ( "pressedColor", beanClass ), //NOI18N
			};
			return rv;
		}
		catch( IntrospectionException e) {
			System.err.println( "BeanInfo property mismatch for " + beanClass.getName()); //NOI18N
			// Rethrown as an unchecked Error, so callers need no checked handling and never get a
			// partial array.
			throw new Error( e.toString());
		}
	}

	// Get the bean's icon
	@Override
	public java.awt.Image getIcon(int iconKind) {
		// SimpleBeanInfo's loadImage looks up these file names as resources relative to this
		// class.
		switch ( iconKind ) {
			case BeanInfo.ICON_COLOR_16x16:
				return loadImage ( "AVSColor16x16.gif" ); //NOI18N
			case BeanInfo.ICON_COLOR_32x32:
				return loadImage ( "AVSColor32x32.gif" ); //NOI18N
			case BeanInfo.ICON_MONO_16x16:
				return loadImage ( "AVSMono16x16.gif" ); //NOI18N
			case BeanInfo.ICON_MONO_32x32:
				return loadImage ( "AVS32x32.gif" ); //NOI18N
		}
		// Any iconKind other than the four BeanInfo constants gets null, meaning no icon.
		return null;
	}
}

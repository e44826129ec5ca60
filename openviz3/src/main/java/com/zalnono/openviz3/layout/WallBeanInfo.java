/*
 * Describes Wall to JavaBeans introspection. getPropertyDescriptors publishes orientation, x, y
 * and z, each with a short description, and getIcon maps each of the four standard icon kinds to a
 * cross glyph image loaded by SimpleBeanInfo.loadImage relative to this class.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WallBeanInfo extends SimpleBeanInfo {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private static final Class<Wall> beanClass = Wall.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Each descriptor finds Wall's getter and setter by bean naming rules, so a missing or
			// renamed accessor throws here.
			PropertyDescriptor orientationProp = new PropertyDescriptor("orientation", beanClass);
			orientationProp.setShortDescription("Orientation");
			PropertyDescriptor XProp = new PropertyDescriptor("x", beanClass);
			XProp.setShortDescription("X coordinate");
			PropertyDescriptor YProp = new PropertyDescriptor("y", beanClass);
			YProp.setShortDescription("Y coordinate");
			PropertyDescriptor ZProp = new PropertyDescriptor("z", beanClass);
			ZProp.setShortDescription("Z coordinate");
			return new PropertyDescriptor[] { orientationProp, XProp, YProp, ZProp };

		} catch (Exception ex) {
			// Any lookup failure is logged and rethrown as an Error, so no partial descriptor
			// array is ever returned.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new java.lang.Error(ex.toString());
		}
	}

	@Override
	public Image getIcon(int iconKind) {
		switch (iconKind) {
			case java.beans.BeanInfo.ICON_COLOR_16x16:
				return this.loadImage("CrossGlyphColor16x16.gif");
			case java.beans.BeanInfo.ICON_COLOR_32x32:
				return this.loadImage("CrossGlyphColor32x32.gif");
			case java.beans.BeanInfo.ICON_MONO_16x16:
				return this.loadImage("CrossGlyphMono16x16.gif");
			case java.beans.BeanInfo.ICON_MONO_32x32:
				return this.loadImage("CrossGlyphMono32x32.gif");

		}
		// Any other icon kind gets null, meaning no icon is available.
		return null;
	}
}

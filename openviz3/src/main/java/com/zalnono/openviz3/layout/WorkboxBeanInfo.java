/*
 * Describes Workbox to JavaBeans introspection. getPropertyDescriptors publishes nine properties:
 * origin and size on each axis, frame visibility, aspect ratio and viewport horizontal direction.
 * getIcon returns a workbox image for each of the four standard icon kinds.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WorkboxBeanInfo extends SimpleBeanInfo {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private static final Class<Workbox> beanClass = Workbox.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// No short descriptions are set, so tools fall back to the display name derived from
			// each property name.
			PropertyDescriptor XOrigin = new PropertyDescriptor("xOrigin", beanClass);
			PropertyDescriptor YOrigin = new PropertyDescriptor("yOrigin", beanClass);
			PropertyDescriptor ZOrigin = new PropertyDescriptor("zOrigin", beanClass);
			// The variable names say BoxSize, but the strings xSize, ySize and zSize are what must
			// match Workbox's accessors.
			PropertyDescriptor XBoxSize = new PropertyDescriptor("xSize", beanClass);
			PropertyDescriptor YBoxSize = new PropertyDescriptor("ySize", beanClass);
			PropertyDescriptor ZBoxSize = new PropertyDescriptor("zSize", beanClass);
			PropertyDescriptor ShowFrame = new PropertyDescriptor("showFrame", beanClass);
			PropertyDescriptor AspectRatio = new PropertyDescriptor("aspectRatio", beanClass);
			PropertyDescriptor ViewportHorizontalDirection = new PropertyDescriptor("viewportHorizontalDirection",
					beanClass);

			return new PropertyDescriptor[] { XOrigin, YOrigin, ZOrigin, XBoxSize, YBoxSize, ZBoxSize, ShowFrame,
					AspectRatio, ViewportHorizontalDirection };

		} catch (IntrospectionException ex) {
			// An IntrospectionException is logged and turned into an Error, so a missing accessor
			// fails loudly instead of the property being dropped.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new java.lang.Error(ex.toString());
		}
	}

	@Override
	public Image getIcon(int iconKind) {
		switch (iconKind) {
			case java.beans.BeanInfo.ICON_COLOR_16x16:
				return this.loadImage("WorkboxColor16x16.gif");
			case java.beans.BeanInfo.ICON_COLOR_32x32:
				return this.loadImage("WorkboxColor32x32.gif");
			case java.beans.BeanInfo.ICON_MONO_16x16:
				return this.loadImage("WorkboxMono16x16.gif");
			case java.beans.BeanInfo.ICON_MONO_32x32:
				return this.loadImage("WorkboxMono32x32.gif");

		}
		// Unrecognised icon kinds yield null.
		return null;
	}

}

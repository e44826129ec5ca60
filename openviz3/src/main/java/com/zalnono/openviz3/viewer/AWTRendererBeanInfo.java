package com.zalnono.openviz3.viewer;

import java.awt.Image;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Describes AWTRenderer to builder tools; only the icons carry content here.
 */
public class AWTRendererBeanInfo extends SimpleBeanInfo
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	@Override
    public PropertyDescriptor[] getPropertyDescriptors()
	{
		// Remove all properties to prevent them from showing up in the property panel
		return new PropertyDescriptor[0];
	}

	@Override
    public MethodDescriptor[] getMethodDescriptors()
	{
		// Remove all methods to prevent them from showing up in the method panel
		return new MethodDescriptor[0];
	}

	@Override
    public Image getIcon(int iconKind)
	{
		// Each icon kind maps to one image file.
		switch(iconKind)
		{
		case java.beans.BeanInfo.ICON_COLOR_16x16:
			return this.loadImage("AVSColor16x16.gif");
		case java.beans.BeanInfo.ICON_COLOR_32x32:
			return this.loadImage("AVSColor32x32.gif");
		case java.beans.BeanInfo.ICON_MONO_16x16:
			return this.loadImage("AVSMono16x16.gif");
		case java.beans.BeanInfo.ICON_MONO_32x32:
			return this.loadImage("AVSMono32x32.gif");
		}
		// Icon kinds other than the four constants get no icon.
		return null;
	}
}

/*
 * Supplies JavaBeans introspection data for Box. getPropertyDescriptors describes seven editable
 * properties: the minimum and maximum per axis, plus thickness. Each is matched to its accessor
 * pair on Box. getIcon maps the four standard icon kinds to GIF resources.
 */
package com.zalnono.openviz3.interim;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for Box.
 */
public class BoxBeanInfo extends SimpleBeanInfo
{
	private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

	private static final Class<Box> boxClass = Box.class;

	/**
	 * Returns the descriptors for the Box properties.
	 */
	public PropertyDescriptor[] getPropertyDescriptors ()
	{
		try
		{
			// The name "xMin" is capitalized to look up getXMin and setXMin on Box; a missing or
			// mismatched accessor throws IntrospectionException.
			PropertyDescriptor xMin = new PropertyDescriptor("xMin", BoxBeanInfo.boxClass);
			PropertyDescriptor yMin = new PropertyDescriptor("yMin", BoxBeanInfo.boxClass);
			PropertyDescriptor zMin = new PropertyDescriptor("zMin", BoxBeanInfo.boxClass);
			PropertyDescriptor xMax = new PropertyDescriptor("xMax", BoxBeanInfo.boxClass);
			PropertyDescriptor yMax = new PropertyDescriptor("yMax", BoxBeanInfo.boxClass);
			PropertyDescriptor zMax = new PropertyDescriptor("zMax", BoxBeanInfo.boxClass);
			PropertyDescriptor thickness = new PropertyDescriptor("thickness", BoxBeanInfo.boxClass);

			PropertyDescriptor result[] = { xMin, yMin, zMin, xMax, yMax, zMax, thickness };

			return result;

		} // try
		catch (Exception e)
		{
			// Any introspection failure is logged and rethrown as an Error, so a renamed Box
			// accessor fails at once instead of yielding partial descriptors.
			System.err.println("BeanInfo property mismatch for " + BoxBeanInfo.boxClass.getName());
			throw new Error(e.toString());
		}

	} // getPropertyDescriptors

	/**
	 * Returns the icon image of the Box bean for the given icon kind.
	 */
	public Image getIcon (int iconKind)
	{
		// loadImage resolves each name relative to this class; any other kind returns null,
		// meaning no icon.
		switch (iconKind)
		{
			case BeanInfo.ICON_COLOR_16x16 :
				return loadImage("AVSColor16x16.gif");
			case BeanInfo.ICON_COLOR_32x32 :
				return loadImage("AVSColor32x32.gif");
			case BeanInfo.ICON_MONO_16x16 :
				return loadImage("AVSMono16x16.gif");
			case BeanInfo.ICON_MONO_32x32 :
				return loadImage("AVSMono32x32.gif");
			default :
				return null;
		} // switch

	} // getIcon

} // BoxBeanInfo

/*
 * Describes SeriesColorMap to JavaBeans introspection: a read-only outputDataMap property, a
 * palette property, and one icon for each standard size.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** The beaninfo class for the fw class SeriesColorMap. */
public class SeriesColorMapBeanInfo extends SimpleBeanInfo
{
	private final static String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	private final static Class<SeriesColorMap> beanClass = SeriesColorMap.class;

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// A null write method makes outputDataMap read-only, matching the getter-only accessor
			// on the bean.
			final PropertyDescriptor outputDataMap = new PropertyDescriptor("outputDataMap",
					beanClass, "getOutputDataMap", null);
			outputDataMap.setShortDescription("The output data map");
			// Found by JavaBeans naming as getPalette and setPalette; IntrospectionException is
			// thrown if either is absent.
			final PropertyDescriptor palette = new PropertyDescriptor("palette", beanClass);

			// return all bean properties
			final PropertyDescriptor[] beanProperties = new PropertyDescriptor[] { outputDataMap,
					palette };
			return beanProperties;
		}
		catch(Exception e)
		{
			// A descriptor mismatch is logged and rethrown as an Error instead of returning a
			// partial array.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error(e.toString());
		}
	}

	public Image getIcon(int iconType)
	{
		Image image;
		// loadImage resolves each name relative to this class; unrecognised icon types return
		// null.
		switch(iconType)
		{
		case BeanInfo.ICON_COLOR_16x16:
			image = loadImage("SeriesColorMapColor16x16.gif");
			break;
		case BeanInfo.ICON_COLOR_32x32:
			image = loadImage("SeriesColorMapColor32x32.gif");
			break;
		case BeanInfo.ICON_MONO_16x16:
			image = loadImage("SeriesColorMapMono16x16.gif");
			break;
		case BeanInfo.ICON_MONO_32x32:
			image = loadImage("SeriesColorMapMono32x32.gif");
			break;
		default:
			image = null;
		}
		return image;
	}
}

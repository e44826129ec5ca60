/*
 * Describes the Centroid bean to the JavaBeans introspector through three property descriptors and
 * four icon images, which SimpleBeanInfo.loadImage looks up as resources next to this class.
 */
package com.zalnono.openviz3.interim;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
  * BeanInfo class for Centroid
  */
public class CentroidBeanInfo extends SimpleBeanInfo
{
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Corp";

	private static final Class<Centroid> beanClass = com.zalnono.openviz3.interim.Centroid.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// A null getter or setter name makes a property one-way, so inputField can only be set and
		// outputField can only be read; the two-argument form for cellSetIndex needs both
		// getCellSetIndex and setCellSetIndex.
		try
		{
			// Establish property features

			// Input field source
			PropertyDescriptor inputField =
					new PropertyDescriptor("inputField", beanClass, null, "setInputField");
			inputField.setShortDescription("The input field source");

			// Output field source
			PropertyDescriptor outputField =
					new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
			outputField.setShortDescription("The output field source");

			// Attribute - cell set index
			PropertyDescriptor cellSetIndexAttribute =
					new PropertyDescriptor("cellSetIndex", beanClass);

			PropertyDescriptor rv[] =
					{inputField, outputField, cellSetIndexAttribute};

			return rv;
		}
		catch (Exception exception)
		{
			// Any failure is reported and rethrown as an Error, so introspection stops instead of
			// returning a partial descriptor list.
			System.err.println("BeanInfo property mismatch for " +
				beanClass.getName());
			throw new Error(exception.toString());
		}
	}


	@Override
	public Image getIcon(int iconKind)
	{
		switch (iconKind)
		{
		case BeanInfo.ICON_COLOR_16x16:
			return(loadImage("AVSColor16x16.gif"));
		case BeanInfo.ICON_COLOR_32x32:
			return(loadImage("AVSColor32x32.gif"));
		case BeanInfo.ICON_MONO_16x16:
			return(loadImage("AVSMono16x16.gif"));
		case BeanInfo.ICON_MONO_32x32:
			return(loadImage("AVSMono32x32.gif"));
		// Unknown icon kinds get no image.
		default:
			return(null);
		}
	}
}

/*
 * Describes DiscreteAxis to JavaBeans introspection. It builds fifteen property descriptors in a
 * fixed order and maps each of the four standard icon kinds to a GIF resource.
 */
package com.zalnono.openviz3.axis;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/*
 *	The BeanInfo class expresses the property sets that are supported by
 *	the DiscreteAxis class. Additionally it provides IDE specific hints
 *	that can be used for ease of use.
 */

public class DiscreteAxisBeanInfo extends SimpleBeanInfo
{
	private final static String copyright = "Copyright 1997-2012 Example Corp";

	private final static Class<DiscreteAxis> axisClass = DiscreteAxis.class;

	public DiscreteAxisBeanInfo()
	{
	}

	public PropertyDescriptor[]
	getPropertyDescriptors()
	{
		try
		{
			// Each descriptor finds the getter and setter by standard bean naming on DiscreteAxis,
			// and throws IntrospectionException if either is absent.
			PropertyDescriptor axisDimension = new PropertyDescriptor(	"axisDimension", axisClass);
			PropertyDescriptor axis = new PropertyDescriptor(	"axis", axisClass);
			PropertyDescriptor axisScope = new PropertyDescriptor("axisScope", axisClass);

			PropertyDescriptor autoLayout = new PropertyDescriptor("autoLayout", axisClass);

			PropertyDescriptor plane = new PropertyDescriptor(	"plane", axisClass);
			PropertyDescriptor orientation = new PropertyDescriptor("orientation", axisClass);

			PropertyDescriptor tickLinePlane = new PropertyDescriptor("tickLinePlane", axisClass);
			PropertyDescriptor justification = new PropertyDescriptor(	"justification", axisClass);
			PropertyDescriptor textMode = new PropertyDescriptor(	"textMode", axisClass);

			PropertyDescriptor billboardTextSizeMode= new PropertyDescriptor("billboardTextSizeMode", axisClass);

			PropertyDescriptor colorMap = new PropertyDescriptor(	"colorMap", axisClass);
			PropertyDescriptor colorMapValue = new PropertyDescriptor(	"colorMapValue", axisClass);

			PropertyDescriptor minimumFontSize = new PropertyDescriptor("minimumFontSize", axisClass);
			PropertyDescriptor maximumFontSize = new PropertyDescriptor("maximumFontSize", axisClass);

			PropertyDescriptor scaleResolution = new PropertyDescriptor("scaleResolution", axisClass);

			// This array order is the order tools list the properties; scaleResolution comes
			// before maximumFontSize here.
			PropertyDescriptor pd[] = { axisDimension, axis, axisScope, autoLayout, plane, orientation,
				tickLinePlane, justification, textMode, billboardTextSizeMode, colorMap, colorMapValue, minimumFontSize,
				scaleResolution, maximumFontSize };

			return pd;
		}
		catch (IntrospectionException ex)
		{
			// A missing accessor is reported on standard error, then rethrown as an unchecked
			// Error, so introspection fails instead of returning null. A null would make the
			// Introspector fall back to automatic analysis.
			System.err.println("BeanInfo property mismatch for " + axisClass.getName());
			throw (new Error( ex.toString()));
		}
	}

	public Image
	getIcon(int iconKind)
	{
		switch (iconKind)
		{
		case BeanInfo.ICON_COLOR_16x16:
			// SimpleBeanInfo.loadImage resolves the name relative to this class's package and
			// yields null if the resource cannot be loaded.
			return loadImage("DiscreteAxisColor16x16.gif");

		case BeanInfo.ICON_COLOR_32x32:
			return loadImage("DiscreteAxisColor32x32.gif");

		case BeanInfo.ICON_MONO_16x16:
			return loadImage("DiscreteAxisMono16x16.gif");

		case BeanInfo.ICON_MONO_32x32:
			return loadImage("DiscreteAxisMono32x32.gif");
		}

		// Any other icon kind has no image; null tells the caller none is available.
		return null;
	}
}

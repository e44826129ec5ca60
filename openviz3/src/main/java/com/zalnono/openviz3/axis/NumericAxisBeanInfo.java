/*
 * Describes NumericAxis to JavaBeans tools by listing fifteen properties and supplying icons in
 * four sizes. Each PropertyDescriptor is built by introspecting NumericAxis for matching accessor
 * methods. If any one fails, the whole call fails with an Error instead of returning a partial
 * list.
 */
package com.zalnono.openviz3.axis;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
	Bean info class for Numeric axis.	Specifies primary bean properties.
*/

public class NumericAxisBeanInfo extends SimpleBeanInfo
	{
	private	static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	private	static final Class<NumericAxis> beanClass = NumericAxis.class;

	/** {@inheritDoc} */
	@Override
	public PropertyDescriptor [] getPropertyDescriptors ()
		{
		try
			{
			// The two-argument constructor expects getter and setter methods named after the
			// capitalised property name, for example getAxisDimension and setAxisDimension. If
			// either is missing, it throws IntrospectionException.
			PropertyDescriptor pd1 = new PropertyDescriptor ("axisDimension", beanClass);
			PropertyDescriptor pd2 = new PropertyDescriptor ("axis", beanClass);
			PropertyDescriptor pd3 = new PropertyDescriptor ("axisScope", beanClass);
			PropertyDescriptor pd4 = new PropertyDescriptor ("autoLayout", beanClass);
			PropertyDescriptor pd5 = new PropertyDescriptor ("plane", beanClass);
			PropertyDescriptor pd6 = new PropertyDescriptor ("orientation", beanClass);
			PropertyDescriptor pd7 = new PropertyDescriptor ("tickLinePlane", beanClass);
			PropertyDescriptor pd8 = new PropertyDescriptor ("justification", beanClass);
			PropertyDescriptor pd9 = new PropertyDescriptor ("scaleResolution", beanClass);
			PropertyDescriptor pd10 = new PropertyDescriptor ("textMode", beanClass);
			PropertyDescriptor pd11 = new PropertyDescriptor ("billboardTextSizeMode", beanClass);
			PropertyDescriptor pd12 = new PropertyDescriptor ("colorMap", beanClass);
			PropertyDescriptor pd13 = new PropertyDescriptor ("colorMapValue", beanClass);
			PropertyDescriptor pd14 = new PropertyDescriptor ("minimumFontSize", beanClass);
			PropertyDescriptor pd15 = new PropertyDescriptor ("maximumFontSize", beanClass);

			// Because a non-null array is returned, the Introspector uses only these fifteen
			// properties for NumericAxis instead of discovering them by reflection.
			return new PropertyDescriptor []
				{
				pd1, pd2, pd3, pd4, pd5, pd6, pd7, pd8, pd9, pd10, pd11, pd12, pd13, pd14, pd15
				};

			}

		catch (IntrospectionException e )
			{
			System.err.println ("BeanInfo property mismatch for "+beanClass.getName ());
			// The checked exception is turned into an Error so that a property name out of step
			// with the class fails loudly.
			throw new Error(e.toString());
			}

		}


	/** {@inheritDoc} */
	@Override
	public Image getIcon (int	iconKind)
		{
		switch (iconKind)
			{
			case BeanInfo.ICON_COLOR_16x16:
				// SimpleBeanInfo.loadImage resolves the name as a resource next to this class and
				// returns null if the image cannot be loaded.
				return loadImage ("NumericAxisColor16x16.gif");

			case BeanInfo.ICON_COLOR_32x32:
				return loadImage ("NumericAxisColor32x32.gif");

			case BeanInfo.ICON_MONO_16x16:
				return loadImage ("NumericAxisMono16x16.gif");

			case BeanInfo.ICON_MONO_32x32:
				return loadImage ("NumericAxisMono32x32.gif");

			default:
				// Any other icon kind gets null, which the BeanInfo contract treats as no icon
				// available.
				return null;
			}

		}

	}

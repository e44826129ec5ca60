package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The ColumnDataToScatter Bean Information.
 * File: ColumnDataToScatterBeanInfo.java
 */
public class ColumnDataToScatterBeanInfo extends SimpleBeanInfo
{
	// Define the copyright notice
	private static final String copyrightNotice =
		"Copyright 1997-2012 Example Corp";
	
	// Determine bean class
	private static final Class<ColumnDataToScatter> beanClass = ColumnDataToScatter.class;

	/**
	 * Get the Property Descriptors.
	 *
	 * @return the descriptors of the bean's input field, output field,
	 * node data index, output field type and number of axes properties
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Write-only property: the getter is null, so the input source can be set but not read
			// back.
			PropertyDescriptor mainProp = new PropertyDescriptor(
				"inputField",
				beanClass,
				null,
				"setInputField" );
			mainProp.setShortDescription( "The input field source" );

			// Read-only property: the setter is null, so the output source can only be read.
			PropertyDescriptor mainProp2 = new PropertyDescriptor(
				"outputField",
				beanClass,
				"getOutputField",
				null );
			mainProp2.setShortDescription( "The output field source" );

			// With only a name, the bean class needs matching getOutputFieldType and
			// setOutputFieldType methods, or this throws IntrospectionException.
			PropertyDescriptor mainProp3 = new PropertyDescriptor(
				"outputFieldType",
				beanClass );

			PropertyDescriptor mainProp4 = new PropertyDescriptor(
				"xNodeDataIndex",
				beanClass );
			
			PropertyDescriptor mainProp5 = new PropertyDescriptor(
				"yNodeDataIndex",
				beanClass );
			
			PropertyDescriptor mainProp6 = new PropertyDescriptor(
				"zNodeDataIndex",
				beanClass );
			
			PropertyDescriptor mainProp7 = new PropertyDescriptor(
				"numAxes",
				beanClass );
			
			// The array order, not the creation order, is the order in which the properties are
			// reported: sources first, then the x, y and z indexes, the output type and the number
			// of axes.
			PropertyDescriptor alreadyThere[] =
				{ mainProp, mainProp2, mainProp4, mainProp5, mainProp6, mainProp3,
				     mainProp7 };
			return ( alreadyThere );
		}
		catch ( IntrospectionException e )
		{
			System.err.println( "BeanInfo property mismatch for " +
				beanClass.getName() );
			// A descriptor that does not match the bean's methods becomes an Error instead of a
			// partial property list.
			throw new Error( e.toString() );
		}
	}

	/**
	 * Gets the Icon associated with this Bean.
	 *
	 * @param iconKind the kind of icon requested
	 *
	 * @return Image The associated Icon image.
	 *
	 * @see loadImage
	 */
	public Image getIcon( int iconKind )
	{
		switch ( iconKind ) {
		case BeanInfo.ICON_COLOR_16x16:
			return loadImage( "ColumnDataToScatterColor16x16.gif" );
		case BeanInfo.ICON_COLOR_32x32:
			return loadImage( "ColumnDataToScatterColor32x32.gif" );
		case BeanInfo.ICON_MONO_16x16:
			return loadImage( "ColumnDataToScatterMono16x16.gif" );
		case BeanInfo.ICON_MONO_32x32:
			return loadImage( "ColumnDataToScatterMono32x32.gif" );
		}
		// Any other icon kind has no image.
		return null;
	}
}

package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The ColumnDataToCube Bean Information
 * File: ColumnDataToCubeBeanInfo.java
 */
public class ColumnDataToCubeBeanInfo extends SimpleBeanInfo
{
	// Define the copyright notice
	private static final String copyrightNotice =
		"Copyright 1997-2002 Example Corp";
	
	// Determine bean class
	private static final Class<ColumnDataToCube> beanClass = ColumnDataToCube.class;

	/**
	 * Get the Property Descriptors.
	 *
	 * @return the descriptors of the bean's input field, output field,
	 * output node data array order and output field type properties
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Write-only property: the getter is null, so builder tools can set the input source
			// but never read it back.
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

			// With only a name, the bean class needs matching getOutputNodeDataArrayOrder and
			// setOutputNodeDataArrayOrder methods, or this throws IntrospectionException.
			PropertyDescriptor mainProp3 = new PropertyDescriptor(
				"outputNodeDataArrayOrder",
				beanClass );

			PropertyDescriptor mainProp4 = new PropertyDescriptor(
				"outputFieldType",
				beanClass );

			PropertyDescriptor alreadyThere[] =
				{ mainProp, mainProp2, mainProp3, mainProp4 };
			return ( alreadyThere );
		}
		catch ( IntrospectionException e )
		{
			System.err.println( "BeanInfo property mismatch for " +
				beanClass.getName() );
			// A descriptor that does not match the bean's methods is turned into an Error, so the
			// mismatch cannot pass unnoticed with a partial property list.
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
			return loadImage( "ColumnDataToCubeColor16x16.gif" );
		case BeanInfo.ICON_COLOR_32x32:
			return loadImage( "ColumnDataToCubeColor32x32.gif" );
		case BeanInfo.ICON_MONO_16x16:
			return loadImage( "ColumnDataToCubeMono16x16.gif" );
		case BeanInfo.ICON_MONO_32x32:
			return loadImage( "ColumnDataToCubeMono32x32.gif" );
		}
		// Any other icon kind has no image, and null reports that.
		return null;
	}
}

package com.zalnono.openviz3.viz;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The BeanInfo class for CropStructured. This is a ComponentNode
 * that operates on structured meshes.
 * 
 */
public class CropStructuredBeanInfo extends SimpleBeanInfo
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	// The bean class described by this BeanInfo
	private static final Class<?> componentClass = CropStructured.class;

	// -----------------------------------------------------------------------
	// java.beans.SimpleBeanInfo Interface Implementation Methods
	// -----------------------------------------------------------------------
	/**
	 * Returns an array of property descriptors.
	 * 
	 * @return An array of PropertiesDescriptor objects describing the various
	 *         properties of this bean.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try {
			// The CropStructured's public properties
			PropertyDescriptor inputField = new PropertyDescriptor("inputField",componentClass,null,"setInputField");
			inputField.setShortDescription("The input field source");
			PropertyDescriptor outputField = new PropertyDescriptor("outputField",componentClass,"getOutputField",null);
			outputField.setShortDescription("The output field source");
			// This form derives getIMin and setIMin from the name by capitalising its first
			// letter. Renaming either accessor makes it throw IntrospectionException.
			PropertyDescriptor iMin = new PropertyDescriptor("iMin",componentClass);
			PropertyDescriptor iMax = new PropertyDescriptor("iMax",componentClass);
			PropertyDescriptor jMin = new PropertyDescriptor("jMin",componentClass);
			PropertyDescriptor jMax = new PropertyDescriptor("jMax",componentClass);
			PropertyDescriptor kMin = new PropertyDescriptor("kMin",componentClass);
			PropertyDescriptor kMax = new PropertyDescriptor("kMax",componentClass);

			// Return the descriptors
			PropertyDescriptor[] result = {inputField,outputField,iMin,iMax,jMin,jMax,kMin,kMax};
			return result;
		}
		catch(IntrospectionException iex) {
			System.err.println("BeanInfo property mismatch for "+componentClass.getName());
			// A descriptor mismatch is raised as an Error, so no partial descriptor array is ever
			// returned.
			throw new Error(iex.toString());
		}
	}

	/**
	 * Returns an image object that can be used as an icon to represent this
	 * object.
	 * 
	 * @param iconKind A constant that indicates what type of icon is being requested.
	 */
	@Override
	public Image getIcon(int iconKind)
	{
		switch ( iconKind )
		{
		case BeanInfo.ICON_COLOR_16x16:
			// loadImage resolves the file name as a resource relative to this class.
			return loadImage("CropStructuredColor16x16.gif");
		case BeanInfo.ICON_COLOR_32x32:
			return loadImage("CropStructuredColor32x32.gif");
		case BeanInfo.ICON_MONO_16x16:
			return loadImage("CropStructuredMono16x16.gif");
		case BeanInfo.ICON_MONO_32x32:
			return loadImage("CropStructuredMono32x32.gif");
		default:
			// Any other icon kind returns null, which the BeanInfo contract treats as no icon
			// available.
			return null;
		}
	}
}

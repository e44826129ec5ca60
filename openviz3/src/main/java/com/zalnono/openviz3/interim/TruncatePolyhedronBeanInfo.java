/*
 * Supplies JavaBeans introspection data for TruncatePolyhedron: three property descriptors and
 * four icon images chosen by icon kind.
 */
package com.zalnono.openviz3.interim;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TruncatePolyhedronBeanInfo extends SimpleBeanInfo {
	
	private static final String copyright = "Copyright 1997-2012 Example Corp";
	// The class described by this BeanInfo
	private final static Class<TruncatePolyhedron> beanClass = TruncatePolyhedron.class;


	/**
	 * The input property has only a setter and the output only a getter, so builder tools can set
	 * inputField but not read it, and read outputField but not set it. Ratio uses the default
	 * getter and setter naming. A name that matches no method raises IntrospectionException, which
	 * is printed and rethrown as an Error.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
     		PropertyDescriptor[] pd;
     		try {

          		PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
			inputField.setShortDescription("The input field source");

          		PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
			outputField.setShortDescription("The output field source");

			PropertyDescriptor ratio = new PropertyDescriptor("ratio", beanClass);
        		pd = new PropertyDescriptor[] { inputField, outputField, ratio };

		     } catch (IntrospectionException ex) {
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error(ex.toString());
     		}
     		return pd;
	}

//  Returns an icon image to represent the Bean.
	@Override
	public Image getIcon(int iconKind) {

     		// Each known kind loads a GIF resource relative to this class; any other kind returns
     		// null.
     		switch (iconKind){

			case BeanInfo.ICON_COLOR_16x16:
				return loadImage("AVSColor16x16.gif");

			case BeanInfo.ICON_COLOR_32x32:
				return loadImage("AVSColor32x32.gif");

			case BeanInfo.ICON_MONO_16x16:
				return loadImage("AVSMono16x16.gif");

			case BeanInfo.ICON_MONO_32x32:
				return loadImage("AVSMono32x32.gif");

	                }
	                return null;
	}
}

/*
 * Describes DiscreteAxisMap to JavaBeans tools with fourteen properties covering data selection,
 * bin ordering and range, coordinate style, labelling and uniqueness. It also has a write-only
 * input and a read-only output, plus icons by kind. Descriptors are rebuilt on every call, with no
 * cached state.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DiscreteAxisMapBeanInfo extends SimpleBeanInfo {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
	
	private static final Class<DiscreteAxisMap> beanClass = DiscreteAxisMap.class;

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// These two-argument descriptors require a conventionally named getter and setter for
			// each name, for example getMinBinIndex and setMinBinIndex for minBinIndex.
			PropertyDescriptor _dataCollection = new PropertyDescriptor("dataCollection", beanClass);
			PropertyDescriptor _valueArrayIndex = new PropertyDescriptor("valueArrayIndex", beanClass); 
			PropertyDescriptor _coordinateArrayIndex = new PropertyDescriptor("coordinateArrayIndex", beanClass);
			PropertyDescriptor _cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);
			PropertyDescriptor _orderStyle = new PropertyDescriptor("orderStyle", beanClass);
			PropertyDescriptor _minBinIndex = new PropertyDescriptor("minBinIndex", beanClass);
			PropertyDescriptor _maxBinIndex = new PropertyDescriptor("maxBinIndex", beanClass);
			PropertyDescriptor _coordinateStyle = new PropertyDescriptor("coordinateStyle", beanClass);
			PropertyDescriptor _coordinatePadding = new PropertyDescriptor("coordinatePadding", beanClass);
			PropertyDescriptor _label = new PropertyDescriptor("label", beanClass);
			PropertyDescriptor _unit = new PropertyDescriptor("unit", beanClass);
			PropertyDescriptor _unique = new PropertyDescriptor("unique", beanClass);
			// A null read method makes inputField write-only, set through setInputField.
			PropertyDescriptor _inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
			// A null write method makes outputAxisMap read-only.
			PropertyDescriptor _outputAxisMap = new PropertyDescriptor("outputAxisMap", beanClass, "getOutputAxisMap", null);
			
			return new PropertyDescriptor[]{_dataCollection, _valueArrayIndex, _coordinateArrayIndex, _cellSetIndex, _orderStyle, _minBinIndex, _maxBinIndex, _coordinateStyle, _coordinatePadding, _label, _unit, _unique, _inputField, _outputAxisMap};
		} 
		catch (Exception e) {
			// This catches any Exception, not only IntrospectionException, and rethrows an Error
			// that carries only the exception's text.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error(e.toString());
		}
	}

	public Image getIcon(int which_icon) {
		switch(which_icon) {
		case ICON_COLOR_16x16:
			return loadImage("DiscreteAxisMapColor16x16.gif");
		case ICON_COLOR_32x32:
			return loadImage("DiscreteAxisMapColor32x32.gif");
		case ICON_MONO_16x16:
			return loadImage("DiscreteAxisMapMono16x16.gif");
		case ICON_MONO_32x32:
			return loadImage("DiscreteAxisMapMono32x32.gif");
		}
		return null;
	}
}

/*
 * Supplies JavaBeans introspection data for BinnedFrequencyAxisMap: the property descriptors that
 * tools and the Introspector see, and icons in four size and colour variants. Each descriptor is
 * resolved by name against the bean class. The bean must therefore expose matching accessor
 * methods, or building the list fails as a whole.
 */
package com.zalnono.openviz3.interim;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BinnedFrequencyAxisMapBeanInfo
	extends SimpleBeanInfo
{
	private static final String copyright = "Copyright 1997-2012 Acme Visuals";
	
	/**
	 * Every descriptor resolves its accessor methods against this class.
	 */
	private static final Class beanClass = BinnedFrequencyAxisMap.class;

	/**
	 * Initialize and return the PropertyDescriptors of this Bean.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		PropertyDescriptor propertyDesc[];
		try
		{
			// The two-argument constructor finds the getX or isX method and the setX method by
			// standard naming. A missing accessor throws IntrospectionException.
			PropertyDescriptor numBins = new PropertyDescriptor("numBins", beanClass);
			PropertyDescriptor startValue = new PropertyDescriptor("startValue", beanClass);
			PropertyDescriptor endValue = new PropertyDescriptor("endValue", beanClass);
			PropertyDescriptor minBinIndex = new PropertyDescriptor("minBinIndex", beanClass);
			PropertyDescriptor maxBinIndex = new PropertyDescriptor("maxBinIndex", beanClass);
			PropertyDescriptor dataCollection = new PropertyDescriptor("dataCollection", beanClass);
			PropertyDescriptor arrayIndex = new PropertyDescriptor("arrayIndex", beanClass);
			PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);
			PropertyDescriptor processAllArrays = new PropertyDescriptor("processAllArrays", beanClass);
			PropertyDescriptor processAllCellSets = new PropertyDescriptor("processAllCellSets", beanClass);
			PropertyDescriptor coordinateStyle = new PropertyDescriptor("coordinateStyle", beanClass);
			PropertyDescriptor coordinatePadding = new PropertyDescriptor("coordinatePadding", beanClass);
			PropertyDescriptor label = new PropertyDescriptor("label", beanClass);
			PropertyDescriptor unit = new PropertyDescriptor("unit", beanClass);
			// Tools see the property name binCoordinatePadding, not this variable's name.
			PropertyDescriptor binCoordinates = new PropertyDescriptor("binCoordinatePadding", beanClass);
			
			// A null read method name makes inputField write-only, so only setInputField has to
			// exist.
			PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
			inputField.setShortDescription("The input field");
			
			// A null write method name makes outputAxisMap read-only.
			PropertyDescriptor outputAxisMap = new PropertyDescriptor("outputAxisMap", beanClass, "getOutputAxisMap", null);
			outputAxisMap.setShortDescription("The resulting axis map");
			
			// Tools receive the properties in the order of this array.
			propertyDesc = new PropertyDescriptor[] {	numBins, startValue, endValue, minBinIndex, maxBinIndex, dataCollection,
														arrayIndex, cellSetIndex, processAllArrays, processAllCellSets,
														coordinateStyle, coordinatePadding, label, unit,
														inputField, outputAxisMap, binCoordinates};
			
			return propertyDesc;
		}
		catch (Exception e)
		{
			// Any lookup failure is logged and then rethrown as an Error, so no partial list is
			// ever returned.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error(e.toString());
		}
	}

	/**
	 * Return an icon for this Bean.
	 */
	public Image getIcon(int iconKind)
	{
		// Each supported kind maps to a GIF that loadImage resolves as a resource relative to this
		// class.
		switch (iconKind)
		{
			case ICON_COLOR_16x16 :
				return loadImage("BinnedAxisMapColor16x16.gif");

			case ICON_COLOR_32x32 :
				return loadImage("BinnedAxisMapColor32x32.gif");

			case ICON_MONO_16x16 :
				return loadImage("BinnedAxisMapMono16x16.gif");

			case ICON_MONO_32x32 :
				return loadImage("BinnedAxisMapMono32x32.gif");
		}
		// Any other icon kind gets null, which means no icon.
		return null;
	}
}

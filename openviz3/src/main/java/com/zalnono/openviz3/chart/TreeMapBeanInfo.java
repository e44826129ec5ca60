/*
 * Describes the TreeMap bean to JavaBeans introspection through seven property descriptors and
 * four icon images. Each descriptor is built by property name. The two-argument form looks up
 * conventional accessors, while the four-argument form names them and uses null to make a property
 * write-only or read-only. Any mismatch fails the whole list.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TreeMapBeanInfo extends SimpleBeanInfo
{

	private static final String copyright = "Copyright 1997-2009 Example Vendor";

	private static final Class<TreeMap> beanClass = TreeMap.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Write-only: with a null getter name, introspection sees only setInputField, and the
			// constructor throws if that setter is absent.
			PropertyDescriptor _inputField = new PropertyDescriptor("inputField",
					beanClass, // bean class
					null, // property getMethodName
					"setInputField"); // property setMethodName
			_inputField.setShortDescription("The input field source");

			PropertyDescriptor _inputValueAxisMap = new PropertyDescriptor("inputValueAxisMap",
					beanClass, null, "setInputValueAxisMap");

			// Read-only: only getOutputXAxisMap is named, so tools can show the map but not assign
			// it.
			PropertyDescriptor _outputXAxisMap = new PropertyDescriptor("outputXAxisMap", beanClass,
					"getOutputXAxisMap", null);

			PropertyDescriptor _outputYAxisMap = new PropertyDescriptor("outputYAxisMap", beanClass,
					"getOutputYAxisMap", null);

			PropertyDescriptor _treeMapLayoutAlgorithm = new PropertyDescriptor(
					"treeMapLayoutAlgorithm", beanClass, "getTreeMapLayoutAlgorithm", null);

			// The two-argument form expects getWeightIndex or isWeightIndex plus setWeightIndex on
			// TreeMap.
			PropertyDescriptor _weightIndex = new PropertyDescriptor("weightIndex", beanClass);

			PropertyDescriptor _colorIndex = new PropertyDescriptor("colorIndex", beanClass);

			PropertyDescriptor rv[] = { _inputField, _inputValueAxisMap, _outputXAxisMap,
					_outputYAxisMap, _treeMapLayoutAlgorithm, _weightIndex, _colorIndex };
			return rv;

		}
		catch (Exception e)
		{
			// A missing or mismatched accessor is logged and rethrown as an Error, so no partial
			// descriptor array is ever returned.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new java.lang.Error(e.toString());
		}
	}

	@Override
	public Image getIcon(int iconKind)
	{
		// An unrecognised kind yields null, meaning no icon. loadImage also returns null when the
		// resource cannot be found beside this class.
		switch (iconKind)
		{
		case BeanInfo.ICON_COLOR_16x16:
			return loadImage("TreeMapColor16x16.gif");
		case BeanInfo.ICON_COLOR_32x32:
			return loadImage("TreeMapColor32x32.gif");
		case BeanInfo.ICON_MONO_16x16:
			return loadImage("TreeMapMono16x16.gif");
		case BeanInfo.ICON_MONO_32x32:
			return loadImage("TreeMapMono32x32.gif");
		}
		return null;
	}

}

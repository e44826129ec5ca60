/*
 * Describes the WhiskerChart bean to JavaBeans introspection through twenty-five property
 * descriptors and four icon images. Most properties use the two-argument constructor, which needs
 * a conventional getter and setter on WhiskerChart. A few name a single accessor and pass null for
 * the other, making the property write-only or read-only. Any mismatch stops introspection with an
 * Error instead of returning a shortened list.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WhiskerChartBeanInfo extends SimpleBeanInfo
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private static final Class<WhiskerChart> beanClass = WhiskerChart.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Write-only: only setInputField is looked up, so tools can assign the field but never
			// read it back.
			PropertyDescriptor _inputField = new PropertyDescriptor("inputField",
					beanClass, // bean class
					null, // property getMethodName
					"setInputField"); // property setMethodName

			PropertyDescriptor _inputValueAxisMap = new PropertyDescriptor("inputValueAxisMap",
					beanClass, null, "setInputValueAxisMap");

			// Read-only: numSeries has getNumSeries but no setter, so builders show the value and
			// cannot edit it.
			PropertyDescriptor _numSeries = new PropertyDescriptor("numSeries", beanClass,
					"getNumSeries", null);

			// Requires getType or isType and setType on WhiskerChart, or the constructor throws
			// and the catch below turns that into an Error.
			PropertyDescriptor _type = new PropertyDescriptor("type", beanClass);

			PropertyDescriptor _style = new PropertyDescriptor("style", beanClass);

			PropertyDescriptor _whiskerStyle = new PropertyDescriptor("whiskerStyle", beanClass);

			PropertyDescriptor _confidenceStyle = new PropertyDescriptor("confidenceStyle",
					beanClass);

			PropertyDescriptor _endStyle = new PropertyDescriptor("endStyle", beanClass);

			PropertyDescriptor _meanStyle = new PropertyDescriptor("meanStyle", beanClass);

			PropertyDescriptor _medianStyle = new PropertyDescriptor("medianStyle", beanClass);

			PropertyDescriptor _notchScale = new PropertyDescriptor("notchScale", beanClass);

			PropertyDescriptor _medianScale = new PropertyDescriptor("medianScale", beanClass);

			PropertyDescriptor _bandColor = new PropertyDescriptor("bandColor", beanClass);

			PropertyDescriptor _axisOrder = new PropertyDescriptor("axisOrder", beanClass);

			PropertyDescriptor _showBorder = new PropertyDescriptor("showBorder", beanClass);

			PropertyDescriptor _widthScale = new PropertyDescriptor("widthScale", beanClass);

			PropertyDescriptor _depthScale = new PropertyDescriptor("depthScale", beanClass);

			PropertyDescriptor _overlapScale = new PropertyDescriptor("overlapScale", beanClass);

			PropertyDescriptor _widthOffset = new PropertyDescriptor("widthOffset", beanClass);

			PropertyDescriptor _depthOffset = new PropertyDescriptor("depthOffset", beanClass);

			// Both output axis maps are exposed read-only through their getters.
			PropertyDescriptor _outputSeriesAxisMap = new PropertyDescriptor("outputSeriesAxisMap",
					beanClass, "getOutputSeriesAxisMap", null);

			PropertyDescriptor _outputValueAxisMap = new PropertyDescriptor("outputValueAxisMap",
					beanClass, "getOutputValueAxisMap", null);

			PropertyDescriptor _rectilinearCellSize = new PropertyDescriptor("rectilinearCellSize",
					beanClass);

			PropertyDescriptor _uniformAxes = new PropertyDescriptor("uniformAxes", beanClass);

			PropertyDescriptor _autoLayout = new PropertyDescriptor("autoLayout", beanClass);

			// Array order is the order that introspection reports to tools. A new property needs
			// its descriptor created above and added here too.
			PropertyDescriptor rv[] = { _inputField, _inputValueAxisMap, _numSeries, _type, _style,
					_whiskerStyle, _confidenceStyle, _endStyle, _meanStyle, _medianStyle,
					_notchScale, _medianScale, _bandColor, _axisOrder, _showBorder, _widthScale,
					_depthScale, _overlapScale, _widthOffset, _depthOffset, _outputSeriesAxisMap,
					_outputValueAxisMap, _rectilinearCellSize, _uniformAxes, _autoLayout };
			return rv;
		}
		catch (Exception e)
		{
			// The class name is printed before the Error is raised, and the Error keeps only the
			// exception's text, not its stack trace.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new java.lang.Error(e.toString());
		}
	}

	@Override
	public Image getIcon(int iconKind)
	{
		// Each icon kind maps to one image file. Any other kind, or a resource that cannot be
		// loaded, yields null.
		switch (iconKind)
		{
		case BeanInfo.ICON_COLOR_16x16:
			return loadImage("WhiskerChartColor16x16.gif");
		case BeanInfo.ICON_COLOR_32x32:
			return loadImage("WhiskerChartColor32x32.gif");
		case BeanInfo.ICON_MONO_16x16:
			return loadImage("WhiskerChartMono16x16.gif");
		case BeanInfo.ICON_MONO_32x32:
			return loadImage("WhiskerChartMono32x32.gif");
		}
		return null;
	}

}

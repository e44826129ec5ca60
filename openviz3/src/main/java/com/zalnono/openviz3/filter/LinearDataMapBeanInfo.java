/*
 * Describes LinearDataMap to JavaBeans introspection. getPropertyDescriptors lists the bean
 * properties through conventional accessor lookup on LinearDataMap. getIcon maps the four standard
 * icon kinds to image resources named after the class.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LinearDataMapBeanInfo extends SimpleBeanInfo
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    
    /**
     *
     * The bean class
     */

    private final static Class<LinearDataMap> beanClass = LinearDataMap.class;

    /**
     *
     * Returns the bean properties
     *
     * @return  an array of PropertyDescriptors describing the editable properties supported by this bean.
     */

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
	{
		// Each call builds fresh descriptors. The two-argument PropertyDescriptor constructor
		// looks up getX or isX and setX on LinearDataMap by naming convention, and it throws when
		// either accessor is missing.
		try
		{
			// inputField is write-only and outputDataMap is read-only, so each gets one named
			// method and null for the other.
			PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
			PropertyDescriptor outputDataMap = new PropertyDescriptor("outputDataMap", beanClass, "getOutputDataMap", null);
			PropertyDescriptor _defaultValue = new PropertyDescriptor("defaultValue", beanClass);
			PropertyDescriptor _dataCollection = new PropertyDescriptor("dataCollection", beanClass);
			PropertyDescriptor _cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);
			PropertyDescriptor _extentsArrayIndex = new PropertyDescriptor("extentsArrayIndex", beanClass);
			PropertyDescriptor _minExtent = new PropertyDescriptor("minExtent", beanClass);
			PropertyDescriptor _maxExtent = new PropertyDescriptor("maxExtent", beanClass);
			PropertyDescriptor _valueMapping = new PropertyDescriptor("valueMapping", beanClass);
			PropertyDescriptor _outOfRangeBehavior = new PropertyDescriptor("outOfRangeBehavior", beanClass);
			PropertyDescriptor _colorInterpolation = new PropertyDescriptor("colorInterpolation", beanClass);
			PropertyDescriptor _coordinateInterpolation = new PropertyDescriptor("coordinateInterpolation", beanClass);
			PropertyDescriptor _label = new PropertyDescriptor("label", beanClass);
			PropertyDescriptor _unit = new PropertyDescriptor("unit", beanClass);
			PropertyDescriptor _boundsIntervalBehavior = new PropertyDescriptor("boundsIntervalBehavior", beanClass);
			PropertyDescriptor _outerOpenBoundBehavior = new PropertyDescriptor("outerOpenBoundBehavior", beanClass);

			// The array holds 16 descriptors, and bean tools using this BeanInfo see only these
			// properties; keep it in step with the accessors on LinearDataMap.
			PropertyDescriptor[] rv = {inputField, outputDataMap, _defaultValue, _dataCollection, _cellSetIndex, _extentsArrayIndex, _minExtent, _maxExtent,
		            _valueMapping, _outOfRangeBehavior, _colorInterpolation, _coordinateInterpolation,
		            _label, _unit, _boundsIntervalBehavior, _outerOpenBoundBehavior };

			return rv;
		}
		catch (Exception e)
		{
			// Any introspection failure, such as a renamed accessor, is logged to standard error
			// and rethrown as an Error built from the message text alone, so the original
			// exception is not attached as its cause.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error(e.toString());
		}
	}

	/**
	 *
	 * Returns an icon appropriate to one of the standard icon formats:
	 * 16x16 color, 32x32 color, 16x16 monochrome, 32x32 monochrome
	 *
	 * @param iconKind  An integer indicating what icon is being requested
	 *
	 * @return  the icon of the requested type, or null for an unknown kind
	 */

	@Override
	public Image getIcon(int iconKind)
	{
		// loadImage resolves the file name as a resource relative to this class and yields null
		// when the image cannot be loaded.
		switch (iconKind)
		{
			case BeanInfo.ICON_COLOR_16x16: return loadImage("LinearDataMapColor16x16.gif");
			case BeanInfo.ICON_COLOR_32x32: return loadImage("LinearDataMapColor32x32.gif");
			case BeanInfo.ICON_MONO_16x16: return loadImage("LinearDataMapMono16x16.gif");
			case BeanInfo.ICON_MONO_32x32: return loadImage("LinearDataMapMono32x32.gif");
		}

		// Reached for any icon kind other than the four standard BeanInfo constants.
		return null;
	}

}

/*
 * Describes Domain to JavaBeans tools with three read-only output axis maps and six settable
 * properties: uniform-axis flags, axis order and per-axis limits. It also supplies icons by kind.
 * A failed descriptor lookup ends in an Error instead of a partial list.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DomainBeanInfo extends SimpleBeanInfo {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
	
	private static final Class<Domain> beanClass = Domain.class;

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Each of the X, Y and Z outputs gets a null write method, so all three maps can be
			// read but not assigned.
			PropertyDescriptor _outputXAxisMap = new PropertyDescriptor("outputXAxisMap", beanClass, "getOutputXAxisMap", null);
			PropertyDescriptor _outputYAxisMap = new PropertyDescriptor("outputYAxisMap", beanClass, "getOutputYAxisMap", null);
			PropertyDescriptor _outputZAxisMap = new PropertyDescriptor("outputZAxisMap", beanClass, "getOutputZAxisMap", null);
			PropertyDescriptor _uniformAxes = new PropertyDescriptor("uniformAxes", beanClass);
			PropertyDescriptor _uniformAxisMode = new PropertyDescriptor("uniformAxisMode", beanClass);
			PropertyDescriptor _axisOrder = new PropertyDescriptor("axisOrder", beanClass);
			// The name is capitalised to find the accessors: xAxisLimits needs getXAxisLimits or
			// isXAxisLimits, plus setXAxisLimits.
			PropertyDescriptor _xAxisLimits = new PropertyDescriptor("xAxisLimits", beanClass);
			PropertyDescriptor _yAxisLimits = new PropertyDescriptor("yAxisLimits", beanClass);
			PropertyDescriptor _zAxisLimits = new PropertyDescriptor("zAxisLimits", beanClass);
			
			return new PropertyDescriptor[]{_outputXAxisMap, _outputYAxisMap, _outputZAxisMap, 
					                        _uniformAxes, _uniformAxisMode, _axisOrder, _xAxisLimits,
					                        _yAxisLimits, _zAxisLimits
											};
		} 
		catch (IntrospectionException e) {
			// Only IntrospectionException is caught here. It is reported and wrapped in an Error.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error(e.toString());
		}
	}

	public Image getIcon(int which_icon) {
		// A kind other than the four icon constants returns null.
		switch(which_icon) {
		case ICON_COLOR_16x16:
			return loadImage("DomainColor16x16.gif");
		case ICON_COLOR_32x32:
			return loadImage("DomainColor32x32.gif");
		case ICON_MONO_16x16:
			return loadImage("DomainMono16x16.gif");
		case ICON_MONO_32x32:
			return loadImage("DomainMono32x32.gif");
		}
		return null;
	}
}

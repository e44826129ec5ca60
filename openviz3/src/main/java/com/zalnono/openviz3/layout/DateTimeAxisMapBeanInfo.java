/*
 * Describes DateTimeAxisMap to JavaBeans introspection. It lists nineteen properties covering date
 * range, coordinates, weekend, holiday and period settings, and data selection, and it supplies
 * icons by kind. A misnamed or missing accessor stops introspection of the bean with an Error.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DateTimeAxisMapBeanInfo extends SimpleBeanInfo {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
	
	private static final Class<DateTimeAxisMap> beanClass = DateTimeAxisMap.class;

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The null write method makes outputAxisMap read-only.
			PropertyDescriptor _outputAxisMap = new PropertyDescriptor("outputAxisMap", beanClass, "getOutputAxisMap", null);
			// The two-argument form derives getX or isX and setX from the property name. If either
			// accessor is absent, it throws IntrospectionException, which is handled by the catch
			// below.
			PropertyDescriptor _startDateTime = new PropertyDescriptor("startDateTime", beanClass);
			PropertyDescriptor _endDateTime = new PropertyDescriptor("endDateTime", beanClass);
			PropertyDescriptor _startCoordinate = new PropertyDescriptor("startCoordinate", beanClass);
			PropertyDescriptor _endCoordinate = new PropertyDescriptor("endCoordinate", beanClass);
			PropertyDescriptor _weekendStatus = new PropertyDescriptor("weekendStatus", beanClass);
			PropertyDescriptor _holidayStatus = new PropertyDescriptor("holidayStatus", beanClass);
			PropertyDescriptor _holidayDates = new PropertyDescriptor("holidayDates", beanClass);
			PropertyDescriptor _timePeriodStatus = new PropertyDescriptor("timePeriodStatus", beanClass);
			PropertyDescriptor _timePeriods = new PropertyDescriptor("timePeriods", beanClass);
			PropertyDescriptor _firstQuarterMonth = new PropertyDescriptor("firstQuarterMonth", beanClass);
			// The null read method makes inputField write-only; it is only assigned through
			// setInputField.
			PropertyDescriptor _inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField" );
			PropertyDescriptor _dataCollection = new PropertyDescriptor("dataCollection", beanClass);
			PropertyDescriptor _arrayIndex = new PropertyDescriptor("arrayIndex", beanClass);
			PropertyDescriptor _cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);
			PropertyDescriptor _processAllArrays = new PropertyDescriptor("processAllArrays", beanClass);
			PropertyDescriptor _processAllCellSets = new PropertyDescriptor("processAllCellSets", beanClass);
			PropertyDescriptor _coordinatePadding = new PropertyDescriptor("coordinatePadding", beanClass);
			PropertyDescriptor _useTrueExtents = new PropertyDescriptor("useTrueExtents", beanClass);

			// Every descriptor built above is returned, in a fresh array on each call.
			return new PropertyDescriptor[]{_outputAxisMap, 
					                        _startDateTime, _endDateTime,
					                        _startCoordinate, _endCoordinate,
					                        _weekendStatus, _holidayStatus, _holidayDates, 
					                        _timePeriodStatus, _timePeriods, _firstQuarterMonth,
					                        _inputField, _dataCollection,
                                            _arrayIndex, _cellSetIndex, _processAllArrays, _processAllCellSets, 
                                            _coordinatePadding, _useTrueExtents
											};
		} 
		catch (IntrospectionException e) {
			// A mismatch is fatal. The class name goes to standard error, and the failure is
			// rethrown as an Error, so no partial property list is ever returned.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error(e.toString());
		}
	}

	public Image getIcon(int which_icon) {
		// loadImage resolves each file name as a resource relative to this class. A kind other
		// than the four icon constants falls through to null, meaning no icon.
		switch(which_icon) {
		case ICON_COLOR_16x16:
			return loadImage("DateTimeAxisMapColor16x16.gif");
		case ICON_COLOR_32x32:
			return loadImage("DateTimeAxisMapColor32x32.gif");
		case ICON_MONO_16x16:
			return loadImage("DateTimeAxisMapMono16x16.gif");
		case ICON_MONO_32x32:
			return loadImage("DateTimeAxisMapMono32x32.gif");
		}
		return null;
	}
}

/*
 * Describes the TableRollup component to JavaBeans introspection: five properties, of which only
 * outputField can be read, plus one icon image for each of the four standard icon kinds.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TableRollupBeanInfo extends SimpleBeanInfo 
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2001 Example Corp";

    private static final Class beanClass = TableRollup.class;

    //
    // Method: getPropertyDescriptors
    //
    public PropertyDescriptor[] getPropertyDescriptors() {
	// PropertyDescriptor throws IntrospectionException when a named method cannot be found on
	// TableRollup; that is logged to standard error and rethrown as an Error, so callers never
	// receive a partial array.
	try {
	    //
	    // Accessible properties
	    //
	    PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField" );
	    inputField.setShortDescription("The input field source");
	    PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null );
	    outputField.setShortDescription("The output field source");
	    // The three axis maps pass a null read method, so introspection sees them as write-only
	    // properties set through setXAxisMap, setYAxisMap and setZAxisMap.
	    PropertyDescriptor xAxisMap = new PropertyDescriptor("xAxisMap", beanClass, null, "setXAxisMap" );
	    PropertyDescriptor yAxisMap = new PropertyDescriptor("yAxisMap", beanClass, null, "setYAxisMap" );
	    PropertyDescriptor zAxisMap = new PropertyDescriptor("zAxisMap", beanClass, null, "setZAxisMap" );

            return new PropertyDescriptor[] { inputField, outputField, xAxisMap, yAxisMap, zAxisMap };
	} catch (IntrospectionException ex) {
	    System.err.println("BeanInfo property mismatch for " + beanClass.getName());
	    throw new Error(ex.toString()); 
	}
    }

    //
    // Method: getIcon
    //
    public Image getIcon(int desiredKind) {
	switch (desiredKind) {
	case ICON_COLOR_16x16:
	    return loadImage("TableRollupColor16x16.gif");
	case ICON_COLOR_32x32:
	    return loadImage("TableRollupColor32x32.gif");
	case ICON_MONO_16x16:
	    return loadImage("TableRollupMono16x16.gif");
	case ICON_MONO_32x32:
	    return loadImage("TableRollupMono32x32.gif");
	}
	// Kinds outside the four icon constants fall through to null, meaning no icon is offered.
	return null;
    }
}

package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FunctionalDataMapBeanInfo extends SimpleBeanInfo {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    // This is the component class we are representing.
    private final static Class<FunctionalDataMap> componentClass = FunctionalDataMap.class;

    // This is the main method that is used to query the component.
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] propertyDescriptors;

        try {
            // output map (read-only)
            PropertyDescriptor outputDataMap = new PropertyDescriptor("outputDataMap", componentClass, "getOutputDataMap", null);

            // properties
            PropertyDescriptor expression = new PropertyDescriptor("expression", componentClass);

            // aggregate all the property descriptors
            propertyDescriptors = new PropertyDescriptor[] {
                outputDataMap,
                expression,
            };
      
        }
        catch (IntrospectionException ex) {
            // The mismatch becomes an Error, so callers never receive a partial list.
            System.err.println("BeanInfo property mismatch for " + componentClass.getName());
            throw new Error(ex.toString());
        }

        // return the result
        return propertyDescriptors;        
    }

    // This can be used to return icons for the tool palette.
    @Override
    public Image getIcon(int iconKind) {
        switch(iconKind) 
        {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("FunctionalDataMapColor16x16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("FunctionalDataMapColor32x32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("FunctionalDataMapMono16x16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("FunctionalDataMapMono32x32.gif");
        }
        // Icon kinds other than the four handled above get no icon.
        return null;
    }
}

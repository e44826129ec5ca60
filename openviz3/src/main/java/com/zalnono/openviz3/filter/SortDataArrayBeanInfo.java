/*
 * Exposes the SortDataArray component to JavaBeans introspection by listing four bean properties
 * and naming one icon image for each of the four standard icon kinds.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SortDataArrayBeanInfo extends SimpleBeanInfo 
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Corp";
    private static final Class beanClass = SortDataArray.class;

    public PropertyDescriptor[] getPropertyDescriptors() 
    {
        // Every descriptor is built inside one try, so if any named accessor cannot be found on
        // SortDataArray the whole lookup fails with an Error instead of returning a partial list.
        try 
        {
        	//
        	// Accessible properties
        	//
        	PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField" );
            inputField.setShortDescription("The input field source");
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null );
            outputField.setShortDescription("The output field source");
    		// This two-argument form derives the getDataCollection and setDataCollection method
    		// names from the property name.
    		PropertyDescriptor dataCollection = new PropertyDescriptor("dataCollection", beanClass);
    		PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);
    		
            return new PropertyDescriptor[] { inputField, outputField, dataCollection, cellSetIndex };
        } 
        catch (Exception ex) 
        {
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(ex.toString()); 
        }
    }

    public Image getIcon(int desiredKind) {
        switch (desiredKind) 
        {
            case ICON_COLOR_16x16:
                return loadImage("SortDataArrayColor16x16.gif");
            case ICON_COLOR_32x32:
                return loadImage("SortDataArrayColor32x32.gif");
            case ICON_MONO_16x16:
                return loadImage("SortDataArrayMono16x16.gif");
            case ICON_MONO_32x32:
                return loadImage("SortDataArrayMono32x32.gif");
        }
        // Any icon kind other than the four constants gets no image.
        return null;
    }
}

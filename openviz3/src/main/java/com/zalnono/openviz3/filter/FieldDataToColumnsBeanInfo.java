/*
 * Describes FieldDataToColumns to JavaBeans introspection tools by listing its bean properties and
 * supplying palette icons. The inputField descriptor is write-only and outputField is read-only,
 * while the other four properties are found through their get/set pairs.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FieldDataToColumnsBeanInfo extends SimpleBeanInfo {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	
    // This is the component class we are representing.
    private final static Class<FieldDataToColumns> componentClass = FieldDataToColumns.class;

    // This is the main method that is used to query the component.
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] propertyDescriptors;

        // Each PropertyDescriptor constructor throws IntrospectionException if a named accessor is
        // missing from componentClass, so renaming a getter or setter lands in the catch below.
        try {
            // input sources
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", componentClass, null, "setInputField");
            inputField.setShortDescription("The input field source");

            // output source (read-only)
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", componentClass, "getOutputField", null);
            outputField.setShortDescription("The output field source");
            
            // read/write properties
            PropertyDescriptor dataCollection = new PropertyDescriptor("dataCollection", componentClass);
            // The two-argument form derives the accessor names from the capitalized property name,
            // so getDataCollection and setDataCollection must both exist and be public.
            PropertyDescriptor arrayIndex = new PropertyDescriptor("arrayIndex", componentClass);
            PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex", componentClass);
            PropertyDescriptor direction = new PropertyDescriptor("direction", componentClass);
            
            // aggregate all the property descriptors
            propertyDescriptors = new PropertyDescriptor[] {
                inputField, outputField,
                dataCollection, arrayIndex, cellSetIndex, direction
            };
        } catch (Exception e) {
            System.err.println("BeanInfo property mismatch for " + componentClass.getName());
            // Rethrowing means the method never returns a partial or unassigned array; only the
            // cause's toString text is carried into the Error.
            throw new Error(e.toString());
        }       

        // return the result
        return propertyDescriptors;     
    }

    // This can be used to return icons for the tool palette.
    @Override
    public Image getIcon(int iconKind) {
        // loadImage resolves each file name as a resource relative to this class.
        switch(iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("FieldDataToColumnsColor16x16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("FieldDataToColumnsColor32x32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("FieldDataToColumnsMono16x16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("FieldDataToColumnsMono32x32.gif");
        }
        // Any other icon kind reports that no icon is available.
        return null;
    }
}

/*
 * Supplies JavaBeans introspection metadata for UnstructuredFieldBuilder: one read-only property
 * and icons for the four standard kinds. The property "outputField" is bound only to
 * getOutputField, so tools can read but not set it. Each icon kind maps to a fixed GIF name,
 * loaded with SimpleBeanInfo.loadImage relative to this class; unknown kinds yield null.
 */
package com.zalnono.openviz3.io;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
* Beaninfo class for class UnstructuredFieldBuilder
*/
public class UnstructuredFieldBuilderBeanInfo extends SimpleBeanInfo 
{
    //
    //
    // OVERRIDDEN METHODS
    //
    //
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try 
        {
            // A null write method makes the property read-only; IntrospectionException is thrown
            // if getOutputField cannot be found on the builder class.
            PropertyDescriptor outField = new PropertyDescriptor("outputField",builderClass,"getOutputField",null);

            return new PropertyDescriptor[]
            {
                outField
            };
        }
        catch (Exception ex) 
        {
            // Any descriptor failure is logged with the class name and turned into an Error,
            // failing introspection outright.
            System.err.println("BeanInfo property mismatch for " + builderClass.getName());
            throw new Error(ex.toString());
        }
    }

    @Override
    public Image getIcon(int iconKind) 
    {
        switch(iconKind)
        {
            case java.beans.BeanInfo.ICON_COLOR_16x16:
                return loadImage("UnstructuredFieldBuilderColor16x16.gif");
            case java.beans.BeanInfo.ICON_COLOR_32x32:
                return loadImage("UnstructuredFieldBuilderColor32x32.gif");
            case java.beans.BeanInfo.ICON_MONO_16x16:
                return loadImage("UnstructuredFieldBuilderMono16x16.gif");
            case java.beans.BeanInfo.ICON_MONO_32x32:
                return loadImage("UnstructuredFieldBuilderMono32x32.gif");
            // Unrecognised icon kinds get null, the BeanInfo convention for no icon.
            default:
                return null;
        }
    }
    //
    //
    // PRIVATE CONSTANTS
    //
    //
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private static final Class<UnstructuredFieldBuilder> builderClass = UnstructuredFieldBuilder.class;
}

/*
 * Describes the Viewport2D bean to JavaBeans introspection: it exposes only the
 * viewportHorizontalDirection property, backed by getViewportHorizontalDirection and
 * setViewportHorizontalDirection, and maps the four standard icon kinds to gif resources next to
 * this class.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class Viewport2DBeanInfo
extends SimpleBeanInfo
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    
    private static final Class <Viewport2D> beanClass = 
    Viewport2D.class;
    
////////////////////////////////////////////////////////////////////////////////////////////////////
// Interface
////////////////////////////////////////////////////////////////////////////////////////////////////
    
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Only IntrospectionException is caught here; it is logged with the class name and
        // rethrown as an Error, so a property name with no matching accessor pair stops
        // introspection.
        try
        {
			PropertyDescriptor viewportHorizontalDirProp = 
                new PropertyDescriptor("viewportHorizontalDirection", beanClass); 

            PropertyDescriptor[] properties = { viewportHorizontalDirProp };
            
            return properties;
        }
        catch(IntrospectionException ex)
        {
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());

            throw new Error(ex.toString());
        }
    }
    
    public Image getIcon(int iconType)
    {
        switch(iconType)
        {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("Viewport2DColor16x16.gif");

            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("Viewport2DColor32x32.gif");

            case BeanInfo.ICON_MONO_16x16:
                return loadImage("Viewport2DMono16x16.gif");

            case BeanInfo.ICON_MONO_32x32:
                return loadImage("Viewport2DMono32x32.gif");

            // Unknown icon kinds return null, and loadImage also returns null when the named
            // resource cannot be loaded.
            default:
                return null;
        }
    }
}

/*
 * Describes the Viewport25D bean to JavaBeans introspection tools: getPropertyDescriptors exposes
 * six named properties of Viewport25D, each matched to its accessor methods by name, and getIcon
 * supplies one of four gif icons chosen by size and colour kind. Both methods read only the
 * beanClass constant and keep no state between calls.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class Viewport25DBeanInfo
extends SimpleBeanInfo
{
    
// Interface ========================================================
    
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Each PropertyDescriptor(name, beanClass) looks for a getter (or is-getter for booleans)
        // and a setter named after the capitalised property; for example, "autoLayout" needs
        // getAutoLayout or isAutoLayout plus setAutoLayout on Viewport25D, and if one is missing
        // it throws IntrospectionException.
        try
        {
			// get descriptors for properties with getters/setters
			PropertyDescriptor autoTranslationProp = 
				new PropertyDescriptor("autoTranslation", beanClass); 

			PropertyDescriptor autoLayoutProp = 
				new PropertyDescriptor("autoLayout", beanClass); 

            PropertyDescriptor obliqueProjectionVectorProp = 
                new PropertyDescriptor("obliqueProjectionVector",
                beanClass); 

            PropertyDescriptor maintainAspectRatioProp = 
                new PropertyDescriptor("maintainAspectRatio", beanClass);

            PropertyDescriptor performDepthCheckProp = 
                new PropertyDescriptor("performDepthCheck", beanClass);

			PropertyDescriptor viewportHorizontalDirectionProp = 
				new PropertyDescriptor("viewportHorizontalDirection", 
				beanClass);

			PropertyDescriptor properties[] = { autoTranslationProp,	
				autoLayoutProp, obliqueProjectionVectorProp, 
				maintainAspectRatioProp, performDepthCheckProp, 
				viewportHorizontalDirectionProp };

			return properties;
        }
        catch(Exception ex)
        {
            // Any failure is logged with the bean class name and rethrown as an Error, so a
            // renamed accessor stops introspection instead of giving a partial list.
            System.err.println("BeanInfo property mismatch for " + beanClass
                .getName());

            throw new Error(ex.toString());
        }
    }
    
    public Image getIcon(int iconType)
    {
        switch(iconType)
        {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("Viewport25DColor16x16.gif");

            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("Viewport25DColor32x32.gif");

            case BeanInfo.ICON_MONO_16x16:
                return loadImage("Viewport25DMono16x16.gif");

            case BeanInfo.ICON_MONO_32x32:
                return loadImage("Viewport25DMono32x32.gif");

            // Any other icon kind returns null, which tells tools there is no icon.
            default:
                return null;
        }
    }

// Implementation ===================================================

	// constants
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    private static final Class <Viewport25D> beanClass = 
        Viewport25D.class;

}

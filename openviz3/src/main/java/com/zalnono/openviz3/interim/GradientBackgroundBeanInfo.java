/*
 * Supplies JavaBeans introspection data for GradientBackground: descriptors for the angle, the two
 * colors and the four box bounds, plus icons by kind. The Introspector finds this class by the
 * BeanInfo naming convention.
 */
package com.zalnono.openviz3.interim;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class GradientBackgroundBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = "Copyright 1997-2012 Example Graphics";
    private static final Class<GradientBackground> beanClass = GradientBackground.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor pd[];

        // Each two-argument descriptor looks up getX and setX accessors, for example getXMin and
        // setXMin for xMin, so every property here must keep both accessors in GradientBackground.
        // The output source is not listed, so bean tools never see it.
        try {
            // Describe the bean's exported properties

			PropertyDescriptor a1 = new PropertyDescriptor("angle", beanClass);            
			PropertyDescriptor a2 = new PropertyDescriptor("startColor", beanClass);            
			PropertyDescriptor a3 = new PropertyDescriptor("endColor", beanClass);            
			PropertyDescriptor a4 = new PropertyDescriptor("xMin", beanClass);            
			PropertyDescriptor a5 = new PropertyDescriptor("yMin", beanClass);            
			PropertyDescriptor a6 = new PropertyDescriptor("xMax", beanClass);            
			PropertyDescriptor a7 = new PropertyDescriptor("yMax", beanClass);            
			pd = new PropertyDescriptor[] {a1, a2, a3, a4, a5, a6, a7};
		} catch(Exception ex) { 
            // Any lookup failure becomes an Error, so no partial descriptor array is ever
            // returned.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(ex.toString());
        
        }
        return pd;
    }

    @Override
    public Image getIcon(int iconKind)
    {
        // loadImage resolves names relative to this class; other kinds return null.
        switch (iconKind)
        {
            case ICON_COLOR_16x16:
                return loadImage("AVSColor16x16.gif");
            case ICON_COLOR_32x32:
                return loadImage("AVSColor32x32.gif");
            case ICON_MONO_16x16:
                return loadImage("AVSMono16x16.gif");
            case ICON_MONO_32x32:
                return loadImage("AVSMono32x32.gif");
        }
        return null;
    }


}

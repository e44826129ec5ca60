/*
 * Describes IcosahedronGlyph to JavaBeans tools. It exposes a single read-only outputField
 * property, since the component takes no input, and four icon images chosen by icon kind.
 */
package com.zalnono.openviz3.geometry;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class IcosahedronGlyphBeanInfo extends SimpleBeanInfo
{
    private final static String copyright = "Copyright 1997-2012 Example Vendor";
    private final static Class<IcosahedronGlyph> beanClass = IcosahedronGlyph.class;
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Only getOutputField is bound. If that getter is missing, this constructor throws and
            // the catch below turns the failure into an Error.
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            outputField.setShortDescription("The output field source");

            return new PropertyDescriptor[] { outputField };
        }
        catch (Exception e)
        {
            System.err.println("BeanInfo property mismatch for "+beanClass.getName());
            throw new Error(e.toString());
        }
    }

    @Override
    public Image getIcon(int type)
    {
        // Images load relative to this class. Icon kinds other than these four yield null.
        return(type == BeanInfo.ICON_COLOR_16x16) ? loadImage("IcosahedronGlyphColor16x16.gif") :
              ((type == BeanInfo.ICON_COLOR_32x32) ? loadImage("IcosahedronGlyphColor32x32.gif") :
              ((type == BeanInfo.ICON_MONO_16x16) ? loadImage("IcosahedronGlyphMono16x16.gif") :
              ((type == BeanInfo.ICON_MONO_32x32) ? loadImage("IcosahedronGlyphMono32x32.gif") : null))); 
    }
}

/*
 * Supplies java.beans introspection data for CardContainer: one of four GIF icons chosen by the
 * requested kind, and no explicit property descriptors.
 */
package com.zalnono.openviz3.layout;

import java.beans.BeanInfo;

/**
 * Implements CardContainerBeanInfo, which supplies the icons of CardContainer.
 */
public class CardContainerBeanInfo extends java.beans.SimpleBeanInfo
{

    private static final String copyrightNotice =
     "Copyright 1997-2012 Example Vendor";

    @Override
    public java.beans.PropertyDescriptor[] getPropertyDescriptors()
    {
        // Returning null tells the Introspector to find the bean's properties by reflection.
        return null;
    }
    
    @Override
    public java.awt.Image getIcon(int iconKind)
    {
        switch (iconKind)
        {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("CardContainerColor16x16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("CardContainerColor32x32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("CardContainerMono16x16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("CardContainerMono32x32.gif");
        // Any other icon kind has no image.
        default:
            return null;
        }
    }
}

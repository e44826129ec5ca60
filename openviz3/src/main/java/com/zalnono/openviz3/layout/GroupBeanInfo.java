/*
 * Gives Group a GIF icon per standard icon kind while leaving its properties to automatic
 * JavaBeans analysis.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A BeanInfo class for Group
 * 
 */
public class GroupBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    
     public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Returning null, as SimpleBeanInfo does by default, tells Introspector to find Group's
        // properties itself by reflecting over its accessors; FrescoBeanInfo instead returns an
        // empty array, which exposes none.
        PropertyDescriptor[] pds = null;
        
        return pds;
    }
    
    public Image getIcon(int iconKind)
    {
        Image im = null;
        switch (iconKind)
        {
            case BeanInfo.ICON_COLOR_16x16:
                im = loadImage("GroupColor16x16.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                im = loadImage("GroupColor32x32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
                im = loadImage("GroupMono16x16.gif");
                break;
            case BeanInfo.ICON_MONO_32x32:
                im = loadImage("GroupMono32x32.gif");
                break;
            default:
                im = null;
                break;
        }
        return im;        
    }
}

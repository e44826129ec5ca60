/*
 * Supplies JavaBeans metadata for Fresco: an empty property list and one GIF icon per standard
 * icon kind.
 */
package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A BeanInfo class for fresco
 * 
 */
public class FrescoBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor[] pds = null;
        
        // A non-null empty array stops Introspector from finding Fresco's own properties by
        // reflection, so tools list none of them; returning null would switch that automatic
        // analysis back on.
        pds = new PropertyDescriptor[0];

        return pds;
    }
    
    public Image getIcon(int iconKind)
    {
        Image im = null;
        switch (iconKind)
        {
            case BeanInfo.ICON_COLOR_16x16:
                im = loadImage("FrescoColor16x16.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                im = loadImage("FrescoColor32x32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
                im = loadImage("FrescoMono16x16.gif");
                break;
            case BeanInfo.ICON_MONO_32x32:
                im = loadImage("FrescoMono32x32.gif");
                break;
            default:
                im = null;
                break;
        }
        return im;        
    }
}

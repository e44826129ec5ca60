/*
 * Exposes Downsize to bean tools as five properties: a write-only input, a read-only output and
 * three read-write strides. It also supplies a size-specific icon.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
* Bean info class for Downsize
*/
public class DownsizeBeanInfo extends SimpleBeanInfo
{
    /** Copyright string */
    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

    private static final Class<Downsize> downsizeClass = Downsize.class;

    /** Constructor */
    public DownsizeBeanInfo()
    {
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // inputField property
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", downsizeClass, null,
            "setInputField");
            // The short description is the tooltip text a tool shows. The descriptor has a null
            // read method, which makes inputField write-only.
            inputField.setShortDescription("The input field source");

            // outputField property
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", downsizeClass, "getOutputField",
            null);
            outputField.setShortDescription("The output field source");
            

            // "xStride" is capitalized to XStride, so introspection binds getXStride and
            // setXStride. setXStride rejects values below 1 even when a tool calls it.
            PropertyDescriptor xStride = new PropertyDescriptor("xStride", downsizeClass);
            PropertyDescriptor yStride = new PropertyDescriptor("yStride", downsizeClass);
            PropertyDescriptor zStride = new PropertyDescriptor("zStride", downsizeClass);
           
            return new PropertyDescriptor[]
    			{ inputField, outputField, xStride, yStride, zStride };
        }
        catch (IntrospectionException e)
        {
            // Any accessor name that fails to resolve becomes an Error carrying only the message
            // text.
            System.err.println("BeanInfo property mismatch for " + downsizeClass.getName());
            throw new Error(e.toString());
        }
    }

    public Image getIcon(int iconSize)
    {
        // Unrecognized sizes return null, and loadImage also returns null if the GIF resource is
        // absent.
        switch (iconSize)
        {
            case ICON_COLOR_16x16:
                return loadImage("DownsizeColor16x16.gif");

            case ICON_COLOR_32x32:
                return loadImage("DownsizeColor32x32.gif");

            case ICON_MONO_16x16:
                return loadImage("DownsizeMono16x16.gif");

            case ICON_MONO_32x32:
                return loadImage("DownsizeMono32x32.gif");
        }

        return null;
    }
}

/*
 * Describes AxesGlyph to bean-aware tools. Its only exposed property is the read-only outputField,
 * and getIcon maps each standard icon kind to an image resource.
 */
package com.zalnono.openviz3.geometry;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This class contains the design-time attributes for the AxesGlyph component
 */
public class AxesGlyphBeanInfo extends SimpleBeanInfo
{
   private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    private static final Class<AxesGlyph> beanClass = AxesGlyph.class;

    /**
     * Return property descriptors
     *
     * @return PropertyDescriptor[]
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // A null write method name makes outputField read-only. The getter name must match
            // AxesGlyph.getOutputField, or the constructor throws.
            PropertyDescriptor outputField0 = 
                new PropertyDescriptor ( "outputField", beanClass, "getOutputField", null );
            outputField0.setShortDescription ( "The output field source" );
            
            PropertyDescriptor[] rv = {
                outputField0,
            };
            return rv;
        }
        catch ( Exception e )
        {
            // Prints the bean class name to standard error, then wraps the exception in an Error
            // so the failure cannot be silently ignored.
            System.err.println ( "BeanInfo property mismatch for " + beanClass.getName() );
            throw new Error ( e.toString() );
        }
    }

    /**
     * Return icon for the given icon kind
     *
     * @param iconKind int
     * @return Image
     */
    @Override
    public Image getIcon ( int iconKind )
    {
        Image img = null;

        switch ( iconKind )
        {
            case BeanInfo.ICON_COLOR_16x16:
                // loadImage resolves the file name as a resource relative to this class, so the
                // GIF must sit in the same package; if the file is missing it returns null.
                img = loadImage ( "AxesGlyphColor16x16.gif" );
                break;
            case BeanInfo.ICON_COLOR_32x32:
                img = loadImage ( "AxesGlyphColor32x32.gif" );
                break;
            case BeanInfo.ICON_MONO_16x16:
                img = loadImage ( "AxesGlyphMono16x16.gif" );
                break;
            case BeanInfo.ICON_MONO_32x32:
                img = loadImage ( "AxesGlyphMono32x32.gif" );
                break;
            default:
                img = null;
                break;
        }
        return img;
    }

}

/*
 * Describes ArrowGlyph to bean-aware tools. getPropertyDescriptors exposes the three ratio
 * properties as editable and outputField as read-only. getIcon maps each standard icon kind to an
 * image resource. The java.beans introspector calls both methods; ArrowGlyph itself does not use
 * this class.
 */
package com.zalnono.openviz3.geometry;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This class contains the design-time attributes for the ArrowGlyph component
 */
public class ArrowGlyphBeanInfo extends SimpleBeanInfo
{
   private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    private static final Class<ArrowGlyph> beanClass = ArrowGlyph.class;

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
            // The two-argument form finds the getter and setter by the JavaBeans naming pattern,
            // so renaming getBodyLengthRatio or setBodyLengthRatio makes this constructor throw.
            PropertyDescriptor bodyLengthRatio1 = 
                new PropertyDescriptor ( "bodyLengthRatio", beanClass);
            PropertyDescriptor headWidthRatio2 = 
                new PropertyDescriptor ( "headWidthRatio", beanClass);
            PropertyDescriptor bodyWidthRatio3 = 
                new PropertyDescriptor ( "bodyWidthRatio", beanClass);
            // Passing null as the write method name makes outputField read-only, matching
            // ArrowGlyph, which has only getOutputField.
            PropertyDescriptor outputField4 = 
                new PropertyDescriptor ( "outputField", beanClass, "getOutputField", null );
            outputField4.setShortDescription ( "The output field source" );
            
            PropertyDescriptor[] rv = {
                bodyLengthRatio1,
                headWidthRatio2,
                bodyWidthRatio3,
                outputField4,
            };
            return rv;
        }
        catch ( Exception e )
        {
            // Any descriptor failure is reported and rethrown as an unchecked Error, so a mismatch
            // stops introspection instead of returning a partial list.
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
                img = loadImage ( "ArrowGlyphColor16x16.gif" );
                break;
            case BeanInfo.ICON_COLOR_32x32:
                img = loadImage ( "ArrowGlyphColor32x32.gif" );
                break;
            case BeanInfo.ICON_MONO_16x16:
                img = loadImage ( "ArrowGlyphMono16x16.gif" );
                break;
            case BeanInfo.ICON_MONO_32x32:
                img = loadImage ( "ArrowGlyphMono32x32.gif" );
                break;
            // Icon kinds other than the four standard constants get null, which tells the tool
            // that no icon is available.
            default:
                img = null;
                break;
        }
        return img;
    }

}

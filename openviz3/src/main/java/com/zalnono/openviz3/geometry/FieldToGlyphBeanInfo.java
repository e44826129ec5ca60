/*
 * Describes FieldToGlyph to JavaBeans tools. getPropertyDescriptors exposes a write-only
 * inputField and a read-only outputField, and getIcon picks one of four images by the requested
 * icon kind.
 */
package com.zalnono.openviz3.geometry;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FieldToGlyphBeanInfo extends SimpleBeanInfo
{
    private final static String copyright = "Copyright 1997-2012 Example Vendor";
    private final static Class<FieldToGlyph> beanClass = FieldToGlyph.class;
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // A null read-method name makes the property write-only, so only setInputField is
            // looked up by reflection.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            inputField.setShortDescription("The input field");

            // This property is read-only: only getOutputField is bound, so builders can read the
            // output source but never replace it.
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            outputField.setShortDescription("The output field source");

            return new PropertyDescriptor[] { inputField, outputField };
        }
        catch (Exception e)
        {
            // A missing or mis-typed accessor makes PropertyDescriptor throw
            // IntrospectionException; it is logged and then rethrown as an unchecked Error, so
            // callers receive no descriptors.
            System.err.println("BeanInfo property mismatch for "+beanClass.getName());
            throw new Error(e.toString());
        }
    }


    @Override
    public Image getIcon(int type)
    {
        // Images are loaded relative to this class. Any icon kind outside the four BeanInfo
        // constants yields null.
        return(type == BeanInfo.ICON_COLOR_16x16) ? loadImage("AVSColor16x16.gif") :
              ((type == BeanInfo.ICON_COLOR_32x32) ? loadImage("AVSColor32x32.gif") :
              ((type == BeanInfo.ICON_MONO_16x16) ? loadImage("AVSMono16x16.gif") :
              ((type == BeanInfo.ICON_MONO_32x32) ? loadImage("AVSMono32x32.gif") : null))); 
    }
}

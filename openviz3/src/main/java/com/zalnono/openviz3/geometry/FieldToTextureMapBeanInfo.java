/*
 * Describes FieldToTextureMap to JavaBeans tools. It exposes a write-only inputField bound to
 * setInputField and a read-only outputField bound to getOutputField, and getIcon maps four icon
 * kinds to images.
 */
package com.zalnono.openviz3.geometry;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FieldToTextureMapBeanInfo extends SimpleBeanInfo
{
    private final static String copyright = "Copyright 1997-2012 Example Vendor";
    private final static Class<FieldToTextureMap> beanClass = FieldToTextureMap.class;
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Passing null as the getter name leaves inputField settable but unreadable through
            // bean introspection.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            inputField.setShortDescription("The input field");

            // Passing null as the setter name means tools can read the output source but cannot
            // assign one.
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            outputField.setShortDescription("The output field source");

            return new PropertyDescriptor[] { inputField, outputField };
        }
        catch (Exception e)
        {
            // When a named accessor is absent, the PropertyDescriptor constructor throws; the
            // failure is printed and escalated to an Error rather than returning a partial array.
            System.err.println("BeanInfo property mismatch for "+beanClass.getName());
            throw new Error(e.toString());
        }
    }


    @Override
    public Image getIcon(int type)
    {
        // Any icon kind other than the four BeanInfo constants yields null. Images resolve
        // relative to this class.
        return(type == BeanInfo.ICON_COLOR_16x16) ? loadImage("AVSColor16x16.gif") :
              ((type == BeanInfo.ICON_COLOR_32x32) ? loadImage("AVSColor32x32.gif") :
              ((type == BeanInfo.ICON_MONO_16x16) ? loadImage("AVSMono16x16.gif") :
              ((type == BeanInfo.ICON_MONO_32x32) ? loadImage("AVSMono32x32.gif") : null))); 
    }
}

/*
 * Describes OrthoPlaneManipulator to JavaBeans introspection. getPropertyDescriptors builds one
 * descriptor per exposed property from the manipulator class. getIcon maps each of the four
 * standard icon kinds to a GIF loaded through SimpleBeanInfo.loadImage, which resolves the name
 * relative to this class.
 */
package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class OrthoPlaneManipulatorBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = 
        "Copyright 1997-2012 Example Vendor";

    private static final Class<OrthoPlaneManipulator> manipulatorClass = OrthoPlaneManipulator.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try {
            // The two-argument PropertyDescriptor constructor derives accessor names from the
            // property name. For example, "activeColor" needs getActiveColor or isActiveColor plus
            // setActiveColor on OrthoPlaneManipulator, and a missing accessor throws
            // IntrospectionException.
            PropertyDescriptor appearance = new PropertyDescriptor("appearance", manipulatorClass);
            PropertyDescriptor axis       = new PropertyDescriptor("axis",       manipulatorClass);
            PropertyDescriptor value      = new PropertyDescriptor("value",      manipulatorClass);
            PropertyDescriptor color      = new PropertyDescriptor("color",      manipulatorClass);
            PropertyDescriptor activeColor= new PropertyDescriptor("activeColor",manipulatorClass);
            PropertyDescriptor opacity    = new PropertyDescriptor("opacity",    manipulatorClass);
            PropertyDescriptor alwaysSend = new PropertyDescriptor("alwaysSendEvent",manipulatorClass);
            PropertyDescriptor showHandles = new PropertyDescriptor("showHandles", manipulatorClass);
            PropertyDescriptor extentsUnit = new PropertyDescriptor("extentsUnit", manipulatorClass);
            

            // The array order is the order introspection reports. Renaming an accessor on the
            // manipulator without updating these strings ends in the catch below.
            return new PropertyDescriptor[] {appearance,    axis,         value,
                                             color,        activeColor,  opacity,
                                             alwaysSend,    showHandles,    extentsUnit};
        }
        catch(IntrospectionException ex) {
            System.err.println("BeanInfo property mismatch for " +
                               manipulatorClass.getName());
            // The mismatch is printed and then rethrown as an Error, so introspection fails
            // outright rather than returning a partial list. Only the exception text survives, not
            // its cause.
            throw new Error(ex.toString());
        }
    }
    
    @Override
    public Image getIcon(int iconType)
    {
        switch(iconType) {
        case ICON_COLOR_16x16:
            return loadImage("OrthoPlaneManipulatorColor16x16.gif");
        case ICON_COLOR_32x32:
            return loadImage("OrthoPlaneManipulatorColor32x32.gif");
        case ICON_MONO_16x16:
            return loadImage("OrthoPlaneManipulatorMono16x16.gif");
        case ICON_MONO_32x32:
            return loadImage("OrthoPlaneManipulatorMono32x32.gif");
        default:
            // Any other icon type yields null, meaning no icon is available.
            return null;
        }
    }
}

/*
 * Supplies JavaBeans introspection data for FieldInfo: one write-only property and four icon
 * images selected by icon kind.
 */
package com.zalnono.openviz3.io;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 *  This is the BeanInfo class for the FieldInfo class.
 */
public class FieldInfoBeanInfo extends SimpleBeanInfo {

    private static final String copyright = "Copyright 1997-2012 Example Corp";
    // The class described by this BeanInfo
    private static final Class<FieldInfo> beanClass = FieldInfo.class;

    /**
     * Returns PropertyDescriptor[], describing the properties of FieldInfo.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] pd;
        try {

            // No getter is named and setInputField is the only setter, so builder tools can
            // connect an input but not read it back.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            inputField.setShortDescription("The input field source");

            pd = new PropertyDescriptor[]{inputField};

        } catch (Exception ex) {
            // Any exception, not only an introspection failure, is printed and rethrown as an
            // Error, so a mismatched method name fails when the descriptors are first requested.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(ex.toString());
        }
        return pd;
    }

    // Returns an icon image to represent the Bean.
    @Override
    public Image getIcon(int iconKind) {

        // Each known icon kind loads a GIF resource relative to this class; unrecognised kinds
        // fall through to null.
        switch (iconKind) {

            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("FieldInfoColor16x16.gif");

            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("FieldInfoColor32x32.gif");

            case BeanInfo.ICON_MONO_16x16:
                return loadImage("FieldInfoMono16x16.gif");

            case BeanInfo.ICON_MONO_32x32:
                return loadImage("FieldInfoMono32x32.gif");

        }
        return null;
    }
}

/*
 * Describes IsoLine to the JavaBeans introspector. getPropertyDescriptors exposes the input and
 * output field sources, the node data index, the two data mappings and the iso levels. getIcon
 * returns one of four bundled GIFs chosen by icon kind.
 */
package com.zalnono.openviz3.viz;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Represents a BeanInfo object associated with
 * <code>com.zalnono.openviz3.viz.IsoLine</code>
 */
public class IsoLineBeanInfo extends SimpleBeanInfo {

    /** Copyright string */
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /** Class associated with this SimpleBeanInfo */
    private static final Class<IsoLine> beanClass = IsoLine.class;

    /**
     * Gets descriptors for the bean's properties.
     * @return Bean's property item descriptors.
     * @see java.beans.BeanInfo#getPropertyDescriptors()
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {

        try {
            // No read method is named, so the input can be set through the bean but not read back.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            inputField.setShortDescription("The input field source");
            // Only getOutputField is bound, which makes the output read-only.
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            outputField.setShortDescription("The output field source");
            // The two-argument descriptors bind getX and setX by naming convention. For the array
            // properties, the getter's return type must match the setter's parameter type, int[]
            // or double[].
            PropertyDescriptor nodeDataIndex = new PropertyDescriptor("nodeDataIndex", beanClass);
            PropertyDescriptor mapNodeData = new PropertyDescriptor("mapNodeData", beanClass);
            PropertyDescriptor mapCellData = new PropertyDescriptor("mapCellData", beanClass);
            PropertyDescriptor levels = new PropertyDescriptor("levels", beanClass);

            PropertyDescriptor[] pd = {inputField, outputField, nodeDataIndex, mapNodeData, mapCellData, levels};
            return pd;
        } catch (IntrospectionException exception) {
            // Any missing or mismatched accessor is logged and rethrown as an Error, so no partial
            // descriptor list is returned.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(exception.toString());
        }
    }

    /**
     * Gets bean customized icon.
     * @param iconKind Requested icon specifier
     * @return New icon bitmap
     * @see java.beans.BeanInfo#getIcon(int)
     */
    @Override
    public Image getIcon(int iconKind) {

        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("IsoLineColor16x16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("IsoLineColor32x32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("IsoLineMono16x16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("IsoLineMono32x32.gif");
        }
        // Kinds outside the four standard constants yield null, which means no icon.
        return null;
    }
}

/*
 * Describes ExtrudeCells to the JavaBeans introspector. getPropertyDescriptors binds each exposed
 * property to its accessor methods by name. getIcon maps the four standard icon kinds to bundled
 * GIF images. Both methods build a fresh result on each call.
 */
package com.zalnono.openviz3.viz;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Represents a BeanInfo object associated with
 * <code>com.zalnono.openviz3.viz.ExtrudeCells</code>
 */
public class ExtrudeCellsBeanInfo extends SimpleBeanInfo {

    /** Copyright string */
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /** Class associated with this SimpleBeanInfo */
    private static final Class<ExtrudeCells> beanClass = ExtrudeCells.class;

    /**
     * Gets descriptors for the bean's properties.
     * @return Bean's property item descriptors.
     * @see java.beans.BeanInfo#getPropertyDescriptors()
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {

        // Each descriptor is resolved against ExtrudeCells by reflection. If a named method is
        // missing or has the wrong signature, the constructor throws IntrospectionException and no
        // array is returned.
        try {
            // With a null read method and "setInputField" as the write method, inputField is
            // write-only: a source can be connected through the bean but not read back.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null,
                    "setInputField");
            inputField.setShortDescription("The input field source");
            // The three output fields and three scene nodes name a getter and a null setter, which
            // makes them read-only.
            PropertyDescriptor outputExtrudeField = new PropertyDescriptor("outputExtrudeField", beanClass,
                    "getOutputExtrudeField", null);
            PropertyDescriptor outputEdgesField = new PropertyDescriptor("outputEdgesField", beanClass,
                    "getOutputEdgesField", null);
            PropertyDescriptor outputWallsField = new PropertyDescriptor("outputWallsField", beanClass,
                    "getOutputWallsField", null);
            // The two-argument form derives the accessors from the property name, for example
            // getCellSetIndex and setCellSetIndex. For the boolean flags the read method may be
            // isX.
            PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);
            PropertyDescriptor cellDataIndex = new PropertyDescriptor("cellDataIndex", beanClass);
            PropertyDescriptor cellSetDataIndex = new PropertyDescriptor("cellSetDataIndex", beanClass);
            PropertyDescriptor extrusionScale = new PropertyDescriptor("extrusionScale", beanClass);
            PropertyDescriptor showWalls = new PropertyDescriptor("showWalls", beanClass);
            PropertyDescriptor showEdges = new PropertyDescriptor("showEdges", beanClass);
            PropertyDescriptor useCellSetData = new PropertyDescriptor("useCellSetData", beanClass);
            PropertyDescriptor extrudedCellsSceneNode = new PropertyDescriptor("extrudedCellsSceneNode", beanClass,
                    "getExtrudedCellsSceneNode", null);
            PropertyDescriptor wallsSceneNode = new PropertyDescriptor("wallsSceneNode", beanClass,
                    "getWallsSceneNode", null);
            PropertyDescriptor edgesSceneNode = new PropertyDescriptor("edgesSceneNode", beanClass,
                    "getEdgesSceneNode", null);

            // Introspection callers receive this array order, not the order of the declarations
            // above, so the walls output comes before the edges output.
            PropertyDescriptor[] pd = {inputField, outputExtrudeField, outputWallsField, outputEdgesField,
                    showWalls, showEdges, useCellSetData,
                    cellSetIndex, cellDataIndex, cellSetDataIndex, extrusionScale,
                    extrudedCellsSceneNode, wallsSceneNode, edgesSceneNode};
            return pd;
        } catch (IntrospectionException exception) {
            // The failure is logged and escalated to an Error, so a mismatched bean never yields a
            // partial descriptor list.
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

        // loadImage looks up each name as a resource next to this class and returns null when it
        // cannot be read.
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("ExtrudeCellsColor16x16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("ExtrudeCellsColor32x32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("ExtrudeCellsMono16x16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("ExtrudeCellsMono32x32.gif");
        }
        // Any other iconKind falls through to null, which means no icon is available.
        return null;
    }
}

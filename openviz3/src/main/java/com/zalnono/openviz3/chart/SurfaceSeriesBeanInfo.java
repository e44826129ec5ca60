/*
 * Tells JavaBeans tools which SurfaceSeries properties to expose. These are a write-only input
 * field and value axis map, three read-only output fields flagged as bound, several ordinary
 * read/write settings, and a read-only output value axis map. Only IntrospectionException is
 * caught, and it is turned into an Error. getIcon maps the four standard icon kinds to image
 * resources loaded relative to this class.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Beans info specific to {@link com.zalnono.openviz3.chart.SurfaceSeries}.
 * 
 * 
 */

public class SurfaceSeriesBeanInfo extends SimpleBeanInfo {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    private static final Class<SurfaceSeries> beanClass = SurfaceSeries.class;

    /**
     * Gets the PropertyDescriptors for the class. I.e. the public non-null get or set methods.
     * @return the PropertyDescriptors of this class.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // This property is write-only, so only setInputField is looked up. The short
            // description set next is the brief text that builders may show for it.
            PropertyDescriptor inputFieldProp = new PropertyDescriptor("inputField", beanClass,
                    null, "setInputField");
            inputFieldProp.setShortDescription("The input field source");

            PropertyDescriptor inputValueAxisMap = new PropertyDescriptor("inputValueAxisMap",
                    beanClass, null, "setInputValueAxisMap");

            PropertyDescriptor surfaceField = new PropertyDescriptor("outputSurfaceField",
                    beanClass, "getOutputSurfaceField", null);
            // Marking the descriptor bound tells tools that the property fires PropertyChangeEvent
            // when it changes, so they may listen for it. The flag itself adds no listener support
            // to SurfaceSeries.
            surfaceField.setBound(true);

            PropertyDescriptor wallsField = new PropertyDescriptor("outputWallsField", beanClass,
                    "getOutputWallsField", null);
            wallsField.setBound(true);

            PropertyDescriptor linesField = new PropertyDescriptor("outputLinesField", beanClass,
                    "getOutputLinesField", null);
            linesField.setBound(true);

            // The two-argument form needs both getOffsetNodeIndex and setOffsetNodeIndex. For a
            // boolean such as showGrid, an is-prefixed reader is accepted instead.
            PropertyDescriptor offsetNodeIndex = new PropertyDescriptor("offsetNodeIndex",
                    beanClass);

            PropertyDescriptor cellSetIndex = new PropertyDescriptor("cellSetIndex", beanClass);

            PropertyDescriptor extrusionScale = new PropertyDescriptor("extrusionScale", beanClass);

            PropertyDescriptor showGrid = new PropertyDescriptor("showGrid", beanClass);

            PropertyDescriptor showWalls = new PropertyDescriptor("showWalls", beanClass);

            PropertyDescriptor generateTextureCoordinates = new PropertyDescriptor(
                    "generateTextureCoordinates", beanClass);

            PropertyDescriptor outputValueAxisMap = new PropertyDescriptor("outputValueAxisMap",
                    beanClass, "getOutputValueAxisMap", null);

            // Only these twelve descriptors are reported, in this order. SurfaceSeries properties
            // not listed stay hidden from bean tools.
            PropertyDescriptor propertyDescriptors[] = { inputFieldProp, inputValueAxisMap,
                    surfaceField, wallsField, linesField, offsetNodeIndex, cellSetIndex,
                    extrusionScale, showGrid, showWalls, generateTextureCoordinates,
                    outputValueAxisMap

            };
            return propertyDescriptors;

        } catch (IntrospectionException ex) {
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());

            // An unresolvable name or accessor surfaces as an Error at introspection time, with
            // the exception text as its message.
            throw new Error(ex.toString());
        }
    }

    /**
     * 
     * Used to provide the icon.
     * 
     * @param icontype
     *            the type of icon.
     * @return the Image.
     */
    @Override
    public Image getIcon(int icontype) {

        switch (icontype) {

        case BeanInfo.ICON_MONO_16x16:
            return loadImage("SurfaceSeriesMono16x16.gif");

        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("SurfaceSeriesColor16x16.gif");

        case BeanInfo.ICON_MONO_32x32:
            return loadImage("SurfaceSeriesMono32x32.gif");

        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("SurfaceSeriesColor32x32.gif");

        default:
            // Any other icon kind returns null.
            return null;
        }
    }
}

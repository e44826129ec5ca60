/*
 * Describes the LineAreaChart bean to JavaBeans introspection. getPropertyDescriptors lists the
 * chart's exposed properties, and getIcon maps each of the four standard icon kinds to an image
 * resource. The descriptors are resolved by reflection against LineAreaChart, so a renamed or
 * removed accessor makes construction fail. That failure is turned into an Error rather than
 * returning a partial list.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** BeanInfo class for the LineAreaChart Component. */
public class LineAreaChartBeanInfo extends SimpleBeanInfo
{
    /** Copyright notice. */
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    /** Component Bean class. */
    private final static Class<LineAreaChart> beanClass = LineAreaChart.class;

    /** {@inheritDoc} */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Each PropertyDescriptor constructor throws IntrospectionException when the named
        // accessors cannot be found on beanClass; catching Exception covers all of them with one
        // handler.
        try
        {
            // Write-only: the read method is null and the setter is named explicitly, so no
            // getInputField accessor is needed.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            inputField.setShortDescription("The input field source");

            // Read-only: only getNumSeries is looked up, so no setter is required.
            final PropertyDescriptor numSeries = new PropertyDescriptor("numSeries", beanClass, "getNumSeries", null);
            // The two-argument form needs both a getter (get or is prefix) and a set method
            // following bean naming, here getType or isType plus setType.
            final PropertyDescriptor type = new PropertyDescriptor("type", beanClass);
            final PropertyDescriptor staircaseStyle = new PropertyDescriptor("staircaseStyle", beanClass);
            final PropertyDescriptor showArea = new PropertyDescriptor("showArea", beanClass);
            final PropertyDescriptor crossOverValue = new PropertyDescriptor("crossOverValue", beanClass);
            final PropertyDescriptor crossOverValueAsObject = new PropertyDescriptor("crossOverValueAsObject",
                    beanClass);
            final PropertyDescriptor ignoreNull = new PropertyDescriptor("ignoreNull", beanClass);
            final PropertyDescriptor depthScale = new PropertyDescriptor("depthScale", beanClass);
            final PropertyDescriptor depthOffset = new PropertyDescriptor("depthOffset", beanClass);
            final PropertyDescriptor axisOrder = new PropertyDescriptor("axisOrder", beanClass);
            final PropertyDescriptor showBorder = new PropertyDescriptor("showBorder", beanClass);
            final PropertyDescriptor maxSamples = new PropertyDescriptor("maxSamples", beanClass);
            // Write-only in the same way as inputField.
            PropertyDescriptor inputValueAxisMap = new PropertyDescriptor("inputValueAxisMap", beanClass, null,
                    "setInputValueAxisMap");
            // This and outputValueAxisMap are read-only, so builder tools can show them but not
            // set them.
            PropertyDescriptor outputSeriesAxisMap = new PropertyDescriptor("outputSeriesAxisMap", beanClass,
                    "getOutputSeriesAxisMap", null);
            PropertyDescriptor outputValueAxisMap = new PropertyDescriptor("outputValueAxisMap", beanClass,
                    "getOutputValueAxisMap", null);
            PropertyDescriptor showGlyphs = new PropertyDescriptor("showGlyphs", beanClass);
            PropertyDescriptor glyphScaleFactor = new PropertyDescriptor("glyphScaleFactor", beanClass);
            PropertyDescriptor showLines = new PropertyDescriptor("showLines", beanClass);
            PropertyDescriptor imageMapTemplate = new PropertyDescriptor("imageMapTemplate", beanClass);
            PropertyDescriptor imageMapNullString = new PropertyDescriptor("imageMapNullString", beanClass);
            PropertyDescriptor renderQuality = new PropertyDescriptor("renderQuality", beanClass);
            PropertyDescriptor curveSmoothingAlgorithm = new PropertyDescriptor("curveSmoothingAlgorithm", beanClass);

            // Each descriptor built above appears once here; one that is built but left out of
            // this array would not be exposed.
            return new PropertyDescriptor[] { inputField, numSeries, type, staircaseStyle, showArea, crossOverValue,
                    crossOverValueAsObject, ignoreNull, depthScale, depthOffset, axisOrder, showBorder, maxSamples,
                    inputValueAxisMap, outputSeriesAxisMap, outputValueAxisMap, showGlyphs, glyphScaleFactor, showLines,
                    imageMapTemplate, imageMapNullString, renderQuality, curveSmoothingAlgorithm };
        }
        catch (Exception e)
        {
            // Prints the class name first, because the Error below carries only the exception's
            // text.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            // Error is unchecked and is not an Exception, so callers catching Exception will not
            // swallow this failure.
            throw new Error(e.toString());
        }
    }

    /** {@inheritDoc} */
    @Override
    public java.awt.Image getIcon(int iconKind)
    {
        // SimpleBeanInfo.loadImage resolves the name relative to this class and returns null if
        // the resource cannot be loaded.
        switch (iconKind)
        {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("LineAreaChartColor16x16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("LineAreaChartColor32x32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("LineAreaChartMono16x16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("LineAreaChartMono32x32.gif");
        }
        // Any icon kind other than the four handled above gets null, meaning no icon is offered.
        return null;
    }
}

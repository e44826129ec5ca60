/*
 * Tells JavaBeans introspection which BandChart properties exist, how each can be accessed, and
 * which images represent the chart. Each call to getPropertyDescriptors rebuilds the descriptors
 * from beanClass. If any named accessor is missing, it prints a message and throws an Error rather
 * than returning a partial list.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BandChartBeanInfo extends SimpleBeanInfo
    {
    private static final String copyrightNotice = "Copyright 2002 Sample Vendor";
    private static final Class<BandChart> beanClass = BandChart.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // numSeries is read-only: only getNumSeries is named, so tools can show the series count
        // but cannot set it.
        try
        {
            // properties

            PropertyDescriptor numSeries = new PropertyDescriptor("numSeries",
                    beanClass, "getNumSeries", null);
            PropertyDescriptor axisOrder = new PropertyDescriptor("axisOrder",
                    beanClass);
            PropertyDescriptor imageMapTemplate = new PropertyDescriptor(
                    "imageMapTemplate", beanClass);
            PropertyDescriptor imageMapNullString = new PropertyDescriptor(
                    "imageMapNullString", beanClass);
            PropertyDescriptor frontOpacity = new PropertyDescriptor(
                    "frontOpacity", beanClass);
            PropertyDescriptor rearOpacity = new PropertyDescriptor(
                    "rearOpacity", beanClass);
            // inputValueAxisMap is write-only (setter only), while outputValueAxisMap and
            // outputXAxisMap are read-only (getter only); each needs just the one named method on
            // BandChart.
            PropertyDescriptor inputValueAxisMap = new PropertyDescriptor(
            		"inputValueAxisMap", beanClass, null, "setInputValueAxisMap");
            PropertyDescriptor outputValueAxisMap = new PropertyDescriptor(
                            "outputValueAxisMap", beanClass, "getOutputValueAxisMap", null);
            PropertyDescriptor outputXAxisMap = new PropertyDescriptor(
                            "outputXAxisMap", beanClass, "getOutputXAxisMap", null);

            // input field

            PropertyDescriptor inputField = new PropertyDescriptor("inputField",
                    beanClass, null, "setInputField");
            // Gives tools a label for the write-only input field.
            inputField.setShortDescription("The input field source");

            // inputField leads the array, which is the order the ten descriptors are handed to
            // introspection; a descriptor left out here is never seen by tools.
            PropertyDescriptor rv[] = { inputField, numSeries,
                    axisOrder, imageMapTemplate, imageMapNullString,
                    frontOpacity, rearOpacity, inputValueAxisMap,
                    outputValueAxisMap, outputXAxisMap
            };
            return rv;
        }
        catch (Exception ex)
        {
            // Printed before the Error so the failing bean class is named alongside the exception
            // text.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(ex.toString());
        }
    }

        @Override
        public Image getIcon(int iconKind)
        {
            // Kinds other than the four constants, or a resource that loadImage cannot find, yield
            // null.
            switch (iconKind)
            {
            case ICON_COLOR_16x16:
                return loadImage("BandChartColor16x16.gif");
            case ICON_COLOR_32x32:
                return loadImage("BandChartColor32x32.gif");
            case ICON_MONO_16x16:
                return loadImage("BandChartMono16x16.gif");
            case ICON_MONO_32x32:
                return loadImage("BandChartMono32x32.gif");
            }
            return null;
        }
}

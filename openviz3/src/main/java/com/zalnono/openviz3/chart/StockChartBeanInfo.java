/*
 * Tells JavaBeans tools which StockChart properties to expose and how each one is reached.
 * getPropertyDescriptors builds one descriptor per property. Where a property is only written or
 * only read, it names the accessor method explicitly and passes null for the other. Any lookup
 * failure is printed and turned into an Error. getIcon maps the four standard icon kinds to image
 * resources loaded relative to this class.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Beans info specific to {@link com.zalnono.openviz3.chart.StockChart}.
 * 
 */

public class StockChartBeanInfo extends SimpleBeanInfo {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    private static final Class<StockChart> beanClass = StockChart.class;

    /**
     * Gets the PropertyDescriptors for the class. I.e. the public non-null get or set methods.
     * @return the PropertyDescriptors of this class.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Passing null as the read-method name makes inputField write-only. Only setInputField
            // is looked up, so StockChart needs no matching getter.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", beanClass, null,
                    "setInputField");

            // Uses the same write-only pattern as inputField, so tools can set the value axis map
            // but cannot read it through this descriptor.
            PropertyDescriptor inputValueAxisMap = new PropertyDescriptor("inputValueAxisMap",
                    beanClass, null, "setInputValueAxisMap");

            // A null write-method name makes numSeries read-only, and only getNumSeries is looked
            // up.
            PropertyDescriptor numSeries = new PropertyDescriptor("numSeries", beanClass,
                    "getNumSeries", null);

            // The short constructor derives both accessor names by capitalizing the property name,
            // for example getType and setType. Both methods must exist; the same rule holds for
            // every two-argument descriptor below.
            PropertyDescriptor type = new PropertyDescriptor("type", beanClass);

            PropertyDescriptor style = new PropertyDescriptor("style", beanClass);

            PropertyDescriptor tickStyle = new PropertyDescriptor("tickStyle", beanClass);

            PropertyDescriptor candleStyle = new PropertyDescriptor("candleStyle", beanClass);

            PropertyDescriptor axisOrder = new PropertyDescriptor("axisOrder", beanClass);

            PropertyDescriptor valueAxisScale = new PropertyDescriptor("valueAxisScale", beanClass);

            // For a boolean property such as showBorder, the reader may be isShowBorder instead of
            // getShowBorder, but setShowBorder is still required.
            PropertyDescriptor showBorder = new PropertyDescriptor("showBorder", beanClass);

            PropertyDescriptor splitRiser = new PropertyDescriptor("splitRiser", beanClass);

            PropertyDescriptor barWidthScale = new PropertyDescriptor("barWidthScale", beanClass);

            PropertyDescriptor barDepthScale = new PropertyDescriptor("barDepthScale", beanClass);

            PropertyDescriptor tickWidthScale = new PropertyDescriptor("tickWidthScale", beanClass);

            PropertyDescriptor tickDepthScale = new PropertyDescriptor("tickDepthScale", beanClass);

            PropertyDescriptor tickHeight = new PropertyDescriptor("tickHeight", beanClass);

            PropertyDescriptor candleWidthScale = new PropertyDescriptor("candleWidthScale",
                    beanClass);

            PropertyDescriptor candleDepthScale = new PropertyDescriptor("candleDepthScale",
                    beanClass);

            PropertyDescriptor widthOffset = new PropertyDescriptor("widthOffset", beanClass);

            PropertyDescriptor depthOffset = new PropertyDescriptor("depthOffset", beanClass);

            // These output maps are read-only, so tools can inspect them but get no setter.
            PropertyDescriptor outputSeriesAxisMap = new PropertyDescriptor("outputSeriesAxisMap",
                    beanClass, "getOutputSeriesAxisMap", null);

            PropertyDescriptor outputValueAxisMap = new PropertyDescriptor("outputValueAxisMap",
                    beanClass, "getOutputValueAxisMap", null);

            PropertyDescriptor rectilinearCellSize = new PropertyDescriptor("rectilinearCellSize",
                    beanClass);

            PropertyDescriptor uniformAxes = new PropertyDescriptor("uniformAxes", beanClass);

            PropertyDescriptor autoLayout = new PropertyDescriptor("autoLayout", beanClass);

            // The Introspector reports only these descriptors, in this order. A StockChart
            // property left out of this array stays hidden from builders even if it has accessors.
            PropertyDescriptor propertyDescriptors[] = { inputField, inputValueAxisMap, numSeries,
                    type, style, tickStyle, candleStyle, axisOrder, valueAxisScale, showBorder,
                    splitRiser, barWidthScale, barDepthScale, tickWidthScale, tickDepthScale,
                    tickHeight, candleWidthScale, candleDepthScale, widthOffset, depthOffset,
                    outputSeriesAxisMap, outputValueAxisMap, rectilinearCellSize, uniformAxes,
                    autoLayout };

            return propertyDescriptors;

        } catch (Exception ex) {
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());

            // A failure from an unknown name or a missing accessor is printed and rethrown as an
            // Error that holds the exception text.
            throw new Error(ex.toString());
        }
    }

    /**
     * 
     * Used to provide the icon for this class.
     * 
     * @param icontype
     *            the type of icon.
     * @return the Image.
     */
    @Override
    public Image getIcon(int icontype) {

        switch (icontype) {

        case BeanInfo.ICON_MONO_16x16:
            return loadImage("StockChartMono16x16.gif");

        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("StockChartColor16x16.gif");

        case BeanInfo.ICON_MONO_32x32:
            return loadImage("StockChartMono32x32.gif");

        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("StockChartColor32x32.gif");

        default:
            // Unknown icon kinds yield null.
            return null;
        }
    }
}

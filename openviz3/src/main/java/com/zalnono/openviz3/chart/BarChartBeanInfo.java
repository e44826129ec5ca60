/*
 * Registers the bar chart's bean properties and icons with JavaBeans introspection.
 * getPropertyDescriptors creates one descriptor per property each time it is called. Most
 * descriptors resolve a getter and setter pair on BarChart by name; numSeries and the two output
 * axis maps are read-only, while inputField and inputValueAxisMap are write-only. One failed
 * lookup prints a message and throws an Error, so BarChart must keep every accessor named here.
 * getIcon returns the matching one of four image resources.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BarChartBeanInfo extends SimpleBeanInfo
    {
    private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";
    /**
     * Reflection target for every descriptor below and the name printed on failure.
     */
    private static final Class<BarChart> beanClass = BarChart.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // The descriptors are built inside one try block, so renaming or removing any accessor on
        // BarChart fails introspection for the whole set, not just that property.
        try
        {
            // properties

            PropertyDescriptor numSeries = new PropertyDescriptor("numSeries",
                    beanClass, "getNumSeries", null);
            // The two-argument form requires a reader named get or is plus the capitalised name
            // and a writer named set plus that name; for example "type" needs getType and setType.
            PropertyDescriptor type = new PropertyDescriptor("type", beanClass);
            PropertyDescriptor style = new PropertyDescriptor("style", beanClass);
            PropertyDescriptor axisOrder = new PropertyDescriptor("axisOrder",
                    beanClass);
            PropertyDescriptor showBorder = new PropertyDescriptor("showBorder",
                    beanClass);
            PropertyDescriptor taperStyle = new PropertyDescriptor("taperStyle",
                    beanClass);
            // crossOverValue and crossOverValueAsObject are separate properties, so BarChart must
            // offer both accessor pairs.
            PropertyDescriptor crossOverValue = new PropertyDescriptor(
                    "crossOverValue", beanClass);
            PropertyDescriptor crossOverValueAsObject = new PropertyDescriptor(
                    "crossOverValueAsObject", beanClass);
            PropertyDescriptor widthScale = new PropertyDescriptor("widthScale",
                    beanClass);
            PropertyDescriptor widthOffset = new PropertyDescriptor("widthOffset",
                    beanClass);
            PropertyDescriptor depthScale = new PropertyDescriptor("depthScale",
                    beanClass);
            PropertyDescriptor depthOffset = new PropertyDescriptor("depthOffset",
                    beanClass);
            PropertyDescriptor overlapScale = new PropertyDescriptor("overlapScale",
                    beanClass);
            PropertyDescriptor imageMapTemplate = new PropertyDescriptor(
                    "imageMapTemplate", beanClass);
            PropertyDescriptor imageMapNullString = new PropertyDescriptor(
                    "imageMapNullString", beanClass);
            PropertyDescriptor bevelQuality = new PropertyDescriptor("bevelQuality",
                    beanClass);
            PropertyDescriptor bevelStyle = new PropertyDescriptor("bevelStyle",
                    beanClass);
            PropertyDescriptor bevelWidth = new PropertyDescriptor("bevelWidth",
                    beanClass);
            PropertyDescriptor rectilinearCellSize = new PropertyDescriptor(
                    "rectilinearCellSize", beanClass);
            // Only setInputValueAxisMap is named, so the map can be supplied from outside but not
            // read back through this property; the two output maps below take the opposite form,
            // with a getter only.
            PropertyDescriptor inputValueAxisMap = new PropertyDescriptor(
                    "inputValueAxisMap", beanClass, null,
                    "setInputValueAxisMap");
            PropertyDescriptor outputValueAxisMap = new PropertyDescriptor(
                    "outputValueAxisMap", beanClass, "getOutputValueAxisMap",
                    null);
            PropertyDescriptor outputSeriesAxisMap = new PropertyDescriptor(
                    "outputSeriesAxisMap", beanClass, "getOutputSeriesAxisMap",
                    null);
            // Width and depth each pair a size with a unit property, and both descriptors of each
            // pair must resolve for introspection to succeed.
            PropertyDescriptor barWidth = new PropertyDescriptor("barWidth",
                    beanClass);
            PropertyDescriptor barWidthUnit = new PropertyDescriptor("barWidthUnit",
                    beanClass);
            PropertyDescriptor barDepth = new PropertyDescriptor("barDepth",
                    beanClass);
            PropertyDescriptor barDepthUnit = new PropertyDescriptor("barDepthUnit",
                    beanClass);
            PropertyDescriptor useLastDefaultBarWidth = new PropertyDescriptor(
                    "useLastDefaultBarWidth", beanClass);
            PropertyDescriptor useLastDefaultBarDepth = new PropertyDescriptor(
                    "useLastDefaultBarDepth", beanClass);
            PropertyDescriptor showProgressiveLines = new PropertyDescriptor(
                    "showProgressiveLines", beanClass);
            PropertyDescriptor uniformBeveling = new PropertyDescriptor(
                    "uniformBeveling", beanClass);

            // input field

            PropertyDescriptor inputField = new PropertyDescriptor("inputField",
                    beanClass, null, "setInputField");
            // Gives tools a label for the write-only input field.
            inputField.setShortDescription("The input field source");

            // Holds all 31 descriptors created above, in the order handed to introspection; a new
            // descriptor must also be added here or tools never see it.
            PropertyDescriptor rv[] = { inputField, numSeries, type, style,
                    axisOrder, showBorder, taperStyle, crossOverValue,
                    crossOverValueAsObject, widthScale, widthOffset, depthScale,
                    depthOffset, overlapScale, imageMapTemplate, imageMapNullString,
                    bevelQuality, bevelStyle, bevelWidth, rectilinearCellSize,
                    inputValueAxisMap, outputValueAxisMap, outputSeriesAxisMap,
                    barWidth, barWidthUnit, barDepth, barDepthUnit,
                    useLastDefaultBarWidth, useLastDefaultBarDepth,
                    showProgressiveLines, uniformBeveling
            };
            return rv;
        }
        catch (Exception ex)
        {
            // Printed before the Error so the failing bean class is named even where only the
            // Error's text, built from ex.toString(), surfaces.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(ex.toString());
        }
    }

    @Override
    public Image getIcon(int iconKind)
        {
            // Kinds other than the four constants return null; loadImage resolves these names
            // relative to this class and also yields null when a file is missing.
            switch (iconKind)
            {
            case ICON_COLOR_16x16:
                return loadImage("BarChartColor16x16.gif");
            case ICON_COLOR_32x32:
                return loadImage("BarChartColor32x32.gif");
            case ICON_MONO_16x16:
                return loadImage("BarChartMono16x16.gif");
            case ICON_MONO_32x32:
                return loadImage("BarChartMono32x32.gif");
            }
            return null;
        }
}

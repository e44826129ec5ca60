/*
 * Exposes SideLabeledPieChart to JavaBeans tools through 30 property descriptors and four icons.
 * Every property except numSeries is looked up by name for both accessors, so each needs a getter
 * (or an is-getter for booleans) and a setter on the chart class. A failed lookup is logged and
 * turned into an Error, and icon requests pick an image by kind.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SideLabeledPieChartBeanInfo extends SimpleBeanInfo {

    private static final String copyright = "Copyright 1997-2012 Sample Vendor";
    private static final Class<SideLabeledPieChart> componentClass = SideLabeledPieChart.class;

    /**
     * Descriptors are created one after another inside the try, so the first property with missing
     * accessors aborts the whole method before any array is returned.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // "type" resolves by capitalisation to getType and setType on SideLabeledPieChart.
            PropertyDescriptor type = new PropertyDescriptor("type", componentClass);
            PropertyDescriptor height = new PropertyDescriptor("height", componentClass);
            PropertyDescriptor innerRadius = new PropertyDescriptor("innerRadius", componentClass);
            PropertyDescriptor outerRadius = new PropertyDescriptor("outerRadius", componentClass);
            PropertyDescriptor renderQuality = new PropertyDescriptor("renderQuality", componentClass);
            PropertyDescriptor bevelType = new PropertyDescriptor("bevelType", componentClass);
            PropertyDescriptor bevelStyle = new PropertyDescriptor("bevelStyle", componentClass);
            PropertyDescriptor bevelWidth = new PropertyDescriptor("bevelWidth", componentClass);
            PropertyDescriptor labelType = new PropertyDescriptor("labelType", componentClass);
            // For a boolean such as showBorders, the default lookup tries isShowBorders before
            // getShowBorders and pairs it with setShowBorders.
            PropertyDescriptor showBorders = new PropertyDescriptor("showBorders", componentClass);
            PropertyDescriptor showLabelLeaders = new PropertyDescriptor("showLabelLeaders", componentClass);
            PropertyDescriptor startAngle = new PropertyDescriptor("startAngle", componentClass);
            PropertyDescriptor gridSpacing = new PropertyDescriptor("gridSpacing", componentClass);
            PropertyDescriptor xPosition = new PropertyDescriptor("xPosition", componentClass);
            PropertyDescriptor yPosition = new PropertyDescriptor("yPosition", componentClass);
            PropertyDescriptor zPosition = new PropertyDescriptor("zPosition", componentClass);
            PropertyDescriptor labelHeightOffset = new PropertyDescriptor("labelHeightOffset", componentClass);
            // The only read-only descriptor here: its setter is null, so numSeries is reached only
            // through getNumSeries.
            PropertyDescriptor numSeries = new PropertyDescriptor("numSeries", componentClass, "getNumSeries", null);
            PropertyDescriptor imageMapTemplate = new PropertyDescriptor("imageMapTemplate", componentClass);
            PropertyDescriptor imageMapNullString = new PropertyDescriptor("imageMapNullString", componentClass);

            PropertyDescriptor labelHeightClearance = new PropertyDescriptor("labelHeightClearance", componentClass);
            PropertyDescriptor labelJustification = new PropertyDescriptor("labelJustification", componentClass);
            // Long names are capitalised the same way, so labelLeaderInnerRadiusScale resolves to
            // getLabelLeaderInnerRadiusScale and setLabelLeaderInnerRadiusScale.
            PropertyDescriptor labelLeaderInnerRadiusScale =
                    new PropertyDescriptor("labelLeaderInnerRadiusScale", componentClass);
            PropertyDescriptor labelLeaderOuterRadiusScale =
                    new PropertyDescriptor("labelLeaderOuterRadiusScale", componentClass);
            PropertyDescriptor labelHorizontalSpacing =
                    new PropertyDescriptor("labelHorizontalSpacing", componentClass);
            PropertyDescriptor labelMinimumVerticalSpacing =
                    new PropertyDescriptor("labelMinimumVerticalSpacing", componentClass);
            PropertyDescriptor leaderStyle = new PropertyDescriptor("leaderStyle", componentClass);
            PropertyDescriptor minimumFontSize = new PropertyDescriptor("minimumFontSize", componentClass);
            PropertyDescriptor maximumFontSize = new PropertyDescriptor("maximumFontSize", componentClass);
            PropertyDescriptor autoSizeLabels = new PropertyDescriptor("autoSizeLabels", componentClass);

            // Lists all 30 descriptors created above, and this order is the order tools receive
            // them in.
            return (new PropertyDescriptor[] { type, height, innerRadius, outerRadius, renderQuality, bevelType,
                    bevelStyle, bevelWidth, labelType, showBorders, showLabelLeaders, startAngle, gridSpacing,
                    xPosition, yPosition, zPosition, labelHeightOffset, numSeries, imageMapTemplate, imageMapNullString,
                    labelHeightClearance, labelJustification, labelLeaderInnerRadiusScale,
                    labelLeaderOuterRadiusScale, labelHorizontalSpacing, labelMinimumVerticalSpacing, leaderStyle,
                    minimumFontSize, maximumFontSize, autoSizeLabels });
        } catch (Exception e) {
            // Logs which class failed, then rethrows as an Error carrying just the exception text.
            System.err.println("BeanInfo property mismatch for " + componentClass.getName());
            throw new Error(e.toString());
        }
    }

    /**
     * Loads images prefixed PieChart rather than SideLabeledPieChart, resolved by
     * SimpleBeanInfo.loadImage relative to this class.
     */
    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16: {
                return loadImage("PieChartColor16x16.gif");
            }

            case BeanInfo.ICON_COLOR_32x32: {

                return loadImage("PieChartColor32x32.gif");
            }

            case BeanInfo.ICON_MONO_16x16: {

                return loadImage("PieChartMono16x16.gif");
            }

            case BeanInfo.ICON_MONO_32x32: {
                return loadImage("PieChartMono32x32.gif");
            }
        }
        // Returning null tells the caller that no icon exists for that kind, which the BeanInfo
        // contract allows.
        return null;
    }
}

/*
 * Describes the FunnelChart bean to JavaBeans introspection: getPropertyDescriptors builds a
 * descriptor for each exposed property by name against FunnelChart's class, and getIcon maps each
 * standard icon kind to a GIF resource. Most descriptors rely on get/set naming, while a few pass
 * a null accessor name so they come out write-only or read-only. If a named accessor is missing on
 * FunnelChart, building its descriptor throws, and the method turns that into an Error instead of
 * returning a partial list.
 */
package com.zalnono.openviz3.chart;

// Bean information class for FunnelChart class
public class FunnelChartBeanInfo extends java.beans.SimpleBeanInfo
{
    private static final String copyrightNotice = "Copyright 1997-2008 Example Software";
    /**
     * Every descriptor is introspected against this class, and the failure message names it, so
     * both refer to the same chart type.
     */
    private static final Class<FunnelChart> chartClass = FunnelChart.class;

    /**
     * SimpleBeanInfo's default returns null, which leaves the Introspector to find properties by
     * reflection; overriding it limits the visible properties to exactly those listed below.
     */
    @Override
    public java.beans.PropertyDescriptor[] getPropertyDescriptors()
    {
        // All descriptors are built inside one try, so a single missing or misnamed accessor
        // aborts the whole list rather than dropping one property.
        try
        {
            // A null read method name makes this write-only: only setInputField is looked up, so
            // FunnelChart needs no getInputField for introspection to succeed.
            java.beans.PropertyDescriptor inputFieldProp = new java.beans.PropertyDescriptor(
                    "inputField", chartClass,
                    null, "setInputField");
            inputFieldProp.setShortDescription("The input field source");

            // The reverse case: getNumSeries is required and no setter is searched for, so tools
            // can show this property but not change it.
            java.beans.PropertyDescriptor numSegmentsProp = new java.beans.PropertyDescriptor(
                    "numSeries", chartClass, "getNumSeries", null);

            // The two-argument form derives accessor names by capitalizing the first letter, e.g.
            // "stemHeight" gives getStemHeight and setStemHeight; both must exist or construction
            // throws.
            java.beans.PropertyDescriptor stemHeightProp = new java.beans.PropertyDescriptor(
                    "stemHeight", chartClass);

            java.beans.PropertyDescriptor stemWidthProp = new java.beans.PropertyDescriptor(
                    "stemWidth", chartClass);

            java.beans.PropertyDescriptor funnelWidthProp = new java.beans.PropertyDescriptor(
                    "funnelWidth", chartClass);

            java.beans.PropertyDescriptor funnelHeightProp = new java.beans.PropertyDescriptor(
                    "funnelHeight", chartClass);

            java.beans.PropertyDescriptor gridSpacingProp = new java.beans.PropertyDescriptor(
                    "gridSpacing", chartClass);

            // By the same rule "xPosition" gives getXPosition and setXPosition.
            java.beans.PropertyDescriptor xPositionProp = new java.beans.PropertyDescriptor(
                    "xPosition", chartClass);

            java.beans.PropertyDescriptor yPositionProp = new java.beans.PropertyDescriptor(
                    "yPosition", chartClass);

            java.beans.PropertyDescriptor zPositionProp = new java.beans.PropertyDescriptor(
                    "zPosition", chartClass);

            java.beans.PropertyDescriptor styleProp = new java.beans.PropertyDescriptor(
                    "style", chartClass);

            // For a boolean property the reader is looked up as isShowBorders, or getShowBorders,
            // and the writer as setShowBorders.
            java.beans.PropertyDescriptor showBordersProp = new java.beans.PropertyDescriptor(
                    "showBorders", chartClass);

            java.beans.PropertyDescriptor typeProp = new java.beans.PropertyDescriptor(
                    "type", chartClass);

            java.beans.PropertyDescriptor orientationProp = new java.beans.PropertyDescriptor(
                    "orientation", chartClass);

            java.beans.PropertyDescriptor weightingAlgorithmProp = new java.beans.PropertyDescriptor(
                    "weightingAlgorithm", chartClass);

            java.beans.PropertyDescriptor bevelStyleProp = new java.beans.PropertyDescriptor(
                    "bevelStyle", chartClass);

            java.beans.PropertyDescriptor bevelWidthProp = new java.beans.PropertyDescriptor(
                    "bevelWidth", chartClass);

            java.beans.PropertyDescriptor bevelQualityProp = new java.beans.PropertyDescriptor(
                    "bevelQuality", chartClass);

            java.beans.PropertyDescriptor renderQualityProp = new java.beans.PropertyDescriptor(
                    "renderQuality", chartClass);

            java.beans.PropertyDescriptor labelPositionProp = new java.beans.PropertyDescriptor(
                    "labelPosition", chartClass);

            java.beans.PropertyDescriptor labelHorizontalSpacingProp = new java.beans.PropertyDescriptor(
                    "labelHorizontalSpacing", chartClass);

            java.beans.PropertyDescriptor labelMinimumVerticalSpacingProp = new java.beans.PropertyDescriptor(
                    "labelMinimumVerticalSpacing", chartClass);

            java.beans.PropertyDescriptor showLabelLeadersProp = new java.beans.PropertyDescriptor(
                    "showLabelLeaders", chartClass);

            java.beans.PropertyDescriptor showLabelBordersProp = new java.beans.PropertyDescriptor(
                    "showLabelBorders", chartClass);

            java.beans.PropertyDescriptor showLabelBackgroundsProp = new java.beans.PropertyDescriptor(
                    "showLabelBackgrounds", chartClass);

            java.beans.PropertyDescriptor leaderStyleProp = new java.beans.PropertyDescriptor(
                    "leaderStyle", chartClass);

            java.beans.PropertyDescriptor axisOrderProp = new java.beans.PropertyDescriptor(
                    "axisOrder", chartClass);

            java.beans.PropertyDescriptor labelAttributesProp = new java.beans.PropertyDescriptor(
                    "labelAttributes", chartClass,
                    "getLabelAttributes", null); // read-only

            java.beans.PropertyDescriptor imageMapAttributesProp = new java.beans.PropertyDescriptor(
                    "imageMapAttributes", chartClass, "getImageMapAttributes",
                    null); // read-only

            java.beans.PropertyDescriptor outputXAxisMapProp = new java.beans.PropertyDescriptor(
                    "outputXAxisMap", chartClass, "getOutputXAxisMap",
                    null); // read-only

            java.beans.PropertyDescriptor outputYAxisMapProp = new java.beans.PropertyDescriptor(
                    "outputYAxisMap", chartClass, "getOutputYAxisMap",
                    null); // read-only

            java.beans.PropertyDescriptor outputZAxisMapProp = new java.beans.PropertyDescriptor(
                    "outputZAxisMap", chartClass, "getOutputZAxisMap",
                    null); // read-only

            // Callers of getPropertyDescriptors receive the descriptors in this array's order, not
            // in the order they were built above.
            java.beans.PropertyDescriptor rv[] = { inputFieldProp,
                    numSegmentsProp, stemHeightProp, stemWidthProp,
                    funnelWidthProp, funnelHeightProp, gridSpacingProp,
                    xPositionProp, yPositionProp, zPositionProp, styleProp,
                    showBordersProp, typeProp, orientationProp,
                    weightingAlgorithmProp, bevelStyleProp, bevelWidthProp,
                    bevelQualityProp, renderQualityProp, labelPositionProp,
                    labelHorizontalSpacingProp, labelMinimumVerticalSpacingProp,
                    showLabelLeadersProp, showLabelBordersProp,
                    showLabelBackgroundsProp, leaderStyleProp, axisOrderProp,
                    labelAttributesProp, imageMapAttributesProp,
                    outputXAxisMapProp, outputYAxisMapProp, outputZAxisMapProp };

            return rv;
        }
        catch (Exception e)
        {
            // The class name goes to standard error first, since the thrown Error carries only the
            // exception's text.
            System.err.println("BeanInfo property mismatch for " +
                               chartClass.getName());
            // The override cannot declare IntrospectionException, because SimpleBeanInfo's method
            // does not, so the failure is rethrown unchecked.
            throw new Error(e.toString());
        }
    }

    // Returns an image descriptor for the given iconKind type.
    @Override
    public java.awt.Image getIcon(int iconKind)
    {
        // loadImage resolves each file name as a resource relative to this class, so the GIFs must
        // sit in the same package as this BeanInfo.
        switch(iconKind)
        {
        case java.beans.BeanInfo.ICON_COLOR_16x16:
            return loadImage("FunnelChartColor16x16.gif");
        case java.beans.BeanInfo.ICON_COLOR_32x32:
            return loadImage("FunnelChartColor32x32.gif");
        case java.beans.BeanInfo.ICON_MONO_16x16:
            return loadImage("FunnelChartMono16x16.gif");
        case java.beans.BeanInfo.ICON_MONO_32x32:
            return loadImage("FunnelChartMono32x32.gif");
        }
        // Any other iconKind falls through to null, which under the BeanInfo contract means no
        // icon is available.
        return null;
    }
}

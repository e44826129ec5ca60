/*
 * Supplies JavaBeans metadata for GanttChart: getPropertyDescriptors lists the chart's properties
 * for builder tools, and getIcon returns the matching color or mono GIF in 16x16 or 32x32.
 * Accessors are found by reflection on GanttChart as each descriptor is built. Renaming a getter
 * or setter there without changing the name here therefore makes the whole call end in an Error.
 * The input field and the input value axis map are exposed write-only, and the output value axis
 * map read-only.
 */
package com.zalnono.openviz3.chart;

//Bean information class for GanttChart class
public class GanttChartBeanInfo extends java.beans.SimpleBeanInfo
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Software";
    /**
     * Target of every descriptor's reflection lookup and the name printed if any lookup fails.
     */
    private static final Class<GanttChart> chartClass = GanttChart.class;

    @Override
    public java.beans.PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // The null reader means only setInputField must exist on GanttChart; no getter is
            // searched for.
            java.beans.PropertyDescriptor inputFieldProp = new java.beans.PropertyDescriptor(
                    "inputField", chartClass,
                    null, "setInputField");
            inputFieldProp.setShortDescription("The input field source");

            java.beans.PropertyDescriptor typeProp = new java.beans.PropertyDescriptor(
                   "type", chartClass);

            // Capitalizing the first letter gives getTaskIDIndex and setTaskIDIndex; if either is
            // missing, the constructor throws.
            java.beans.PropertyDescriptor taskIDIndexProp = new java.beans.PropertyDescriptor(
                    "taskIDIndex", chartClass);

            java.beans.PropertyDescriptor resourceIDIndexProp = new java.beans.PropertyDescriptor(
                    "resourceIDIndex", chartClass);

            // Write-only as well: only setInputValueAxisMap is looked up.
            java.beans.PropertyDescriptor inputValueAxisMapProp = new java.beans.PropertyDescriptor(
                    "inputValueAxisMap", chartClass, null,
                    "setInputValueAxisMap");

            java.beans.PropertyDescriptor outputValueAxisMapProp = new java.beans.PropertyDescriptor(
                    "outputValueAxisMap", chartClass, "getOutputValueAxisMap",
                    null); // read-only

            java.beans.PropertyDescriptor axisOrderProp = new java.beans.PropertyDescriptor(
                    "axisOrder", chartClass);

            java.beans.PropertyDescriptor bevelQualityProp = new java.beans.PropertyDescriptor(
                    "bevelQuality",chartClass);

            java.beans.PropertyDescriptor bevelStyleProp = new java.beans.PropertyDescriptor(
                    "bevelStyle",chartClass);

            java.beans.PropertyDescriptor bevelWidthProp = new java.beans.PropertyDescriptor(
                    "bevelWidth",chartClass);

            java.beans.PropertyDescriptor progressWidthScaleProp = new java.beans.PropertyDescriptor(
                    "progressWidthScale",chartClass);

            java.beans.PropertyDescriptor progressWidthOffsetProp = new java.beans.PropertyDescriptor(
                    "progressWidthOffset",chartClass);

            java.beans.PropertyDescriptor progressDepthScaleProp = new java.beans.PropertyDescriptor(
                    "progressDepthScale",chartClass);

            java.beans.PropertyDescriptor progressDepthOffsetProp = new java.beans.PropertyDescriptor(
                    "progressDepthOffset",chartClass);

            java.beans.PropertyDescriptor rectilinearCellSizeProp = new java.beans.PropertyDescriptor(
                    "rectilinearCellSize",chartClass);

            // Being boolean, the reader is looked up as isShowBorder, or getShowBorder, beside
            // setShowBorder.
            java.beans.PropertyDescriptor showBorderProp = new java.beans.PropertyDescriptor(
                   "showBorder", chartClass);

            java.beans.PropertyDescriptor taskStyleProp = new java.beans.PropertyDescriptor(
                    "taskStyle", chartClass);

            java.beans.PropertyDescriptor progressStyleProp = new java.beans.PropertyDescriptor(
                    "progressStyle", chartClass);

            java.beans.PropertyDescriptor showArrowsProp = new java.beans.PropertyDescriptor(
                    "showArrows", chartClass);

            java.beans.PropertyDescriptor widthOffsetProp = new java.beans.PropertyDescriptor(
                    "widthOffset", chartClass);

            java.beans.PropertyDescriptor widthScaleProp = new java.beans.PropertyDescriptor(
                    "widthScale", chartClass);

            java.beans.PropertyDescriptor depthScaleProp = new java.beans.PropertyDescriptor(
                    "depthScale", chartClass);

            java.beans.PropertyDescriptor preserveAspectRatioProp = new java.beans.PropertyDescriptor(
                    "preserveAspectRatio", chartClass);

            // widthScaleProp is placed before widthOffsetProp here although it was built after it;
            // this array order, not construction order, is what callers receive.
            java.beans.PropertyDescriptor rv[] = { inputFieldProp,
                    typeProp, taskIDIndexProp, resourceIDIndexProp,
                    inputValueAxisMapProp, outputValueAxisMapProp,
                    axisOrderProp, 
                    bevelQualityProp, bevelStyleProp, bevelWidthProp,
                    progressWidthScaleProp, progressWidthOffsetProp,
                    progressDepthScaleProp, progressDepthOffsetProp,
                    rectilinearCellSizeProp, showBorderProp,
                    taskStyleProp, progressStyleProp, showArrowsProp,
                    
                    widthScaleProp, widthOffsetProp, depthScaleProp,
                    preserveAspectRatioProp };

            return rv;
        }
        catch (Exception e)
        {
            // The bean class name is printed to standard error because the Error thrown next
            // carries only the exception's text.
            System.err.println("BeanInfo property mismatch for " +
                               chartClass.getName());
            // The overridden method cannot declare the checked IntrospectionException, so the
            // failure surfaces as an unchecked Error and the caller gets no descriptors at all.
            throw new Error(e.toString());
        }
    }

    // Returns an image descriptor for the given iconKind type.
    @Override
    public java.awt.Image getIcon(int iconKind)
    {
        // Each name is loaded by SimpleBeanInfo.loadImage as a resource relative to this class, so
        // the GIFs belong in the same package.
        switch(iconKind)
        {
        case java.beans.BeanInfo.ICON_COLOR_16x16:
            return loadImage("GanttChartColor16x16.gif");
        case java.beans.BeanInfo.ICON_COLOR_32x32:
            return loadImage("GanttChartColor32x32.gif");
        case java.beans.BeanInfo.ICON_MONO_16x16:
            return loadImage("GanttChartMono16x16.gif");
        case java.beans.BeanInfo.ICON_MONO_32x32:
            return loadImage("GanttChartMono32x32.gif");
        }
        // Unrecognized iconKind values return null, meaning no icon is available.
        return null;
    }
}

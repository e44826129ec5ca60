/*
 * Describes the TreeChart bean to JavaBeans introspection: which of its properties tools may show,
 * how each is read or written, and which icons to display. getPropertyDescriptors builds a fresh
 * descriptor array on each call and resolves the accessor methods on TreeChart by reflection.
 * getIcon picks one of four GIF resources according to the requested icon kind.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** BeanInfo class for the TreeChart. */

public class TreeChartBeanInfo extends SimpleBeanInfo {
   /** copyright string */
    private static final String copyright = "Copyright 1997-2012 Example Corp";

   /** tree chart class */
    private final static Class<TreeChart> treeChartClass = TreeChart.class;

    /**
     * Returns 35 descriptors. If the accessors for any one property cannot be found on TreeChart,
     * the whole call fails instead of returning a partial list.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Passing null as the read-method name makes inputField write-only: only setInputField
            // is looked up, and introspection offers no getter. inputAxisMap and nodeScaleMap are
            // built the same way.
            PropertyDescriptor inputField = new PropertyDescriptor(
                    "inputField", treeChartClass, null, "setInputField");
            PropertyDescriptor inputAxisMap = new PropertyDescriptor(
                    "inputAxisMap", treeChartClass, null, "setInputAxisMap");
            PropertyDescriptor nodeScaleMap = new PropertyDescriptor(
                    "nodeScaleMap", treeChartClass, null, "setNodeScaleMap");
            // The output properties are the mirror case, read-only: a null write-method name
            // leaves only the getter, so tools can show these values but not set them.
            PropertyDescriptor outputField = new PropertyDescriptor(
                    "outputField", treeChartClass, "getOutputField", null);
            PropertyDescriptor outputXAxisMap = new PropertyDescriptor(
                    "outputXAxisMap", treeChartClass, "getOutputXAxisMap",
                    null);
            PropertyDescriptor outputYAxisMap = new PropertyDescriptor(
                    "outputYAxisMap", treeChartClass, "getOutputYAxisMap",
                    null);
            PropertyDescriptor outputZAxisMap = new PropertyDescriptor(
                    "outputZAxisMap", treeChartClass, "getOutputZAxisMap",
                    null);
            // The two-argument form finds accessors by naming convention (getNodeSize or
            // isNodeSize, plus setNodeSize). It throws IntrospectionException if either method is
            // missing.
            PropertyDescriptor nodeSize = new PropertyDescriptor("nodeSize",
                    treeChartClass);
            PropertyDescriptor nodeScaleIndex = new PropertyDescriptor(
                    "nodeScaleIndex", treeChartClass);
            PropertyDescriptor showBorder = new PropertyDescriptor(
                    "showBorder", treeChartClass);
            PropertyDescriptor nodeStyle = new PropertyDescriptor("nodeStyle",
                    treeChartClass);
            PropertyDescriptor nodeColor = new PropertyDescriptor("nodeColor",
                    treeChartClass);
            PropertyDescriptor nodeColorIndex = new PropertyDescriptor(
                    "nodeColorIndex", treeChartClass);
            PropertyDescriptor rollupSymbolSize = new PropertyDescriptor(
                    "rollupSymbolSize", treeChartClass);
            PropertyDescriptor arrowSize = new PropertyDescriptor("arrowSize",
                    treeChartClass);
            PropertyDescriptor showChildArrows = new PropertyDescriptor(
                    "showChildArrows", treeChartClass);
            PropertyDescriptor showParentArrows = new PropertyDescriptor(
                    "showParentArrows", treeChartClass);
            PropertyDescriptor edgeStyle = new PropertyDescriptor("edgeStyle",
                    treeChartClass);
            PropertyDescriptor edgeColor = new PropertyDescriptor("edgeColor",
                    treeChartClass);
            PropertyDescriptor edgeColorIndex = new PropertyDescriptor(
                    "edgeColorIndex", treeChartClass);
            PropertyDescriptor edgeLineWidthIndex = new PropertyDescriptor(
                    "edgeLineWidthIndex", treeChartClass);
            PropertyDescriptor edgeLinePatternIndex = new PropertyDescriptor(
                    "edgeLinePatternIndex", treeChartClass);
            PropertyDescriptor nodeLabelPosition = new PropertyDescriptor(
                    "nodeLabelPosition", treeChartClass);
            PropertyDescriptor showRollupSymbols = new PropertyDescriptor(
                    "showRollupSymbols", treeChartClass);
            PropertyDescriptor autoScaleText = new PropertyDescriptor(
                    "autoScaleText", treeChartClass);
            PropertyDescriptor leaderScale = new PropertyDescriptor(
                    "leaderScale", treeChartClass);
            PropertyDescriptor axisOrder = new PropertyDescriptor("axisOrder",
                    treeChartClass);
            PropertyDescriptor nodePlane = new PropertyDescriptor("nodePlane",
                    treeChartClass);
            PropertyDescriptor treeLayoutAlgorithm = new PropertyDescriptor(
                    "treeLayoutAlgorithm", treeChartClass);
            // nodeStyleMap is declared apart from the other map properties but, like them, is
            // write-only through its setter.
            PropertyDescriptor nodeStyleMap = new PropertyDescriptor(
                    "nodeStyleMap", treeChartClass, null, "setNodeStyleMap");
            PropertyDescriptor nodeStyleIndex = new PropertyDescriptor(
                    "nodeStyleIndex", treeChartClass);
            PropertyDescriptor borderColorIndex = new PropertyDescriptor(
                    "borderColorIndex", treeChartClass);
            PropertyDescriptor showRollupSymbolsIndex = new PropertyDescriptor(
                    "showRollupSymbolsIndex", treeChartClass);
            PropertyDescriptor showChildArrowsIndex = new PropertyDescriptor(
                    "showChildArrowsIndex", treeChartClass);
            PropertyDescriptor showParentArrowsIndex = new PropertyDescriptor(
                    "showParentArrowsIndex", treeChartClass);
            // Every descriptor created above appears here once. A new property needs both a
            // descriptor and an entry in this array to be visible to introspection, and this array
            // order is the order tools receive them in.
            PropertyDescriptor descriptors[] = { inputField, inputAxisMap,
                    nodeScaleMap, outputField, outputXAxisMap, outputYAxisMap,
                    outputZAxisMap, nodeSize, nodeScaleIndex, showBorder,
                    nodeStyle, nodeColor, nodeColorIndex, rollupSymbolSize,
                    arrowSize, showChildArrows, showParentArrows, edgeStyle,
                    edgeColor, edgeColorIndex, edgeLineWidthIndex,
                    edgeLinePatternIndex, nodeLabelPosition, showRollupSymbols,
                    autoScaleText, leaderScale, axisOrder, nodePlane,
                    treeLayoutAlgorithm, nodeStyleMap, nodeStyleIndex,
                    borderColorIndex, showRollupSymbolsIndex,
                    showChildArrowsIndex, showParentArrowsIndex };
            return descriptors;
        } catch (Exception e) {
            // Any failure, such as an IntrospectionException from a missing or misnamed accessor,
            // is reported on standard error. It is then rethrown as an Error built from the
            // exception's toString text only.
            System.err.println("BeanInfo property mismatch for "
                    + TreeChartBeanInfo.treeChartClass.getName());
            throw new Error(e.toString());
        }
    }

    /** Gets the TreeChart component's icons.
     * 
     * @param iconKind
     *            The kind of icon desired. The options are
     *            ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16
     *            and ICON_MONO_32x32.
     */
    public java.awt.Image getIcon(int iconKind) {
        // Stays null for any iconKind other than the four BeanInfo constants, which tells
        // introspection that no icon is available.
        Image image = null;

        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            // loadImage resolves the file name as a resource relative to this class, so the GIFs
            // must sit in the same package directory. It returns null if the resource cannot be
            // loaded.
            image = loadImage("TreeChartColor16x16.gif");
            break;
        case BeanInfo.ICON_COLOR_32x32:
            image = loadImage("TreeChartColor32x32.gif");
            break;
        case BeanInfo.ICON_MONO_16x16:
            image = loadImage("TreeChartMono16x16.gif");
            break;
        case BeanInfo.ICON_MONO_32x32:
            image = loadImage("TreeChartMono32x32.gif");
            break;
        }

        return image;
    }
}

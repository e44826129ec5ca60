/*
 * Describes RadialLabeledPieChart to JavaBeans introspection. getPropertyDescriptors fills a
 * thirty-one-slot array in slot order with descriptors resolved against the chart class, and
 * getIcon returns a pie chart gif for each of the four standard icon kinds. Neither method keeps
 * state; only the static bean class is shared.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class RadialLabeledPieChartBeanInfo extends SimpleBeanInfo {
    /** The copyright information that will be embedded into the library. */
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /**
     * Every descriptor is resolved against this class, so each property listed below needs
     * matching accessors on it.
     */
    private static final Class<RadialLabeledPieChart> beanClass = RadialLabeledPieChart.class;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor pd;
            // The size must equal the number of assignments. Slots 0 to 30 are each filled once,
            // and any slot left unfilled would be returned as null.
            PropertyDescriptor[] pds = new PropertyDescriptor[31];

            // Two-argument descriptors infer getX or isX and setX from the name, so these
            // properties are read-write; type, for example, needs getType and setType.
            pd = new PropertyDescriptor("type", beanClass);
            pds[0] = pd;
            pd = new PropertyDescriptor("height", beanClass);
            pds[1] = pd;
            pd = new PropertyDescriptor("innerRadius", beanClass);
            pds[2] = pd;
            pd = new PropertyDescriptor("outerRadius", beanClass);
            pds[3] = pd;
            pd = new PropertyDescriptor("renderQuality", beanClass);
            pds[4] = pd;
            pd = new PropertyDescriptor("bevelType", beanClass);
            pds[5] = pd;
            pd = new PropertyDescriptor("bevelStyle", beanClass);
            pds[6] = pd;
            pd = new PropertyDescriptor("bevelWidth", beanClass);
            pds[7] = pd;
            pd = new PropertyDescriptor("labelType", beanClass);
            pds[8] = pd;
            pd = new PropertyDescriptor("showBorders", beanClass);
            pds[9] = pd;
            pd = new PropertyDescriptor("showLabelLeaders", beanClass);
            pds[10] = pd;
            pd = new PropertyDescriptor("startAngle", beanClass);
            pds[11] = pd;
            pd = new PropertyDescriptor("gridSpacing", beanClass);
            pds[12] = pd;
            pd = new PropertyDescriptor("xPosition", beanClass);
            pds[13] = pd;
            pd = new PropertyDescriptor("yPosition", beanClass);
            pds[14] = pd;
            pd = new PropertyDescriptor("zPosition", beanClass);
            pds[15] = pd;
            pd = new PropertyDescriptor("labelRadialOffset", beanClass);
            pds[16] = pd;
            pd = new PropertyDescriptor("labelHeightOffset", beanClass);
            pds[17] = pd;
            pd = new PropertyDescriptor("autoLayout", beanClass);
            pds[18] = pd;
            // This is the only read-only entry: it names getNumSeries and passes null for the
            // setter.
            pd = new PropertyDescriptor("numSeries", beanClass, "getNumSeries", null);
            pds[19] = pd;
            pd = new PropertyDescriptor("imageMapTemplate", beanClass);
            pds[20] = pd;
            pd = new PropertyDescriptor("imageMapNullString", beanClass);
            pds[21] = pd;
            pd = new PropertyDescriptor("labelFitting", beanClass);
            pds[22] = pd;
            pd = new PropertyDescriptor("levelStepFactor", beanClass);
            pds[23] = pd;
            pd = new PropertyDescriptor("maxNumLevels", beanClass);
            pds[24] = pd;
            pd = new PropertyDescriptor("labelFiltering", beanClass);
            pds[25] = pd;
            pd = new PropertyDescriptor("labelRadialClearance", beanClass);
            pds[26] = pd;
            pd = new PropertyDescriptor("labelHeightClearance", beanClass);
            pds[27] = pd;
            pd = new PropertyDescriptor("minimumFontSize", beanClass);
            pds[28] = pd;
            pd = new PropertyDescriptor("maximumFontSize", beanClass);
            pds[29] = pd;
            pd = new PropertyDescriptor("autoSizeLabels", beanClass);
            pds[30] = pd;

            return pds;
        } catch (Exception e) {
            // When any name has no matching method, the class name is logged and an Error is
            // thrown, so no partial table is returned.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw (new Error(e.toString()));
        }
    }

    /**
     * Returns the icon image for the given icon kind, or null for an unknown kind.
     */
    public Image getIcon(int i) {
        // Each known icon kind loads a gif relative to this class through loadImage. Any other
        // value returns null, meaning no icon.
        switch (i) {
            case java.beans.BeanInfo.ICON_COLOR_16x16:
                return loadImage("PieChartColor16x16.gif");
            case java.beans.BeanInfo.ICON_COLOR_32x32:
                return loadImage("PieChartColor32x32.gif");
            case java.beans.BeanInfo.ICON_MONO_16x16:
                return loadImage("PieChartMono16x16.gif");
            case java.beans.BeanInfo.ICON_MONO_32x32:
                return loadImage("PieChartMono32x32.gif");
            default:
                return null;
        }
    }
}

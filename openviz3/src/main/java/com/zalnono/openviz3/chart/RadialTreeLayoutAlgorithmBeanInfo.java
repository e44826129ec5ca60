/*
 * Describes RadialTreeLayoutAlgorithm to JavaBeans tools through one editable property and four
 * icons chosen by size and colour.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class RadialTreeLayoutAlgorithmBeanInfo extends SimpleBeanInfo {

    private static final String copyright = "Copyright 1997-2002 Sample Vendor";
    private static final Class<RadialTreeLayoutAlgorithm> componentClass = RadialTreeLayoutAlgorithm.class;

    /**
     * The name ringRadiusScale is capitalised to find getRingRadiusScale and setRingRadiusScale on
     * the layout class, and a failed lookup throws into the catch below.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try
        {
            PropertyDescriptor ringRadiusScale = new PropertyDescriptor("ringRadiusScale", componentClass);

            return (new PropertyDescriptor[] { ringRadiusScale });

        } catch (Exception e)
        {
            // Logs which class failed, then rethrows as an Error carrying only the exception text.
            System.err.println("BeanInfo property mismatch for " + componentClass.getName());
            throw new Error(e.toString());
        }
    }

    /**
     * Images load through SimpleBeanInfo.loadImage relative to this class, and any other iconKind
     * returns null, meaning no icon.
     */
    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                {
                    return loadImage("RadialTreeLayoutAlgorithmColor16x16.gif");
                }

            case BeanInfo.ICON_COLOR_32x32:
                {

                    return loadImage("RadialTreeLayoutAlgorithmColor32x32.gif");
                }

            case BeanInfo.ICON_MONO_16x16:
                {

                    return loadImage("RadialTreeLayoutAlgorithmMono16x16.gif");
                }

            case BeanInfo.ICON_MONO_32x32:
                {
                    return loadImage("RadialTreeLayoutAlgorithmMono32x32.gif");
                }
        }
        return null;
    }
}

/*
 * Describes AxisSystem to JavaBeans tools: five editable properties and four icon images.
 * getPropertyDescriptors builds each descriptor by name against AxisSystem.class. Any name without
 * a matching accessor pair turns into a fatal Error rather than a shorter list. getIcon maps the
 * four standard icon kinds to image resources loaded relative to this class and returns null for
 * every other kind.
 */
package com.zalnono.openviz3.axis;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for AxisSystem.
 */
public class AxisSystemBeanInfo extends SimpleBeanInfo
{
    private static final String copyright =
        "Copyright 1997-2012 Example Vendor";

    /*****************************************************************
     *
     *  Class Constants
     */

    private static final Class axisSystemClass = AxisSystem.class;

    /**
     *  This method returns a list of the component's properties
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // The two-argument PropertyDescriptor constructor needs both a read method
            // (isAutoLayout or getAutoLayout) and a write method setAutoLayout on AxisSystem; if
            // either is absent it throws IntrospectionException.
            PropertyDescriptor autoLayout = new PropertyDescriptor("autoLayout",
                                                                 axisSystemClass);

            PropertyDescriptor axisDimension = new PropertyDescriptor("axisDimension",
                                                                 axisSystemClass);

            // The property name is capitalized to XColorMap, so getXColorMap and setXColorMap are
            // the accessors looked up.
            PropertyDescriptor xAxisColorMap = new PropertyDescriptor("xColorMap",
                                                                 axisSystemClass);

            PropertyDescriptor yAxisColorMap = new PropertyDescriptor("yColorMap",
                                                                 axisSystemClass);

            PropertyDescriptor zAxisColorMap = new PropertyDescriptor("zColorMap",
                                                                 axisSystemClass);

            // Now return an array of descriptors for all the properties
            return new PropertyDescriptor[]{
                autoLayout, axisDimension, xAxisColorMap, yAxisColorMap,
                    zAxisColorMap
                };
        }
        catch (IntrospectionException ex)
        {
            // The class name is printed before rethrowing so the failing bean can be identified
            // from the console.
            System.err.println("BeanInfo property mismatch for " + axisSystemClass.getName());
            // Rethrowing as Error keeps the checked exception out of the method signature, so a
            // renamed or removed accessor makes the whole introspection fail at runtime.
            throw new Error(ex.toString());
        }
    }

    /**
     * Returns the icon for the requested icon kind.
     */
    public Image getIcon(int iconKind)
    {
        switch(iconKind)
        {
        case java.beans.BeanInfo.ICON_COLOR_16x16:
            return loadImage("AxisSystemColor16x16.gif");
        case java.beans.BeanInfo.ICON_COLOR_32x32:
            return loadImage("AxisSystemColor32x32.gif");
        case java.beans.BeanInfo.ICON_MONO_16x16:
            return loadImage("AxisSystemMono16x16.gif");
        case java.beans.BeanInfo.ICON_MONO_32x32:
            return loadImage("AxisSystemMono32x32.gif");
        }
        // Any other kind, for example an unknown int constant, gets no icon.
        return null;
    }
}

/*
 * Describes Spirograph to JavaBeans introspection: four read/write properties found through their
 * get and set methods, a read-only outputField, and one icon image for each of the four standard
 * icon kinds.
 */
package com.zalnono.openviz3.interim;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Provide bean information for the Spirograph class.
 */
public class SpirographBeanInfo extends SimpleBeanInfo
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // The class described by this bean info
    private static final Class<Spirograph> beanClass = Spirograph.class;

    /**
     * Get the property descriptors for this bean.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // A PropertyDescriptor constructor throws IntrospectionException when the named accessors
        // are missing. The catch prints the bean class name and rethrows as an Error, so a
        // property that does not match Spirograph's methods fails loudly instead of being left
        // out.
        try
        {
            PropertyDescriptor p_numerator = new PropertyDescriptor(
                    "numerator", beanClass);
            PropertyDescriptor p_denominator = new PropertyDescriptor(
                    "denominator", beanClass);
            PropertyDescriptor p_innerRadius = new PropertyDescriptor(
                    "innerRadius", beanClass);
            PropertyDescriptor p_outerRadius = new PropertyDescriptor(
                    "outerRadius", beanClass);

            // Naming getOutputField and passing null as the write method makes this property
            // read-only.
            PropertyDescriptor p_outputField = new PropertyDescriptor(
                    "outputField", beanClass, "getOutputField", null);

            PropertyDescriptor[] pds = new PropertyDescriptor[] { p_numerator,
                    p_denominator, p_innerRadius, p_outerRadius, p_outputField, };
            return pds;
        }
        catch (Exception e)
        {
            System.err.println("BeanInfo property mismatch for "
                    + beanClass.getName());
            throw new Error(e.toString());
        }
    } // getPropertyDescriptors

    /**
     * Get the bean's icons, there are 32x32 or 16x16 color or mono icons.
     */
    @Override
    public java.awt.Image getIcon(int iconKind)
    {
        // loadImage resolves the file name as a resource next to this class; any other icon kind
        // gets null.
        switch (iconKind)
        {
        case ICON_COLOR_16x16:
            return loadImage("AVSColor16x16.gif");
        case ICON_COLOR_32x32:
            return loadImage("AVSColor32x32.gif");
        case ICON_MONO_16x16:
            return loadImage("AVSMono16x16.gif");
        case ICON_MONO_32x32:
            return loadImage("AVSMono32x32.gif");
        }
        return null;
    }
} // SpirographBeanInfo

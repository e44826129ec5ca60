package com.zalnono.openviz3.interim;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * PolyhedronBeanInfo defines the bean information properties for the Polyhedron bean.
 */
public class PolyhedronBeanInfo extends SimpleBeanInfo
    {
    /**
     * The copyright string for the PolyhedronBeanInfo class.
     */
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    
    /** 
     * The base module class.
     */
    private static final Class<Polyhedron> polyhedronClass = Polyhedron.class;

    /**
     * Gets the array of PropertyDescriptor objects for this bean.
     *
     * @return The array of PropertyDescriptor objects for this bean.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
        {
        try
            {
            // Introspection finds getPolyhedron/setPolyhedron for this name. Renaming either
            // accessor makes this throw IntrospectionException.
            PropertyDescriptor attributeProperty = new PropertyDescriptor("polyhedron", polyhedronClass);
            // The null write method makes outputField a read-only property, backed only by
            // getOutputField.
            PropertyDescriptor outputFieldProperty = new PropertyDescriptor("outputField", polyhedronClass,
                "getOutputField", null);

            // The order of this array is the order in which the properties are reported.
            PropertyDescriptor[] propertyDescriptors =
                {attributeProperty, outputFieldProperty};

            return propertyDescriptors;
            }

        catch (IntrospectionException ex)
            {
            System.err.println("BeanInfo property mismatch for " + polyhedronClass.getName());
            // A mismatch is rethrown as an Error, so a wrong accessor name fails loudly instead of
            // giving no properties.
            throw new Error(ex.toString());
            }
        }


    /**
     * Gets the icon for this bean.
     *
     * @param iconKind The kind of icon desired.
     *
     * @return The icon for this bean, or null for an unknown kind.
     */
    @Override
    public Image getIcon(int iconKind)
        {
        switch (iconKind)
            {
            case BeanInfo.ICON_COLOR_16x16:
                // loadImage looks the file up relative to this class and returns null if it is not
                // found.
                return loadImage("AVSColor16x16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("AVSColor32x32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("AVSMono16x16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("AVSMono32x32.gif");
            }

        // Kinds not listed get no icon.
        return null;
        }
    }

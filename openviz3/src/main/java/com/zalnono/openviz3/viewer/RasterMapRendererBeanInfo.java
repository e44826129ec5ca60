/*
 * Supplies JavaBeans introspection data for RasterMapRenderer: two named properties, no explicit
 * method list, and icons chosen by kind.
 */
package com.zalnono.openviz3.viewer;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Class <code>RasterMapRenderer</code> BeanInfo
 */
public class RasterMapRendererBeanInfo extends SimpleBeanInfo {

    private static final String  copyrightNotice =
        "Copyright 1997-2012 Example Vendor";

    private final static Class<RasterMapRenderer> rendererClass = RasterMapRenderer.class;
    /**
     * Property Descriptor Creation
     */
    @Override
	public PropertyDescriptor[] getPropertyDescriptors() {
        try {

        	// Each descriptor locates the getter and setter for its name on the renderer class,
        	// throwing IntrospectionException if either is missing.
        	PropertyDescriptor minPointSize = new PropertyDescriptor("minPointSize", 
                    rendererClass);
        	PropertyDescriptor minLineWidth = new PropertyDescriptor("minLineWidth", 
                    rendererClass);
            return new PropertyDescriptor[] {minPointSize, minLineWidth};

        } catch (Exception e) {
            System.err.println("BeanInfo property mismatch for " + rendererClass.getName());
            // Printing and rethrowing as an Error halts introspection instead of exposing only
            // some of the properties.
            throw new Error(e.toString());
        }
    }

    /**
     * Method Descriptor Creation
     */
    @Override
	public MethodDescriptor[] getMethodDescriptors() {
        // Null makes the Introspector discover methods by reflection.
        return null;
    }

    /**
     * Icon Loader
     */
    @Override
	public Image getIcon(int iconKind) {
        switch(iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                // Icons load as resources relative to this class; a missing file yields null.
                return loadImage("AVSColor16x16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("AVSColor32x32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("AVSMono16x16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("AVSMono32x32.gif");
            default:
                // Unknown icon kinds get no icon.
                return null;
        }
    }
}

/*
 * Supplies JavaBeans introspection data for OpenGLRenderer: three named properties, no explicit
 * method list, and icons chosen by kind. Property names must match accessors on the renderer
 * class, or introspection fails loudly.
 */
package com.zalnono.openviz3.viewer;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Class <code>OpenGLRenderer</code> BeanInfo
 */
public class OpenGLRendererBeanInfo extends SimpleBeanInfo {

    private static final String  copyrightNotice =
        "Copyright 1997-2012 Example Vendor";

    private final static Class<OpenGLRenderer> rendererClass = OpenGLRenderer.class;
    /**
     * Property Descriptor Creation
     */
    @Override
	public PropertyDescriptor[] getPropertyDescriptors() {
        try {

        	// Each descriptor locates the getter and setter for its name on the renderer class and
        	// throws IntrospectionException if they are missing.
        	PropertyDescriptor selectionBufferSize = new PropertyDescriptor("selectionBufferSize", 
                    rendererClass);
        	PropertyDescriptor imageOptimization = new PropertyDescriptor("imageOptimization", 
                    rendererClass);
        	PropertyDescriptor progressiveRefinement = new PropertyDescriptor("progressiveRefinement", 
                    rendererClass);
            return new PropertyDescriptor[] {selectionBufferSize, imageOptimization,
            		progressiveRefinement};

        } catch (Exception e) {
            System.err.println("BeanInfo property mismatch for " + rendererClass.getName());
            // The mismatch is printed and rethrown as an Error, so introspection stops rather than
            // returning a partial descriptor list.
            throw new Error(e.toString());
        }
    }

    /**
     * Method Descriptor Creation
     */
    @Override
	public MethodDescriptor[] getMethodDescriptors() {
        // Null tells the Introspector to find the methods by reflection.
        return null;
    }

    /**
     * Icon Loader
     */
    @Override
	public Image getIcon(int iconKind) {
        switch(iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                // loadImage resolves the file name relative to this class's location and returns
                // null if it cannot be loaded.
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

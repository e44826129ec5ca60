/*
 * Describes the Viewer to JavaBeans tools: a fixed list of three exposed properties and an icon
 * for each standard icon kind. Builder tools call getPropertyDescriptors and getIcon; nothing else
 * in the class holds state.
 */
package com.zalnono.openviz3.viewer;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for the Viewer.
 */
public class ViewerBeanInfo extends SimpleBeanInfo {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    final static private Class<Viewer> viewerClass = Viewer.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Define which properties are exposed
            PropertyDescriptor highlightMode = new PropertyDescriptor("highlightMode", viewerClass);
            // The two-argument form finds the get and set accessors by name, so renaming either
            // accessor on Viewer throws IntrospectionException here.
            PropertyDescriptor pickDepth = new PropertyDescriptor("pickDepth", viewerClass);
            
            // A null write-method name makes pickType read-only, matching Viewer, which has only
            // getPickType.
            PropertyDescriptor pickType = new PropertyDescriptor("pickType", viewerClass, "getPickType", null);// Get only property
                     
            PropertyDescriptor[] rtn = {
                    highlightMode, pickDepth, pickType
            };

            return rtn;
        } catch (IntrospectionException ex) {
            // If any descriptor fails, no partial array is returned; the failure is logged and
            // rethrown as an Error.
            System.err.println("BeanInfo property mismatch for " + viewerClass.getName());
            throw new Error(ex.toString());
        }
    }

    @Override
    public Image getIcon(int kind) {
        // Unknown icon kinds return null, meaning no icon.
        switch (kind) {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("ViewerColor16x16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("ViewerColor32x32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("ViewerMono16x16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("ViewerMono32x32.gif");
        default:
            return null;
        }
    }
}

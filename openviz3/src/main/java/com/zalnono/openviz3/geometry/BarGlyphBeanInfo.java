/*
 * Tells JavaBeans tools that BarGlyph exposes a single read-only property, outputField, and
 * supplies its icons in four kinds. Failed property introspection is turned into an Error.
 */
package com.zalnono.openviz3.geometry;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BarGlyphBeanInfo extends SimpleBeanInfo {

    private final static String copyright = "Copyright 1997-2012 Example Vendor";

    private final static Class<BarGlyph> beanClass = BarGlyph.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Passing null as the write method makes outputField read-only, so only getOutputField
            // has to exist.
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            outputField.setShortDescription("The output field source");

            final PropertyDescriptor [] pds = {
                    outputField
            };
            return pds;
        } catch (Exception ex) {
            // Both the stderr line and the Error make a missing getOutputField fatal to
            // introspection of this bean.
            System.err.println("BeanInfo property mismatch for " +
                               beanClass.getName());
            throw new Error(ex.toString());
        }
    }

    @Override
    public Image getIcon(int iconKind) {
        // Each of the four standard icon kinds maps to its own GIF next to this class; any other
        // kind falls through to null.
        switch (iconKind) {
        case ICON_COLOR_16x16:
            return loadImage("BarGlyphColor16x16.gif");
        case ICON_COLOR_32x32:
            return loadImage("BarGlyphColor32x32.gif");
        case ICON_MONO_16x16:
            return loadImage("BarGlyphMono16x16.gif");
        case ICON_MONO_32x32:
            return loadImage("BarGlyphMono32x32.gif");
        }
        return null;
    }
}

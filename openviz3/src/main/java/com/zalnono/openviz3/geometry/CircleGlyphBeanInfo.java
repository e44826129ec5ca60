/*
 * Exposes CircleGlyph's renderQuality and read-only outputField to JavaBeans builder tools and
 * supplies its icons. renderQuality gets no short description, so tools show only its name. Any
 * descriptor that cannot be matched to CircleGlyph's methods aborts with an Error.
 */
package com.zalnono.openviz3.geometry;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CircleGlyphBeanInfo extends SimpleBeanInfo {

    private final static String copyright = "Copyright 1997-2012 Example Vendor";

    private final static Class<CircleGlyph> beanClass = CircleGlyph.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The two-argument form requires both setRenderQuality and a getRenderQuality or
            // isRenderQuality accessor, so this property is editable.
            PropertyDescriptor renderQuality = new PropertyDescriptor("renderQuality", beanClass);
            // With null as the write method, only getOutputField must exist.
            PropertyDescriptor outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            outputField.setShortDescription("The output field source");

            // Tools receive renderQuality first, then outputField, matching this array's order.
            final PropertyDescriptor [] pds = {
                    renderQuality,
                    outputField
            };
            return pds;
        } catch (Exception ex) {
            System.err.println("BeanInfo property mismatch for " +
                               beanClass.getName());
            throw new Error(ex.toString());
        }
    }

    @Override
    public Image getIcon(int iconKind) {
        // Chooses a GIF by color versus mono and 16 versus 32 pixels, resolved relative to this
        // class.
        switch (iconKind) {
        case ICON_COLOR_16x16:
            return loadImage("CircleGlyphColor16x16.gif");
        case ICON_COLOR_32x32:
            return loadImage("CircleGlyphColor32x32.gif");
        case ICON_MONO_16x16:
            return loadImage("CircleGlyphMono16x16.gif");
        case ICON_MONO_32x32:
            return loadImage("CircleGlyphMono32x32.gif");
        }
        // No icon is offered for kinds outside the four standard constants.
        return null;
    }
}

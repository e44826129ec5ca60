/*
 * Describes the Sphere32Glyph component to JavaBeans introspection. It lists a read-write
 * renderQuality property and a read-only outputField property, and supplies icons in four kinds,
 * loaded as resources next to this class.
 */
package com.zalnono.openviz3.geometry;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** BeanInfo for Sphere32Glyph component. **/

public class Sphere32GlyphBeanInfo extends SimpleBeanInfo {
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    private static final Class<Sphere32Glyph> componentClass = Sphere32Glyph.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The two-argument form finds getRenderQuality and setRenderQuality by the bean naming
            // rule, so renaming either accessor makes this constructor throw.
            PropertyDescriptor a_renderQuality = new PropertyDescriptor("renderQuality", componentClass);

            // A null write-method name leaves outputField without a setter.
            PropertyDescriptor a_outputField =
                new PropertyDescriptor("outputField", componentClass,
                    "getOutputField", null);
            a_outputField.setShortDescription("The output field source");

            PropertyDescriptor[] pds = new PropertyDescriptor[] { a_renderQuality, a_outputField };
            return pds;
        } catch (Exception exception) {
            System.err.println("BeanInfo property mismatch for " + componentClass.getName());
            throw new Error(exception.toString());
        }
    }

    @Override
    public Image getIcon(int iconKind) {
        switch(iconKind)
            {
            case ICON_COLOR_16x16:
                return loadImage("Sphere32GlyphColor16x16.gif"); //$NON-NLS-1$
            case ICON_COLOR_32x32:
                return loadImage("Sphere32GlyphColor32x32.gif"); //$NON-NLS-1$
            case ICON_MONO_16x16:
                return loadImage("Sphere32GlyphMono16x16.gif"); //$NON-NLS-1$
            case ICON_MONO_32x32:
                return loadImage("Sphere32GlyphMono32x32.gif"); //$NON-NLS-1$
            }
        // Icon kinds other than the four constants get no icon.
        return null;
    }
}

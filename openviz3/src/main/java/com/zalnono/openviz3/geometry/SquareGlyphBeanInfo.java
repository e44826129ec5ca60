/*
 * Describes the SquareGlyph component to JavaBeans introspection. Its only listed property is the
 * read-only outputField, and icons for four kinds are loaded as resources next to this class.
 */
package com.zalnono.openviz3.geometry;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** BeanInfo for SquareGlyph component. **/

public class SquareGlyphBeanInfo extends SimpleBeanInfo {
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    private static final Class<SquareGlyph> componentClass = SquareGlyph.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Passing null as the write-method name leaves outputField without a setter, so
            // builder tools can read it but not assign it.
            PropertyDescriptor a_outputField =
                new PropertyDescriptor("outputField", componentClass,
                    "getOutputField", null); //$NON-NLS-1$
            a_outputField.setShortDescription("The output field source"); //$NON-NLS-1$

            PropertyDescriptor[] pds = new PropertyDescriptor[] { 
                a_outputField
            };

            return pds;
        } catch (Exception exception) {
            System.err.println("BeanInfo property mismatch for " + componentClass.getName()); //$NON-NLS-1$
            throw new Error(exception.toString());
        }
    }

    @Override
    public Image getIcon(int iconKind) {
        switch(iconKind)
            {
            case ICON_COLOR_16x16:
                return loadImage("SquareGlyphColor16x16.gif"); //$NON-NLS-1$
            case ICON_COLOR_32x32:
                return loadImage("SquareGlyphColor32x32.gif"); //$NON-NLS-1$
            case ICON_MONO_16x16:
                return loadImage("SquareGlyphMono16x16.gif"); //$NON-NLS-1$
            case ICON_MONO_32x32:
                return loadImage("SquareGlyphMono32x32.gif"); //$NON-NLS-1$
            }
        // Other icon kinds fall through the switch and yield null, meaning no icon.
        return null;
    }
}

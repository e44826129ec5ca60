/*
 * Describes TriangleGlyph to bean introspection: outputField is exposed read-only through
 * getOutputField, and each of the four standard icon kinds maps to its own image file.
 */
package com.zalnono.openviz3.geometry;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

// Bean description of TriangleGlyph: its outputField property and its icons.
public class TriangleGlyphBeanInfo extends SimpleBeanInfo {
	private final static String copyright = "Copyright 1997-2012 Example Corp";

	private static final Class<TriangleGlyph> glyphClass = TriangleGlyph.class;

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Passing null as the write method leaves no setter; a missing getter makes this
			// constructor throw, which is logged to standard error and turned into an Error.
			PropertyDescriptor pd = new PropertyDescriptor("outputField",
					glyphClass, "getOutputField", null);
			pd.setShortDescription("The output field source");
			return new PropertyDescriptor[] { pd };
		} catch (Exception ex) {
			System.err.println("BeanInfo property mismatch for "
					+ glyphClass.getName());
			throw new Error(ex.toString());
		}
	}

	public Image getIcon(int iconKind) {
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			return loadImage("TriangleGlyphColor16x16.gif"); //$NON-NLS-1$
		case BeanInfo.ICON_COLOR_32x32:
			return loadImage("TriangleGlyphColor32x32.gif"); //$NON-NLS-1$
		case BeanInfo.ICON_MONO_16x16:
			return loadImage("TriangleGlyphMono16x16.gif"); //$NON-NLS-1$
		case BeanInfo.ICON_MONO_32x32:
			return loadImage("TriangleGlyphMono32x32.gif"); //$NON-NLS-1$
		// Icon kinds outside the four handled ones get null.
		default:
			return null;
		}

	}
}

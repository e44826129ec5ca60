package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.awt.Color;

/** Attribute entry for Highlight Color */
public class AttributeEntryHighlightColor extends AttributeEntry {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/**
	 * Maps the "highlightColor" attribute onto the renderer.
	 */
	public AttributeEntryHighlightColor() {
		super("highlightColor", "Color" );
	}  	

    /**
	 * Applies the attribute to the renderer object
	 * 
	 * @param attr
	 *            the attribute to apply
	 * @param renderer
	 *            the renderer to apply the attribute to (can't be null)
	 */
    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
		// The stored object must be a java.awt.Color, or the cast throws ClassCastException.
		renderer.setHighlightColor((Color) attr.getObject());
    }
}

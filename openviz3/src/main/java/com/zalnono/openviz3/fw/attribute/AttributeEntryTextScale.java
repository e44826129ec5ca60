package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Attribute entry that applies the text scale to a renderer.
 */
public class AttributeEntryTextScale extends AttributeEntry {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Creates the entry for the "textScale" attribute.
     */
	public AttributeEntryTextScale() {
		// The type name "Double" has to agree with the cast in applyAttribute, or applying throws
		// a ClassCastException.
		super("textScale", "Double");
	}
	
	/**
	 * Applies the attribute to the renderer via its setter.
	 * @param attribute The attribute to set.
	 * @param renderer The renderer on which to apply the attribute.
	 */
	public void applyAttribute(IAttribute attribute, IRenderer renderer) {
		// Only a Double passes this cast; a Float or Integer object throws.
		renderer.setTextScale((Double) attribute.getObject());
	}
}

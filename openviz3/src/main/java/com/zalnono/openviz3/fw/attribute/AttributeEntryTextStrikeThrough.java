package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Attribute entry that applies the text strike-through flag to a renderer.
 */
public class AttributeEntryTextStrikeThrough extends AttributeEntry {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Creates the entry for the "textStrikeThrough" attribute.
     */
	public AttributeEntryTextStrikeThrough() {
		// The type name "Boolean" has to agree with the cast in applyAttribute, or applying throws
		// a ClassCastException.
		super("textStrikeThrough", "Boolean");
	}
	
	/**
	 * Applies the attribute to the renderer via its setter.
	 * @param attribute The attribute to set.
	 * @param renderer The renderer on which to apply the attribute.
	 */
	public void applyAttribute(IAttribute attribute, IRenderer renderer) {
		// A null object passes the cast unchanged and reaches the setter as null.
		renderer.setTextStrikeThrough((Boolean) attribute.getObject());
	}
}

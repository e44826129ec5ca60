package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Attribute entry that applies the text vertical alignment to a renderer.
 */
public class AttributeEntryTextVerticalAlignment extends AttributeEntry {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Creates the entry for the "textVerticalAlignment" attribute.
     */
	public AttributeEntryTextVerticalAlignment() {
		// The type name "Enum" has to agree with the cast in applyAttribute, or applying throws a
		// ClassCastException.
		super("textVerticalAlignment", "Enum");
	}
	
	/**
	 * Applies the attribute to the renderer via its setter.
	 * @param attribute The attribute to set.
	 * @param renderer The renderer on which to apply the attribute.
	 */
	public void applyAttribute(IAttribute attribute, IRenderer renderer) {
		// A null object passes the cast unchanged and reaches the renderer setter as null.
		renderer.setTextVerticalAlignment((TextVerticalAlignmentEnum) attribute.getObject());
	}

}

package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Attribute entry that applies the text justification to a renderer.
 */
public class AttributeEntryTextJustification extends AttributeEntry {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Creates the entry for the "textJustification" attribute.
     */
	public AttributeEntryTextJustification() {
		// The type name "Enum" has to agree with the cast in applyAttribute, or applying throws a
		// ClassCastException.
		super("textJustification", "Enum");
	}
	
	/**
	 * Applies the attribute to the renderer via its setter.
	 * @param attribute The attribute to set.
	 * @param renderer The renderer on which to apply the attribute.
	 */
	public void applyAttribute(IAttribute attribute, IRenderer renderer) {
		// A null object passes the cast unchanged and reaches the renderer setter as null.
		renderer.setTextJustification((TextJustificationEnum) attribute.getObject());
	}

}

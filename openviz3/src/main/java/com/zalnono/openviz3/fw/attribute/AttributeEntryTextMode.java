package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Attribute entry that applies the text mode to a renderer.
 */
public class AttributeEntryTextMode extends AttributeEntry {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Creates the entry for the "textMode" attribute.
     */
	public AttributeEntryTextMode() {
		// The type name "Enum" has to agree with the cast below, or applying throws a
		// ClassCastException.
		super("textMode", "Enum");
	}
	
	/**
	 * Applies the attribute to the renderer via its setter.
	 * @param attribute The attribute to set.
	 * @param renderer The renderer on which to apply the attribute.
	 */
	public void applyAttribute(IAttribute attribute, IRenderer renderer) {
		// A null object passes the cast unchanged and reaches the renderer setter as null.
		renderer.setTextMode((TextModeEnum) attribute.getObject());
	}

}

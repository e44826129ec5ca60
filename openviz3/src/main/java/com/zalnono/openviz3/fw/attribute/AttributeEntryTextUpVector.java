package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Attribute entry that applies the text up vector to a renderer.
 */
public class AttributeEntryTextUpVector extends AttributeEntry {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Creates the entry for the "textUpVector" attribute.
     */
	public AttributeEntryTextUpVector() {
		// The type name "PointFloat3" has to agree with the cast in applyAttribute, or applying
		// throws a ClassCastException.
		super("textUpVector", "PointFloat3");
	}
	
	/**
	 * Applies the attribute to the renderer via its setter.
	 * @param attribute The attribute to set.
	 * @param renderer The renderer on which to apply the attribute.
	 */
	public void applyAttribute(IAttribute attribute, IRenderer renderer) {
		// A null object passes the cast unchanged and reaches the setter as null.
		renderer.setTextUpVector((PointFloat3)attribute.getObject());
	}

}

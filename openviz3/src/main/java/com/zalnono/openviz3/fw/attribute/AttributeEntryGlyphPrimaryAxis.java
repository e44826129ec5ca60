/*
 * Maps the glyphPrimaryAxis attribute onto a renderer, casting the stored object to GlyphAxisEnum
 * for the renderer's primary-axis setter.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.GlyphAxisEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/** Attribute entry for Glyph Primary Axis */
public class AttributeEntryGlyphPrimaryAxis extends AttributeEntry {
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/**
	 * constructor
	 */
	public AttributeEntryGlyphPrimaryAxis() {
		super("glyphPrimaryAxis", "Enum");
	}

    @Override
    public void applyAttribute(IAttribute attr,  IRenderer renderer) {
    	// The secondary-axis entry uses the same GlyphAxisEnum cast; only the renderer setter
    	// called differs.
    	renderer.setGlyphPrimaryAxis( ( GlyphAxisEnum ) attr.getObject() );
    }
}

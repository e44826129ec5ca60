/*
 * Maps the glyphSecondaryAxis attribute onto a renderer, casting the stored object to
 * GlyphAxisEnum for the renderer's secondary-axis setter.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.GlyphAxisEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/** Attribute entry for Glyph Secondary Axis */
public class AttributeEntryGlyphSecondaryAxis extends AttributeEntry {
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/**
	 * constructor
	 */
	public AttributeEntryGlyphSecondaryAxis() {
		super("glyphSecondaryAxis", "Enum");
	}

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
    	// A stored value that is not a GlyphAxisEnum throws ClassCastException here.
    	renderer.setGlyphSecondaryAxis(((GlyphAxisEnum) attr.getObject()) );
    }

}

/*
 * Maps the glyphSize attribute onto a renderer by casting the stored object to PointFloat3 and
 * passing it to the renderer's glyph size setter.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/** Attribute entry for Glyph Size */
public class AttributeEntryGlyphSize extends AttributeEntry {
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	public AttributeEntryGlyphSize() {
		// The PointFloat3 type label matches the cast in applyAttribute.
		super("glyphSize", "PointFloat3" );
	}

    @Override
    public void applyAttribute(IAttribute attr,  IRenderer renderer) {
    	renderer.setGlyphSize((PointFloat3) attr.getObject());
    }    
}

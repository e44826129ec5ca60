/*
 * Maps the highlightGlyph attribute onto a renderer the same way the glyph entry does: the stored
 * field source is resolved to its field, which becomes the renderer's highlight glyph.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/** Attribute entry for Highlight Glyph */

public class AttributeEntryHighlightGlyph extends AttributeEntryField {
	
	private static final String copyrightNotice = "Copyright 1997-2006 Example Vendor";

	/**
	 * constructor
	 */

    public AttributeEntryHighlightGlyph() {
		super("highlightGlyph");
	}
	
    @Override
    public void applyAttribute(IAttribute attribute, IRenderer renderer) {
		IField glyph = null;
		IFieldSource glyphSource = ((IFieldSource) attribute.getObject());
		
		// With no source, setHighlightGlyph receives null instead of getField being called on
		// null.
		if( glyphSource != null )
		{
			glyph = glyphSource.getField();
		}
		renderer.setHighlightGlyph( glyph );
    }
}

/*
 * Maps the glyph attribute onto a renderer by resolving the stored field source to its field and
 * setting that field as the renderer's glyph.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/** Attribute entry for Glyph */
public class AttributeEntryGlyph extends AttributeEntryField {
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	
   /**
	* constructor
	*/
	public AttributeEntryGlyph() {
		super("glyph");
	}
	
	@Override
	public void applyAttribute( IAttribute attr, IRenderer renderer ) {
		IField glyph = null;
		IFieldSource glyphSource = ((IFieldSource) attr.getObject());
		
		// A null source clears the glyph: glyph stays null and setGlyph(null) is called rather
		// than failing on getField.
		if( glyphSource != null )
		{
			glyph = glyphSource.getField();
		}
		renderer.setGlyph( glyph );
	}
}

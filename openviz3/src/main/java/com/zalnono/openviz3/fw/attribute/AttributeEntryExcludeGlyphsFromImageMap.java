/*
 * Maps the excludeGlyphsFromImageMap attribute onto a renderer, casting the stored object to
 * Boolean for the renderer's glyph image-map exclusion setter.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryExcludeGlyphsFromImageMap extends AttributeEntry {
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    public AttributeEntryExcludeGlyphsFromImageMap() {
		super("excludeGlyphsFromImageMap", "Boolean" );
	}
	
    /* (non-Javadoc)
     * @see com.zalnono.openviz3.fw.attribute.AttributeEntry#applyAttribute(com.zalnono.openviz3.fw.attribute.IAttribute, com.zalnono.openviz3.viewer.renderer.IRenderer)
     */
    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
		// The value is forwarded as stored: a wrong type throws ClassCastException, while null
		// reaches the setter unchanged.
		renderer.setExcludeGlyphsFromImageMap( (Boolean)attr.getObject() );
    }

}

package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Maps the "glyphScale" attribute onto the renderer.
 */
public class AttributeEntryGlyphScale extends AttributeEntry {
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";


    public AttributeEntryGlyphScale() {
		super("glyphScale", "Double" );
	}
    /**
     * Applies the attribute to the renderer object
     * 
     * @param attr
     *            the attribute to apply
     * @param renderer
     *            the renderer to apply the attribute to (can't be null)
     */
    @Override
    public void applyAttribute(
            IAttribute attr,
            IRenderer renderer )
    {
        // The value is cast, not converted, so a stored Float or Integer scale throws
        // ClassCastException.
        renderer.setGlyphScale((Double) attr.getObject());
    }    
        
}

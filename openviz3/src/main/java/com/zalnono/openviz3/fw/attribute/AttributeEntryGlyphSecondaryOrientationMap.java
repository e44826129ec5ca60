package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Binds the "glyphSecondaryOrientationMap" data map under the GLYPH_SECONDARY_ORIENTATION tag.
 */
public class AttributeEntryGlyphSecondaryOrientationMap extends AttributeEntry
{
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";


    public AttributeEntryGlyphSecondaryOrientationMap()
    {
    	super("glyphSecondaryOrientationMap", "DataMap");
    }
    
    
    /**
     * Applies the attribute to the renderer object
     * 
     * @param attribute
     *            the attribute to apply
     * @param renderer
     *            the renderer to apply the attribute to (can't be null)
     */
    @Override
    public void applyAttribute(
        IAttribute attribute,
        IRenderer renderer )
    {
    	// This tag keeps the map apart from the primary GLYPH_ORIENTATION map; a stored object
    	// that is not an IDataMapSource throws ClassCastException.
    	renderer.setDataMap(DataTagEnum.GLYPH_SECONDARY_ORIENTATION,(IDataMapSource) attribute.getObject());
    }
    
}

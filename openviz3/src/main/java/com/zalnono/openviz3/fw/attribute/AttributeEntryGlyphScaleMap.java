package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Binds the "glyphScaleMap" data map to the renderer under the GLYPH_SCALE tag.
 */
public class AttributeEntryGlyphScaleMap extends AttributeEntry
{
	private static final long serialVersionUID = -6368714153110991481L;
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    public AttributeEntryGlyphScaleMap()
    {
        super("glyphScaleMap", "DataMap");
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
    	// GLYPH_SCALE keeps this map apart from the glyph and orientation maps; a stored object
    	// that is not an IDataMapSource throws ClassCastException.
    	renderer.setDataMap(DataTagEnum.GLYPH_SCALE, (IDataMapSource) attr.getObject());
    }
}

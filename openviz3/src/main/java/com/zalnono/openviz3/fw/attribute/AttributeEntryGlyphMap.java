package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Binds the "glyphMap" data map to the renderer under the GLYPH tag.
 */
public class AttributeEntryGlyphMap extends AttributeEntry
{
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";


    public AttributeEntryGlyphMap()
    {
        super("glyphMap", "DataMap");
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
        // The GLYPH tag picks the slot; a stored object that is not an IDataMapSource throws
        // ClassCastException.
        renderer.setDataMap(DataTagEnum.GLYPH, (IDataMapSource) attr.getObject());
    }
}

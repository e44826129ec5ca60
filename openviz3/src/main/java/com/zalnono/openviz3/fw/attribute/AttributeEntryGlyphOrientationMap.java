package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Binds the "glyphOrientationMap" data map to the renderer under the GLYPH_ORIENTATION tag.
 */
public class AttributeEntryGlyphOrientationMap extends AttributeEntry
{
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";


    public AttributeEntryGlyphOrientationMap()
    {
       super("glyphOrientationMap", "DataMap");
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
    	// The tag picks the data map slot; a stored object that is not an IDataMapSource throws
    	// ClassCastException.
    	renderer.setDataMap(DataTagEnum.GLYPH_ORIENTATION, (IDataMapSource)attr.getObject());
    }
}

package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Binds the "colorMap" data map to the renderer.
 */
public class AttributeEntryColorMap extends AttributeEntry {
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    public AttributeEntryColorMap() {
		super("colorMap", "DataMap" );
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
	public void applyAttribute( IAttribute attr, IRenderer renderer ) {
        // The COLOR tag picks the renderer's data map slot; the glyph map entries make this same
        // call with their own tags.
        renderer.setDataMap(DataTagEnum.COLOR, (IDataMapSource) attr.getObject());
    }
}

package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Maps the "billboardTextSizeMode" attribute onto the renderer.
 */
public class AttributeEntryBillboardTextSizeMode extends AttributeEntry {
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    public AttributeEntryBillboardTextSizeMode() {
		super("billboardTextSizeMode", "Enum" );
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
        // The stored object must be a BillboardTextSizeModeEnum, or the cast throws
        // ClassCastException.
        renderer.setBillboardTextSizeMode((BillboardTextSizeModeEnum) attr.getObject());
    }
}

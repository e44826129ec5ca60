package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Maps the "fogEnable" attribute onto the renderer.
 */
public class AttributeEntryFogEnable extends AttributeEntry {
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    public AttributeEntryFogEnable() {
		super("fogEnable", "Boolean" );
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
        // The stored object must be a Boolean, or the cast throws ClassCastException.
        renderer.setFogEnable((Boolean) attr.getObject());
    }
}

/*
 * Maps the dropShadowOpacity attribute onto a renderer, passing the stored object, cast to Double,
 * to the renderer's drop-shadow opacity setter.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryDropShadowOpacity extends AttributeEntry {
    private static final long serialVersionUID = 3308992920716808058L;
	
	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
	
	public AttributeEntryDropShadowOpacity() {
		super("dropShadowOpacity", "Double" );
	}
	
    /* (non-Javadoc)
     * @see com.zalnono.openviz3.fw.attribute.AttributeEntry#applyAttribute(com.zalnono.openviz3.fw.attribute.IAttribute, com.zalnono.openviz3.viewer.renderer.IRenderer)
     */
    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
    	// The value is cast, not converted, so a stored Float or Integer throws ClassCastException
    	// instead of being widened.
    	renderer.setDropShadowOpacity( (Double)attr.getObject() );
    }

}

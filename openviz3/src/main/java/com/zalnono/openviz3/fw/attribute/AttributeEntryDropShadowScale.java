/*
 * Maps the dropShadowScale attribute onto a renderer, casting the stored object to Double for the
 * renderer's drop-shadow scale setter, in the same pattern as the other drop-shadow entries.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryDropShadowScale extends AttributeEntry {
    private static final long serialVersionUID = -2483090228843945527L;
	
	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
	
	public AttributeEntryDropShadowScale() {
		// The Double type label matches the cast in applyAttribute.
		super("dropShadowScale", "Double" );
	}

    /* (non-Javadoc)
     * @see com.zalnono.openviz3.fw.attribute.AttributeEntry#applyAttribute(com.zalnono.openviz3.fw.attribute.IAttribute, com.zalnono.openviz3.viewer.renderer.IRenderer)
     */
    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
    	renderer.setDropShadowScale( (Double)attr.getObject() );
    }

}

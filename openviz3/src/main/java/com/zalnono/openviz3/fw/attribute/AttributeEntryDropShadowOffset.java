/*
 * Maps the dropShadowOffset attribute onto a renderer by casting the attribute's stored object to
 * PointFloat2 and passing it to the renderer's drop-shadow offset setter.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryDropShadowOffset extends AttributeEntry {
	private static final long serialVersionUID = -738615801695905379L;

	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
	
	
    public AttributeEntryDropShadowOffset() {
		// The PointFloat2 type label given to the base entry matches the cast in applyAttribute,
		// so the two must change together.
		super("dropShadowOffset", "PointFloat2" );
	}

    /* (non-Javadoc)
     * @see com.zalnono.openviz3.fw.attribute.AttributeEntry#applyAttribute(com.zalnono.openviz3.fw.attribute.IAttribute, com.zalnono.openviz3.viewer.renderer.IRenderer)
     */
    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
    	renderer.setDropShadowOffset((PointFloat2) attr.getObject());
    }

}

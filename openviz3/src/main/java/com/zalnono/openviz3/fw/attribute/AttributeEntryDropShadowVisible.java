/*
 * Maps the dropShadowVisible attribute onto a renderer by casting the stored object to Boolean and
 * passing it to the renderer's drop-shadow visibility setter.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryDropShadowVisible extends AttributeEntry {
    private static final long serialVersionUID = -2233158800395464470L;
	
	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
	
	public AttributeEntryDropShadowVisible() {
		super("dropShadowVisible", "Boolean" );
	}

    /* (non-Javadoc)
     * @see com.zalnono.openviz3.fw.attribute.AttributeEntry#applyAttribute(com.zalnono.openviz3.fw.attribute.IAttribute, com.zalnono.openviz3.viewer.renderer.IRenderer)
     */
    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
    	// The entry keeps no state of its own, so each call reads the value afresh from the
    	// attribute it is given.
    	renderer.setDropShadowVisible((Boolean) attr.getObject());
    }

}

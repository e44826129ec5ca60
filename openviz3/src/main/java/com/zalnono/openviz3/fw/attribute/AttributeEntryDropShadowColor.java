/*
 * Maps the dropShadowColor attribute onto a renderer: applyAttribute casts the attribute's stored
 * object to a java.awt.Color and hands it to the renderer's drop-shadow color setter.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.awt.Color;

public class AttributeEntryDropShadowColor extends AttributeEntry {
    private static final long serialVersionUID = -838839785034770446L;
	
	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
	
	public AttributeEntryDropShadowColor() {
		super("dropShadowColor", "Color" );
	}

    /* (non-Javadoc)
     * @see com.zalnono.openviz3.fw.attribute.AttributeEntry#applyAttribute(com.zalnono.openviz3.fw.attribute.IAttribute, com.zalnono.openviz3.viewer.renderer.IRenderer)
     */
    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
    	// A stored value that is not a Color throws ClassCastException here, while a null value
    	// passes through the cast unchanged.
    	renderer.setDropShadowColor((Color) attr.getObject() );
    }

}

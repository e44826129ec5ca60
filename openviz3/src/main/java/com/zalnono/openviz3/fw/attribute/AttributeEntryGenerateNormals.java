package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Maps the "generateNormals" attribute onto the renderer.
 */
public class AttributeEntryGenerateNormals extends AttributeEntry {
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";


    public AttributeEntryGenerateNormals() {
		super("generateNormals", "Enum" );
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
		// The stored object must be a GenerateNormalsEnum; any other enum fails the cast with
		// ClassCastException.
		renderer.setGenerateNormals((GenerateNormalsEnum) attr.getObject());
    }
    
}

package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Maps the "cullFace" attribute onto the renderer.
 */
public class AttributeEntryCullFace extends AttributeEntry 
{
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	public AttributeEntryCullFace()
	{
		super( "cullFace", "Enum" );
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
	public void applyAttribute( IAttribute attr, IRenderer renderer )
	{ 
		// A stored object that is not a CullFaceEnum throws ClassCastException here, before the
		// renderer is touched.
		CullFaceEnum cullFace = (CullFaceEnum) attr.getObject();
		renderer.setCullFace( cullFace);
	}
}

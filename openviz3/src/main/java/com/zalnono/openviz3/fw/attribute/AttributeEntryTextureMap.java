package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Attribute entry that applies the texture map field to a renderer.
 */
public class AttributeEntryTextureMap extends AttributeEntryField {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Creates the entry for the "textureMap" attribute.
     */
	public AttributeEntryTextureMap() {
		super("textureMap");
	}
	
	/**
	 * Applies the attribute to the renderer via its setter.  A missing field
	 * source clears the texture map.
	 * @param attribute The attribute to set.
	 * @param renderer The renderer on which to apply the attribute.
	 */
	public void applyAttribute(IAttribute attribute, IRenderer renderer) {
		// The field is fetched from the source each time this is applied. A null source gives a
		// null field, which clears the renderer's texture map.
		IFieldSource f = (IFieldSource)attribute.getObject();
		IField field = null;	
		if (f != null) {
			field = f.getField();
		}
		
		renderer.setTextureMap(field);
	}
}

package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Maps the "glyphSizeUnits" attribute onto the renderer.
 */
public class AttributeEntryGlyphSizeUnits extends AttributeEntry {
	private static final long serialVersionUID = -7911855568092233941L;

	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";

    public AttributeEntryGlyphSizeUnits() {
		super("glyphSizeUnits", "Enum" );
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
		renderer.setGlyphSizeUnits((UnitsEnum) attr.getObject());
    }
    
    /**
     * Removes the attribute from the renderer object
     * 
     * @param attr
     *            the attribute to remove (possibly null)
     * @param renderer
     *            the renderer to remove the attribute from (can't be null)
     */
    @Override
    public void unapplyAttribute( IAttribute attr, IRenderer renderer ) {
        // When the attribute is removed, a non-null one is applied again, and a null one passes
        // null to the renderer rather than a named default.
        if (attr != null) {
            applyAttribute(attr, renderer);
        } else {
        	renderer.setGlyphSizeUnits(null);
        }
    }
}

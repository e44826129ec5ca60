package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;

/**
 * This representation represents a general purpose interface for 
 *  Glyph scene nodes.
 */
public interface IGlyph extends ISurfaceFaceAttributeSceneNode
{
	/***************************************************************************
	 * Returns the output field which contains
	 * data representing the geometry of the glyph(s).
	 */
	IFieldSource getOutputField();

    /***************************************************************************
     * Get version information for this module.
     * <P>
     * Get version information for this module.
     */
    public String getReleaseInfo();

	/***************************************************************************
	 * Set the show border flag for this glyph.
	 * @param show - Show borders.
	 */
	public void setShowBorder(boolean show);
	
	/***************************************************************************
	 * Returns the show border flag for this glyph.
	 * <P>
	 * @return Show borders
	 * @see #setShowBorder
	 */
	public boolean getShowBorder();
}

package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * This node represents a 2D glyph that appears as a horizontal bar.
 **/ 
public class HorizontalBarGlyph extends AbstractQuadGlyph
{
	/***************************************************************************
	 * Constructs a new HorizontalBarGlyph.
	 * <P>
	 * Construct a new node.
	 */
	  public HorizontalBarGlyph()
	{
		this("HorizontalBarGlyph");
	}

	/***************************************************************************
	 * Constructs a new HorizontalBarGlyph
	 * given its name.
	 * <P>
	 * Construct a new node given its name.
	 */
	  public HorizontalBarGlyph(String name)
	{
		super(name);
	}

	/**
	 * A 1.0 by 0.5 rectangle centred on the origin in the z = 0 plane. The corners are listed
	 * counterclockwise when seen from +z.
	 */
	protected ArrayPointFloat3 getVertices()
	{
		ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(new Dimensions(4));
		arrayPointFloat3.setValue(0, new PointFloat3(-0.5f, -0.25f, 0.0f));
		arrayPointFloat3.setValue(1, new PointFloat3(0.5f, -0.25f, 0.0f));
		arrayPointFloat3.setValue(2, new PointFloat3(0.5f, 0.25f, 0.0f));
		arrayPointFloat3.setValue(3, new PointFloat3(-0.5f, 0.25f, 0.0f));
		return arrayPointFloat3;
	}

    /***************************************************************************
     * Get version information for this module.
     * <P>
     * Get version information for this module.
     */
    public synchronized String getReleaseInfo()
    {
        return releaseVersion;
    }

    private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
    private static final String releaseVersion  = "OV31/65479";
}

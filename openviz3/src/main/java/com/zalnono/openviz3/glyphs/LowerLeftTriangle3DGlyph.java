package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * This node represents a 3D glyph that appears as a lower left trianle.
 */
public class LowerLeftTriangle3DGlyph extends BaseTriangle3DGlyph
{
	/***************************************************************************
	 * Constructs a new LowerLeftTriangle3DGlyph.
	 * <P>
	 * Construct a new node.
	 */
  public LowerLeftTriangle3DGlyph()
	{
		this("LowerLeftTriangle3DGlyph");
	}

	/***************************************************************************
	 * Constructs a new LowerLeftTriangle3DGlyph
	 * given its name.
	 * <P>
	 * Construct a new node given its name.
	 */
  public LowerLeftTriangle3DGlyph(String name)
	{
		super(name);
	}

	/**
	 * The front cap (0-2) lies at z = +0.5 and runs counterclockwise seen from +z. The back cap
	 * (3-5) mirrors it at z = -0.5 in reverse order, vertex 5 - i matching vertex i, so it runs
	 * counterclockwise seen from -z.
	 */
	protected CustomGlyph.GlyphInfo getGlyphDescription(boolean bEnableLighting)
	{
		ArrayPointFloat3 pVertices = new ArrayPointFloat3(new Dimensions(6));
		// The right angle sits at (-0.33, -0.33). The 0.67 / -0.33 split centres the triangle:
		// (-0.33 - 0.33 + 0.67) / 3 ≈ 0 on both axes.
		pVertices.setValue(0, new PointFloat3( -0.33f, 0.67f, 0.5f));
		pVertices.setValue(1, new PointFloat3( -0.33f, -0.33f, 0.5f));
		pVertices.setValue(2, new PointFloat3(0.67f, -0.33f, 0.5f));
		pVertices.setValue(3, new PointFloat3( 0.67f, -0.33f, -0.5f));
		pVertices.setValue(4, new PointFloat3(-0.33f, -0.33f, -0.5f));
		pVertices.setValue(5, new PointFloat3(-0.33f, 0.67f, -0.5f));
		
		return buildGlyphInfo(pVertices, bEnableLighting);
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

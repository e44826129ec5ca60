package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * This node represents a 3D glyph that appears as a left triangle.
 */
public class LeftTriangle3DGlyph extends BaseTriangle3DGlyph
{
	/***************************************************************************
	 * Constructs a new LeftTriangle3DGlyph.
	 * <P>
	 * Construct a new node.
	 */
  public LeftTriangle3DGlyph()
	{
		this("LeftTriangle3DGlyph");
	}

	/***************************************************************************
	 * Constructs a new LeftTriangle3DGlyph
	 * given its name.
	 * <P>
	 * Construct a new node given its name.
	 */
  public LeftTriangle3DGlyph(String name)
	{
		super(name);
	}

	/**
	 * Vertices 0-2 are the front cap at z = +0.5, counterclockwise seen from +z. Vertices 3-5
	 * repeat them at z = -0.5 in reverse order (vertex 5 - i matches vertex i), so the back cap is
	 * counterclockwise seen from -z.
	 */
	protected CustomGlyph.GlyphInfo getGlyphDescription(boolean bEnableLighting)
	{
		ArrayPointFloat3 pVertices = new ArrayPointFloat3(new Dimensions(6));
		// The x values 0.33 and -0.67 put the centroid near the origin: (0.33 - 0.67 + 0.33) / 3 ≈
		// 0.
		pVertices.setValue(0,new PointFloat3( 0.33f, 0.5f, 0.5f));
		pVertices.setValue(1,new PointFloat3(-0.67f, 0f, 0.5f));
		pVertices.setValue(2,new PointFloat3( 0.33f, -0.5f, 0.5f));
		pVertices.setValue(3,new PointFloat3(0.33f,-0.5f, -0.5f));
		pVertices.setValue(4,new PointFloat3(-0.67f, 0f, -0.5f));
		pVertices.setValue(5,new PointFloat3(0.33f, 0.5f, -0.5f));
		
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

package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * This node represents a 2D glyph that appears as a lower left triangle.
 **/ 
public class LowerLeftTriangleGlyph extends AbstractTriangleGlyph
{
	/***************************************************************************
	 * Constructs a new LowerLeftTriangleGlyph.
	 * <P>
	 * Construct a new node.
	 */
  public LowerLeftTriangleGlyph()
	{
		this("LowerLeftTriangleGlyph");
	}

	/***************************************************************************
	 * Constructs a new LowerLeftTriangleGlyph
	 * given its name.
	 * <P>
	 * Construct a new node given its name.
	 */
  public LowerLeftTriangleGlyph(String name)
	{
		super(name);
	}

	protected ArrayPointFloat3 getVertices()
	{
		ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(new Dimensions(3));
		// The right angle sits at (-0.33, -0.33), the lower left. The vertices run
		// counterclockwise seen from +z. The 0.67 / -0.33 split puts the centroid near the origin:
		// (-0.33 - 0.33 + 0.67) / 3 ≈ 0.
		arrayPointFloat3.setValue(0,new PointFloat3(-0.33f, 0.67f, 0.0f));
		arrayPointFloat3.setValue(1,new PointFloat3(-0.33f, -0.33f, 0.0f));
		arrayPointFloat3.setValue(2,new PointFloat3(0.67f, -0.33f, 0.0f));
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

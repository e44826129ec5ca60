package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * This node represents a 2D glyph that appears as a lower right triangle.
 **/ 
public class LowerRightTriangleGlyph extends AbstractTriangleGlyph
{
	/***************************************************************************
	 * Constructs a new LowerRightTriangleGlyph.
	 * <P>
	 * Construct a new node.
	 */
  public LowerRightTriangleGlyph()
	{
		this("LowerRightTriangleGlyph");
	}

	/***************************************************************************
	 * Constructs a new LowerRightTriangleGlyph
	 * given its name.
	 * <P>
	 * Construct a new node given its name.
	 */
  public LowerRightTriangleGlyph(String name)
	{
		super(name);
	}

	protected ArrayPointFloat3 getVertices()
	{
		ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(new Dimensions(3));
		// This is the same triangle as the 3D lower-right glyph, starting from the top vertex. It
		// runs counterclockwise seen from +z, with the right angle at (0.33, -0.33) and the
		// centroid near the origin.
		arrayPointFloat3.setValue(0,new PointFloat3(0.33f, 0.67f, 0.0f));
		arrayPointFloat3.setValue(1,new PointFloat3(-0.67f, -0.33f, 0.0f));
		arrayPointFloat3.setValue(2,new PointFloat3(0.33f, -0.33f, 0.0f));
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

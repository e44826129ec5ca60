/*
 * Builds the geometry for a 3D bar glyph: a box one unit wide and deep and half a unit tall,
 * centred on the origin. getGlyphDescription fills eight corner vertices, six quadrilateral faces
 * for the surface and six line strips for the outline. It returns all of them together in a
 * CustomGlyph.GlyphInfo.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;

/**
 * This node represents a 3D glyph that appears as a horizontal bar.
 */
public class HorizontalBar3DGlyph extends CustomGlyph
{
	/***************************************************************************
	 * Constructs a new HorizontalBar3DGlyph.
	 * <P>
	 * Construct a new node.
	 */
	  public HorizontalBar3DGlyph()
	{
		// The default name is the class name.
		this("HorizontalBar3DGlyph");
	}

	/***************************************************************************
	 * Constructs a new HorizontalBar3DGlyph
	 * given its name.
	 * <P>
	 * Construct a new node given its name.
	 */
	  public HorizontalBar3DGlyph(String name)
	{
		super(name);
	}

	protected CustomGlyph.GlyphInfo getGlyphDescription(boolean bEnableLighting)
	{
		// Indices 0 to 3 are the corners at z = -0.5 and 4 to 7 are the same corners at z = +0.5.
		// Each ring is ordered (-x,-y), (+x,-y), (+x,+y), (-x,+y), and the cell and strip indices
		// below depend on that order.
		ArrayPointFloat3 pVertices = new ArrayPointFloat3(new Dimensions(8));
		int k = 0;
		pVertices.setValue(k++, new PointFloat3(-0.5f, -0.25f, -0.5f));
		pVertices.setValue(k++, new PointFloat3( 0.5f, -0.25f, -0.5f));
		pVertices.setValue(k++, new PointFloat3( 0.5f, 0.25f, -0.5f));
		pVertices.setValue(k++, new PointFloat3(-0.5f, 0.25f, -0.5f));
		pVertices.setValue(k++, new PointFloat3(-0.5f, -0.25f, 0.5f));
		pVertices.setValue(k++, new PointFloat3( 0.5f, -0.25f, 0.5f));
		pVertices.setValue(k++, new PointFloat3( 0.5f, 0.25f, 0.5f));
		pVertices.setValue(k++, new PointFloat3(-0.5f, 0.25f, 0.5f));
		
		// Six faces of four indices are stored flat, so face f fills entries 4f to 4f+3; for
		// example, entries 8 to 11 (3, 0, 4, 7) form the x = -0.5 side.
		ArrayInt pCellIndices = new ArrayInt(new Dimensions(4,6));
		pCellIndices.setValue(0, 0);
		pCellIndices.setValue(1, 3);
		pCellIndices.setValue(2, 2);
		pCellIndices.setValue(3, 1);

		pCellIndices.setValue(4, 7);
		pCellIndices.setValue(5, 4);
		pCellIndices.setValue(6, 5);
		pCellIndices.setValue(7, 6);

		pCellIndices.setValue(8, 3);
		pCellIndices.setValue(9, 0);
		pCellIndices.setValue(10, 4);
		pCellIndices.setValue(11, 7);

		pCellIndices.setValue(12, 1);
		pCellIndices.setValue(13, 2);
		pCellIndices.setValue(14, 6);
		pCellIndices.setValue(15, 5);

		pCellIndices.setValue(16, 3);
		pCellIndices.setValue(17, 7);
		pCellIndices.setValue(18, 6);
		pCellIndices.setValue(19, 2);

		pCellIndices.setValue(20, 4);
		pCellIndices.setValue(21, 0);
		pCellIndices.setValue(22, 1);
		pCellIndices.setValue(23, 5);

		CellSetBase pCells = new QuadrilateralCellSet(pCellIndices);
		
		if (bEnableLighting)
		{
			// The generated cell set replaces the plain quads, while the strips below use the
			// eight corner indices either way.
			pCells = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(null, pVertices, pCells, 3);
		}

		
		//The indices we'll use the strip calls to draw
		int iStripIndexOffset = 0;
		ArrayInt pStripIndices = new ArrayInt(new Dimensions(18)); //front and back loops of 5, plus 4 side edges of 2
		ArrayInt pStripOffsets = new ArrayInt(new Dimensions(7));
		
		int j = 0;
		// With the offset at 0, the front loop is 0, 1, 2, 3, and repeating the first index closes
		// it.
		for (int v = 0; v < 4; v++)
		{
			pStripIndices.setValue(j++, v+iStripIndexOffset);
		}
		pStripIndices.setValue(j++, iStripIndexOffset);//front face
		
		int iBackIndexOffset = 4;
		for (int v = 0; v < 4; v++)
		{
			pStripIndices.setValue(j++, v+iBackIndexOffset);
		}
		pStripIndices.setValue(j++, iBackIndexOffset);//back face
		
		// Each pair is its own two-index strip, joining a front corner to the back corner behind
		// it.
		pStripIndices.setValue(j++, 0);
		pStripIndices.setValue(j++, 4);
		pStripIndices.setValue(j++, 1);
		pStripIndices.setValue(j++, 5);
		pStripIndices.setValue(j++, 2);
		pStripIndices.setValue(j++, 6);
		pStripIndices.setValue(j++, 3);
		pStripIndices.setValue(j++, 7);//side edges
		
		int m=0;
		// Strip i runs from offset i up to offset i+1, so seven offsets bound six strips. The last
		// offset, 18, must equal the number of strip indices.
		pStripOffsets.setValue(m++, 0);
		pStripOffsets.setValue(m++, 5);
		pStripOffsets.setValue(m++, 10);
		pStripOffsets.setValue(m++, 12);
		pStripOffsets.setValue(m++, 14);
		pStripOffsets.setValue(m++, 16);
		pStripOffsets.setValue(m++, 18);

		return new CustomGlyph.GlyphInfo(pVertices, pStripIndices, pStripOffsets, pCells);
	}

    /***************************************************************************
     * Get version information for this module.
     * <P>
     * Get version information for this module.
     */
    public synchronized String getReleaseInfo()
    {
        // This reads only a static final constant, so every call returns the same value.
        return releaseVersion;
    }

    private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
    private static final String releaseVersion  = "OV31/65479";
}

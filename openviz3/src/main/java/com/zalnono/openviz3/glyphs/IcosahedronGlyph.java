package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;

/**
 * This scene node represents a custom 3D glyph that appears as an icosahedron. 
 */
public class IcosahedronGlyph extends CustomGlyph
{
	/***************************************************************************
	 * Constructs a new IcosahedronGlyph.
	 * <P>
	 * Construct a new node.
	 */
	  public IcosahedronGlyph()
	{
		this("IcosahedronGlyph");
	}

	/***************************************************************************
	 * Constructs a new IcosahedronGlyph
	 * given its name.
	 * <P>
	 * Construct a new node given its name.
	 */
	  public IcosahedronGlyph(String name)
	{
		super(name);
	}

	  /**
	   * Always true. The description below is built only from constants and the interpolate
	   * argument, and reads no instance state.
	   */
	  protected boolean isGlyphCacheValid()
	  {
		  return true;
	  }
	  
	protected CustomGlyph.GlyphInfo getGlyphDescription(boolean interpolate)
	{
		/* Parameters for this glyph
		 * 
		 * nVertices = 12
		 * nFaces = 20
		 * vertices are scaled onto a bounding sphere of radius 0.5 (phi = golden ratio)
		 */
				 	
		//Helpful computations:
		double phi = 0.5 * (1.0 + Math.sqrt(5.0));
		// Each vertex is a cyclic permutation of (±phi, ±1, 0) scaled by 0.5 / norm. This puts it
		// at distance 0.5 from the origin. Worked through: phi ≈ 1.618, norm ≈ 1.902, f1 ≈ 0.4253,
		// f2 ≈ 0.2629, and sqrt(f1² + f2²) = 0.5.
		double norm = Math.sqrt(phi*phi + 1.0);
		float f1 = (float)(0.5 * phi / norm);
		float f2 = (float)(0.5 / norm);

		//Set up our geometry data
		ArrayPointFloat3 pVertices = new ArrayPointFloat3(new Dimensions(12));
		{
			// Vertices come in three groups of four, one group per coordinate plane: z = 0 for
			// 0-3, y = 0 for 4-7, x = 0 for 8-11.
			pVertices.setValue(0, new PointFloat3(f1, f2, 0.0f));
			pVertices.setValue(1, new PointFloat3(-f1, f2, 0.0f));
			pVertices.setValue(2, new PointFloat3(f1, -f2, 0.0f));
			pVertices.setValue(3, new PointFloat3(-f1, -f2, 0.0f));

			pVertices.setValue(4, new PointFloat3(f2, 0.0f, f1));
			pVertices.setValue(5, new PointFloat3(f2, 0.0f, -f1));
			pVertices.setValue(6, new PointFloat3(-f2, 0.0f, f1));
			pVertices.setValue(7, new PointFloat3(-f2, 0.0f, -f1));
			
			pVertices.setValue(8, new PointFloat3(0.0f, f1, f2));
			pVertices.setValue(9, new PointFloat3(0.0f, -f1, f2));
			pVertices.setValue(10, new PointFloat3(0.0f, f1, -f2));
			pVertices.setValue(11, new PointFloat3(0.0f, -f1, -f2));

			//Set up our vertex normals
			DataArray pNormals = new DataArray(pVertices);
			pNormals.setTag(DataTagEnum.NORMAL);
		}

		//Set up our cells as a surface glyph.
		{	
			//our triangles
			ArrayInt pIndices = new ArrayInt(new Dimensions(3, 20));
			// Three vertex indices per triangle, twenty triangles. The wireframe strips below are
			// read back from this array, so editing a triangle changes its outline too.
			pIndices.setValue(0, 0);
			pIndices.setValue(1, 8);
			pIndices.setValue(2, 4);

			pIndices.setValue(3, 0);
			pIndices.setValue(4, 5);
			pIndices.setValue(5, 10);
			
			pIndices.setValue(6, 2);
			pIndices.setValue(7, 4);
			pIndices.setValue(8, 9);
			
			pIndices.setValue(9, 2);
			pIndices.setValue(10, 11);
			pIndices.setValue(11, 5);
			
			pIndices.setValue(12, 1);
			pIndices.setValue(13, 6);
			pIndices.setValue(14, 8);
			
			pIndices.setValue(15, 1);
			pIndices.setValue(16, 10);
			pIndices.setValue(17, 7);
			
			pIndices.setValue(18, 3);
			pIndices.setValue(19, 9);
			pIndices.setValue(20, 6);
			
			pIndices.setValue(21, 3);
			pIndices.setValue(22, 7);
			pIndices.setValue(23, 11);
			
			pIndices.setValue(24, 0);
			pIndices.setValue(25, 10);
			pIndices.setValue(26, 8);
			
			pIndices.setValue(27, 1);
			pIndices.setValue(28, 8);
			pIndices.setValue(29, 10);
			
			pIndices.setValue(30, 2);
			pIndices.setValue(31, 9);
			pIndices.setValue(32, 11);
			
			pIndices.setValue(33, 3);
			pIndices.setValue(34, 11);
			pIndices.setValue(35, 9);
			
			pIndices.setValue(36, 4);
			pIndices.setValue(37, 2);
			pIndices.setValue(38, 0);
			
			pIndices.setValue(39, 5);
			pIndices.setValue(40, 0);
			pIndices.setValue(41, 2);
			
			pIndices.setValue(42, 6);
			pIndices.setValue(43, 1);
			pIndices.setValue(44, 3);
			
			pIndices.setValue(45, 7);
			pIndices.setValue(46, 3);
			pIndices.setValue(47, 1);
			
			pIndices.setValue(48, 8);
			pIndices.setValue(49, 6);
			pIndices.setValue(50, 4);
			
			pIndices.setValue(51, 9);
			pIndices.setValue(52, 4);
			pIndices.setValue(53, 6);
			
			pIndices.setValue(54, 10);
			pIndices.setValue(55, 5);
			pIndices.setValue(56, 7);
			
			pIndices.setValue(57, 11);
			pIndices.setValue(58, 7);
			pIndices.setValue(59, 5);
			
			CellSetBase pCells = new TriangleCellSet(pIndices);

			// As in the other custom glyphs, no mesh adapter is passed here; only the vertices and
			// the triangle cells are handed over.
			if (interpolate)
			{
				pCells = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(null, pVertices, pCells, 3);
			}

			//Line strips for the wireframe, one closed loop per face.        
			ArrayInt pStripIndices = new ArrayInt(new Dimensions(0));
			// The hint matches the final size: 20 faces times 4 indices gives 80 = 5 * 16.
			pStripIndices.setGrowSizeHint(5*16);
			ArrayInt pStripOffsets = new ArrayInt(new Dimensions(0));
			pStripOffsets.setGrowSizeHint(21); //a leading zero plus one end offset per face
			pStripOffsets.pushBack(0);
			
			// Each face becomes its own closed loop of 4 indices. Edges shared by two faces are
			// therefore drawn once per face.
			for (int i=0; i<20; ++i)
			{
				pStripIndices.pushBack(pIndices.getValue(3*i+0));
				pStripIndices.pushBack(pIndices.getValue(3*i+1));
				pStripIndices.pushBack(pIndices.getValue(3*i+2));
				pStripIndices.pushBack(pIndices.getValue(3*i+0)); //loop around
				// After face i the offset is 4 * (i + 1), so the offsets run 0, 4, 8, ..., 80.
				pStripOffsets.pushBack(pStripIndices.getNumValues());
			}

			return new CustomGlyph.GlyphInfo(pVertices, pStripIndices, pStripOffsets, pCells);
		}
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

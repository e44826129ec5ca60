package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;

/**
 * This node represents a custom 2D glyph that appears as a house.
 */
public class HouseGlyph extends CustomGlyph
{
	/***************************************************************************
	 * Constructs a new HouseGlyph.
	 * <P>
	 * Construct a new node.
	 */
	  public HouseGlyph()
	{
		this("HouseGlyph");
	}

	/***************************************************************************
	 * Constructs a new HouseGlyph
	 * given its name.
	 * <P>
	 * Construct a new node given its name.
	 */
	  public HouseGlyph(String name)
	{
		super(name);
	}

	protected CustomGlyph.GlyphInfo getGlyphDescription(boolean interpolate)
	{
		// nVerts sizes the vertex array, the cell indices, the cell offsets and the strip.
		// Changing it needs a matching change to the setValue calls below.
		int nVerts = 5;
		
		//Set up our geometry data
		ArrayPointFloat3 pVertices = new ArrayPointFloat3(new Dimensions(nVerts));
		{
			// In this order the outline runs clockwise seen from +z: left eave, apex, right eave,
			// bottom right, bottom left.
			pVertices.setValue(0, new PointFloat3(-0.4f, 0.0f,  0.0f));
			pVertices.setValue(1, new PointFloat3(0.0f,  0.5f, 0.0f));
			pVertices.setValue(2, new PointFloat3(0.4f,  0.0f,  0.0f));
			pVertices.setValue(3, new PointFloat3(0.4f, -0.5f, 0.0f));
			pVertices.setValue(4, new PointFloat3(-0.4f, -0.5f,  0.0f));
		}

		//Set up our cells as a surface glyph.
		{	
			ArrayInt pIndices = new ArrayInt(new Dimensions(nVerts));
			
			//the indices for the cell are 0 to nVerts-1 in reverse order
			for (int i=0; i<nVerts; ++i)
			{
				// Reversing gives [4 3 2 1 0], which turns the clockwise vertex order into a
				// counterclockwise polygon seen from +z.
				pIndices.setValue(i, nVerts - (i+1));
			}

			// A single polygon, so the offsets are just its start (0) and its end (nVerts).
			ArrayInt pIndexOffsets = new ArrayInt(new Dimensions(2));
			{
				pIndexOffsets.setValue(0, 0);
				pIndexOffsets.setValue(1, nVerts);
			}
			// The house outline is convex, which this cell set type expects. A reshaped outline
			// must stay convex.
			CellSetBase pCells = new ConvexPolygonCellSet(pIndices, pIndexOffsets);
			// The mesh and its adapter are only consumed when interpolate is set.
			UnstructuredMesh pMesh = new UnstructuredMesh(new DataArray(pVertices));
 			MeshAdapter pMeshAdapter = new MeshAdapter(pMesh);
			
			if (interpolate)
			{
				pCells = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(pMeshAdapter, pVertices, pCells, 3);
			}

			// A single strip traces the outline, returning to the first vertex to close it.
			ArrayInt pStripIndex = new ArrayInt(new Dimensions(nVerts + 1));
			ArrayInt pStripOffset = new ArrayInt(new Dimensions(2));
			
			//Our indices are [0 1 ... nVerts-1 0]

			pStripOffset.setValue(0, 0);
			for (int k=0; k<(nVerts+1); ++k)
			{
				pStripIndex.setValue(k, k%nVerts);
			}
			// The end offset comes from the array size, 6 here, so it follows any change to
			// nVerts.
			pStripOffset.setValue(1, pStripIndex.getNumValues());
			
			return new CustomGlyph.GlyphInfo(pVertices, pStripIndex, pStripOffset, pCells);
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

/*
 * Builds a fixed cube glyph of edge one centred on the origin, every coordinate being ±0.5, using
 * the same face and border index lists as the bar glyph. Every call to getGlyphDescription
 * recreates eight corners, six quadrilateral faces and border polylines for all twelve edges, and
 * wraps them in a GlyphInfo. If recalcInterpolatedGeom is true, the face cell set is swapped for
 * one from SurfaceFaceGeometrySceneNode. Nothing in it changes between calls.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;

public class BoxGlyph extends CustomGlyph
{
	/** Copyright Notice */
	private static final String copyrightNotice = "Copyright 1997-2009 Lumen Graphics";
	
	private static final String releaseCode = "OV31/65479";
	
	/** @inheritDoc */
	@Override
	public synchronized String getReleaseInfo()
	{
    	return releaseCode;
	}
	
    public BoxGlyph()
    {
        this("BoxGlyph");
    }

    public BoxGlyph(String _name)
    {
        super(_name);
    }

    /**
     * Always true: the description is built only from constants, so a rebuild yields identical
     * geometry.
     */
    @Override
    protected boolean isGlyphCacheValid()
    {
        return true;
    }

    @Override
    protected CustomGlyph.GlyphInfo getGlyphDescription(boolean recalcInterpolatedGeom)
    {
        //create points, connectivity list, QuadrilateralCellSet and cell offsets
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(8));
        // Points 0 to 3 are the z = -0.5 face, counterclockwise seen from +z starting at (-0.5,
        // -0.5, -0.5); points 4 to 7 repeat it at z = 0.5, so point k + 4 lies above point k.
        points.setValue(0, new PointFloat3(-0.5f, -0.5f, -0.5f));
        points.setValue(1, new PointFloat3(0.5f, -0.5f, -0.5f));
        points.setValue(2, new PointFloat3(0.5f, 0.5f, -0.5f));
        points.setValue(3, new PointFloat3(-0.5f, 0.5f, -0.5f));
        points.setValue(4, new PointFloat3(-0.5f, -0.5f, 0.5f));
        points.setValue(5, new PointFloat3(0.5f, -0.5f, 0.5f));
        points.setValue(6, new PointFloat3(0.5f, 0.5f, 0.5f));
        points.setValue(7, new PointFloat3(-0.5f, 0.5f, 0.5f));

        int index = 0;
        // 24 indices, four per face; each face is ordered so its right-hand normal points outward,
        // e.g. 3, 0, 4, 7 gives (-1, 0, 0) for the x = -0.5 side.
        ArrayInt ci = new ArrayInt(new Dimensions(4,6));
        ci.setValue(index++, 0);
        ci.setValue(index++, 3);
        ci.setValue(index++, 2);
        ci.setValue(index++, 1);

        ci.setValue(index++, 7);
        ci.setValue(index++, 4);
        ci.setValue(index++, 5);
        ci.setValue(index++, 6);

        ci.setValue(index++, 3);
        ci.setValue(index++, 0);
        ci.setValue(index++, 4);
        ci.setValue(index++, 7);

        ci.setValue(index++, 1);
        ci.setValue(index++, 2);
        ci.setValue(index++, 6);
        ci.setValue(index++, 5);

        ci.setValue(index++, 3);
        ci.setValue(index++, 7);
        ci.setValue(index++, 6);
        ci.setValue(index++, 2);

        ci.setValue(index++, 4);
        ci.setValue(index++, 0);
        ci.setValue(index++, 1);
        ci.setValue(index++, 5);

        CellSetBase quadCS = new QuadrilateralCellSet(ci);

        // The replacement cell set is built from these same points, so they must be fully set
        // before this call.
        if (recalcInterpolatedGeom)
        {
            quadCS = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(null,points,quadCS,3);
        }
        int offset = 0;

        // build the border line cells
        int j;
        index = 0;
        // Holds a closed loop round each square, five indices apiece, then four two-index vertical
        // edges, 18 in total.
        ArrayInt cellIndexList = new ArrayInt(new Dimensions(18));
        ArrayInt cellOffsets = new ArrayInt(new Dimensions(7));
        for (j = 0; j < 4; j++)
        {
            cellIndexList.setValue(index++, offset + j);
        }
        cellIndexList.setValue(index++, offset);

        offset = 4;
        for (j = 0; j < 4; j++)
        {
            cellIndexList.setValue(index++, offset + j);
        }
        cellIndexList.setValue(index++, offset);

        // emit connection between top and bottom
        cellIndexList.setValue(index++, 0);
        cellIndexList.setValue(index++, 4);

        cellIndexList.setValue(index++, 1);
        cellIndexList.setValue(index++, 5);

        cellIndexList.setValue(index++, 2);
        cellIndexList.setValue(index++, 6);

        cellIndexList.setValue(index++, 3);
        cellIndexList.setValue(index++, 7);


        index = 0;

        // Start of each of the six polylines, with a closing 18 equal to the list length: 0 and 5
        // for the loops, then 10, 12, 14, 16.
        cellOffsets.setValue(index++, 0);
        cellOffsets.setValue(index++, 5);
        cellOffsets.setValue(index++, 10);
        cellOffsets.setValue(index++, 12);
        cellOffsets.setValue(index++, 14);
        cellOffsets.setValue(index++, 16);
        cellOffsets.setValue(index++, 18);

        return new GlyphInfo(points, cellIndexList, cellOffsets, quadCS);
    }
}

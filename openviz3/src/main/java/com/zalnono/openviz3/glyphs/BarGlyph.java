/*
 * Builds a fixed bar-shaped glyph: a square prism one unit wide in x and y that stands on the z =
 * 0 plane and rises to z = 1. Every call to getGlyphDescription rebuilds it from constants. The
 * result is a GlyphInfo holding eight corner points, six quadrilateral faces and border polylines
 * covering all twelve edges. When recalcInterpolatedGeom is true, the face cell set is swapped for
 * one generated through SurfaceFaceGeometrySceneNode.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;

public class BarGlyph extends CustomGlyph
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
	
    public BarGlyph()
    {
        this("BarGlyph");
    }

    public BarGlyph(String _name)
    {
		super(_name);
    }

    /**
     * Returns true unconditionally; no field feeds the geometry, so a rebuild would give the same
     * points and cells.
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
        // Points 0 to 3 form the bottom square at z = 0, counterclockwise seen from +z starting at
        // (-0.5, -0.5); points 4 to 7 repeat it at z = 1, so point k + 4 sits above point k.
        points.setValue(0, new PointFloat3(-0.5f, -0.5f, 0f));
        points.setValue(1, new PointFloat3(0.5f, -0.5f, 0f));
        points.setValue(2, new PointFloat3(0.5f, 0.5f, 0f));
        points.setValue(3, new PointFloat3(-0.5f, 0.5f, 0f));
        points.setValue(4, new PointFloat3(-0.5f, -0.5f, 1.0f));
        points.setValue(5, new PointFloat3(0.5f, -0.5f, 1.0f));
        points.setValue(6, new PointFloat3(0.5f, 0.5f, 1.0f));
        points.setValue(7, new PointFloat3(-0.5f, 0.5f, 1.0f));
        int index = 0;
        // Six faces of four indices, 24 entries; each is ordered so its right-hand normal points
        // out of the bar, e.g. bottom 0, 3, 2, 1 gives (0, 0, -1) and top 7, 4, 5, 6 gives (0, 0,
        // 1).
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
        if (recalcInterpolatedGeom)
        {
            quadCS = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(null,points,quadCS,3);
        }

        // build the border line cells
        int j;
        // Border cells are a closed bottom loop 0 1 2 3 0, a closed top loop 4 5 6 7 4, then four
        // two-point vertical edges, 18 indices in all.
        index = 0;
        int offset = 0;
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
        // Each entry is where a polyline starts in cellIndexList, plus a final 18 equal to its
        // length, so seven offsets describe six cells: loops at 0 and 5, segments at 10, 12, 14,
        // 16.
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

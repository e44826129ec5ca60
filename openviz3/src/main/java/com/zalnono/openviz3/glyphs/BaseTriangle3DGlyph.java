/*
 * Base for glyphs shaped as a triangular prism: a subclass builds six points in
 * getGlyphDescription and passes them to buildGlyphInfo, which joins them with fixed index lists.
 * The result has a triangle cell set as its main surface, three quadrilateral side faces as an
 * extra surface, and three closed border loops.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;

abstract class BaseTriangle3DGlyph extends CustomGlyph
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

	public BaseTriangle3DGlyph(String _nodeName)
	{
		super(_nodeName);
	}

	@Override
	protected abstract CustomGlyph.GlyphInfo getGlyphDescription(boolean recalcInterpolatedGeom);

    protected CustomGlyph.GlyphInfo buildGlyphInfo(ArrayPointFloat3 points, boolean recalcInterpolatedGeom)
    {
        TriangleCellSet triCS = new TriangleCellSet(2);
        // Only the triangle cell set goes through interpolation; the quad cell set below is added
        // as built.
        if (recalcInterpolatedGeom)
        {
             //if we need to create the interpolated cs for gradient shading, generate it now.
            triCS = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(null,points,triCS,3);
        }

        //create connectivity list for quads
        ArrayInt ci = new ArrayInt(new Dimensions(12));
        // The quads pair point 0 with 5, 1 with 4 and 2 with 3, so points needs at least six
        // entries ordered that way.
        ci.setValue(0, 0);
        ci.setValue(1, 5);
        ci.setValue(2, 4);
        ci.setValue(3, 1);
        ci.setValue(4, 1);
        ci.setValue(5, 4);
        ci.setValue(6, 3);
        ci.setValue(7, 2);
        ci.setValue(8, 2);
        ci.setValue(9, 3);
        ci.setValue(10, 5);
        ci.setValue(11, 0);
        
        QuadrilateralCellSet quadCS = new QuadrilateralCellSet(ci);

        // create connectivity list for the border lines
        ci = new ArrayInt(new Dimensions(15));
        // Each loop retraces one side quad back to its first point, so every triangle edge is
        // drawn once and every edge joining the triangles twice.
        ci.setValue(0, 0);
        ci.setValue(1, 5);
        ci.setValue(2, 4);
        ci.setValue(3, 1);
        ci.setValue(4, 0);

        ci.setValue(5, 1);
        ci.setValue(6, 4);
        ci.setValue(7, 3);
        ci.setValue(8, 2);
        ci.setValue(9, 1);

        ci.setValue(10, 2);
        ci.setValue(11, 3);
        ci.setValue(12, 5);
        ci.setValue(13, 0);
        ci.setValue(14, 2);


        // Offsets 0, 5 and 10 start the three five-index loops; 15, the list length, ends the
        // last.
        ArrayInt cellOffsets = new ArrayInt(new Dimensions(4));
        cellOffsets.setValue(0, 0);
        cellOffsets.setValue(1, 5);
        cellOffsets.setValue(2, 10);
        cellOffsets.setValue(3, 15);

        GlyphInfo info = new GlyphInfo(points, ci, cellOffsets, triCS);
        info.addSurfaceCellSet(quadCS);
        return info;
    }
	
}

/*
 * Builds a cone glyph through ShapeBuilder: a rotated elliptical cone with borders, plus two lines
 * meeting at (0, 0.5, 0), repackaged as a GlyphInfo. The builder's cell sets are picked by
 * position in its mesh. The two line cell sets are merged into one border list, and the surface
 * cell sets become the main and extra surfaces.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.ShapeBuilder;

public class ConeGlyph extends CustomGlyph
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
	
    public ConeGlyph()
    {
        this("ConeGlyph");
    }

    public ConeGlyph(String _name)
    {
        super(_name);
    }

    @Override
    protected CustomGlyph.GlyphInfo getGlyphDescription(boolean recalcInterpolatedGeom)
    {
        ShapeBuilder b = new ShapeBuilder();
        b.setCreateBorder(true);
        b.setNeedsGradientGeometry(recalcInterpolatedGeom);

        // The rotation is set ahead of every generate call; the coordinates read back from the
        // field are used with no further transform here.
        b.setTransform(Matrix4x4.createEulerRotation(Math.PI / 8, 0, 0));

        b.generateEllipticalCone(0f,-0.5f,0.5f,0f,0.4f,0.4f,true);

        // add the 2 crossed lines
        b.generateLine(-0.4f,-0.5f,0f,0f,0.5f,0f);        
        b.generateLine(0.4f,-0.5f,0f,0f,0.5f,0f);
        
        IField field = b.getField();
        ICellSetCollection csColl = field.getMesh().getCellSetCollection();
        CellSetBase surfCS = null;
        CellSetBase surfIntCS = null;
        CellSetBase surfFilledCS = null;
        CellSetBase forshortenedLinesCS = null;
        CellSetBase linesCS = null;

        // Five cell sets are expected with gradient geometry, the extra one first; without it four
        // are read, each one index lower, and surfCS stays null.
        if (recalcInterpolatedGeom)
        {
            surfCS = (CellSetBase) csColl.getCellSet(0);
            surfIntCS = (CellSetBase) csColl.getCellSet(1);
            surfFilledCS = (CellSetBase) csColl.getCellSet(2);
            forshortenedLinesCS = (CellSetBase) csColl.getCellSet(3);
            linesCS = (CellSetBase) csColl.getCellSet(4);
        }
        else
        {
            surfCS = null;
            surfIntCS = (CellSetBase) csColl.getCellSet(0);
            surfFilledCS = (CellSetBase) csColl.getCellSet(1);
            forshortenedLinesCS = (CellSetBase) csColl.getCellSet(2);
            linesCS = (CellSetBase) csColl.getCellSet(3);
        }

        // consolidate the line cellsets into a new one
        ArrayPointFloat3 coords = (ArrayPointFloat3) field.getMesh().getCoordinates().getValues();
        CustomGlyph.GlyphInfo info = null;

        {

            ArrayInt surfForshortenedLinesConn = forshortenedLinesCS.getNodeConnectivityList();
            ArrayInt surfLinesConn = linesCS.getNodeConnectivityList();
            // Each source cell set's whole connectivity becomes one polyline, so the offsets are
            // 0, the first length and the total; lists of 6 and 4 indices give 0, 6, 10.
            int numNodes = surfForshortenedLinesConn.getNumValues() + surfLinesConn.getNumValues();
            ArrayInt allLinesConn = new ArrayInt(new Dimensions(numNodes));
            ArrayInt cellOffsets = new ArrayInt(new Dimensions(3));
            int index = 0;
            cellOffsets.setValue(0, index);
            for (int i = 0; i < surfForshortenedLinesConn.getNumValues(); i++)
            {
                allLinesConn.setValue(index++, surfForshortenedLinesConn.getValue(i));
            }
            cellOffsets.setValue(1, index);

            for (int i = 0; i < surfLinesConn.getNumValues(); i++)
            {
                allLinesConn.setValue(index++, surfLinesConn.getValue(i));
            }
            cellOffsets.setValue(2, index);

            //now create new GlyphInfo with interior surface cs
            info = new GlyphInfo(coords, allLinesConn, cellOffsets, surfIntCS);
        }

        // The filled set is always added after the main surfIntCS, and surfCS only with gradient
        // geometry; all of them index the builder's coordinates held in coords.
        info.addSurfaceCellSet(surfFilledCS);
        if (surfCS != null)
        {
            info.addSurfaceCellSet(surfCS);
        }

        return info;
    }
}

/*
 * Builds a box glyph 0.5 wide, 1 tall and 1 deep, centred on the origin, from eight shared
 * corners, six quadrilateral faces and an outline made of line strips. getGlyphDescription fills
 * the corner array first, and both the face cells and the outline indices refer to corners by
 * position. So corners 0–3 (z = -0.5) and 4–7 (z = +0.5) must keep their order. The faces and the
 * outline are returned together in one GlyphInfo.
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
 * A Glyph class which contains the geometry that defines a VerticalBar3DGlyph
 */
public class VerticalBar3DGlyph extends CustomGlyph
{
    private static final String copyright = "Copyright 1997-2009 Example Vendor";
    private static final String releaseVersion = "OV31/65479";
 
    /*
     * @exclude
     */
    @Override
    public synchronized String getReleaseInfo() {
        return releaseVersion;
    }
    // Public constructor(s)

    public VerticalBar3DGlyph()
    {
        this("VerticalBar3DGlyph");
    }

    /**
     * Constructs a VerticalBar3DGlyph instance.
     * 
     * @param name Optional SceneNode name. If null then no name is set.
     */
    public VerticalBar3DGlyph(String name)
    {
        super(name);
    }

    /**
     * Override this to return the information that describes the glyph geometry.
     * 
     * @param addNormals true if normals are to be added.
     * @return GlyphInfo instance describing this glyph
     */
    @Override
    protected GlyphInfo getGlyphDescription(boolean addNormals)
    {
        int dim = 8;
        ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(dim));
        int i = 0;

        vertices.setValue(i++, new PointFloat3(-0.25f, -0.5f, -0.5f)); // Front
        vertices.setValue(i++, new PointFloat3(0.25f, -0.5f, -0.5f));
        vertices.setValue(i++, new PointFloat3(0.25f, 0.5f, -0.5f));
        vertices.setValue(i++, new PointFloat3(-0.25f, 0.5f, -0.5f));
        vertices.setValue(i++, new PointFloat3(-0.25f, -0.5f, 0.5f)); // Back
        vertices.setValue(i++, new PointFloat3(0.25f, -0.5f, 0.5f));
        vertices.setValue(i++, new PointFloat3(0.25f, 0.5f, 0.5f));
        vertices.setValue(i++, new PointFloat3(-0.25f, 0.5f, 0.5f));

        // Four indices per cell and six cells, 24 entries in all; each group of four lists the
        // corners of one box face.
        ArrayInt cellIndices = new ArrayInt(new Dimensions(4, 6));
        i = 0;

        // Front
        cellIndices.setValue(i++, 0);
        cellIndices.setValue(i++, 3);
        cellIndices.setValue(i++, 2);
        cellIndices.setValue(i++, 1);
        // Back
        cellIndices.setValue(i++, 7);
        cellIndices.setValue(i++, 4);
        cellIndices.setValue(i++, 5);
        cellIndices.setValue(i++, 6);
        // Right side
        cellIndices.setValue(i++, 3);
        cellIndices.setValue(i++, 0);
        cellIndices.setValue(i++, 4);
        cellIndices.setValue(i++, 7);
        // Left side
        cellIndices.setValue(i++, 1);
        cellIndices.setValue(i++, 2);
        cellIndices.setValue(i++, 6);
        cellIndices.setValue(i++, 5);
        // Top
        cellIndices.setValue(i++, 3);
        cellIndices.setValue(i++, 7);
        cellIndices.setValue(i++, 6);
        cellIndices.setValue(i++, 2);
        // Bottom
        cellIndices.setValue(i++, 4);
        cellIndices.setValue(i++, 0);
        cellIndices.setValue(i++, 1);
        cellIndices.setValue(i++, 5);

        CellSetBase cellset = new QuadrilateralCellSet(cellIndices);

        // When normals are requested, the quad set is passed with the corners to
        // SurfaceFaceGeometrySceneNode and the cell set it returns is used instead; otherwise the
        // plain quads are returned.
        if (addNormals)
        {
            cellset = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(null, vertices, cellset, 3);
        }

        // Lines
        int instanceStride = 8;

        // 18 entries: 5 for the closed loop 0,1,2,3,0 around the z = -0.5 corners, 5 for the loop
        // 4,5,6,7,4 at z = +0.5, and four two-entry edges that join corner k to corner k+4.
        ArrayInt cellIndices1 = new ArrayInt(new Dimensions(instanceStride * 2 + 2));
        ArrayInt stripLengths = new ArrayInt(new Dimensions(7));
        int i1 = 0;

        int k = 0;
        for (k = 0; k < 4; k++)
        {
            cellIndices1.setValue(i1++, k + 0);
        }
        // Repeating corner 0 closes the first loop back to its start.
        cellIndices1.setValue(i1++, 0);
        for (k = 0; k < 4; k++)
        {
            cellIndices1.setValue(i1++, k + 4);
        }
        // Repeating corner 4 closes the second loop the same way.
        cellIndices1.setValue(i1++, 4);
        // From here on, pairs give the four edges 0-4, 1-5, 2-6 and 3-7 that join the two loops.
        cellIndices1.setValue(i1++, 0);
        cellIndices1.setValue(i1++, 4);
        cellIndices1.setValue(i1++, 1);
        cellIndices1.setValue(i1++, 5);
        cellIndices1.setValue(i1++, 2);
        cellIndices1.setValue(i1++, 6);
        cellIndices1.setValue(i1++, 3);
        cellIndices1.setValue(i1++, 7);

        i1 = 0;
        // Each value is the offset in cellIndices1 where a strip starts, with the total 18 last,
        // so strip n runs from value n up to value n+1. Here 0–5 and 5–10 are the two loops, and
        // 10–12 through 16–18 are the four edges. Seven values therefore describe six strips.
        stripLengths.setValue(i1++, 0);
        stripLengths.setValue(i1++, 5);
        stripLengths.setValue(i1++, 10);
        stripLengths.setValue(i1++, 12);
        stripLengths.setValue(i1++, 14);
        stripLengths.setValue(i1++, 16);
        stripLengths.setValue(i1++, 18);

        // The same vertex array serves both the outline strips and the face cells.
        return new GlyphInfo(vertices, cellIndices1, stripLengths, cellset);
    }
}

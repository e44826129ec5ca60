package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;

/**
 * A Glyph class which contains the geometry that defines a ThinXGlyph
 */
public class ThinXGlyph extends CustomGlyph {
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

    public ThinXGlyph()
    {
        this("ThinXGlyph");
    }

    /**
     * Constructs a ThinXGlyph instance.
     * 
     * @param name Optional SceneNode name. If null then no name is set.
     */
    public ThinXGlyph(String name)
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
        // Twelve outline points: each of the four diagonal arms has two outer tips, and four inner
        // points at 0.707 on the axes join neighbouring arms.
        int dim = 12;
        ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(dim));
        int vn = 0;
        
        // maps the outer coordinate 3.54 to 0.5
        final float scale = 0.14124294f;
        vertices.setValue(vn++, new PointFloat3(0.707f * scale, 0.0f, 0.0f)); // UR1
        vertices.setValue(vn++, new PointFloat3(3.54f * scale, 2.83f * scale, 0.0f)); // UR2
        vertices.setValue(vn++, new PointFloat3(2.83f * scale, 3.54f * scale, 0.0f)); // UR3
        vertices.setValue(vn++, new PointFloat3(0.0f * scale, 0.707f * scale, 0.0f)); // U1
        vertices.setValue(vn++, new PointFloat3(-2.83f * scale, 3.54f * scale, 0.0f)); // UL1
        vertices.setValue(vn++, new PointFloat3(-3.54f * scale, 2.83f * scale, 0.0f)); // UL2
        vertices.setValue(vn++, new PointFloat3(-0.707f * scale, 0.0f * scale, 0.0f)); // L1
        vertices.setValue(vn++, new PointFloat3(-3.54f * scale, -2.83f * scale, 0.0f)); // LL1
        vertices.setValue(vn++, new PointFloat3(-2.83f * scale, -3.54f * scale, 0.0f)); // LL2
        vertices.setValue(vn++, new PointFloat3(0.0f * scale, -0.707f * scale, 0.0f)); // D1
        vertices.setValue(vn++, new PointFloat3(2.83f * scale, -3.54f * scale, 0.0f)); // LR1
        vertices.setValue(vn++, new PointFloat3(3.54f * scale, -2.83f * scale, 0.0f)); // LR2

        // Five quads of four indices each. Exactly 20 values follow, and this dimension must
        // change with them.
        ArrayInt cellIndices = new ArrayInt(new Dimensions(4, 5));
        int i = 0;

        // Each arm quad runs inner point, two tips, next inner point, counterclockwise from +Z, so
        // adjacent arms share inner vertices 0, 3, 6 and 9.
        cellIndices.setValue(i++, 0);
        cellIndices.setValue(i++, 1);
        cellIndices.setValue(i++, 2);
        cellIndices.setValue(i++, 3);

        cellIndices.setValue(i++, 3);
        cellIndices.setValue(i++, 4);
        cellIndices.setValue(i++, 5);
        cellIndices.setValue(i++, 6);

        cellIndices.setValue(i++, 6);
        cellIndices.setValue(i++, 7);
        cellIndices.setValue(i++, 8);
        cellIndices.setValue(i++, 9);

        cellIndices.setValue(i++, 9);
        cellIndices.setValue(i++, 10);
        cellIndices.setValue(i++, 11);
        cellIndices.setValue(i++, 0);

        // Centre square through the four inner points; without it the cross has a hole where the
        // arms meet.
        cellIndices.setValue(i++, 0);
        cellIndices.setValue(i++, 3);
        cellIndices.setValue(i++, 6);
        cellIndices.setValue(i++, 9);

        QuadrilateralCellSet cellset = new QuadrilateralCellSet(cellIndices);

        return new GlyphInfo(vertices, cellset);
    }
}

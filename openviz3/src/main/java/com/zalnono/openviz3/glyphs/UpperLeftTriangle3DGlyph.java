package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * A Glyph class which contains the geometry that defines an UpperLeftTriangle3DGlyph.
 * The triangle is 1 unit tall
 * and has a thickness of 1 in the Z axis (+-0.5f)
 */
public class UpperLeftTriangle3DGlyph extends BaseTriangle3DGlyph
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

    public UpperLeftTriangle3DGlyph()
    {
        this("UpperLeftTriangle3DGlyph");
    }

    /**
     * Constructs an UpperLeftTriangle3DGlyph instance.
     * 
     * @param name Optional SceneNode name. If null then no name is set.
     */
    public UpperLeftTriangle3DGlyph(String name)
    {
        super(name);
    }

    /**
     * Gets information that describes the geometry for this glyph.
     * 
     * @param addNormals true if normals are to be added.
     */
    @Override
    protected GlyphInfo getGlyphDescription(boolean addNormals)
    {
        ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(6));

        // Front face at z = +0.5, with the right angle at (-0.33, 0.33) and legs of 1 unit,
        // counterclockwise from +Z. The centroid is ((-0.33 - 0.33 + 0.67) / 3, (0.33 - 0.67 +
        // 0.33) / 3) = (0.003, -0.003).
        vertices.setValue(0, new PointFloat3(-0.33f, 0.33f, 0.5f));
        vertices.setValue(1, new PointFloat3(-0.33f, -0.67f, 0.5f));
        vertices.setValue(2, new PointFloat3(0.67f, 0.33f, 0.5f));

        // Back face at z = -0.5 repeats the corners in reverse order so it winds counterclockwise
        // from -Z. Index 3 pairs with 2, 4 with 1 and 5 with 0.
        vertices.setValue(3, new PointFloat3(0.67f, 0.33f, -0.5f));
        vertices.setValue(4, new PointFloat3(-0.33f, -0.67f, -0.5f));
        vertices.setValue(5, new PointFloat3(-0.33f, 0.33f, -0.5f));

        return buildGlyphInfo(vertices, addNormals);
    }
}

package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * A Glyph class which contains the geometry that defines an UpTriangle3DGlyph.
 * The triangle is 1 unit tall
 * and has a thickness of 1 in the Z axis (+-0.5f)
 */
public class UpTriangle3DGlyph extends BaseTriangle3DGlyph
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

    public UpTriangle3DGlyph()
    {
        this("UpTriangle3DGlyph");
    }

    /**
     * Constructs an UpTriangle3DGlyph instance.
     * 
     * @param name Optional SceneNode name. If null then no name is set.
     */
    public UpTriangle3DGlyph(String name)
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

        // Front face at z = +0.5, counterclockwise from +Z. y runs from -0.33 to 0.67, so the
        // triangle is 1 tall and 1 wide, with its centroid at y = 0.003.
        vertices.setValue(0, new PointFloat3(0.5f, -0.33f, 0.5f));
        vertices.setValue(1, new PointFloat3(0.0f, 0.67f, 0.5f));
        vertices.setValue(2, new PointFloat3(-0.5f, -0.33f, 0.5f));

        // Back face at z = -0.5 lists the same corners in reverse, so it winds counterclockwise
        // seen from -Z. Index 5 pairs with 0, 4 with 1 and 3 with 2.
        vertices.setValue(3, new PointFloat3(-0.5f, -0.33f, -0.5f));
        vertices.setValue(4, new PointFloat3(0.0f, 0.67f, -0.5f));
        vertices.setValue(5, new PointFloat3(0.5f, -0.33f, -0.5f));

        return buildGlyphInfo(vertices, addNormals);
    }
}

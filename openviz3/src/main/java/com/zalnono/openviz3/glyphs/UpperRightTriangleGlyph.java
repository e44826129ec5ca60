package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * A Glyph class which contains the geometry that defines a UpperRightTriangleGlyph
 */
public class UpperRightTriangleGlyph extends AbstractTriangleGlyph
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

    public UpperRightTriangleGlyph()
    {
        this("UpperRightTriangleGlyph");
    }

    /**
     * Constructs an UpperRightTriangleGlyph instance.
     * 
     * @param name Optional SceneNode name. If null then no name is set.
     */
    public UpperRightTriangleGlyph(String name)
    {
        super(name);
    }

    /**
     * Returns the vertex coordinates for this glyph.
     * 
     * @return Vertex array describing this glyph
     */
    @Override
    protected ArrayPointFloat3 getVertices()
    {
        ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(3));

        // Same triangle as the front face of UpperRightTriangle3DGlyph, flat at z = 0 and still
        // counterclockwise from +Z. Here it is listed from the right-angle corner (0.33, 0.33)
        // instead of from (-0.67, 0.33).
        vertices.setValue(0, new PointFloat3(0.33f, 0.33f, 0.0f));
        vertices.setValue(1, new PointFloat3(-0.67f, 0.33f, 0.0f));
        vertices.setValue(2, new PointFloat3(0.33f, -0.67f, 0.0f));

        return vertices;
    }
}

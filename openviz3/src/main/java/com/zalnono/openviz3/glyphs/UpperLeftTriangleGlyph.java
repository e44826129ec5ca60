package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * A Glyph class which contains the geometry that defines a UpperLeftTriangleGlyph
 */
public class UpperLeftTriangleGlyph extends AbstractTriangleGlyph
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

    public UpperLeftTriangleGlyph()
    {
        this("UpperLeftTriangleGlyph");
    }

    /**
     * Constructs an UpperLeftTriangleGlyph instance.
     * 
     * @param name Optional SceneNode name. If null then no name is set.
     */
    public UpperLeftTriangleGlyph(String name)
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

        // Same corners and order as the front face of UpperLeftTriangle3DGlyph, flat at z = 0. The
        // right angle is at the upper left and the legs are 1 unit. The order is counterclockwise
        // from +Z, and the centroid is within 0.003 of the origin.
        vertices.setValue(0, new PointFloat3(-0.33f, 0.33f, 0.0f));
        vertices.setValue(1, new PointFloat3(-0.33f, -0.67f, 0.0f));
        vertices.setValue(2, new PointFloat3(0.67f, 0.33f, 0.0f));

        return vertices;
    }
}

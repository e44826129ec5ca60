package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * A Glyph class which contains the geometry that defines a UpTriangleGlyph
 */
public class UpTriangleGlyph extends AbstractTriangleGlyph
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

    public UpTriangleGlyph()
    {
        this("UpTriangleGlyph");
    }

    /**
     * Constructs an UpTriangleGlyph instance.
     * 
     * @param name Optional SceneNode name. If null then no name is set.
     */
    public UpTriangleGlyph(String name)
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

        // Same outline as the front face of UpTriangle3DGlyph, at z = 0. The bottom at -0.33 and
        // apex at 0.67 put the centroid at the origin rather than the box centre: (-0.33 - 0.33 +
        // 0.67) / 3 = 0.003.
        vertices.setValue(0, new PointFloat3(0.5f, -0.33f, 0.0f));
        vertices.setValue(1, new PointFloat3(0.0f, 0.67f, 0.0f));
        vertices.setValue(2, new PointFloat3(-0.5f, -0.33f, 0.0f));

        return vertices;
    }
}

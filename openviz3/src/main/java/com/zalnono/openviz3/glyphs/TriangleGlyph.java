package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * A Glyph class which contains the geometry that defines a TriangleGlyph
 */
public class TriangleGlyph extends AbstractTriangleGlyph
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

    public TriangleGlyph()
    {
        this("TriangleGlyph");
    }

    /**
     * Constructs a TriangleGlyph instance.
     * 
     * @param name Optional SceneNode name. If null then no name is set.
     */
    public TriangleGlyph(String name)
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

        // Equilateral triangle inscribed in a circle of radius 0.5: 0.433 = 0.5 * sin 60 and -0.25
        // = -0.5 * cos 60. Points run counterclockwise seen from +Z, with the apex at index 1.
        vertices.setValue(0, new PointFloat3(0.433f, -0.250f, 0.0f));
        vertices.setValue(1, new PointFloat3(0.0f, 0.5f, 0.0f));
        vertices.setValue(2, new PointFloat3(-0.433f, -0.250f, 0.0f));

        return vertices;
    }
}

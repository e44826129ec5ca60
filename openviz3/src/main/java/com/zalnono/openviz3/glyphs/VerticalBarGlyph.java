package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * A Glyph class which contains the geometry that defines a VerticalBarGlyph
 */
public class VerticalBarGlyph extends AbstractQuadGlyph {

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

    public VerticalBarGlyph()
    {
        this("VerticalBarGlyph");
    }

    /**
     * Constructs a VerticalBarGlyph instance.
     * 
     * @param name Optional SceneNode name. If null then no name is set.
     */
    public VerticalBarGlyph(String name)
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
        ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(4));

        // Rectangle 0.5 wide and 1 tall, centred on the origin at z = 0 and counterclockwise from
        // +Z starting bottom-left. It has the same corners as one ring of VerticalBar3DGlyph, so
        // the flat and box bars match in size.
        vertices.setValue(0, new PointFloat3(-0.25f, -0.5f, 0.0f));
        vertices.setValue(1, new PointFloat3(0.25f, -0.5f, 0.0f));
        vertices.setValue(2, new PointFloat3(0.25f, 0.5f, 0.0f));
        vertices.setValue(3, new PointFloat3(-0.25f, 0.5f, 0.0f));

        return vertices;
    }
}

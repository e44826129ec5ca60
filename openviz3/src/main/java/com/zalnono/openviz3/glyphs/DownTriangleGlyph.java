package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 *  This class extends the AbstractTriangleGlyph class to support a down triangle
 *  geometry in 2D.
 *
 *   @see AbstractTriangleGlyph
 **/
public class DownTriangleGlyph extends AbstractTriangleGlyph {
    /** 
     * The copyright notice
     **/
    private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";

    /** 
     * The software release information
     **/
    private static final String releaseVersion = "OV31/65479";

    /**
     * Get the software release information
     * @return the release information for this object
     */
    @Override
    public synchronized String getReleaseInfo() // @Exclude
    { // @Exclude
        return releaseVersion; // @Exclude
    } // @Exclude

    /**
     * Constructs a new DownTriangleGlyph.
     */
    public DownTriangleGlyph() {
        this("DownTriangleGlyph");

    }

    /**
     * Constructs a new instance with a given name.
     * @param name the name to be assigned to this instance
     */
    public DownTriangleGlyph(String name) {
        super(name);
    }

    /**
     * Returns the vertices of the down triangle.
     * @return the triangle vertices
     */
    @Override
    protected ArrayPointFloat3 getVertices() {
           // Right, left, bottom, all at z = 0: counterclockwise seen from +z. The triangle spans
           // 1 in x and 1 in y, and (0.33 + 0.33 - 0.67) / 3 ≈ 0 puts its centroid near the
           // origin.
           ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(3));
           coords.setValue(0, new PointFloat3(0.5f, 0.33f, 0.0f));
           coords.setValue(1, new PointFloat3(-0.5f, 0.33f, 0.0f));
           coords.setValue(2, new PointFloat3(0.0f, -0.67f, 0.0f));
           return coords;
        }
}

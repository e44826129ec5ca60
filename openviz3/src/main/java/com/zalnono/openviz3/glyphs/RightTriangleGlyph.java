package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * This glyph is a triangle pointing along the positive X axis,
 * with its apex at (0.67, 0).
 *
 * The following illustrates the RightTriangleGlyph object with the default dimensions.
 * -1.0--------------------0.0-----------------------1.0
 *   . 
 *   . 
 *   .   
 *   .   
 * 1.0 *
 * -- .  * 
 * ( ) :    *
 * 0.0 *--------*
 * ( ) :    * 
 * -- `  * 
 * -1.0 
 */
public class RightTriangleGlyph extends AbstractTriangleGlyph   {
    private final static String releaseCode = "OV31/65479";

    private final static String copyrightNotice = "Copyright 1997-2009 Sample Vendor";

    @Override
    public synchronized String getReleaseInfo()	{
        return releaseCode;
    }

    /**
     * Standard constructor. This calls the one-argument constructor with
     * a default name.
     */
    public RightTriangleGlyph() {
        this("RightTriangleGlyph");
    }

    /**
     * Create a RightTriangleGlyph object.
     *
     * @param name the name for this glyph
     */
    public RightTriangleGlyph(String name) {
        super(name);
    }

    /**
     * Return the vertices for the RightTriangleGlyph.
     *
     * @return A particular set of vertices.
     */
    @Override
    protected ArrayPointFloat3 getVertices() {
        // The apex x of 0.67 is a separate literal. With width 0.33 the centroid sits near x = 0,
        // (-0.33 - 0.33 + 0.67) / 3 ≈ 0.003, so change both together.
        final float height = 0.5f;
        final float width = 0.33f;

        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(3));

        // The vertices are listed counterclockwise in XY: top-left, bottom-left, then the apex.
        points.setValue(0, new PointFloat3(-width, height, 0));
        points.setValue(1, new PointFloat3(-width, -height, 0));
        points.setValue(2, new PointFloat3(0.67f, 0, 0));

        return points;
    }
}

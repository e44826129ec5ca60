package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.TriangleCellSet;

/**
 * This class implements a 2d five pointed star glyph.
 * <p>
 */
public class FivePointStarGlyph extends CustomGlyph {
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
     * Constructs a new FivePointStarGlyph.
     */
    public FivePointStarGlyph() {
        this("FivePointStarGlyph");

    }

    /**
     * Constructs a new instance with a given name.
     * @param name the name to be assigned to this instance
     */
    public FivePointStarGlyph(String name) {
        super(name);
    }

    /**
     * The geometry for this glyph is always valid, so just return true.
     * @return true because this glyph never changes, its cache is always valid.
     */
    @Override
    protected boolean isGlyphCacheValid() {
        // The geometry depends on no settings, so a built description never goes stale.
        return true;
    }

    /**
     * Builds the star's vertices, outline and triangles.
     * @param tessellate tessellate the glyph
     * @return the glyph geometry
     **/
    @Override
    protected GlyphInfo getGlyphDescription(boolean tessellate) {

        // The ten outline points alternate between inner corner (even index) and tip (odd index),
        // and index 10 is the center. Tips lie at radius 4 * 0.125 = 0.5, inner corners at about
        // 1.528 * 0.125 ≈ 0.19.
        final int numPoints = 10;
        final int totalNumPoints = numPoints+1;
        ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(totalNumPoints));

        int outlineIndex = 0;

        final float outerSize = 0.125f;
        vertices.setValue(outlineIndex++,
                new PointFloat3(1.453f*outerSize,  -0.472f*outerSize, 0.0f));
        vertices.setValue(outlineIndex++,
                new PointFloat3(3.804f*outerSize,  1.236f*outerSize,  0.0f));
        vertices.setValue(outlineIndex++,
                new PointFloat3(0.898f*outerSize,  1.236f*outerSize,  0.0f));
        vertices.setValue(outlineIndex++,
                new PointFloat3(0.0f,          4.000f*outerSize,  0.0f));
        vertices.setValue(outlineIndex++,
                new PointFloat3(-0.898f*outerSize, 1.236f*outerSize,  0.0f));

        vertices.setValue(outlineIndex++,
                new PointFloat3(-3.804f*outerSize, 1.236f*outerSize,  0.0f));
        vertices.setValue(outlineIndex++,
                new PointFloat3(-1.453f*outerSize, -0.472f*outerSize, 0.0f));
        vertices.setValue(outlineIndex++,
                new PointFloat3(-2.35f*outerSize,  -3.236f*outerSize, 0.0f));
        vertices.setValue(outlineIndex++,
                new PointFloat3(0.0f*outerSize,  -1.528f*outerSize, 0.0f));
        vertices.setValue(outlineIndex++,
                new PointFloat3(2.351f*outerSize,  -3.236f*outerSize, 0.0f));
        // center vertex
        vertices.setValue(outlineIndex++,
                new PointFloat3(0.0f, 0.0f, 0.0f));

        // Two triangles per tip and five tips give 3 * 2 * 10 / 2 = 30 indices. tessellate is not
        // consulted, so the same triangles are returned either way.
        ArrayInt triangleIndices = new ArrayInt(new Dimensions(3*2*numPoints/2));
        int comIndex = 0;
        for (int i = 0; i < numPoints/2; i++ ) {
            // tip triangle
            triangleIndices.setValue(comIndex++, 2*i);
            triangleIndices.setValue(comIndex++, 2*i+1);
            // Modulo 10 wraps the last tip triangle back to vertex 0: for i = 4 it is (8, 9, 0).
            triangleIndices.setValue(comIndex++, (2*i+2)%(totalNumPoints-1));

            // inner triangle
            triangleIndices.setValue(comIndex++, 2*i);
            // The inner triangle joins the two inner corners on either side of tip 2i+1 to the
            // center.
            triangleIndices.setValue(comIndex++, (2*i+2)%(totalNumPoints-1));
            // center
            triangleIndices.setValue(comIndex++, totalNumPoints-1);
        }

        TriangleCellSet triangles = new TriangleCellSet(triangleIndices);

        // the outline joins the outer tips as a pentagram
        ArrayInt outlineIndices = new ArrayInt(new Dimensions(3*2));
        ArrayInt outlineStarts = new ArrayInt(new Dimensions(2));
        int bevelIndex = 0;
        // Taking every other tip, 7, 3, 9, 5, 1, traces the pentagram; 7 repeats to close it.
        outlineIndices.setValue(bevelIndex++, 7);
        outlineIndices.setValue(bevelIndex++, 3);
        outlineIndices.setValue(bevelIndex++, 9);
        outlineIndices.setValue(bevelIndex++, 5);
        outlineIndices.setValue(bevelIndex++, 1);
        outlineIndices.setValue(bevelIndex++, 7);

        int startIndex = 0;
        // A single polyline, from start 0 to end 6, the number of indices.
        outlineStarts.setValue(startIndex++, 0);  // outline
        outlineStarts.setValue(startIndex++, 3*2);  // outline

        return new GlyphInfo(vertices, outlineIndices, outlineStarts, triangles);
    }
}

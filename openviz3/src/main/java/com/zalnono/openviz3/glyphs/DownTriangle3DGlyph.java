package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 *  This class extends the BaseTriangle3DGlyph class to support a 3D down triangle
 *  geometry.
 *
 *   @see BaseTriangle3DGlyph
 **/
public class DownTriangle3DGlyph extends BaseTriangle3DGlyph {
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
     * Constructs a new DownTriangle3DGlyph.
     */
    public DownTriangle3DGlyph() {
        this("DownTriangle3DGlyph");
    }

    /**
     * Constructs a new DownTriangle3DGlyph with a given name.
     * @param name the name to be assigned to this instance
     */
    public DownTriangle3DGlyph(String name) {
        super(name);
    }

    /**
     * Builds the glyph from the front and back down triangle vertices.
     * @param tessellate tessellate the glyph
     * @return the glyph geometry
     **/
    @Override
    protected CustomGlyph.GlyphInfo getGlyphDescription(boolean tessellate) {
        // Vertices 0-2 form the front triangle at z = 0.5 and 3-5 the back at z = -0.5; vertex i
        // and 5-i share x and y. The back is listed in reverse so each triangle runs
        // counterclockwise seen from outside its own face.
        ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(6));
        // The y values 0.33 and -0.67 keep the centroid near the origin: (0.33 + 0.33 - 0.67) / 3
        // ≈ 0.
        coords.setValue(0, new PointFloat3(-0.5f, 0.33f, 0.5f));
        coords.setValue(1, new PointFloat3(0.0f, -0.67f, 0.5f));
        coords.setValue(2, new PointFloat3(0.5f, 0.33f, 0.5f));

        coords.setValue(3, new PointFloat3(0.5f, 0.33f, -0.5f));
        coords.setValue(4, new PointFloat3(0.0f, -0.67f, -0.5f));
        coords.setValue(5, new PointFloat3(-0.5f, 0.33f, -0.5f));

        return buildGlyphInfo(coords,tessellate);
    }
}

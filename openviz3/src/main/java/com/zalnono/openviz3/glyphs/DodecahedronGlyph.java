/*
 * Builds a dodecahedron glyph from fixed geometry. getGlyphDescription computes twenty vertex
 * positions from closed-form constants, joins them with eleven outline polylines and twelve
 * five-sided faces, and returns everything in one GlyphInfo. The tessellate flag is the only
 * input, and it only decides whether the face cell set is replaced by an interpolated one.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSet;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;

/**
 * This class implements a dodecahedron glyph. <p>
 *
 */
public class DodecahedronGlyph extends CustomGlyph {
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
     * Constructs a new DodecahedronGlyph.
     */
    public DodecahedronGlyph() {
        // Uses the class name as the default, so both constructors share the CustomGlyph setup.
        this("DodecahedronGlyph");

    }

    /**
     * Constructs a new instance with a given name.
     * @param name the name to be assigned to this instance
     */
    public DodecahedronGlyph(String name) {
        super(name);
    }

    /**
     * Builds the vertices, outline and surface cells of the dodecahedron.
     * @param tessellate tessellate the glyph
     * @return the glyph geometry
     **/
    @Override
    protected CustomGlyph.GlyphInfo getGlyphDescription(boolean tessellate) {
        // e scales every other constant so that d comes out at 0.5 (up to float rounding), since d
        // = e*sqrt((10+2√5)/15) and e = 0.5/sqrt(the same ratio). With e ≈ 0.509 the others are a
        // ≈ 0.294, b ≈ 0.405, c ≈ 0.095, f ≈ 0.309, g ≈ 0.476, h ≈ 0.182, m ≈ 0.250 and n ≈ 0.155.
        // The shape therefore spans ±0.5 in y, ±g in x and ±b in z.
        float e = 0.5f / (float)Math.sqrt ((10.0 + 2.0*Math.sqrt(5)) / 15.0);
        // Used as the zero x coordinate of vertices 1, 6, 11 and 16, not as a depth.
        float z = 0.0f;
        float a = e * (float)(Math.sqrt(3)/3.0);
        float b = e * (float)Math.sqrt ((5.0+2.0*Math.sqrt(5)) / 15.0);
        float c = e * (float)Math.sqrt ((5.0-2.0*Math.sqrt(5)) / 15.0);
        float d = e * (float)Math.sqrt ((10.0+2.0*Math.sqrt(5)) / 15.0);
        float f = e * (float)Math.sqrt ((10.0-2.0*Math.sqrt(5)) / 15.0);
        float g = e * (float)Math.sqrt ((3.0+Math.sqrt(5)) / 6.0);
        float h = e * (float)Math.sqrt ((3.0-Math.sqrt(5)) / 6.0);
        float m = e * (float)Math.sqrt ((5.0+Math.sqrt(5)) / 30.0);
        float n = e * (float)Math.sqrt ((5.0-Math.sqrt(5)) / 30.0);

        // Vertices form four rings of five by z: 0-4 at -b, 5-9 at -c, 10-14 at +b and 15-19 at
        // +c. Ring 0-4 lies on a circle of radius f, e.g. vertex 0 gives sqrt(0.294²+0.095²) ≈
        // 0.309. The index arrays below refer to these positions, so renumbering a vertex changes
        // faces and outline.
        ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(20));
        vertices.setValue(0, new PointFloat3(a, c, -b));
        vertices.setValue(1, new PointFloat3(z, f, -b));
        vertices.setValue(2, new PointFloat3(-a, c, -b));
        vertices.setValue(3, new PointFloat3(-h, -m, -b));
        vertices.setValue(4, new PointFloat3(h, -m, -b));
        // The set is symmetric through the origin: vertex 5 (g, n, -c) is the negative of vertex
        // 17 (-g, -n, c), and vertex 0 is the negative of vertex 12.
        vertices.setValue(5, new PointFloat3(g, n, -c));
        vertices.setValue(6, new PointFloat3(z, d, -c));
        vertices.setValue(7, new PointFloat3(-g, n, -c));
        vertices.setValue(8, new PointFloat3(-a, -b, -c));
        vertices.setValue(9, new PointFloat3(a, -b, -c));
        vertices.setValue(10, new PointFloat3(a, -c, b));
        vertices.setValue(11, new PointFloat3(z, -f, b));
        vertices.setValue(12, new PointFloat3(-a, -c, b));
        vertices.setValue(13, new PointFloat3(-h, m, b));
        vertices.setValue(14, new PointFloat3(h, m, b));
        vertices.setValue(15, new PointFloat3(g, -n, c));
        vertices.setValue(16, new PointFloat3(z, -d, c));
        vertices.setValue(17, new PointFloat3(-g, -n, c));
        vertices.setValue(18, new PointFloat3(-a, b, c));
        vertices.setValue(19, new PointFloat3(a, b, c));

        // outlineStarts holds where each polyline begins plus a final entry equal to the total
        // count. The eleven strips hold 41 indices, which is the grow hint 10*4+1, and draw 30
        // segments, the edge count of a dodecahedron. Only the first strip, 0-1-2-3-4-0, closes on
        // itself.
        ArrayInt outlineIndices = new ArrayInt(new Dimensions(0));
        outlineIndices.setGrowSizeHint(10*4+1);
        ArrayInt outlineStarts = new ArrayInt(new Dimensions(0));
        outlineStarts.setGrowSizeHint(12);
        // The leading 0 must come before any index is pushed. Each later push records the running
        // count, so outlineStarts ends with 12 entries, the last being 41.
        outlineStarts.pushBack(0);

        outlineIndices.pushBack(0); outlineIndices.pushBack(1);
        outlineIndices.pushBack(2); outlineIndices.pushBack(3);
        outlineIndices.pushBack(4);
        outlineIndices.pushBack(0);
        outlineStarts.pushBack(outlineIndices.getNumValues());
        outlineIndices.pushBack(4); outlineIndices.pushBack(9);
        outlineIndices.pushBack(15); outlineIndices.pushBack(5);
        outlineIndices.pushBack(0);
        outlineStarts.pushBack(outlineIndices.getNumValues());
        outlineIndices.pushBack(5); outlineIndices.pushBack(19);
        outlineIndices.pushBack(6); outlineIndices.pushBack(1);
        outlineStarts.pushBack(outlineIndices.getNumValues());
        outlineIndices.pushBack(6); outlineIndices.pushBack(18);
        outlineIndices.pushBack(7); outlineIndices.pushBack(2);
        outlineStarts.pushBack(outlineIndices.getNumValues());
        outlineIndices.pushBack(7); outlineIndices.pushBack(17);
        outlineIndices.pushBack(8); outlineIndices.pushBack(3);
        outlineStarts.pushBack(outlineIndices.getNumValues());
        outlineIndices.pushBack(8); outlineIndices.pushBack(16);
        outlineIndices.pushBack(9);
        outlineStarts.pushBack(outlineIndices.getNumValues());
        outlineIndices.pushBack(15); outlineIndices.pushBack(10);
        outlineIndices.pushBack(14); outlineIndices.pushBack(19);
        outlineStarts.pushBack(outlineIndices.getNumValues());
        outlineIndices.pushBack(16); outlineIndices.pushBack(11);
        outlineIndices.pushBack(10);
        outlineStarts.pushBack(outlineIndices.getNumValues());
        outlineIndices.pushBack(17); outlineIndices.pushBack(12);
        outlineIndices.pushBack(11);
        outlineStarts.pushBack(outlineIndices.getNumValues());
        outlineIndices.pushBack(18); outlineIndices.pushBack(13);
        outlineIndices.pushBack(12);
        outlineStarts.pushBack(outlineIndices.getNumValues());
        // A single segment that completes the top ring 10-14, whose other edges come from the
        // 15-10-14-19 strip and the three strips before this one.
        outlineIndices.pushBack(14); outlineIndices.pushBack(13);
        outlineStarts.pushBack(outlineIndices.getNumValues());

        // each face's vertices are stored in reverse order
        ArrayInt comIndices = new ArrayInt(new Dimensions(5 * 12));
        // Face j uses slots 5j to 5j+4, and its k-th listed vertex goes to slot 5j+4-k, so the
        // face 0,1,2,3,4 is stored as 4,3,2,1,0. Writing the slot as an expression keeps the
        // listed order readable while reversing the winding the cell set reads. Each of the 60
        // slots is written once.
        comIndices.setValue(4-0, 0); comIndices.setValue(4-1, 1);
        comIndices.setValue(4-2, 2); comIndices.setValue(4-3, 3);
        comIndices.setValue(4-4, 4);

        comIndices.setValue(9-0, 0); comIndices.setValue(9-1, 4);
        comIndices.setValue(9-2, 9); comIndices.setValue(9-3, 15);
        comIndices.setValue(9-4, 5);

        comIndices.setValue(14-0, 1); comIndices.setValue(14-1, 0);
        comIndices.setValue(14-2, 5); comIndices.setValue(14-3, 19);
        comIndices.setValue(14-4, 6);

        comIndices.setValue(19-0, 2); comIndices.setValue(19-1, 1);
        comIndices.setValue(19-2, 6); comIndices.setValue(19-3, 18);
        comIndices.setValue(19-4, 7);

        comIndices.setValue(24-0, 3); comIndices.setValue(24-1, 2);
        comIndices.setValue(24-2, 7); comIndices.setValue(24-3, 17);
        comIndices.setValue(24-4, 8);

        comIndices.setValue(29-0, 4); comIndices.setValue(29-1, 3);
        comIndices.setValue(29-2, 8); comIndices.setValue(29-3, 16);
        comIndices.setValue(29-4, 9);

        comIndices.setValue(34-0, 10); comIndices.setValue(34-1, 11);
        comIndices.setValue(34-2, 12); comIndices.setValue(34-3, 13);
        comIndices.setValue(34-4, 14);

        comIndices.setValue(39-0, 10); comIndices.setValue(39-1, 14);
        comIndices.setValue(39-2, 19); comIndices.setValue(39-3, 5);
        comIndices.setValue(39-4, 15);

        comIndices.setValue(44-0, 11); comIndices.setValue(44-1, 10);
        comIndices.setValue(44-2, 15); comIndices.setValue(44-3, 9);
        comIndices.setValue(44-4, 16);

        comIndices.setValue(49-0, 12); comIndices.setValue(49-1, 11);
        comIndices.setValue(49-2, 16); comIndices.setValue(49-3, 8);
        comIndices.setValue(49-4, 17);

        comIndices.setValue(54-0, 13); comIndices.setValue(54-1, 12);
        comIndices.setValue(54-2, 17); comIndices.setValue(54-3, 7);
        comIndices.setValue(54-4, 18);

        comIndices.setValue(59-0, 14); comIndices.setValue(59-1, 13);
        comIndices.setValue(59-2, 18); comIndices.setValue(59-3, 6);
        comIndices.setValue(59-4, 19);

        // Face i spans comStarts[i] to comStarts[i+1]-1, so the thirteenth entry, 60, closes the
        // last face; for example, face 3 spans slots 15 to 19.
        ArrayInt comStarts = new ArrayInt(new Dimensions(13));
        for (int i = 0; i < 13; i++) {
          comStarts.setValue(i, 5 * i);
        }

        // Without tessellation the twelve pentagons become convex polygon cells. With it, they are
        // replaced by the result of generateInterpolatedCellSet, called here with a null first
        // argument and 3 as the last.
        CellSetBase surfaceMesh = new ConvexPolygonCellSet(comIndices, comStarts);
        if (tessellate) {
            surfaceMesh = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(null, vertices, surfaceMesh, 3); 
        }

        // The vertices and outline arrays are the same whatever tessellate is; only the surface
        // cell set differs.
        return new GlyphInfo(vertices, outlineIndices, outlineStarts, surfaceMesh);
    }
}

package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.NonconvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;

/**
 * This class implements a 3D Gun Sight glyph, a gun sight outline extruded
 * along the z axis.
 * Users can overide the getGlyphDescription method to adjust the orientation
 * and size.<p>
 */
public class GunSight3DGlyph extends CustomGlyph {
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
     * Constructs a new GunSight3DGlyph.
     */
    public GunSight3DGlyph() {
        this("GunSight3DGlyph");

    }

    /**
     * Constructs a new instance with a given name.
     * @param name the name to be assigned to this instance
     */
    public GunSight3DGlyph(String name) {
        super(name);
    }

    /**
     * Builds the bottom and top faces, the side quads and the outline of the glyph.
     * @param tessellate tessellate the glyph
     * @return the glyph geometry
     **/
    @Override
    protected CustomGlyph.GlyphInfo getGlyphDescription(boolean tessellate) {

        // The vertex numbering and the fixed edge indices further down assume 4 sights and 3
        // angular steps per sight. Changing these counts without updating those indices breaks the
        // outline.
        final int providers = 4;            //number of points on the cross hairs
        final int spokesPerProvider = 3;
        final int circEdges = providers * spokesPerProvider; //number of points on the circumference
        final int scopes = providers;       //number of crosshairs on the circumference

        //size of the geometry passed in
        final float radius = 0.5f;

        // Each of the 12 angular steps adds one vertex and each of the 4 sight steps adds two
        // more, giving 20 per face. The bottom face is 0-19 at z = -0.5 and the top face 20-39 at
        // z = +0.5, so arraySize is 40.
        int arraySize = (circEdges + 2 * scopes) * 2;             // circumfrence and sight vertices twice
        ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(arraySize));

        // Generate the circumference vertices

        float z1 = -radius;
        // 5 degrees on either side of each sight point
        double halfProvider = 5.0 * Math.PI / 180.0;

        double k = 0;
        int comIndex = 0;

        //get the vertexes that define the circumference surface.
        for (int i = 0; i < circEdges; i++) {
            k = 2 * Math.PI * i / circEdges;

            // Every third step (i = 0, 3, 6, 9) is a sight: points 5 degrees either side at the
            // radius, plus a tip at 1.2 times the radius. The sights therefore take indices 0-2,
            // 5-7, 10-12 and 15-17.
            if ((i % (circEdges / scopes)) == 0) {
                //provider
                vertices.setValue(comIndex++, new PointFloat3(radius * (float)Math.cos(k - halfProvider),
                                                              radius * (float)Math.sin(k - halfProvider),
                                                              z1));
                vertices.setValue(comIndex++, new PointFloat3(radius * (1.2f) * (float)Math.cos(k),
                                                              radius * (1.2f) * (float)Math.sin(k),
                                                              z1));
                vertices.setValue(comIndex++, new PointFloat3(radius * (float)Math.cos(k + halfProvider),
                                                              radius * (float)Math.sin(k + halfProvider),
                                                              z1));
            } else {
                //regular points
                vertices.setValue(comIndex++,
                                  new PointFloat3(radius * (float)Math.cos(k),
                                                  radius * (float)Math.sin(k),
                                                  z1));
            }
        }

        z1 = radius;

        //get the vertices of the top face. They are the same
        //vertices as above but with z1 at an elevation.
        for (int i = 0; i < (circEdges + 2 * scopes); i++) {
            // This reads the bottom vertices written by the first loop, so it must run after it.
            // Bottom index i pairs with top index i + 20.
            PointFloat3 pt = vertices.getValue(i);
            vertices.setValue(comIndex++, new PointFloat3(pt.getValue(0),
                                              pt.getValue(1),
                                              z1));
        }

        //generate the outline indices.
        int start = 0;
        // end = 19 and segments = 21, that is 20 indices per loop plus the repeated first index.
        int end = (vertices.getNumValues() / 2) - 1;
        int segments = (end - start + 2);
        int arrayIndex = 0;
        // The two closed loops take 2 * 21 indices and the 12 two-point vertical edges take 24, 66
        // in all. The starts hold 14 polylines plus a closing 66, giving 15 = 3 * 4 + 3.
        ArrayInt outlineIndices = new ArrayInt(new Dimensions((2 * segments) + 24));
        ArrayInt outlineStarts = new ArrayInt(new Dimensions(3 * scopes + 3));

        for (int i = 0; i < segments - 1; i++) {
            outlineIndices.setValue(arrayIndex++, i);
        }

        //close array with the start index
        outlineIndices.setValue(arrayIndex++, start);

        int offset = end + 1;

        for (int i = 0; i < segments - 1; i++) {
            outlineIndices.setValue(arrayIndex++, offset + i);
        }

        //close the top loop with its first index
        outlineIndices.setValue(arrayIndex++, offset);

        //edges joining the bottom and top sight vertices
        outlineIndices.setValue(arrayIndex++, 0);
        // One vertical edge per sight vertex, from bottom index i to top index i + 20.
        outlineIndices.setValue(arrayIndex++, 0 + arraySize / 2);
        outlineIndices.setValue(arrayIndex++, 1);
        outlineIndices.setValue(arrayIndex++, 1 + arraySize / 2);
        outlineIndices.setValue(arrayIndex++, 2);
        outlineIndices.setValue(arrayIndex++, 2 + arraySize / 2);
        outlineIndices.setValue(arrayIndex++, 5);
        outlineIndices.setValue(arrayIndex++, 5 + arraySize / 2);
        outlineIndices.setValue(arrayIndex++, 6);
        outlineIndices.setValue(arrayIndex++, 6 + arraySize / 2);
        outlineIndices.setValue(arrayIndex++, 7);
        outlineIndices.setValue(arrayIndex++, 7 + arraySize / 2);

        outlineIndices.setValue(arrayIndex++, 10);
        outlineIndices.setValue(arrayIndex++, 10 + arraySize / 2);
        outlineIndices.setValue(arrayIndex++, 11);
        outlineIndices.setValue(arrayIndex++, 11 + arraySize / 2);
        outlineIndices.setValue(arrayIndex++, 12);
        outlineIndices.setValue(arrayIndex++, 12 + arraySize / 2);
        outlineIndices.setValue(arrayIndex++, 15);
        outlineIndices.setValue(arrayIndex++, 15 + arraySize / 2);
        outlineIndices.setValue(arrayIndex++, 16);
        outlineIndices.setValue(arrayIndex++, 16 + arraySize / 2);
        outlineIndices.setValue(arrayIndex++, 17);
        outlineIndices.setValue(arrayIndex++, 17 + arraySize / 2);

        //outline starts
        arrayIndex = 0;
        // The loops start at 0 and 21 and the edges every 2 from 42. The last entry, 66, is the
        // total index count.
        outlineStarts.setValue(arrayIndex++, 0);
        outlineStarts.setValue(arrayIndex++, segments);
        outlineStarts.setValue(arrayIndex++, 2 * segments);
        outlineStarts.setValue(arrayIndex++, 2 * segments + 2);
        outlineStarts.setValue(arrayIndex++, 2 * segments + 4);
        outlineStarts.setValue(arrayIndex++, 2 * segments + 6);
        outlineStarts.setValue(arrayIndex++, 2 * segments + 8);
        outlineStarts.setValue(arrayIndex++, 2 * segments + 10);
        outlineStarts.setValue(arrayIndex++, 2 * segments + 12);
        outlineStarts.setValue(arrayIndex++, 2 * segments + 14);
        outlineStarts.setValue(arrayIndex++, 2 * segments + 16);
        outlineStarts.setValue(arrayIndex++, 2 * segments + 18);
        outlineStarts.setValue(arrayIndex++, 2 * segments + 20);
        outlineStarts.setValue(arrayIndex++, 2 * segments + 22);
        outlineStarts.setValue(arrayIndex++, 2 * segments + 24);

        // Now tesselate
        // Union of cellSets that approximate the surface;

        ArrayInt outerOutlineIndices = new ArrayInt(new Dimensions(arraySize/2));
        // Bottom face, 19 down to 0. The circumference is generated counterclockwise seen from +z,
        // so the reversal runs counterclockwise seen from below, outside the z = -0.5 face. The
        // polygon is nonconvex because the sight tips stick out.
        for (int i = 0; i < arraySize/2; i++) {
          outerOutlineIndices.setValue(i, (arraySize/2) - 1 - i);
        }
        ArrayInt outerOutlineStarts= new ArrayInt(new Dimensions(2));
        outerOutlineStarts.setValue(0, 0);
        outerOutlineStarts.setValue(1, arraySize/2);

        CellSetBase surfaceMesh = new NonconvexPolygonCellSet(outerOutlineIndices, outerOutlineStarts);
        UnstructuredMesh unstrMesh = new UnstructuredMesh(new DataArray(vertices));
        MeshAdapter adapter = new MeshAdapter(unstrMesh);
        if (tessellate) {
            surfaceMesh = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(adapter, vertices, surfaceMesh, 3);
        }

        //add the surfaceMesh based on outline info
        GlyphInfo info = new GlyphInfo(vertices, outlineIndices, outlineStarts, surfaceMesh);

        // The top face keeps generation order, counterclockwise seen from above.
        ArrayInt innerOutlineIndices = new ArrayInt(new Dimensions(arraySize/2));
        for (int i = arraySize/2; i < arraySize; i++) {
          innerOutlineIndices.setValue(i-(arraySize/2), i);
        }
        ArrayInt innerOutlineStarts = new ArrayInt(new Dimensions(2));
        innerOutlineStarts.setValue(0, 0);
        innerOutlineStarts.setValue(1, arraySize/2);
        surfaceMesh = new NonconvexPolygonCellSet(innerOutlineIndices, innerOutlineStarts);
        if (tessellate) {
            surfaceMesh = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(adapter, vertices, surfaceMesh, 3);
        }
        info.addSurfaceCellSet(surfaceMesh);

        // Cylinder
        ArrayInt quadIndices = new ArrayInt(new Dimensions(2*arraySize));

        comIndex = 0;
        // Side quad i joins bottom edge i to i+1 with top edge 21+i to 20+i. With the
        // counterclockwise circumference this order faces outward.
        for(int i=0; i < circEdges+2*scopes-1; i++) {
          quadIndices.setValue(comIndex++, i);
          quadIndices.setValue(comIndex++, i+1);
          quadIndices.setValue(comIndex++, i+1+(circEdges+2*scopes));
          quadIndices.setValue(comIndex++, i+(circEdges+2*scopes));
        }
        // The closing quad wraps from vertex 19 back to 0 (top 20 and 39). With it, 20 quads fill
        // the 80 slots of quadIndices.
        quadIndices.setValue(comIndex++, circEdges+2*scopes-1);
        quadIndices.setValue(comIndex++, 0);
        quadIndices.setValue(comIndex++, circEdges+2*scopes);
        quadIndices.setValue(comIndex++, arraySize-1);

        QuadrilateralCellSet qcellSet = new QuadrilateralCellSet(quadIndices);
        info.addSurfaceCellSet(qcellSet);
        return info;
    }
}

/*
 * Describes a three-dimensional diamond for CustomGlyph: six vertices, eight triangular faces and
 * a border of nine closed line strips. The centeredGradient flag does not change the result. No
 * vertex normals are set, so simpleUpdate computes facet normals for the triangle set. The
 * four-argument GlyphInfo constructor is used, so the border comes from the explicit indices
 * rather than the default vertex loop.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.TriangleCellSet;

public class Diamond3DGlyph extends CustomGlyph {

    private static final String copyrightNotice = "Copyright 1997-2009 Example Software";
    private static final String releaseId2 = "OV31/65479";

    @Override
    public synchronized String getReleaseInfo() {
        return releaseId2;
    }

    public Diamond3DGlyph() {
        this("Diamond3DGlyph");
    }

    public Diamond3DGlyph(String name) {
        super(name);
    }

    @Override
    protected CustomGlyph.GlyphInfo getGlyphDescription(boolean centeredGradient) {
        // Vertices 0 to 3 form a square in the z = 0 plane with corners 0.5 out along -y, +x, +y
        // and -x; vertices 4 and 5 are apexes at z = -0.5 and z = +0.5.
        ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(6));
        int index = 0;
        vertices.setValue(index++, new PointFloat3(0.0F, -0.5F, 0.0F));
        vertices.setValue(index++, new PointFloat3(0.5F, 0.0F, 0.0F));
        vertices.setValue(index++, new PointFloat3(0.0F, 0.5F, 0.0F));
        vertices.setValue(index++, new PointFloat3(-0.5F, 0.0F, 0.0F));
        vertices.setValue(index++, new PointFloat3(0.0F, 0.0F, -0.5F));
        vertices.setValue(index++, new PointFloat3(0.0F, 0.0F, 0.5F));
        // Dimensions (3, 8) hold eight triangles of three vertex indices, 24 values in all; each
        // triangle joins one apex with two neighbouring square corners, for example 5,1,2.
        ArrayInt arr = new ArrayInt(new Dimensions(3, 8));
        index = 0;
        arr.setValue(index++, 5);
        arr.setValue(index++, 1);
        arr.setValue(index++, 2);
        arr.setValue(index++, 2);
        arr.setValue(index++, 1);
        arr.setValue(index++, 4);
        arr.setValue(index++, 4);
        arr.setValue(index++, 3);
        arr.setValue(index++, 2);
        arr.setValue(index++, 3);
        arr.setValue(index++, 5);
        arr.setValue(index++, 2);
        arr.setValue(index++, 0);
        arr.setValue(index++, 1);
        arr.setValue(index++, 5);
        arr.setValue(index++, 0);
        arr.setValue(index++, 4);
        arr.setValue(index++, 1);
        arr.setValue(index++, 0);
        arr.setValue(index++, 3);
        arr.setValue(index++, 4);
        arr.setValue(index++, 0);
        arr.setValue(index++, 5);
        arr.setValue(index++, 3);
        TriangleCellSet surfaceCS = new TriangleCellSet(arr);
        int indx0 = 0;
        // 37 indices split by 10 offsets into nine strips: the first, 0,1,2,3,0, traces the
        // square, and each of the other eight is a four-index closed triangle such as 1,2,4,1, one
        // per face.
        ArrayInt outlineIndices = new ArrayInt(new Dimensions(37));
        ArrayInt outlineOffsets = new ArrayInt(new Dimensions(10));
        index = 0;

        // indx0 is 0, so this writes 0,1,2,3, and the next line closes the square.
        for(int i = 0; i < 4; ++i) {
            outlineIndices.setValue(index++, i + indx0);
        }

        outlineIndices.setValue(index++, indx0);
        outlineIndices.setValue(index++, 1);
        outlineIndices.setValue(index++, 2);
        outlineIndices.setValue(index++, 4);
        outlineIndices.setValue(index++, 1);
        outlineIndices.setValue(index++, 4);
        outlineIndices.setValue(index++, 2);
        outlineIndices.setValue(index++, 3);
        outlineIndices.setValue(index++, 4);
        outlineIndices.setValue(index++, 3);
        outlineIndices.setValue(index++, 2);
        outlineIndices.setValue(index++, 5);
        outlineIndices.setValue(index++, 3);
        outlineIndices.setValue(index++, 5);
        outlineIndices.setValue(index++, 2);
        outlineIndices.setValue(index++, 1);
        outlineIndices.setValue(index++, 5);
        outlineIndices.setValue(index++, 5);
        outlineIndices.setValue(index++, 0);
        outlineIndices.setValue(index++, 1);
        outlineIndices.setValue(index++, 5);
        outlineIndices.setValue(index++, 1);
        outlineIndices.setValue(index++, 4);
        outlineIndices.setValue(index++, 0);
        outlineIndices.setValue(index++, 1);
        outlineIndices.setValue(index++, 4);
        outlineIndices.setValue(index++, 0);
        outlineIndices.setValue(index++, 3);
        outlineIndices.setValue(index++, 4);
        outlineIndices.setValue(index++, 3);
        outlineIndices.setValue(index++, 5);
        outlineIndices.setValue(index++, 0);
        outlineIndices.setValue(index++, 3);
        index = 0;
        // Each offset starts a strip: 0 and 5 bound the square loop, then each triangle strip adds
        // 4, ending at 37, the total index count.
        outlineOffsets.setValue(index++, 0);
        outlineOffsets.setValue(index++, 5);
        outlineOffsets.setValue(index++, 9);
        outlineOffsets.setValue(index++, 13);
        outlineOffsets.setValue(index++, 17);
        outlineOffsets.setValue(index++, 21);
        outlineOffsets.setValue(index++, 25);
        outlineOffsets.setValue(index++, 29);
        outlineOffsets.setValue(index++, 33);
        outlineOffsets.setValue(index++, 37);
        return new CustomGlyph.GlyphInfo(vertices, outlineIndices, outlineOffsets, surfaceCS);
    }
}

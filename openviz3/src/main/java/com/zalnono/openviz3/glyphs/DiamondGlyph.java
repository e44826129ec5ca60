/*
 * Supplies a flat diamond shape to AbstractQuadGlyph as four vertices.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

public class DiamondGlyph extends AbstractQuadGlyph {

    private static final String copyrightNotice = "Copyright 1997-2009 Example Software";
    private static final String releaseId3 = "OV31/65479";

    @Override
    public synchronized String getReleaseInfo() {
        return releaseId3;
    }

    public DiamondGlyph() {
        this("DiamondGlyph");
    }

    public DiamondGlyph(String name) {
        super(name);
    }

    @Override
    protected ArrayPointFloat3 getVertices() {
        ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(4));
        vertices.setValue(0, new PointFloat3(0.0F, -0.5F, 0.0F));
        vertices.setValue(1, new PointFloat3(0.5F, 0.0F, 0.0F));
        vertices.setValue(2, new PointFloat3(0.0F, 0.5F, 0.0F));
        vertices.setValue(3, new PointFloat3(-0.5F, 0.0F, 0.0F));
        return vertices;
    }
}

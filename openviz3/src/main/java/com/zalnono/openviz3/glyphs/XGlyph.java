package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * A Glyph class which contains the geometry that defines a XGlyph
 */
public class XGlyph extends AbstractCrossGlyph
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

    public XGlyph()
    {
        this("XGlyph");
    }

    /**
     * Constructs an XGlyph instance.
     * 
     * @param name Optional SceneNode name. If null then no name is set.
     */
    public XGlyph(String name)
    {
        super(name);
    }

    /**
     * Returns the vertex coordinates for this glyph.
     * 
     * @return Vertex array describing this glyph
     */
    @Override
    protected ArrayPointFloat3 getCircumferenceAndCenterCoord()
    {
     	// One centre point at index 0 plus 20 outline points, five per diagonal arm.
     	int dim = 21;
        ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(dim));

		// maps the outer coordinate 3.889 to 0.5
		final float scale = 0.12856776f;
		vertices.setValue(0, new PointFloat3()); //center
        // circumference vertices are stored from the last index downwards
        int vn = dim - 1;
        vertices.setValue(vn--, new PointFloat3 (2.5f * scale,0.0f * scale,0.0f)); // UR0

	    vertices.setValue(vn--, new PointFloat3 (2.327f * scale, 0.913f * scale,0.0f));
	    vertices.setValue(vn--, new PointFloat3 (3.889f * scale, 2.475f * scale,0.0f));
	    vertices.setValue(vn--, new PointFloat3 (2.475f * scale,3.889f * scale,0.0f));
	    vertices.setValue(vn--, new PointFloat3 (0.913f * scale, 2.475f * scale,0.0f));
	    vertices.setValue(vn--, new PointFloat3 (0.0f * scale, 2.5f * scale,0.0f));
	    vertices.setValue(vn--, new PointFloat3 (-0.913f * scale, 2.475f * scale, 0.0f));
	    vertices.setValue(vn--, new PointFloat3 (-2.475f * scale, 3.889f * scale, 0.0f));
	    vertices.setValue(vn--, new PointFloat3 (-3.889f * scale, 2.475f * scale,0.0f));
	    vertices.setValue(vn--, new PointFloat3 (-2.327f * scale, 0.913f * scale, 0.0f));
	    vertices.setValue(vn--, new PointFloat3 (-2.5f * scale, 0.0f * scale, 0.0f));
	    vertices.setValue(vn--, new PointFloat3 (-2.327f * scale, -0.913f * scale, 0.0f));
	    vertices.setValue(vn--, new PointFloat3 (-3.889f * scale, -2.475f * scale, 0.0f));
	    vertices.setValue(vn--, new PointFloat3 (-2.475f * scale, -3.889f * scale, 0.0f));
	    vertices.setValue(vn--, new PointFloat3 (-0.913f * scale, -2.475f * scale, 0.0f));
	    vertices.setValue(vn--, new PointFloat3 (0.0f * scale, -2.5f * scale, 0.0f));
	    vertices.setValue(vn--, new PointFloat3 (0.913f * scale, -2.475f * scale, 0.0f));
	    vertices.setValue(vn--, new PointFloat3 (2.475f * scale, -3.889f * scale, 0.0f));
	    vertices.setValue(vn--, new PointFloat3 (3.889f * scale, -2.475f * scale, 0.0f));
	    vertices.setValue(vn--, new PointFloat3 (2.327f * scale, -0.913f * scale, 0.0f));

        return vertices;
    }
}

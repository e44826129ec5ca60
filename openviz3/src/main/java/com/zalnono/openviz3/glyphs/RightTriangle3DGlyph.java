package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * This class is a RightTriangle3DGlyph object which is applied to the location
 * of a data point in a visual model.<br>
 * <br>
 * The following illustrates the RightTriangle3DGlyph object with the default
 * dimensions.<br>
 * -1.0----------------------0.0---------------1.0<br>
 * . <br>
 * . <br>
 * . <br>
 * . <br>
 * 1.0 *.<br>
 * -- .<br>
 * ( ) :\ <br>
 * 0.0 *--*--*<br>
 * ( ) :/ <br>
 * -- `* <br>
 * -1.0
 * <br>
 */
public class RightTriangle3DGlyph extends BaseTriangle3DGlyph {
	private final static String releaseCode = "OV31/65479";

	private final static String copyrightNotice = "Copyright 1997-2009 Sample Vendor";

	@Override
	public synchronized String getReleaseInfo() {
		return releaseCode;
	}

	/**
	 * Create a RightTriangle3DGlyph object.
	 *
	 */
	public RightTriangle3DGlyph() {
		this("RightTriangle3DGlyph");
	}

	/**
	 * Create a RightTriangle3DGlyph object.
	 * 
	 * @param name
	 *            the name for this glyph
	 */
	public RightTriangle3DGlyph(String name) {
		super(name);
	}

	/**
	 * This method can be overridden to produce a user-defined glyph. This
	 * specialization returns the description of a triangular prism.
	 * 
	 * @param retained
	 *            System may retain a pointer to the CoordWrapper object. It
	 *            must not be changed in any way. It is for internal use only.
	 * 
	 * @return the glyph description
	 */
	@Override
	protected GlyphInfo getGlyphDescription(boolean retained) {
		// Vertices of a 3D prismatic triangle
		ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(6));
		// baseX and apexX put the triangle's centroid near x = 0: (-0.33 - 0.33 + 0.67) / 3 ≈
		// 0.003. Change them together.
		final float height = 0.5f;
		final float baseX = -0.33f;
		final float apexX = 0.67f;

		// The cap at positive Z
		points.setValue(0, new PointFloat3(baseX, -height, height));
		points.setValue(1, new PointFloat3(apexX, 0, height));
		points.setValue(2, new PointFloat3(baseX, height, height));
		// The cap at negative Z
		points.setValue(3, new PointFloat3(baseX, height, -height));
		// Vertex 3 + k shares its XY with vertex 2 - k (3 with 2, 4 with 1, 5 with 0). Listing
		// this cap in reverse makes each cap counterclockwise seen from outside the prism.
		points.setValue(4, new PointFloat3(apexX, 0, -height));
		points.setValue(5, new PointFloat3(baseX, -height, -height));

		return buildGlyphInfo(points, retained);
	}
}

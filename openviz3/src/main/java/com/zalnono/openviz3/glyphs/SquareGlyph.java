package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * The <code>SquareGlyph</code> is a 3d glyph of a square.
 * It defaults to the XY plane.
 */
public class SquareGlyph extends AbstractQuadGlyph {

	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";

	private static final String releaseVersion = "OV31/65479";

	 /**
     * Returns release information
     * @return The release information
     */
	public synchronized String getReleaseInfo() {
		return releaseVersion;
	}
	
	 /**
     * Construct <code>SquareGlyph</code> with the default name "SquareGlyph".
     */
	public SquareGlyph() {
		this("SquareGlyph");
	}

	 /**
     * Construct <code>SquareGlyph</code>.
     * @param name The name of the <code>SquareGlyph</code>
     */
	public SquareGlyph(java.lang.String name) {
		super(name);
	}

	protected ArrayPointFloat3 getVertices() {
		ArrayPointFloat3 coords = new ArrayPointFloat3( new Dimensions( 4 ) );

		// Unit square centred on the origin in the z = 0 plane, listed counter-clockwise seen from
		// +z so that consecutive vertices share an edge.
		coords.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f)); // 1st vertice
		coords.setValue(1, new PointFloat3(0.5f, -0.5f, 0.0f)); // 2nd vertice
		coords.setValue(2, new PointFloat3(0.5f, 0.5f, 0.0f)); // 3rd vertice
		coords.setValue(3, new PointFloat3(-0.5f, 0.5f, 0.0f)); // 4th vertice

		return coords;
	}
}

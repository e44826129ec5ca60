/*
 * Builds a flat star glyph in the z = 0 plane from 18 outline points. Eight quads fill its area,
 * and a closed polyline traces its edge. Each call to getGlyphDescription builds new arrays and
 * hands them to GlyphInfo, so no state is kept between calls.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;

/**
 * The <code>StarGlyph</code> is a 3d glyph of a star.
 */
public class StarGlyph extends CustomGlyph {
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
     * Construct <code>StarGlyph</code> with the default name "StarGlyph".
     */
	public StarGlyph() {
		this("StarGlyph");
	}

	 /**
     * Construct <code>StarGlyph</code>.
     * @param name The name of the <code>StarGlyph</code>
     */
	public StarGlyph(java.lang.String name) {
		super(name);
	}

	/**
	 * The withNormals flag is not read here, so the result carries only coordinates, the outline
	 * and the quad cells.
	 */
	protected GlyphInfo getGlyphDescription(boolean withNormals) {
		GlyphInfo glyphInfo = null;

		// Points run around the outline in order, and every x and y lies within about ±0.5.
		ArrayPointFloat3 coords = new ArrayPointFloat3( new Dimensions( 18 ) );

		coords.setValue(0, new PointFloat3(0.4526f, -0.2056f, 0.0f));
		coords.setValue(1, new PointFloat3(0.3772f, -0.3312f, 0.0f));
		coords.setValue(2, new PointFloat3(0.0733f, -0.1315f, 0.0f));
		coords.setValue(3, new PointFloat3(0.0733f, -0.4957f, 0.0f));
		coords.setValue(4, new PointFloat3(-0.0733f, -0.4957f, 0.0f));
		coords.setValue(5, new PointFloat3(-0.0733f, -0.1334f, 0.0f));
		coords.setValue(6, new PointFloat3(-0.3768f, -0.3341f, 0.0f));
		coords.setValue(7, new PointFloat3(-0.4526f, -0.2056f, 0.0f));
		coords.setValue(8, new PointFloat3(-0.1340f, 0.0050f, 0.0f));
		coords.setValue(9, new PointFloat3(-0.4526f, 0.2143f, 0.0f));
		coords.setValue(10, new PointFloat3(-0.3955f, 0.3407f, 0.0f));
		coords.setValue(11, new PointFloat3(-0.0733f, 0.1402f, 0.0f));
		coords.setValue(12, new PointFloat3(-0.0733f, 0.4957f, 0.0f));
		coords.setValue(13, new PointFloat3(0.0733f, 0.4957f, 0.0f));
		coords.setValue(14, new PointFloat3(0.0733f, 0.1422f, 0.0f));
		coords.setValue(15, new PointFloat3(0.3772f, 0.3421f, 0.0f));
		coords.setValue(16, new PointFloat3(0.4526f, 0.2143f, 0.0f));
		coords.setValue(17, new PointFloat3(0.1342f, 0.0039f, 0.0f));

		// quads
		ArrayInt connection_list = new ArrayInt( new Dimensions( 32 ) );

		// Each group of four indices is one quad. The first six groups are the arms, and each
		// joins two tip points to two corners of the inner hexagon. For example, 16, 15 are the
		// tip and 14, 17 are the hexagon corners.
		connection_list.setValue(0, 16);
		connection_list.setValue(1, 15);
		connection_list.setValue(2, 14);
		connection_list.setValue(3, 17);

		connection_list.setValue(4, 13);
		connection_list.setValue(5, 12);
		connection_list.setValue(6, 11);
		connection_list.setValue(7, 14);

		connection_list.setValue(8, 10);
		connection_list.setValue(9, 9);
		connection_list.setValue(10, 8);
		connection_list.setValue(11, 11);

		connection_list.setValue(12, 7);
		connection_list.setValue(13, 6);
		connection_list.setValue(14, 5);
		connection_list.setValue(15, 8);

		connection_list.setValue(16, 4);
		connection_list.setValue(17, 3);
		connection_list.setValue(18, 2);
		connection_list.setValue(19, 5);

		connection_list.setValue(20, 1);
		connection_list.setValue(21, 0);
		connection_list.setValue(22, 17);
		connection_list.setValue(23, 2);

		// The last two quads, 17-14-11-8 and 2-17-8-5, split the inner hexagon 2, 5, 8, 11, 14, 17
		// along its 17-8 diagonal.
		connection_list.setValue(24, 17);
		connection_list.setValue(25, 14);
		connection_list.setValue(26, 11);
		connection_list.setValue(27, 8);

		connection_list.setValue(28, 2);
		connection_list.setValue(29, 17);
		connection_list.setValue(30, 8);
		connection_list.setValue(31, 5);

		QuadrilateralCellSet xgrid = new QuadrilateralCellSet( connection_list );

		ArrayInt xgridconn = new ArrayInt( new Dimensions( 19 ) );
		ArrayInt inccount = new ArrayInt( new Dimensions( 2 ) );
		int i;

		for (i = 0; i < 18; i++) // draw all of the conectivities
		{
			// Entries 0 to 17 list the outline points in their stored order.
			xgridconn.setValue(i, i);
		}
		// After the loop i is 18, so the closing index 0 lands in the last of the 19 slots.
		xgridconn.setValue(i, 0); // close the loop
		inccount.setValue(0, 0);
		// The values 0 and 19 match the first entry and the entry count of xgridconn. If the
		// outline length changes, this 19 and the Dimensions size must change together.
		inccount.setValue(1, 19);

		glyphInfo = new GlyphInfo(coords, xgridconn, inccount, xgrid);

		return glyphInfo;
	}
}

package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.LineCellSet;

/**
 * CrossGlyph describes a simple cross glyph.
 * 
 * The cross is centered at the origin and is made of three line segments along the x, y and z axes.
 */
public class CrossGlyph extends CustomGlyph
{
	private static final String copyrightNotice = "Copyright 1997-2012 AVS";
	
	private static final String releaseVersion = "OV31/65479";

	/**
	 * Get the release and support level of the object.
	 * 
	 * @return release and support level (as a string)
	 */
	@Override
	public synchronized String getReleaseInfo()
	{
		return releaseVersion;
	}

	/**
	 * Default constructor.
	 */
	public CrossGlyph()
	{
		this("CrossGlyph");
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            Name of the object
	 */
	public CrossGlyph(String name)
	{
		super(name);
	}

	/**
	 * Get the points and cell sets describing the glyph.
	 * 
	 * @param detailedGeometry
	 *            ignored; the glyph has a single representation.
	 * @return GlyphInfo object holding the points and cell sets describing the glyph.
	 */
	@Override
	protected GlyphInfo getGlyphDescription(boolean detailedGeometry)
	{
		int numPts = 6;
		ArrayPointFloat3 glyphPts = new ArrayPointFloat3(new Dimensions(numPts));
		// Points come in endpoint pairs per axis: 0-1 along x, 2-3 along y and 4-5 along z. Each
		// segment is 1.0 long and crosses the others at the origin.
		glyphPts.setValue(0, new PointFloat3(-.50f, 0.0f, 0.0f));
		glyphPts.setValue(1, new PointFloat3(+.50f, 0.0f, 0.0f));
		glyphPts.setValue(2, new PointFloat3(0.0f, -.50f, 0.0f));
		glyphPts.setValue(3, new PointFloat3(0.0f, +.50f, 0.0f));
		glyphPts.setValue(4, new PointFloat3(0.0f, 0.0f, -.50f));
		glyphPts.setValue(5, new PointFloat3(0.0f, 0.0f, +.50f));

		// There are three line cells, one per axis segment. detailedGeometry plays no part, so
		// both kinds of request get the same description.
		CellSetBase crossCells = new LineCellSet(3);
		return new GlyphInfo(glyphPts, crossCells, false);
	}

	/**
	 * Return true if the glyph cache is valid.
	 * 
	 * The geometry of this glyph never changes, so the cache is always valid.
	 * 
	 * @return true
	 */
	@Override
	protected boolean isGlyphCacheValid()
	{
		// The description depends on no state and no argument, so a cached copy never goes out of
		// date.
		return true;
	}

}

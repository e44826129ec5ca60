package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.field.TriangleCellSet;

/**
 * Flat glyph built as a triangle fan: index 0 of the subclass coordinates is the center and the
 * rest are circumference points in order around it.
 */
abstract class AbstractCrossGlyph extends CustomGlyph {
	
	// Copyright string.
	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
	
	// Version string.
	private static final String releaseVersion = "OV31/65479";
	
	@Override
    public synchronized String getReleaseInfo() {
        return AbstractCrossGlyph.releaseVersion;
    }

	/**
	 * Constructor.
	 * @param name Instance name.
	 */
	public AbstractCrossGlyph(String name) {
		super(name);	
	}

	/**
	 * Must return the center first, then the circumference points in order. At least two points
	 * are needed, since the outline indexing takes a modulo by ncoords - 1.
	 */
	protected abstract ArrayPointFloat3 getCircumferenceAndCenterCoord();
	
	@Override
	protected boolean isGlyphCacheValid() {
		// Always reports the cache as valid; this class holds no state that a setter could change.
		return true;
	}

	@Override
	protected GlyphInfo getGlyphDescription(boolean interpolate) {

		ArrayPointFloat3 coords = getCircumferenceAndCenterCoord();
		int ncoords = coords.getNumValues();
		
		// generate the flat surface as a triangle fan around the center point (index 0)
		ArrayInt triagonals = new ArrayInt(new Dimensions(3 * (ncoords - 1)));		
		for(int i = 0; i < (ncoords - 1); ++i) {
			triagonals.setValue(3*i+0, i+1);
			triagonals.setValue(3*i+1, 0);
			// The modulo wraps the last triangle back to the first rim point. With ncoords = 5
			// (four rim points), i = 3 gives (4, 0, 1).
			triagonals.setValue(3*i+2, (i+1) % (ncoords-1)+1);
		}
		TriangleCellSet tcellSet = new TriangleCellSet(triagonals);

		// now generate the circumference - use a single line which will be joined
		// as a result of the cyclic real coordinates
		ArrayInt circumfPointIdx = new ArrayInt(new Dimensions(ncoords));
		ArrayInt segmentIdx = new ArrayInt(new Dimensions(2));	// only one line
		segmentIdx.setValue(0, 0);
		for(int i = 0; i < ncoords; ++i)
			circumfPointIdx.setValue(i, (i % (ncoords - 1)) + 1);
		// The segment offsets 0 and the array length make all of circumfPointIdx one polyline.
		segmentIdx.setValue(1, circumfPointIdx.getNumValues());
		
		GlyphInfo glyphInfo = new GlyphInfo(coords, circumfPointIdx, segmentIdx,
				tcellSet);
		
		return glyphInfo;
	}

}

/*
 * Builds glyph geometry from the vertices and single cell set that a subclass supplies.
 * getGlyphDescription builds a plain variant (vertices plus cell set) or an interpolated variant
 * that also carries a closed outline through all vertices. Each variant is built on its first
 * request, kept in its own field and reused on every later call, so a subclass whose vertices
 * change after that is not redrawn with the new shape.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;

/**
 * Abstract base class for simple glyphs built from a list of vertices and a single cell set.
 */
abstract class AbstractSimpleGlyph extends CustomGlyph {
	
	// Copyright string.
	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
    
	// Version string.
	private static final String releaseVersion = "OV31/65479";
	
	@Override
    public synchronized String getReleaseInfo() {
        return AbstractSimpleGlyph.releaseVersion;
	}
	
	/**
	 * Both caches start null and are filled lazily; nothing shown here clears them.
	 */
	private GlyphInfo plainGlyphInfo = null, interpolatedGlyphInfo = null;
	
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            Instance name.
	 */
	public AbstractSimpleGlyph(String name) {
		super(name);
	}

	protected abstract ArrayPointFloat3 getVertices();
	protected abstract CellSetBase getSimpleCellSet();

	@Override
	protected GlyphInfo getGlyphDescription(boolean interpolate) {

		GlyphInfo glyphInfo = null;
		
		if(interpolate) {
			if(interpolatedGlyphInfo == null) {
				ArrayPointFloat3 coords = getVertices();
				CellSetBase cellSet = getSimpleCellSet();
				
				// generate outline
				//----------------------------
				int ncoords = coords.getNumValues();
				
				// only one line
				ArrayInt segmentIdx = new ArrayInt(new Dimensions(2));
				segmentIdx.setValue(0, 0);
				// cyclic set of coordinates referencing vertices continuously
				ArrayInt circumfPointIdx = new ArrayInt(new Dimensions(ncoords + 1));
				// Writes ncoords+1 indices so the line closes on its start; with 4 vertices this
				// gives 0,1,2,3,0.
				for(int i = 0; i < (ncoords + 1); ++i)
					circumfPointIdx.setValue(i, (i % ncoords));
				// The single segment spans offsets 0 to ncoords+1, the whole index list.
				segmentIdx.setValue(1, circumfPointIdx.getNumValues());
				
				// The subclass cell set is replaced by the interpolated one, while the same
				// coordinate array is still passed to GlyphInfo.
				cellSet = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(
						null, coords, cellSet, 3);
				
				interpolatedGlyphInfo = new GlyphInfo(coords, circumfPointIdx, 
						segmentIdx, cellSet);
			}
			glyphInfo = interpolatedGlyphInfo;
			
		} else {
			if(plainGlyphInfo == null)
				plainGlyphInfo = new GlyphInfo(getVertices(), getSimpleCellSet());
			glyphInfo = plainGlyphInfo;
		}
		
		return glyphInfo;
	}
}

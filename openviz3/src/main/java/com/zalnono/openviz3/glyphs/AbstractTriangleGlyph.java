package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.TriangleCellSet;

/**
 * Abstract base class for simple glyphs defined as three (3) corner points joined in a single
 * triangular shaped surface.
 */
abstract class AbstractTriangleGlyph extends AbstractSimpleGlyph {
	
	// Copyright string.
	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
    
	// Version string.
	private static final String releaseVersion = "OV31/65479";
	
	@Override
    public synchronized String getReleaseInfo() {
        return AbstractTriangleGlyph.releaseVersion;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            Instance name.
	 */
	public AbstractTriangleGlyph(String name) {
		super(name);
	}

	@Override
	protected CellSetBase getSimpleCellSet() {
		// The triangle uses the vertices in their given order, so getVertices must return exactly
		// three corners.
		ArrayInt connectivityArray = new ArrayInt(new Dimensions(3));
		// connectivity for the three corners defining the glyph
		connectivityArray.setValue(0, 0);
		connectivityArray.setValue(1, 1);
		connectivityArray.setValue(2, 2);
		return new TriangleCellSet(connectivityArray);
	}

}

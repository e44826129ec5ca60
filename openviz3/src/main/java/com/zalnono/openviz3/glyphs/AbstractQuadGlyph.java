package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;

/**
 * Abstract base class for simple glyphs defined as four (4) corner points joined in a single
 * quadrilateral shaped surface.
 */
abstract class AbstractQuadGlyph extends AbstractSimpleGlyph {

		// Copyright string.
		private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
	    
		// Version string.
		private static final String releaseVersion = "OV31/65479";
		
		@Override
	    public synchronized String getReleaseInfo() {
	        return AbstractQuadGlyph.releaseVersion;
		}
		
		/**
		 * Constructor.
		 * 
		 * @param name
		 *            Instance name.
		 */
		public AbstractQuadGlyph(String name) {
			super(name);
		}
		
		@Override
		protected CellSetBase getSimpleCellSet() {
			// The quad cell takes the vertices in their given order, so getVertices must list
			// exactly four corners in order around the edge.
			ArrayInt connectivityArray = new ArrayInt(new Dimensions(4));
			// connectivity for the four corners defining the glyph
			connectivityArray.setValue(0, 0);
			connectivityArray.setValue(1, 1);
			connectivityArray.setValue(2, 2);
			connectivityArray.setValue(3, 3);
			return new QuadrilateralCellSet(connectivityArray);
		}

	}

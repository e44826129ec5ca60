package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;

/**
 * A glyph that resembles a cross with a square middle and thick regular length
 * arms.
 *  
 */
public class ThickCrossGlyph extends CustomGlyph {

	/* Signature */
	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
	private static final String releaseCode = "OV31/65479";

	/**
	 * Get a string which uniquely identifies the version of the file that this
	 * resides in
	 * 
	 * @return Version information.
	 */
	@Override
	public synchronized String getReleaseInfo(){
		return(releaseCode);
	}
	
	/**
	 * Default Constructor, provided for derived classes if they should need it.
	 * 
	 *  
	 */
	public ThickCrossGlyph() {
		this("ThickCrossGlyph");
	}

	/**
	 * Allow to set object's name
	 * 
	 * @param name
	 *            Name of the object
	 */
	public ThickCrossGlyph(String name) {
		super(name);
	}

	/**
	 * Get the glyph's geometry entries (coords, indices, cell set etc.)
	 * 
	 * @param bWithCenterDot
	 *            whether a center point is added and the shape is built from
	 *            triangles instead of quadrilaterals
	 * @return An object which contains the geometry information for the shape
	 *         we are creating.
	 */
	@Override
	protected GlyphInfo getGlyphDescription(boolean bWithCenterDot) {
		// Coordinates
		int numberOfPoints = 12;
		// The center point, when present, is appended as the last coord (index 12), so outline
		// points 0..11 keep the same indices in both branches.
		if (bWithCenterDot) {
			numberOfPoints++;
		}

		ArrayPointFloat3 coords = new ArrayPointFloat3( new Dimensions( numberOfPoints ) );
		int coordCount = 0;

		// The glyph occupies one square with extents (-0.5,-0.5,0.0) to (0.5,0.5,0.0).
		// W is the half width of each arm and of the square in the center.
		
		float W = 0.3f;
		
		// start coordinate
		coords.setValue( coordCount++,   new PointFloat3( W, -0.5f, 0.0f ) );
		// The twelve points walk the outline clockwise from the lower right of the bottom arm.
		// Every cell index below depends on this exact order.
		coords.setValue( coordCount++,   new PointFloat3(-W, -0.5f, 0.0f ) );
		// Points 2, 5, 8 and 11 are the corners (±W,±W) of the center square. Every cell in both
		// branches joins the arms to the middle through them.
		coords.setValue( coordCount++,   new PointFloat3(-W, -W, 0.0f ) );
		coords.setValue( coordCount++,   new PointFloat3(-0.5f, -W, 0.0f ) );
		coords.setValue( coordCount++,   new PointFloat3(-0.5f, W, 0.0f ) );
		coords.setValue( coordCount++,   new PointFloat3(-W, W, 0.0f ) );
		coords.setValue( coordCount++,   new PointFloat3(-W, 0.5f, 0.0f ) );
		coords.setValue( coordCount++,   new PointFloat3( W, 0.5f, 0.0f ) );
		coords.setValue( coordCount++,   new PointFloat3( W, W, 0.0f ) );
		coords.setValue( coordCount++,   new PointFloat3( 0.5f, W, 0.0f ) );
		coords.setValue( coordCount++,   new PointFloat3( 0.5f, -W, 0.0f ) );
		coords.setValue( coordCount++,   new PointFloat3( W, -W, 0.0f ) );

		// If outlined glyph we are done. For solid glyphs, we need to define the 
		// center point
		if( bWithCenterDot ) {
			// Must stay the last coord: the triangle fan uses index 12, and the outline loop below
			// relies on it being last.
			coords.setValue( coordCount++, new PointFloat3( 0.0f, 0.0f, 0.0f ) );
		}

		GlyphInfo glyphInfo = null;

		// All cells are wound counterclockwise seen from +z, as are the quads below, so new cells
		// should keep that order. Triangles 1-8 split each arm into two, and 9-12 fan from center
		// 12 around corners 2, 5, 8, 11.
		if( bWithCenterDot ) {
			// Twelve triangles; the numbers are index values into the coords array
			Object[] index = new Object[]
			{
				new Integer(2),new Integer(5),new Integer(3), // 1
				new Integer(3),new Integer(5),new Integer(4), // 2
				new Integer(10),new Integer(8),new Integer( 11),// 3
				new Integer( 8),new Integer(10),new Integer( 9),// 4
				new Integer(0),new Integer(2),new Integer(1),// 5
				new Integer(0),new Integer(11),new Integer(2), // 6
				new Integer(8),new Integer(6),new Integer(5), // 7
				new Integer(8), new Integer(7), new Integer(6), // 8
				new Integer(12), new Integer(2), new Integer(11), // 9 
				  new Integer(12), new Integer(5), new Integer(2),  // 10
				  new Integer(12), new Integer(8), new Integer(5), // 11
				  new Integer(12), new Integer(11), new Integer(8)  // 12
										
			};
			

			// 36 = 12 triangles x 3 corners. This must match the length of index and the number of
			// copies below.
			ArrayInt intArray = new ArrayInt( new Dimensions( 36 ));
			
			int indexCnt = 0;
			// Entries are copied one by one, so growing the index list also means adding copy
			// lines and resizing intArray.
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 0 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 1 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 2 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 3 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 4 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 5 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 6 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 7 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 8 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 9 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 10 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 11 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 12 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 13 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 14 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 15 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 16 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 17 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 18 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 19 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 20 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 21 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 22 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 23 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 24 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 25 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 26 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 27 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 28 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 29 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 30 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 31 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 32 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 33 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 34 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 35 ] ).intValue() );
				
			TriangleCellSet cellSet = new TriangleCellSet( intArray );

			// Outline indices: the circumference points in order, closed back to the first one
			ArrayInt coordIndexArray = new ArrayInt( new Dimensions( numberOfPoints ) );
			ArrayInt lineStartArray = new ArrayInt( new Dimensions( 2 ) );
			// lineStartArray ends up as [0, 13]: one polyline spanning all 13 outline entries.
			lineStartArray.setValue( 0, 0 );
			for( int cnt = 0; cnt < numberOfPoints; cnt++ ) {
				// Modulo 12 maps the last entry (cnt = 12) back to 0, giving 0,1,...,11,0 so the
				// outline closes. The center point 12 never appears. This holds only while the
				// center is the last coord.
				coordIndexArray.setValue( cnt, cnt % ( numberOfPoints - 1 ) );
			}
			lineStartArray.setValue( 1, coordIndexArray.getNumValues() );
			
			glyphInfo = new GlyphInfo( coords, coordIndexArray, lineStartArray, cellSet );
		} else {
			// Five quadrilaterals: four arms and the center square
			Object[] index = new Object[]
			{
				new Integer(0),new Integer( 11),new Integer(2),new Integer(1),
				new Integer(2),new Integer(5),new Integer(4),new Integer(3),
				new Integer(5),new Integer(8),new Integer(7),new Integer(6),
				new Integer(8),new Integer(11),new Integer( 10),new Integer(9),
				new Integer(2),new Integer(11),new Integer(8),new Integer(5)
			};

			// 4 corner indices per quad x 5 quads = 20 values, matching the copies below.
			ArrayInt intArray = new ArrayInt( new Dimensions( 4, 5 ));
			
			int indexCnt = 0;
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 0 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 1 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 2 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 3 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 4 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 5 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 6 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 7 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 8 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 9 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 10 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 11 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 12 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 13 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 14 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 15 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 16 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 17 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 18 ] ).intValue() );
			intArray.setValue( indexCnt++, ( ( Integer ) index[ 19 ] ).intValue() );
			
			QuadrilateralCellSet cellSet = new QuadrilateralCellSet( intArray );
			// This branch passes only coords and cells; no outline line indices are built.
			glyphInfo = new GlyphInfo( coords, cellSet );
		}

		return glyphInfo;
	}

}

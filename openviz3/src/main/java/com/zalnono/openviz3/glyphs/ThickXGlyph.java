package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * A glyph shaped like a thick X.
 *  
 */
public class ThickXGlyph extends AbstractCrossGlyph {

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
	public ThickXGlyph() {
		this("ThickXGlyph");
	}

	/**
	 * Allow to set object's name
	 * 
	 * @param name
	 *            Name of the object
	 */
	public ThickXGlyph(String name) {
		super(name);
	}

	/**
	 * Gets the center point followed by the outline points of the X, inside the
	 * square with extents (-0.5,-0.5,0.0) to (0.5,0.5,0.0).
	 * 
	 * @return Center and circumference coords
	 */
	@Override
	protected ArrayPointFloat3 getCircumferenceAndCenterCoord() {
		// 21 = the center point + 20 outline points, 5 per quarter of the X. This must match the
		// setValue calls below.
		int numPts = 21;
		ArrayPointFloat3 circumferenceCoords = new ArrayPointFloat3(new Dimensions(numPts));

		int index = 0;

		// center
		circumferenceCoords.setValue( index++, new PointFloat3() );
		// outline, clockwise starting at the top
		circumferenceCoords.setValue( index++, new PointFloat3( 0.0f, 0.4026f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( 0.1057f, 0.3885f, 0.0f ) );
		// Arm sides run at 45 degrees: from (0.1057,0.3885) to here x and y both grow by 0.1115.
		// The tip edge to (0.5,0.2172) is about 0.2828 x sqrt(2) = 0.4 long, equal to the arm
		// width.
		circumferenceCoords.setValue( index++, new PointFloat3( 0.2172f, 0.5f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( 0.5f, 0.2172f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( 0.3885f, 0.1057f, 0.0f ) );
		// Each quarter is the previous one rotated 90 degrees clockwise, (x,y) -> (y,-x), so index
		// i+5 is index i rotated. A change to one quarter must be repeated in all four to keep the
		// shape symmetric.
		circumferenceCoords.setValue( index++, new PointFloat3( 0.4026f, 0.0f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( 0.3885f, -0.1057f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( 0.5f, -0.2172f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( 0.2172f, -0.5f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( 0.1057f, -0.3885f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( 0.0f, -0.4026f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( -0.1057f, -0.3885f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( -0.2172f, -0.5f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( -0.5f, -0.2172f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( -0.3885f, -0.1057f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( -0.4026f, 0.0f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( -0.3885f, 0.1057f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( -0.5f, 0.2172f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( -0.2172f, 0.5f, 0.0f ) );
		circumferenceCoords.setValue( index++, new PointFloat3( -0.1057f, 0.3885f, 0.0f ) );
		
		return circumferenceCoords;
	}
	
}

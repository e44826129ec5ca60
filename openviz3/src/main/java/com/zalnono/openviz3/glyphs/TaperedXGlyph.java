package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * The <code>TaperedXGlyph</code> is a 3d glyph of an X shape.
 */
public class TaperedXGlyph extends AbstractCrossGlyph {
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
     * Construct <code>TaperedXGlyph</code> with the default name "TaperedXGlyph".
     */
	public TaperedXGlyph() {
		this("TaperedXGlyph");
	}
	
	 /**
     * Construct <code>TaperedXGlyph</code>.
     * @param name The name of the <code>TaperedXGlyph</code>
     */
	public TaperedXGlyph(java.lang.String name) {
		super(name);
	}

	protected ArrayPointFloat3 getCircumferenceAndCenterCoord() {
		// This computes the tapered X
		ArrayPointFloat3 apf = new ArrayPointFloat3( new Dimensions( 9 ) );
		int i = 0;

		// Index 0 is the centre. Indices 1 to 8 go clockwise seen from +z, alternating a notch on
		// an axis at distance 0.25 with an arm tip at a corner (+/-0.5, +/-0.5).
		apf.setValue(i++, new PointFloat3()); // center
		apf.setValue(i++, new PointFloat3( 0.f,  0.25f, 0.f ) );
		apf.setValue(i++, new PointFloat3( 0.5f, 0.5f,0.f) ); 
		apf.setValue(i++, new PointFloat3( 0.25f, -0.f,0.f ) ); 
		apf.setValue(i++, new PointFloat3( 0.5f, -0.5f,0.f ) );
		apf.setValue(i++, new PointFloat3( 0.f, -0.25f,0.f ) );
		apf.setValue(i++, new PointFloat3( -0.5f,  -0.5f, 0.f ) );
		apf.setValue(i++, new PointFloat3( -0.25f,   0.f, 0.f ) ); 
		apf.setValue(i++, new PointFloat3( -0.5f,  0.5f,  0.f ) );
		return apf;
	}
}

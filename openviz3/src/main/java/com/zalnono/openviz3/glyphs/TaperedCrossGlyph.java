package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * TaperedCrossGlyph
 */
public class TaperedCrossGlyph extends AbstractCrossGlyph {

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
     * Construct <code>TaperedCrossGlyph</code> with the default name "TaperedCrossGlyph".
     */
	public TaperedCrossGlyph() {
		this("TaperedCrossGlyph");
	}

	 /**
     * Construct <code>TaperedCrossGlyph</code>.
     * @param name The name of the <code>TaperedCrossGlyph</code>
     */
	public TaperedCrossGlyph(java.lang.String name) {
		super(name);
	}

	protected ArrayPointFloat3 getCircumferenceAndCenterCoord() {
		// This computes the tapered Cross
		ArrayPointFloat3 apf = new ArrayPointFloat3( new Dimensions( 9 ) );
		int i = 0;

		// Index 0 is the centre. Indices 1 to 8 walk the outline clockwise seen from +z,
		// alternating an arm tip at radius 0.5 with the notch at (+/-0.16, +/-0.16) between arms.
		apf.setValue(i++, new PointFloat3(0f, 0f, 0f)); // center
		apf.setValue(i++, new PointFloat3(0f, 0.5f, 0f));
		apf.setValue(i++, new PointFloat3(0.16f, 0.16f, 0f));
		apf.setValue(i++, new PointFloat3(0.5f, -0f, 0f));
		apf.setValue(i++, new PointFloat3(0.16f, -0.16f, 0f));
		apf.setValue(i++, new PointFloat3(0f, -0.5f, 0f));
		apf.setValue(i++, new PointFloat3(-0.16f, -0.16f, 0f));
		apf.setValue(i++, new PointFloat3(-0.5f, 0f, 0f));
		apf.setValue(i++, new PointFloat3(-0.16f, 0.16f, 0f));

		return apf;
	}
}

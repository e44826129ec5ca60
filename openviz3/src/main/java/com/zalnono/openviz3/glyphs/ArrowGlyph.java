package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;

/**
 * Arrow along +z from a base at z = 0 to a tip at z = 1, approximated by 16-point rims.
 */
public class ArrowGlyph extends CustomGlyph {

	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";

	/** Version string */
	private static final String releaseVersion = "OV31/65479";

	/**
	 * Get version string
	 * 
	 * @return A string indicating the version
	 */
	@Override
	public synchronized String getReleaseInfo() {
		return releaseVersion;
	}

	/**
	 * A value that is out of the valid bounds for a float ratio.
	 */
	public static final int E_INVALID_RATIO = 1;

	/**
	 * Constructor
	 */
	public ArrowGlyph() {
		this("ArrowGlyph");
	}
	
	/**
	 * Constructor
	 * 
	 * @param name
	 *            Name of this component
	 */
	public ArrowGlyph(String name) {
		super(name);
	}

	// Attributes
	// -----------------------------------------------------

	/** Ratio of the whole component that the body part comprises */
	private float bodyLengthRatio = 0.6F;

	/** Body length ratio getter */
	public final synchronized float getBodyLengthRatio() {
		return this.bodyLengthRatio;
	}

	/** Body length ratio setter */
	public final synchronized void setBodyLengthRatio(float value) {
		if (this.getBodyLengthRatio() == value) {
			return;
		}		
		// The value is stored only inside the open interval (0, 1). A value equal to the current
		// one returns early without validation or an update.
		if (value <= 0.0 || value >= 1.0) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_RATIO, "Bevel width value must be between 0 and 1");
		}
		
		this.bodyLengthRatio = value;
		// Marks the cached geometry stale and requests a redraw, so the next description is
		// rebuilt from the new ratio.
		this.glyphCacheValid = false;
		this.sendUpdateNeeded();
	}

	/**
	 * Ratio of the width of the head of the arrow that the radius of the head
	 * comprises
	 */
	private float headWidthRatio = 0.2F;

	/** Head width ratio getter */
	public final synchronized float getHeadWidthRatio() {
		return this.headWidthRatio;
	}

	/** Head width ratio setter */
	public final synchronized void setHeadWidthRatio(float value) {
		if (this.getHeadWidthRatio() == value) {
			return;
		}		
		if (value <= 0.0 || value >= 1.0) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_RATIO, "Bevel width value must be between 0 and 1");
		}
		
		this.headWidthRatio = value;
		this.glyphCacheValid = false;
		this.sendUpdateNeeded();
	}

	/**
	 * Ratio of the body width of the arrow that the radius of the body
	 * comprises
	 */
	private float bodyWidthRatio = 0.4F;

	/** Body width ratio getter */
	public final synchronized float getBodyWidthRatio() {
		return this.bodyWidthRatio;
	}

	/** Body width ratio setter */
	public final synchronized void setBodyWidthRatio(float value) {
		if (this.getBodyWidthRatio() == value) {
			return;
		}		
		if (value <= 0.0 || value >= 1.0) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_RATIO, "Bevel width value must be between 0 and 1");
		}
		
		this.bodyWidthRatio = value;
		this.glyphCacheValid = false;
		this.sendUpdateNeeded();
	}
	
	/**
	 * Whether the cached glyph description is still valid. Reset when a ratio
	 * is changed.
	 */
	private boolean glyphCacheValid = false;

	@Override
	protected boolean isGlyphCacheValid() {
		return this.glyphCacheValid;
	}
	
	@Override
	protected GlyphInfo getGlyphDescription(boolean interpolate) {

		// 1 + 3 * 16 + 1 = 50 vertices: the tip, the head rim, the body-top rim, the body-base rim
		// and the base center. The literal 16 must match rimCount.
		Dimensions vertexDims = new Dimensions (1 + 3 * 16 + 1);
		
		ArrayPointFloat3 pArray = new ArrayPointFloat3 (vertexDims);
		int rimCount = 16, vtxIdx = 0;

		// Add the pointy point
		pArray.setValue(vtxIdx++, new PointFloat3(0.0f, 0.0f, 1.0f));
		// Add the head rim
		for (int t = 0; t < rimCount; t++) {
			// Angle step of 2π / 16, i.e. 22.5 degrees per rim point.
			double ang = 2.0 * Math.PI * t / rimCount;
			pArray.setValue(vtxIdx++, new PointFloat3(
					headWidthRatio * (float) Math.cos(ang), 
					headWidthRatio * (float) Math.sin(ang),
					bodyLengthRatio));
		}
		// Add the body rim
		for (int t = 0; t < rimCount; t++) {
			double ang = 2.0 * Math.PI * t / rimCount;
			// Body radius is relative to the head radius. With the defaults it is 0.2 * 0.4 =
			// 0.08.
			pArray.setValue(vtxIdx++, new PointFloat3(
					headWidthRatio * bodyWidthRatio * (float) Math.cos(ang), 
					headWidthRatio * bodyWidthRatio * (float) Math.sin(ang),
					bodyLengthRatio));
		}
		// Add the body base rim
		for (int t = 0; t < rimCount; t++) {
			double ang = 2.0 * Math.PI * t / rimCount;
			pArray.setValue(vtxIdx++, new PointFloat3(
					headWidthRatio * bodyWidthRatio * (float) Math.cos(ang), 
					headWidthRatio * bodyWidthRatio * (float) Math.sin(ang),
					0.0f));
		}
		// Add the base center
		pArray.setValue(vtxIdx++, new PointFloat3(0.0f, 0.0f, 0.0f));

		// Now add the three rims as closed outline lines
		ArrayInt idxArray = new ArrayInt(new Dimensions((rimCount + 1) * 3));
		ArrayInt offArray = new ArrayInt(new Dimensions(4));
		int rowBaseIdx = 1;
		for (int r = 0; r < rimCount+1; r++) {
			// At r = rimCount the modulo returns to the rim's first vertex and closes the loop.
			idxArray.setValue(r, rowBaseIdx + r % rimCount);
			idxArray.setValue(r+rimCount+1, rowBaseIdx+rimCount +r % rimCount);
			idxArray.setValue(r+2*(rimCount+1), rowBaseIdx+2*rimCount +r % rimCount);
		}
		offArray.setValue(0, 0);
		offArray.setValue(1, rimCount + 1);
		offArray.setValue(2, (rimCount + 1) * 2);
		offArray.setValue(3, (rimCount + 1) * 3);
		
		// Now generate the head cone and base cap triangles
		int triCount = rimCount * 3 * 2;
		ArrayInt triArray = new ArrayInt(new Dimensions(triCount));
		int triIdx = 0;
		for (int t = 0; t < rimCount; t++) {
			triArray.setValue(triIdx++, 0);
			triArray.setValue(triIdx++, t + 1);
			triArray.setValue(triIdx++, (t + 1) % rimCount + 1);
		}
		for (int t = 0; t < rimCount; t++) {
			// After filling, vtxIdx is 50, so vtxIdx - 1 is the base center. Its winding runs
			// opposite to the cone fan.
			triArray.setValue(triIdx++, vtxIdx-1);
			triArray.setValue(triIdx++, rowBaseIdx + 2*rimCount + (t + 1) % rimCount);
			triArray.setValue(triIdx++, rowBaseIdx + 2*rimCount + t);
		}
		TriangleCellSet tCells = new TriangleCellSet (triArray);
		
		GlyphInfo glyphInfo = new GlyphInfo(pArray, idxArray, offArray, tCells);

		// 16 quads for the flat ring at z = bodyLengthRatio, joining the head rim to the body top,
		// and 16 for the body side, 4 indices each: 128.
		ArrayInt qindices = new ArrayInt(new Dimensions(rimCount * 4 * 2));

		int qidx = 0;
		// ring between the head rim and the top of the body
		for (int r = 0; r < rimCount; r++) {
			qindices.setValue(qidx++, rowBaseIdx + (r + 1) % rimCount);
			qindices.setValue(qidx++, rowBaseIdx + r);
			qindices.setValue(qidx++, rowBaseIdx + rimCount + r);
			qindices.setValue(qidx++, rowBaseIdx + rimCount + (r + 1) % rimCount);
		}
		// body side
		for (int r = 0; r < rimCount; r++) {
			qindices.setValue(qidx++, rowBaseIdx + rimCount + (r + 1) % rimCount);
			qindices.setValue(qidx++, rowBaseIdx + rimCount + r);
			qindices.setValue(qidx++, rowBaseIdx + 2*rimCount + r);
			qindices.setValue(qidx++, rowBaseIdx + 2*rimCount + (r + 1) % rimCount);
		}
		QuadrilateralCellSet qCellSet = new QuadrilateralCellSet(qindices);
		
		glyphInfo.addSurfaceCellSet(qCellSet);
		// Set only after the whole description is built, so a change made by a setter between
		// builds keeps the cache stale.
		this.glyphCacheValid = true;
		return glyphInfo;
	}
}

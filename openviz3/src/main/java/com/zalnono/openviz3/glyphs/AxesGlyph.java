/*
 * Builds a fixed orientation glyph: three shafts from the origin along x, y and z, each capped by
 * a flat triangular arrowhead. The axes are coloured red, green and blue. The same colour array is
 * attached as cell data to both the line and the triangle cell sets, so cell k of each gets colour
 * k. The description is rebuilt on every call, and the interpolate flag is not used.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;

import java.awt.Color;

public class AxesGlyph extends CustomGlyph {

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
	 * A simple glyph that could be used to display orientation
	 */
	public AxesGlyph() {
		this("AxesGlyph");
	}
	
	/**
	 * Constructor
	 * 
	 * @param name
	 *            Name of this component
	 */
	public AxesGlyph(String name) {
		super(name);
	}
	
	@Override
	protected GlyphInfo getGlyphDescription(boolean interpolate) {

		// Index 0 is the origin; each axis r then uses indices 1+4r to 4+4r: shaft end at 0.667, a
		// head corner offset by -0.125 on a second axis, the tip at 1.0, and the opposite corner
		// at +0.125.
		ArrayPointFloat3 pArray = new ArrayPointFloat3(new Dimensions(13));
		pArray.setValue(0, new PointFloat3(0.000f, 0.000f, 0.000f));
		pArray.setValue(1, new PointFloat3(0.667f, 0.000f, 0.000f));
		pArray.setValue(2, new PointFloat3(0.667f, -0.125f, 0.000f));
		pArray.setValue(3, new PointFloat3(1.000f, 0.000f, 0.000f));
		pArray.setValue(4, new PointFloat3(0.667f, 0.125f, 0.000f));
		pArray.setValue(5, new PointFloat3(0.000f, 0.667f, 0.000f));
		pArray.setValue(6, new PointFloat3(0.000f, 0.667f, -0.125f));
		pArray.setValue(7, new PointFloat3(0.000f, 1.000f, 0.000f));
		pArray.setValue(8, new PointFloat3(0.000f, 0.667f, 0.125f));
		pArray.setValue(9, new PointFloat3(0.000f, 0.000f, 0.667f));
		pArray.setValue(10, new PointFloat3(-0.125f, 0.000f, 0.667f));
		pArray.setValue(11, new PointFloat3(0.000f, 0.000f, 1.000f));
		pArray.setValue(12, new PointFloat3(0.125f, 0.000f, 0.667f));
		
		ArrayColor colorArray = new ArrayColor(new Dimensions(3));
		colorArray.setValue(0, Color.red);
		colorArray.setValue(1, Color.green);
		colorArray.setValue(2, Color.blue);
		DataArray colorArrayData = new DataArray(colorArray);
		colorArrayData.setTag (DataTagEnum.COLOR);
		
		// Three two-point lines, each from the origin to a shaft end (1, 5, 9), so shafts stop
		// where their head begins.
		ArrayInt lindices = new ArrayInt(new Dimensions(2, 3));
		lindices.setValue(0, 0);
		lindices.setValue(1, 1);
		lindices.setValue(2, 0);
		lindices.setValue(3, 5);
		lindices.setValue(4, 0);
		lindices.setValue(5, 9);		
		LineCellSet lCellSet = new LineCellSet(lindices);
		lCellSet.addCellData(colorArrayData);
		
		// Each triangle is corner, tip, corner for one axis: (2,3,4) for x, (6,7,8) for y,
		// (10,11,12) for z.
		ArrayInt tindices = new ArrayInt(new Dimensions (3, 3));
		tindices.setValue(0, 2);
		tindices.setValue(1, 3);
		tindices.setValue(2, 4);		
		tindices.setValue(3, 6);
		tindices.setValue(4, 7);
		tindices.setValue(5, 8);		
		tindices.setValue(6, 10);
		tindices.setValue(7, 11);
		tindices.setValue(8, 12);
		TriangleCellSet tCellSet = new TriangleCellSet(tindices);
		tCellSet.addCellData(colorArrayData);

		// Create the outline
		ArrayInt outlinePointIdx = new ArrayInt(new Dimensions(4*3+3));
		// Each axis gets five outline indices forming a closed loop through its four points; for y
		// (r=1) this is 5,6,7,8,5.
		ArrayInt segmentIdx = new ArrayInt(new Dimensions(4));
		int oIdx = 0, idx = 0;
		for (int r = 0; r < 3; r++) {
			outlinePointIdx.setValue(oIdx++, 1+r*4);
			outlinePointIdx.setValue(oIdx++, 2+r*4);
			outlinePointIdx.setValue(oIdx++, 3+r*4);
			outlinePointIdx.setValue(oIdx++, 4+r*4);			
			outlinePointIdx.setValue(oIdx++, 1+r*4);			
		}
		// Offsets 0, 5, 10 and 15 split the outline into three polylines, one per axis.
		segmentIdx.setValue(idx++, 0);
		segmentIdx.setValue(idx++, 5);
		segmentIdx.setValue(idx++, 10);
		segmentIdx.setValue(idx++, outlinePointIdx.getNumValues());
		
		// Assemble the data for the glyph
		GlyphInfo glyphDefinition = new GlyphInfo(pArray, outlinePointIdx, segmentIdx, tCellSet);
		// The triangles are the main surface; the coloured shaft lines are added as a second
		// surface cell set.
		glyphDefinition.addSurfaceCellSet(lCellSet);

		return glyphDefinition;
	} 

}

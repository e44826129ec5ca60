package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * This class is a NotchedXGlyph object which is applied to the location of a
 * data point in a visual model.<br>
 * <br>
 * The following illustrates the NotchedXGlyph object with the default
 * dimensions.<br>
 * -1----------0-----+1<br>
 * .<br>
 * .<br>
 * .<br>
 * 1 .] . [. <br>
 * +1 .] _ [. <br>
 * . | |.|| | <br>
 * . || .|| <br>
 * . || || <br>
 * . || | | .| <br>
 * . | ||. <br>
 * ----------0-- <br>
 * . ||. <br>
 * . | ||| | <br>
 * . | ||| | <br>
 * . || ||| | <br>
 * . || | | <br>
 * .• [• <br>
 * .] ¯ [.
 */
public class NotchedXGlyph extends AbstractCrossGlyph {
	private final static String releaseCode = "OV31/65479";

	private final static String copyrightNotice = "Copyright 1997-2009 Sample Vendor";

	@Override
	public synchronized String getReleaseInfo() {
		return releaseCode;
	}

	/**
	 * Create a NotchedXGlyph object.
	 * 
	 */
	public NotchedXGlyph() {
		this("NotchedXGlyph");
	}

	/**
	 * Create a NotchedXGlyph object.
	 * 
	 * @param name
	 *            the name for this glyph
	 */
	public NotchedXGlyph(String name) {
		super(name);
	}

	/**
	 * Description of the circumference and the center coordinates.
	 * 
	 * @return ArrayPointFloat3 a description of the object geometry coordinates
	 *         for the center and the circumference.
	 */
	@Override
	protected ArrayPointFloat3 getCircumferenceAndCenterCoord() {
		// Index 0 is the center, and 1 to 16 trace the outline clockwise from the top notch (0,
		// 0.21).
		final int numCrossVertices = 17;

		ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(numCrossVertices));

		// Each arm ends in an L-shaped tip spanning 0.29 to 0.5 on both axes, e.g. (0.29, 0.5),
		// (0.29, 0.29), (0.5, 0.29). The notch points sit 0.21 from the center on each axis.
		final float crossStart = 0.5f;
		final float crossEnd = 0.29f;
        final float crossVertex = 0.21f;
		int index = 0;
		points.setValue(index++, new PointFloat3(0.0f, 0.0f, 0.0f));
		// upperRightCorner vertices
		points.setValue(index++, new PointFloat3(0.0f, crossVertex, 0.0f));
		points.setValue(index++, new PointFloat3(crossEnd, crossStart, 0.000000f));
		points.setValue(index++, new PointFloat3(crossEnd, crossEnd, 0.0f));

		// lowerRightCorner vertices
		points.setValue(index++, new PointFloat3(crossStart,crossEnd, 0.0f));
		// This is the right notch, a quarter turn clockwise from vertex 1. Vertices 9 and 13
		// follow the same pattern.
		points.setValue(index++, new PointFloat3(crossVertex, 0.0f, 0.0f));
		points.setValue(index++, new PointFloat3(crossStart, -crossEnd, 0.0f));

		points.setValue(index++, new PointFloat3(crossEnd, -crossEnd, 0.0f));
		points.setValue(index++, new PointFloat3(crossEnd, -crossStart, 0.0f));
		points.setValue(index++, new PointFloat3(0.0f, -crossVertex, 0.0f));

		// lowerLeftCorner vertices
		points.setValue(index++, new PointFloat3(-crossEnd, -crossStart, 0.0f));
		points.setValue(index++, new PointFloat3(-crossEnd, -crossEnd, 0.0f));

		points.setValue(index++, new PointFloat3(-crossStart, -crossEnd, 0.0f));
		points.setValue(index++, new PointFloat3(-crossVertex, 0.0f, 0.0f));
		points.setValue(index++, new PointFloat3(-crossStart, crossEnd, 0.0f));

		// upperLeftCorner vertices
		points.setValue(index++, new PointFloat3(-crossEnd, crossEnd, 0.0f));
		points.setValue(index++, new PointFloat3(-crossEnd, crossStart, 0.0f));

		return (points);
	}

}

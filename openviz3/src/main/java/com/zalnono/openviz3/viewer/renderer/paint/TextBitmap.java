/*
 * Records a rendered text bitmap together with where and how it is placed: its bits and pixel
 * size, its origin, rotation angle, baseline and bounding-box size. The first constructor gets the
 * bits from Bitmap.getBits and then reads the width and height back from the StringExtent it
 * passed in. The second constructor leaves bits null and the size at zero, and TextPixelmap fills
 * in the size itself. getOffset turns an alignment pair into an anchor point inside the box,
 * rotates it by the angle and adds the origin.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.renderer.Bitmap;
import com.zalnono.openviz3.viewer.renderer.StringExtent;

/**
 * This contains the important information about a bitmap of text that has been
 * drawn
 * @exclude from documentation
 */
public class TextBitmap {
	private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
	
	// bitmap info
	private byte[] bits;
	protected int _width, _height;

	// bounding box info and angle of the text
	private int boxWidth, boxHeight;
	private PointFloat2 origin;
	private double angle;
	private float baseline;

	public TextBitmap(Bitmap bitmap, double width, PointFloat2 position,
			float baseline, float angle, int boxWidth, int boxHeight) {
		StringExtent se = new StringExtent(0, 0);
		bits = bitmap.getBits(width, se);
		_width = se.getWidth();
		_height = se.getHeight();
		origin = new PointFloat2(position);
		this.angle = angle;
		this.baseline = baseline;
		this.boxWidth = boxWidth;
		this.boxHeight = boxHeight;
	}

	public TextBitmap(double width, PointFloat2 position,
			float baseline, float angle, int boxWidth, int boxHeight) {
		// Leaves _width and _height at 0, so callers of this constructor must set them.
		bits = null;
		origin = new PointFloat2(position);
		this.angle = angle;
		this.baseline = baseline;
		this.boxWidth = boxWidth;
		this.boxHeight = boxHeight;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public int getBytesPerScanline() {
		// Rounds the width up to whole bytes at one bit per pixel: a width of 10 gives 1 + 1 = 2
		// bytes, and a width of 16 gives exactly 2.
		return (_width % 8 == 0) ? _width / 8 : (_width / 8) + 1;
	}

	public byte[] getBits() {
		return bits;
	}

	public PointFloat2 getOffset(TextHorizontalAlignmentEnum horz,
			TextVerticalAlignmentEnum vert) {
		// An alignment that is null or matches none of the branches below leaves that axis at 0.
		float x = 0, y = 0;

		// check the horizontal alignment
		if (horz == TextHorizontalAlignmentEnum.LEFT) {
			x = 0;
		} else if (horz == TextHorizontalAlignmentEnum.CENTER) {
			x = boxWidth * 0.5f;
		} else if (horz == TextHorizontalAlignmentEnum.RIGHT) {
			x = boxWidth;
		}

		// check the vertical alignment
		if (vert == TextVerticalAlignmentEnum.TOP) {
			y = boxHeight;
		} else if (vert == TextVerticalAlignmentEnum.MIDDLE) {
			y = boxHeight * 0.5f;
		} else if (vert == TextVerticalAlignmentEnum.BOTTOM) {
			y = 0;
		} else if (vert == TextVerticalAlignmentEnum.BASELINE) {
			// Takes the baseline off the box height: with boxHeight 20 and baseline 5, y is 15.
			y = boxHeight - baseline;
		}

		// if the string is rotated
		if (!Common.isZero(this.angle)) {
			// rotate the offset
			float cos = (float) Math.cos(this.angle);
			float sin = (float) Math.sin(this.angle);
			// Standard rotation by the angle in radians. newX is held in a temporary so that y is
			// computed from the old x; with angle π/2, (10, 0) becomes (0, 10).
			float newX = cos * x - sin * y;
			y = sin * x + cos * y;
			x = newX;
		}
		return new PointFloat2(origin.getX() + x, origin.getY() + y);
	}
}

package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.PointFloat2;

/**
 * This contains the important information about a bitmap of text that has been
 * drawn
 * @exclude from documentation
 */
public class TextPixelmap extends TextBitmap {
	private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
	
	// pixel map
	private int[] pixels;

	public TextPixelmap(int[] pixels, int width, int height, double rotation,
			PointFloat2 position, float baseline, float angle, int boxWidth,
			int boxHeight) {

        // The superclass ignores its first argument, so rotation is not stored. The size is set
        // below instead of from a bitmap.
        super(rotation, position, baseline, angle, boxWidth, boxHeight);
        
        _width = width;
		_height = height;
        // The array is kept by reference.
        this.pixels = pixels;
	}

    public int[] getPixels() {
        return this.pixels;
    }
}

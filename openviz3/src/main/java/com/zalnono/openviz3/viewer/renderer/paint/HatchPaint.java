/*
 * Fills shapes with a repeating line pattern in one colour: Java2D asks this Paint for a context
 * on each fill, createContext builds a HatchPaintContext holding the hatch code, the colour (white
 * if none) and a scale averaged from the transform, and its getRaster writes RGBA pixels, the
 * colour on pattern lines and fully transparent elsewhere. Codes 1 to 6 each pick a pattern on an
 * 8-unit spacing; any other code yields an all-transparent raster.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class HatchPaint implements IHatchPaint {

	int hatch;
	Color color;
	
	/**
	 * Codes 1 and 4 are the two diagonal directions, so swapping them mirrors the slope for
	 * right-to-left viewports; every other code passes through unchanged.
	 */
	public HatchPaint(int hatch, Color color, ViewportHorizontalDirectionEnum dir) {
		// if direction is right-to-left, then reverse slope direction for hatching
		if (dir == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT) {
			if (hatch == 1)
				hatch = 4;
			else if (hatch == 4)
				hatch = 1;
		}
		this.hatch = hatch;
		this.color = color;
	}
	
	public int getHatch() {
		return hatch;
	}
	
	public Color getColor() {
		return color;
	}
	
	public PaintContext createContext(ColorModel model, Rectangle r, Rectangle2D r2d,
			AffineTransform xform, RenderingHints hints)
	{
		// fall back to white if 'color' == null
		Color thisColor = Color.white;
		if (color != null)
			thisColor = color;

		// Scale hatches with the graphics transform
		double scale = 0.5 * (Math.abs(xform.getScaleX()) + Math.abs(xform.getScaleY()));

		return new HatchPaintContext(hatch, thisColor, scale);
	}
	
	/**
	 * Pixels off the pattern lines get alpha 0, so the paint is translucent whatever the colour's
	 * alpha.
	 */
	public int getTransparency() {
		return Transparency.TRANSLUCENT;
	}
	
	public class HatchPaintContext implements PaintContext {
		int hatch;
		Color color;
		double scale;
		
		public HatchPaintContext(int hatch, Color color, double scale) {
			this.hatch = hatch;
			this.color = color;
			// A transform with zero scale terms, such as a pure 90-degree rotation, averages to 0;
			// using 1.0 instead keeps the division in getRaster finite.
			if(scale == 0)
				this.scale = 1.0;
			else
				this.scale = scale;
		}
		
		public void dispose() {}
		
		/**
		 * The default RGB model has red, green, blue and alpha bands, matching the four samples
		 * per pixel that getRaster writes.
		 */
		public ColorModel getColorModel() {
			return ColorModel.getRGBdefault();
		}
		
		/**
		 * x and y are the tile's device origin, and the pattern is computed from absolute
		 * coordinates (x+i, y+j), so adjacent tiles join seamlessly.
		 */
		public Raster getRaster(int x, int y, int w, int h) {
			// Set up raster.
			WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);

			// build up a pixel array
			int[] pixels = new int[w * h * 4];

			// Set up convenience pixel values
			int red	  = color.getRed();
			int green = color.getGreen();
			int blue  = color.getBlue();
			int alpha = color.getAlpha();

			// Fill out pixels according to current spec
			switch(hatch) {
			// Java's % keeps the sign of the dividend, but a remainder of zero still marks every
			// multiple of 8: gi 3 and gj 11 give -8 % 8 == 0, so the pixel is coloured.
			case 4: // diagonals where x - y is a multiple of 8
				for(int j = 0; j < h; j++) {
					int gj = (int) ((y+j) / scale);
					for(int i = 0; i < w; i++) {
						int gi = (int) ((x+i) / scale);
						if (((gi - gj) % 8) == 0) {
							pixels[4 * (j * w + i) + 0] = red;
							pixels[4 * (j * w + i) + 1] = green;
							pixels[4 * (j * w + i) + 2] = blue;
							pixels[4 * (j * w + i) + 3] = alpha;
						}
						else {
							pixels[4 * (j * w + i) + 0] = 0;
							pixels[4 * (j * w + i) + 1] = 0;
							pixels[4 * (j * w + i) + 2] = 0;
							pixels[4 * (j * w + i) + 3] = 0;
						}
					}
				}
				break;
			// x + y constant gives lines rising to the right; gi 5 with gj 3 sums to 8 and is
			// coloured.
			case 1:	// diagonals where x + y is a multiple of 8
				for(int j = 0; j < h; j++) {
					int gj = (int) ((y+j) / scale);
					for(int i = 0; i < w; i++) {
						int gi = (int) ((x+i) / scale);
						if (((gi + gj) % 8) == 0) {
							pixels[4 * (j * w + i) + 0] = red;
							pixels[4 * (j * w + i) + 1] = green;
							pixels[4 * (j * w + i) + 2] = blue;
							pixels[4 * (j * w + i) + 3] = alpha;
						}
						else {
							pixels[4 * (j * w + i) + 0] = 0;
							pixels[4 * (j * w + i) + 1] = 0;
							pixels[4 * (j * w + i) + 2] = 0;
							pixels[4 * (j * w + i) + 3] = 0;
						}
					}
				}
				break;
			// The test depends only on the row, so it is made once per j and the whole row is
			// filled or cleared.
			case 5: // horizontal lines
				for(int j = 0; j < h; j++) {
					int gj = (int) ((y+j) / scale);
					if(gj % 8 == 0) {
						for(int i = 0; i < w; i++) {
							pixels[4 * (j * w + i) + 0] = red;
							pixels[4 * (j * w + i) + 1] = green;
							pixels[4 * (j * w + i) + 2] = blue;
							pixels[4 * (j * w + i) + 3] = alpha;
						}
					}
					else {
						for(int i = 0; i < w; i++) {
							pixels[4 * (j * w + i) + 0] = 0;
							pixels[4 * (j * w + i) + 1] = 0;
							pixels[4 * (j * w + i) + 2] = 0;
							pixels[4 * (j * w + i) + 3] = 0;
						}
					}
				}
				break;
			case 6:	// vertical lines
				for(int j = 0; j < h; j++) {
					for(int i = 0; i < w; i++) {
						int gi = (int) ((x+i) / scale);
						if(gi % 8 == 0) {
							pixels[4 * (j * w + i) + 0] = red;
							pixels[4 * (j * w + i) + 1] = green;
							pixels[4 * (j * w + i) + 2] = blue;
							pixels[4 * (j * w + i) + 3] = alpha;
						}
						else {
							pixels[4 * (j * w + i) + 0] = 0;
							pixels[4 * (j * w + i) + 1] = 0;
							pixels[4 * (j * w + i) + 2] = 0;
							pixels[4 * (j * w + i) + 3] = 0;
						}
					}
				}
				break;
			// The union of the code 1 and code 4 tests.
			case 3:	// crossed diagonals
				for(int j = 0; j < h; j++) {
					int gj = (int) ((y+j) / scale);
					for(int i = 0; i < w; i++) {
						int gi = (int) ((x+i) / scale);
						if (((gi + gj) % 8) == 0 || ((gi - gj) % 8) == 0) {
							pixels[4 * (j * w + i) + 0] = red;
							pixels[4 * (j * w + i) + 1] = green;
							pixels[4 * (j * w + i) + 2] = blue;
							pixels[4 * (j * w + i) + 3] = alpha;
						}
						else {
							pixels[4 * (j * w + i) + 0] = 0;
							pixels[4 * (j * w + i) + 1] = 0;
							pixels[4 * (j * w + i) + 2] = 0;
							pixels[4 * (j * w + i) + 3] = 0;
						}
					}
				}
				break;
			// The union of the code 5 row test and the code 6 column test.
			case 2:	// horizontal and vertical grid
				for(int j = 0; j < h; j++) {
					int gj = (int) ((y+j) / scale);
					for(int i = 0; i < w; i++) {
						int gi = (int) ((x+i) / scale);
						if ((gi % 8) == 0 || (gj % 8) == 0) {
							pixels[4 * (j * w + i) + 0] = red;
							pixels[4 * (j * w + i) + 1] = green;
							pixels[4 * (j * w + i) + 2] = blue;
							pixels[4 * (j * w + i) + 3] = alpha;
						}
						else {
							pixels[4 * (j * w + i) + 0] = 0;
							pixels[4 * (j * w + i) + 1] = 0;
							pixels[4 * (j * w + i) + 2] = 0;
							pixels[4 * (j * w + i) + 3] = 0;
						}
					}
				}
				break;
			// The array starts zeroed, so an unknown code leaves every pixel transparent.
			default:
				break;
			}

			// OK, we have filled out the array of pixels accordingly.  Save into raster.
			raster.setPixels(0, 0, w, h, pixels);
			return raster;
		}
	}

}

package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.viewer.renderer.Bitmap;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * This class builds up polygons to represent the shape of the bitmap without
 * including all the bitmap details.  This is especially useful in building
 * the top surface of extruded bitmaps.
 */
public class RasterPoly {

	private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

	// current x position for scanning
	private int scanX;
	// list of currently active polys
	private ArrayList<Poly> activePolys = new ArrayList<Poly>();
	// list of complete polys
	private ArrayList<Poly> finishedPolys = new ArrayList<Poly>();

	/**
	 * constructor
	 */
	public RasterPoly(Bitmap bitmap) {
		// A null bitmap leaves both lists empty, so every draw fills nothing.
		if (bitmap == null) {
			return;
		}

		// helpful items
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Rows are padded to whole bytes, so a width of 10 takes 2 bytes per row.
		int byteCount = (width % 8 == 0) ? width / 8 : (width / 8) + 1;
		int bitIndex, mask, yStart;
		boolean runStarted;

		// get the bits and scan through them one by one
		byte[] bits = bitmap.getBits();
		// Each column x is scanned as one scanline of vertical runs. Rows are stored bottom-up and
		// bits are most significant first. With width 10 and height 3, byteCount is 2, so x = 9
		// starts at byte 1 + 2*2 = 5 with mask 0x40 and steps back 2 bytes per y.
		for (int x = 0; x < width; x++) {
			// get the index for the bits that represent the specified x and
			// offset to the top of the bitmap
			bitIndex = (x >> 3) + ((height - 1) * byteCount);

			// start a scan
			startScan(x);

			// get the desired bit from the byte
			mask = 1 << (7 - x % 8);

			// no run has been started on this scanline yet
			runStarted = false;
			// yStart is only read while runStarted is true.
			yStart = -1;

			// for each scanline on the bitmap...
			for (int y = 0; y < height; y++) {
				// if the current pixel is set
				if ((bits[bitIndex] & mask) != 0) {
					// if this is a new run of set pixels
					if (!runStarted) {
						// remember where the run began
						yStart = y;
					}
					// flag the fact the we're in a run
					runStarted = true;
				}
				// if the current pixel isn't set
				else {
					// if we were in a run of set pixels
					if (runStarted) {
						// add the run
						addRun(yStart, y - 1);
					}
					// we're no longer in a run of set pixels
					runStarted = false;
				}

				// substract the number of bytes in a scanline from the
				// index for the bit so we go down the bitmap and not up
				bitIndex -= byteCount;
			}

			// if we're in a run at the end of the scanline
			if (runStarted) {
				// add the run from where it started down to end of bitmap
				addRun(yStart, height - 1);
			}
		}
	}

	/**
	 * when the x value changes we need to call this method to clean up any
	 * active polys that aren't being continued
	 */
	public void startScan(int x) {
		// loop thru the current active polys
		for (int i = 0; i < activePolys.size(); i++) {
			// Only polys extended in the column just before x survive. A column with no
			// overlapping run closes them, so columns must be scanned in increasing x.
			Poly poly = activePolys.get(i);

			// if this poly was started on the previous x it can continue
			if (poly._x == x - 1) {
				continue;
			}
			// this poly must be finished
			else {
				// remove from active list
				activePolys.remove(i);
				// stay on this index since the following polys moved down
				i--;
				// finish the poly
				finishPoly(poly);
			}
		}

		// remember the new x value
		scanX = x;
	}

	/**
	 * specifies a run of set pixels, this method will either add it to an
	 * existing poly or create a new poly
	 */
	public void addRun(int yStart, int yEnd) {
        // list of matching polys
        ArrayList<Poly> polys = new ArrayList<Poly>();

        // loop thru the active polys
        for (int i = 0; i < activePolys.size(); i++) {
            Poly testPoly = activePolys.get(i);

            // if we've past the range of this run stop
            if (testPoly._yMin > yEnd) {
                // This early exit relies on activePolys being ordered by _yMin, which insertSorted
                // keeps.
                break;
            }

            // if this poly is in the range of the run add it to the list
            if (yStart <= testPoly._yMax && yEnd >= testPoly._yMin) {
                // Rows are inclusive, so a run of 3..5 overlaps a poly spanning 5..8. Runs that
                // are only adjacent do not overlap.
                polys.add(testPoly);
            }
        }

        // if we have no list then we're the start of a new poly
        if (polys.size() == 0) {
            Poly newPoly = new Poly(scanX, yStart, yEnd);
            insertSorted(activePolys, newPoly);
        }
        // is we have any matching polys combine the run with them
        else {
            // The matches arrive in _yMin order, and extendPoly merges all of them into the first.
            extendPoly(yStart, yEnd, polys);
        }
    }

	/**
	 * This method will take the specified graphics and offset and draw the
	 * bitmap polygon to the canvas
	 */
	public void draw(Graphics graphics, int x, int y) {
        // make sure ay remaining polys get saved off
        startScan(scanX + 2);
        // loop thru the polys and draw them
        for (int i = 0; i < finishedPolys.size(); i++) {
            // The startScan with scanX + 2 above closes every active poly, since none can have _x
            // equal to scanX + 1. Later calls find the active list empty and redraw the same
            // polys.
            Poly poly = finishedPolys.get(i);

            // create an array of the points
            int[] px = new int[poly._points.size()];
            int[] py = new int[poly._points.size()];

            // Outline points are in pixel units; this overload only translates them.
            for (int j = 0; j < px.length; j++) {
                Pnt pnt = poly._points.get(j);
                px[j] = pnt._x + x;
                py[j] = pnt._y + y;
            }

            // draw the poly
            graphics.fillPolygon(px, py, px.length);
        }
    }

	/**
	 * This method will take the specified graphics and transformation information
	 * and draw the bitmap polygon to the canvas
	 */
	public void draw(Graphics graphics, int dstX, int dstY, int srcX, int srcY, double angle ) {
		double cosTheta = Math.cos(angle);
		double sinTheta = Math.sin(angle);

		//  make sure any remaining polys get saved off
		startScan(scanX + 2);
		// loop thru the polys and draw them
		for (int i = 0; i < finishedPolys.size(); i++) {
			Poly poly = finishedPolys.get(i);

			// create an array of the transformed points
			int[] tx = new int[poly._points.size()];
			int[] ty = new int[poly._points.size()];

			for (int j = 0; j < tx.length; j++) {
				Pnt pnt = poly._points.get(j);

				// rotate the point about the source and move it to the destination
				double dx = pnt._x - srcX;
				double dy = pnt._y - srcY;
				// Rotates by angle radians about (srcX, srcY) and places that point at (dstX,
				// dstY). With angle pi/2, the point (srcX + 1, srcY) lands on (dstX, dstY - 1).
				double newX = dstX + dx * cosTheta + dy * sinTheta;
				double newY = dstY - dx * sinTheta + dy * cosTheta;

				// fillPolygon takes integers, so vertices are rounded to the nearest pixel.
				tx[j] = (int)Math.round(newX);
				ty[j] = (int)Math.round(newY);
			}

			// draw the poly
			graphics.fillPolygon(tx, ty, tx.length);
		}
	}

	/**
	 * This method will apply the transformation matrix to the 
	 * polygons before they are written to the graphics context.
	 */
    public void draw(Graphics graphics, float[] mat)
    {
        // make sure anything remaining gets finished
        startScan(scanX + 2);
        // loop thru the polys and draw them
        for (int i = 0; i < finishedPolys.size(); i++)
        {
            Poly poly = finishedPolys.get(i);

            // create an array of the transformed points
            int[] tx = new int[poly._points.size()];
            int[] ty = new int[poly._points.size()];

            for (int j = 0; j < tx.length; j++)
            {
                Pnt pnt = poly._points.get(j);

                double u, v, w, x, y;

                x = pnt._x;
                y = pnt._y;

                // Treats (x, y, 1) as a row vector times a row-major 3x3 matrix. mat needs at
                // least 9 entries, and mat[6], mat[7] hold the translation.
                u = x * mat[0] + y * mat[3] + mat[6];
                v = x * mat[1] + y * mat[4] + mat[7];
                w = x * mat[2] + y * mat[5] + mat[8];

                // Homogeneous divide; for an affine matrix (mat[2] = mat[5] = 0, mat[8] = 1) w is
                // 1.
                x = u / w;
                y = v / w;

                tx[j] = (int)Math.round(x);
                ty[j] = (int)Math.round(y);
            }

            // draw the poly
            graphics.fillPolygon(tx, ty, tx.length);
        }
    }


	/**
	 * this will close a poly and finish it
	 */
	private void finishPoly(Poly poly) {
		// finish the poly based on it's current info
		poly._points.add(new Pnt(poly._x + 1, poly._yMax + 1));
		// The right edge sits one past the last column and runs from yMax + 1 back up to yMin. A
		// single pixel at (2, 3) becomes the square (2,3), (2,4), (3,4), (3,3).
		poly._points.add(new Pnt(poly._x + 1, poly._yMin));

		// remember this is a closed poly
		finishedPolys.add(poly);
	}

	/**
	 * This method takes a new run and a list if active polys to extend
	 */
	private void extendPoly(int yStart, int yEnd, List<Poly> polys) {
        // we've already checked that this list exists in teh calling function
        // so we can assume before this call we've already validated the list

		// grab the first poly in the list and use it as the base
		Poly basePoly = polys.get(0);

		// loop thru the remaining polys to combine them and what gets
		// added to the base
		for (int i = 0, e = polys.size(); i < e; i++) {
			// With a single match, the first and last branches both apply to the same poly.
			Poly poly = polys.get(i);

			// if this is the first poly in the list
			if (i == 0) {
				// if it doesn't start at the beginning of the run then
				// add that part of the poly
				if (yStart != poly._yMin) {
					// add the two points that form the left side of it
					basePoly._points.add(0, new Pnt(scanX, basePoly._yMin));
					// Both inserts go to index 0, so the outline now starts (scanX, yStart), then
					// (scanX, old _yMin). This makes a step in the top edge whether the run grew
					// or shrank there.
					basePoly._points.add(0, new Pnt(scanX, yStart));
					// update the min y of the poly
					basePoly._yMin = yStart;
				}
			}
			// if this is a poly that needs to be combined
			else {
				// add two points to get to the start of the next poly
				basePoly._points.add(new Pnt(scanX, basePoly._yMax + 1));
				// Steps from the base's bottom down to the next poly's top in this column, then
				// splices in that poly's whole outline.
				basePoly._points.add(new Pnt(scanX, poly._yMin));
				// add all the points for this poly to the base
				// this includes the backwards points (left side)
				for (int j=0; j < poly._points.size(); j++) {
					// The merged poly is removed from activePolys below, so it is never finished
					// on its own.
					basePoly._points.add(poly._points.get(j));
				}

				// update the max y of the poly
				basePoly._yMax = poly._yMax;

				// remove the poly from the active polys
				activePolys.remove(poly);
			}

			// if we're on the last poly
			if (i == e - 1) {
				// if it doesn't end at the end of the run then
				// add that part of the poly
				if (yEnd != poly._yMax) {
					// add the two points that form the end of this poly
					basePoly._points.add(new Pnt(scanX, basePoly._yMax + 1));
					// Same step in the bottom edge, ending at yEnd + 1 because outline bottoms are
					// one past the last row.
					basePoly._points.add(new Pnt(scanX, yEnd + 1));
					// update the max y of the run
					basePoly._yMax = yEnd;
				}
			}

			// remember the new x for the run
			basePoly._x = scanX;
		}
	}

	/**
	 * This will insert a poly in a list so that the list is sorted.  Note that
	 * this method is not designed for large lists since it uses a linear
	 * search.
	 */
    private void insertSorted(List<Poly> polys, Poly newPoly) {
        // loop thru the list to find the correct point for insert
        for (int i = 0, e = polys.size(); i < e; i++) {
            Poly testPoly = polys.get(i);

            // once we've found the location to insert add it
            if (newPoly._yMin < testPoly._yMin) {
                // Strict less-than places a new poly after others with the same _yMin.
                polys.add(i, newPoly);
                return;
            }
        }

        // if the list is empty or if we are the last add to the end
        polys.add(newPoly);
    }

	/**
	 * This class is to internally contain polygons.
	 * These are polys that are stored in unclosed vertical strips across wherever
	 * the rectangles existed.
	 */
	private static class Poly {
		/**
		 * _x is the last column the poly was extended in. _yMin and _yMax are the inclusive rows
		 * of its latest run, and _points is its outline in drawing order.
		 */
		public int _x, _yMin, _yMax;
		public ArrayList<Pnt> _points;

		public Poly(int x, int yMin, int yMax) {
			_x = x;
			_yMin = yMin;
			_yMax = yMax;

			_points = new ArrayList<Pnt>();
			_points.add(new Pnt(x, yMin));
			// The bottom point uses yMax + 1 so a one-row run still has height 1.
			_points.add(new Pnt(x, yMax + 1));
		}
	}

	/**
	 * This is a point for use in polys
	 */
	private static class Pnt {
		public int _x, _y;

		public Pnt(int x, int y) {
			_x = x;
			_y = y;
		}
	}
}

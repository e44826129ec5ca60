package com.zalnono.openviz3.viewer.renderer.paint;


/**
 * Recursively replaces runs of points by chords while every dropped point lies closer than
 * tolerance to its chord; end points are always kept.
 */
public class DPSimplifier {

	private double tolerance;
	
	public DPSimplifier(double tol) {
		tolerance = tol;
	}
	
	public Point[] simplify(Point[] array, boolean closed) {
		int array_len = array.length;
		// Short input comes back as the same array: fewer than 4 points, or 5 or fewer when
		// closed.
		if(array_len < 4 || (closed && array_len <= 5))
			return array;
		Point[] array_rc;
		if(closed) {
			// A closed ring is simplified as two halves, so the point at mid is always kept. With
			// 10 points the halves are 0..5 and 5..9.
			int mid = array_len / 2;
			Point[] array_1 = simplifyRange(array, 0, mid);
			Point[] array_2 = simplifyRange(array, mid, array_len - 1);
			// array_1 ends and array_2 starts with the shared point, so array_1's last entry is
			// skipped to avoid duplicating it.
			array_len = array_1.length - 1;
			int array_len_2 = array_2.length;
			array_rc = new Point[array_len + array_len_2];
			for(int i = 0; i < array_len; i++)
				array_rc[i] = array_1[i];
			for(int i = 0; i < array_len_2; i++)
				array_rc[i + array_len] = array_2[i];
		}
		else {
			array_rc = simplifyRange(array, 0, array_len - 1);
		}
		return array_rc;
	}
	
	// Assume that array is simple (regular array of points, no junk)
	private Point[] simplifyRange(Point[] array, int first, int last) {
		Point[] array_rc = null;
		int split_i = findSplitIndex(array, first, last);
		if(split_i < 0) {
			array_rc = new Point[2];
			array_rc[0] = array[first];
			array_rc[1] = array[last];
		}
		else {
			Point[] array_1 = simplifyRange(array, first, split_i);
			Point[] array_2 = simplifyRange(array, split_i, last);
			// Both halves hold split_i; drop it from the first so it appears once.
			int array_len = array_1.length - 1;
			int array_len_2 = array_2.length;
			array_rc = new Point[array_len + array_len_2];
			for(int i = 0; i < array_len; i++)
				array_rc[i] = array_1[i];
			for(int i = 0; i < array_len_2; i++)
				array_rc[i + array_len] = array_2[i];
		}
		return array_rc;
	}
	
	// Return index of point with max distance to chord, or -1 if distance less than
	// max allowed
	private int findSplitIndex(Point[] array, int i0, int i1) {
		// Compute unit normal for the chord from (x0, y0) to (x1, y1)
        double dx = array[i0].x - array[i1].x;
		// dx is x0 - x1 but dy is y1 - y0, so (dy, dx) is perpendicular to the chord. For chord
		// (0,0)-(10,0) the normal is (0,-1), and point (5,3) lies at distance 3.
		double dy	= array[i1].y - array[i0].y;
		double d2	= dx * dx + dy * dy;
		double unx, uny;
        // Integer end points this close are identical, so the distance is measured vertically from
        // the first point instead.
        if(d2 < 0.01) {
        	unx = 0.0;
        	uny = 1.0;
        }
        else {
        	double rnorm = 1.0 / Math.sqrt(d2);
        	unx = dy * rnorm;
        	uny = dx * rnorm;
        }
        // Delta is just the distance from the origin of a line in the direction of the
        // normal vector that contains (x0, y0).
        double delta = -(unx * array[i0].x + uny * array[i0].y);
        // Find max distance
        double max_d = -1.0;
		int	max_i = -1;
		for(int i = i0 + 1; i <= i1 - 1; i++) {
			double dist = Math.abs(unx * array[i].x + uny * array[i].y + delta);
			if(dist > max_d) {
				max_d = dist;
				max_i = i;
			}
		}
		// If max distance is small enough, no further simplification
		if(max_d < tolerance) {
			max_i = -1;
		}
		return max_i;
	}


}

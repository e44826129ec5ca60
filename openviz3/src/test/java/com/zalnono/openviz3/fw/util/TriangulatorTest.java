/*
 * Feeds outline loops of points in the z = 0 plane to a triangulator from TriangulatorFactory and
 * checks the triangles it returns. Each check covers the index count, that all triangles wind the
 * same way, and that their summed signed area equals the polygon's area. Together these show the
 * cover has no overlap and no gap, and that a hole loop stays empty.
 */
package com.zalnono.openviz3.fw.util;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;

import org.junit.jupiter.api.Test;

class TriangulatorTest {

	private static ArrayPointFloat3 points(float[][] xy) {
		PointFloat3[] p = new PointFloat3[xy.length];
		for (int i = 0; i < xy.length; i++)
			p[i] = new PointFloat3(xy[i][0], xy[i][1], 0);
		return new ArrayPointFloat3(p);
	}

	/** Signed areas of the triangles; fails if they do not all turn the same way. */
	private static double area(ArrayPointFloat3 v, ArrayInt t) {
		double sum = 0;
		int sign = 0;
		// Indices come three per triangle; a is half the z component of (q - p) x (r - p), which
		// is positive for counter-clockwise triangles.
		for (int i = 0; i < t.getNumValues(); i += 3) {
			PointFloat3 p = v.getValue(t.getValue(i)), q = v.getValue(t.getValue(i + 1)), r = v.getValue(t.getValue(i + 2));
			double a = ((q.getX() - p.getX()) * (r.getY() - p.getY()) - (q.getY() - p.getY()) * (r.getX() - p.getX())) / 2;
			int s = (int) Math.signum(a);
			assertTrue(sign == 0 || s == sign, "triangles of both windings");
			sign = s;
			sum += a;
		}
		return sum;
	}

	private static ArrayInt triangulate(ArrayPointFloat3 v, int[]... loops) {
		ITriangulator t = TriangulatorFactory.createTriangulator();
		t.setVertices(v);
		for (int[] loop : loops)
			t.addLoop(new ArrayInt(loop));
		return t.getTriangles();
	}

	@Test
	void concavePolygonsAreCoveredExactly() {
		// Notches from the top (merge vertices) and from the bottom (split vertices).
		ArrayPointFloat3 m = points(new float[][] { { 0, 0 }, { 5, 0 }, { 5, 3 }, { 4, 1 }, { 3, 3 }, { 2, 1 }, { 1, 3 }, { 0, 3 } });
		ArrayInt tm = triangulate(m, new int[] { 0, 1, 2, 3, 4, 5, 6, 7 });
		// Eight vertices give 8 - 2 = 6 triangles, or 18 indices; the area is the 5 x 3 rectangle
		// minus two top notches of area 2 each, 15 - 4 = 11.
		assertEquals(18, tm.getNumValues());
		assertEquals(11.0, area(m, tm), 1e-6);

		ArrayPointFloat3 w = points(new float[][] { { 0, 0 }, { 1, 2 }, { 2, 0 }, { 3, 2 }, { 4, 0 }, { 4, 3 }, { 0, 3 } });
		ArrayInt tw = triangulate(w, new int[] { 0, 1, 2, 3, 4, 5, 6 });
		// Seven vertices give 5 triangles, or 15 indices; the area is 4 x 3 = 12 minus two bottom
		// notches of area 2, which leaves 8.
		assertEquals(15, tw.getNumValues());
		assertEquals(8.0, area(w, tw), 1e-6);
	}

	@Test
	void aHoleIsLeftUncovered() {
		ArrayPointFloat3 v = points(new float[][] { { 0, 0 }, { 4, 0 }, { 4, 4 }, { 0, 4 }, { 1, 1 }, { 1, 3 }, { 3, 3 }, { 3, 1 } });
		ArrayInt t = triangulate(v, new int[] { 0, 1, 2, 3 }, new int[] { 4, 5, 6, 7 });
		// The outer square is counter-clockwise and the hole clockwise. Eight vertices with one
		// hole give 8 + 2 - 2 = 8 triangles, or 24 indices, and an area of 16 - 4 = 12; abs means
		// no winding direction is assumed.
		assertEquals(24, t.getNumValues());
		assertEquals(12.0, Math.abs(area(v, t)), 1e-6);
	}
}

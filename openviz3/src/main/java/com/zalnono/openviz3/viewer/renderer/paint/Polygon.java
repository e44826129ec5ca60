package com.zalnono.openviz3.viewer.renderer.paint;

/**
 * The <code>Polygon</code> class encapsulates a description of a closed, two-dimensional region within a coordinate space. This region is bounded by an arbitrary
 * number of line segments, each of which is one side of the polygon. Internally, a polygon comprises of a list of (x,y) coordinate pairs, where each pair defines a
 * vertex of the polygon, and two successive pairs are the endpoints of a line that is a side of the polygon. The first and final pairs of (x,y) points are
 * joined by a line segment that closes the polygon.
 */
public class Polygon {
    /**
     * The total number of points. The value of <code>npoints</code> represents the number of valid points in this <code>Polygon</code>.
     */
    public int npoints;

    /**
     * The array of x coordinates. The number of elements in this array may be greater than the number of valid elements. The number of valid elements is defined by
     * the {@link #npoints <code>npoints</code>} field.
     */
    public int xpoints[];

    /**
     * The array of y coordinates. The number of elements in this array may be greater than the number of valid elements. The number of valid elements is defined by
     * the {@link #npoints <code>npoints</code>} field.
     */
    public int ypoints[];

    /**
     * Creates a polygon from the given coordinate arrays and point count.
     */
    public Polygon(int[] x, int[] y, int points) {
        // The arrays are kept as given, not copied. Only the first points entries are used.
        this.npoints = points;
        this.xpoints = x;
        this.ypoints = y;
    }

    /**
     * Determines whether the specified point is inside this <code>Polygon</code>.
     * 
     * @param x
     *            the x coordinate of the point to be tested
     * @param y
     *            the y coordinate of the point to be tested
     * @return <code>true</code> if the point lies within this <code>Polygon</code>; <code>false</code> otherwise.
     */
    public boolean contains(int x, int y) {
        // With npoints 0, the loop is skipped and the result is false.
        int hits, j;

        hits = 0;

        // Ray casting: count the edges crossed to the right of (x, y); an odd count means inside.
        j = this.npoints - 1;
        for (int i = 0; i < this.npoints; i++) {
            int hy1 = this.ypoints[i];
            int hy2 = this.ypoints[j];

            int hx1 = this.xpoints[i];
            int hx2 = this.xpoints[j];

            // The half-open test counts a shared vertex once and skips horizontal edges, so hy2 -
            // hy1 is never zero below.
            if (((this.ypoints[i] <= y && y < this.ypoints[j]) || (this.ypoints[j] <= y && y < this.ypoints[i]))) {
                // Integer division truncates. For the edge (0,0)-(4,8) at y = 2, the result is 4 *
                // 2 / 8 + 0 = 1.
                int Xint = (hx2 - hx1) * (y - hy1) / (hy2 - hy1) + hx1;
                if (x < Xint) {
                    hits++;
                }
            }

            j = i;
        }
        return true & hits % 2 == 1;
    }

}

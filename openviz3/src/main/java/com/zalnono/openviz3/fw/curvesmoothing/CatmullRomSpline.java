/*
 * Computes a Catmull-Rom curve through the control points, treating each non-null coordinate array
 * separately. The constructor checks the part count and precomputes t, t² and t³ for the interior
 * sample positions. interpolate builds one cubic per pair of neighbouring control points from
 * those shared tables, and calcInterpolatedCoordinates gathers the arrays into a Result. The
 * control points reappear unchanged in the output at every multiple of
 * numPartsBetweenControlPoints.
 */
package com.zalnono.openviz3.fw.curvesmoothing;

class CatmullRomSpline extends CurveSmoothingAlgorithm
{
    /**
     * Construct a spline algorithm
     *
     * @param numPartsBetweenControlPoints must be a positive value
     */
    CatmullRomSpline(
        double[] xControlPoints,
        double[] yControlPoints,
        double[] zControlPoints,
        int numPartsBetweenControlPoints)
    {
        super();
        if (numPartsBetweenControlPoints < 1)
            throw new IllegalArgumentException("numPartsBetweenControlPoints must be a positive value");
        this.numPartsBetweenControlPoints = numPartsBetweenControlPoints;
        this.xControlPoints = xControlPoints;
        this.yControlPoints = yControlPoints;
        this.zControlPoints = zControlPoints;
        // The tables hold only interior positions t = i/n for i = 1..n-1, because t = 0 and t = 1
        // fall on the control points themselves; n = 4 gives 0.25, 0.5 and 0.75, and n = 1 gives
        // empty tables.
        tValues = new double[numPartsBetweenControlPoints - 1];
        tSquared = new double[numPartsBetweenControlPoints - 1];
        tCubed = new double[numPartsBetweenControlPoints - 1];
        double td = 1.0 / numPartsBetweenControlPoints;
        for (int i = 1; i < numPartsBetweenControlPoints; i++)
        {
            tValues[i - 1] = i * td;
            tSquared[i - 1] = tValues[i - 1] * tValues[i - 1];
            tCubed[i - 1] = tSquared[i - 1] * tValues[i - 1];
        }
    }

    private double tValues[] = null;
    private double tSquared[] = null;
    private double tCubed[] = null;

    private double[] interpolate(double[] coords)
    {
        // Each span between neighbours yields n points, its start included, and the last control
        // point is added once; 3 control points with n = 4 give 9 entries.
        int all = (coords.length - 1) * this.numPartsBetweenControlPoints + 1;
        double[] returnCoords = new double[all];

        for (int i = 0; i < coords.length - 1; i++)
        {
            // Since the neighboring points on the ends are not interpolated in this scheme,
            // use the first point again for the point before as a substitute and use the
            // last point again as a substitute for the one beyond.

            int i1 = i - 1;
            if (i1 < 0)
                i1 = 0;
            int i2 = i;
            int i3 = i + 1;
            int i4 = i + 2;
            if (i4 > coords.length - 1)
                i4 = coords.length - 1;
            double co1 = coords[i1];
            double co2 = coords[i2];
            double co3 = coords[i3];
            double co4 = coords[i4];
            int ibase = i * this.numPartsBetweenControlPoints;
            returnCoords[ibase] = co2;
            if (numPartsBetweenControlPoints > 1)
            {
                // These are the Catmull-Rom cubic coefficients doubled, which the .5 factor below
                // undoes. At t = 0 the value is a0/2 = co2, and at t = 1 the sum of the
                // coefficients is 2*co3, so each span runs from co2 to co3.
                double a3 = 0 - co1 + 3 * co2 - 3 * co3 + co4;
                double a2 = 2 * co1 - 5 * co2 + 4 * co3 - co4;
                double a1 = 0 - co1 + co3;
                double a0 = 2 * co2;

                for (int j = 1; j < numPartsBetweenControlPoints; j++)
                {
                    int j2 = j - 1;
                    returnCoords[ibase + j] = .5f *
                        ((a3 * tCubed[j2] + a2 * tSquared[j2] + a1 * tValues[j2] + a0));
                }
            }
        }

        // The loop writes only the start of each span, so the final control point is stored here.
        returnCoords[returnCoords.length - 1] = coords[coords.length - 1];
        return returnCoords;
    }

    @Override
    public Result calcInterpolatedCoordinates()
    {
        // A null coordinate array stays null in the Result, so callers may smooth fewer than three
        // dimensions.
        double[] x = (this.xControlPoints == null) ? null : interpolate(xControlPoints);
        double[] y = (this.yControlPoints == null) ? null : interpolate(yControlPoints);
        double[] z = (this.zControlPoints == null) ? null : interpolate(zControlPoints);
        Result result = new Result(x, y, z);
        return result;
    }
}

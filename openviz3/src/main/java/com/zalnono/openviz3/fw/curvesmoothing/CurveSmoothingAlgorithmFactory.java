package com.zalnono.openviz3.fw.curvesmoothing;

/**
 * Factory class for the different curve smoothing algorithms.
 *
 * Each method accepts the control points, constructs a new instance of the relevant
 * algorithm and returns its interpolated coordinates.
 *
 */
public class CurveSmoothingAlgorithmFactory
{
	/**
	 * Returns data for a spline beginning at one control point and ending at another, with smooth derivatives at
	 * each of the control points. Unlike the bezier spline, the control points data points are themselves
	 * on the line whereas in bezier curves and bsplines, control points are generally off of the line
	 *
	 * @param xControlPoints - X control points (all must have same length or all null)
	 * @param yControlPoints - Y control points (all must have same length or all null)
	 * @param zControlPoints - Z control points (all must have same length or all null)
	 * @param numPartsBetweenControlPoints - must be a positive value
	 */
	public static Result createCatmullRom(
		double[] xControlPoints,
		double[] yControlPoints,
		double[] zControlPoints,
		int      numPartsBetweenControlPoints)
	{
	    // Throws IllegalArgumentException when numPartsBetweenControlPoints is below 1. Each
	    // output array has (n-1)*parts+1 values, so 5 points and 4 parts give 17. Each control
	    // point is reproduced at index i*parts.
	    CatmullRomSpline crs = new CatmullRomSpline(
	        xControlPoints, yControlPoints, zControlPoints, numPartsBetweenControlPoints);
	    return crs.calcInterpolatedCoordinates();
	}

	/**
	 * Returns a single nonrational Bezier curve defined by all of the control points. Apart from the
	 *         first and last ones, the control points generally lie off of the curve
	 * @param xControlPoints X control points (all must have same length or all null)
	 * @param yControlPoints Y control points (all must have same length or all null)
	 * @param zControlPoints Z control points (all must have same length or all null)
	 * @param numPartsPerSegment the number of interpolated points for each of the polylines between the original control points
	 */
	public static Result createBezier(
		double[] xControlPoints,
		double[] yControlPoints,
		double[] zControlPoints,
		int      numPartsPerSegment)
	{
	    // Throws IllegalArgumentException if the non-empty arrays differ in length. The sample
	    // count matches the other methods, but samples are evenly spaced in the curve parameter.
	    // They generally coincide with control points only at the two ends.
	    BezierSpline bs = new BezierSpline(
	            xControlPoints, yControlPoints, zControlPoints, numPartsPerSegment);
	    return bs.calcInterpolatedCoordinates();
	}

	/**
	 * Returns a piecewise linear curve through the control points, with evenly spaced points
	 *         interpolated on each straight segment between them
	 * @param xControlPoints X control points (all must have same length or all null)
	 * @param yControlPoints Y control points (all must have same length or all null)
	 * @param zControlPoints Z control points (all must have same length or all null)
	 * @param numPartsPerSegment the number of interpolated points for each of the polylines between the original control points
	 */
	public static Result createLinearMultiplePoints(
		double[] xControlPoints,
		double[] yControlPoints,
		double[] zControlPoints,
		int      numPartsPerSegment)
	{
		// numPartsPerSegment is not checked here. A value of 1 returns copies of the control
		// points.
		LinearAlgorithm l = new LinearAlgorithm(xControlPoints, yControlPoints, zControlPoints, numPartsPerSegment);
		return l.calcInterpolatedCoordinates();
	}
}

package com.zalnono.openviz3.fw.curvesmoothing;

// Java helper class for constructing curves for (x,y,z) where any of the coordinates may be null
// Abstract class for smoothing algorithms that has the base properties
abstract class CurveSmoothingAlgorithm
{
    protected double[] xControlPoints;  // array holding all of the control points for the x coordinate
    protected double[] yControlPoints;  // array holding all of the control points for the y coordinate
    protected double[] zControlPoints;  // array holding all of the control points for the z coordinate
    /**
     * Stays 0 unless a subclass assigns it. The linear and Catmull-Rom algorithms read array
     * lengths instead.
     */
    protected int numControlPoints;     // number of control points, set by the algorithms that need it
    protected int numPartsBetweenControlPoints; // how many points to interpolate between each control point

    /**
     * Returns one array per coordinate, with null wherever that coordinate's control points are
     * null.
     */
    public abstract Result calcInterpolatedCoordinates();
}

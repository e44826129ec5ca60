package com.zalnono.openviz3.fw.curvesmoothing;

// Java helper class for constructing a single bezier curve through all of the control points,
// evaluated as a polynomial in t

class BezierSpline extends CurveSmoothingAlgorithm {
    double[] xCoefficients = null;
    double[] yCoefficients = null;
    double[] zCoefficients = null;

    private double[] interpolatedX;      // Cache of X-interpolated points
    private double[] interpolatedY;      // Cache of Y-interpolated points
    private double[] interpolatedZ;      // Cache of Z-interpolated points

    /**
     * Factorials 0! through 10!; for larger arguments factorial continues the product from 10! in
     * double arithmetic, as 13! and above overflow an int.
     */
    private final int[] factorials = {1, 1, 2, 6, 24, 120, 720, 5040, 40320, 362880, 3628800};

    /**
     * The first non-empty coordinate array sets numControlPoints, which must still be 0 here.
     * Coefficients are computed once, after the arrays are stored.
     */
    BezierSpline(
        double[] xControlPoints,
        double[] yControlPoints,
        double[] zControlPoints,
        int numPartsBetweenControlPoints)
    {
        super();
        this.numPartsBetweenControlPoints = numPartsBetweenControlPoints;

        // The non-empty control point arrays must all be equal in size
       	checkControlPointCount(xControlPoints);
       	checkControlPointCount(yControlPoints);
       	checkControlPointCount(zControlPoints);

        this.xControlPoints = xControlPoints;
        this.yControlPoints = yControlPoints;
        this.zControlPoints = zControlPoints;
        computeCoefficients();
    }

    /**
     * Verify that the control points are either all of the same length or of a mix of non-null
     * and null.
     *
     * @param controlPoints coordinate point arrays
     */
    private void checkControlPointCount(double[] controlPoints)
    {
        // Null and empty arrays are skipped, so they neither set nor check the count.
        if (controlPoints != null && controlPoints.length != 0)
        {
            if (numControlPoints == 0)
                numControlPoints = controlPoints.length;
            else if (controlPoints.length != numControlPoints)
                throw new IllegalArgumentException("The X,Y and Z controls points must all have the same size.");
        }
    }

    private double factorial(int n)
    {
        double result;

        if (n < 0)
            throw new IllegalArgumentException("n must be greater than or equal to zero");

        if (n < factorials.length)
            result = factorials[n];
        else
        {
            result = factorials[factorials.length - 1];
            for (int i = factorials.length; i < n + 1; i++)
                result *= i;
        }

        return result;
    }

    /**
     * Converts the control points to power-basis coefficients, so the curve is the sum of
     * C[i]*t^i. C[i] = (n!/(n-i)!) * sum over j<=i of (-1)^(i+j) P[j]/(j!(i-j)!), with n =
     * numControlPoints-1. For three points this gives C0 = P0, C1 = 2(P1-P0) and C2 = P0-2P1+P2.
     */
    private void computeCoefficients()
    {
        // Make an array large enough to hold all of the coefficients
        if (xControlPoints != null)
            xCoefficients = new double[numControlPoints];
        if (yControlPoints != null)
            yCoefficients = new double[numControlPoints];
        if (zControlPoints != null)
            zCoefficients = new double[numControlPoints];

        int np1 = numControlPoints-1;
        for (int i = 0 ; i < numControlPoints ; i++)
        {
            if (xCoefficients != null)
                xCoefficients[i] = 0;
            if (yCoefficients != null)
                yCoefficients[i] = 0;
            if (zCoefficients != null)
                zCoefficients[i] = 0;

            for (int j = 0 ; j < i+1 ; j++)
            {
                double ff = factorial(j)*factorial(i-j);
                double pow = Math.pow(-1, j+i);
                if (xCoefficients != null)
                    xCoefficients[i] += pow * xControlPoints[j] / ff;
                if (yCoefficients != null)
                    yCoefficients[i] += pow * yControlPoints[j] / ff;
                if (zCoefficients != null)
                    zCoefficients[i] += pow * zControlPoints[j] / ff;
            }

            double f = factorial(np1) / factorial(np1-i);
            if (xCoefficients != null)
                xCoefficients[i] *= f;
            if (yCoefficients != null)
                yCoefficients[i] *= f;
            if (zCoefficients != null)
                zCoefficients[i] *= f;
        }
    }

    /**
     * Evaluates the polynomial at t in [0,1]. On iteration i, tt holds t^i. The result is stored
     * in slot partNum of each non-null cache.
     */
    private void evaluatePoint(double t, int partNum)
    {
        // The number of control points is the number of coefficients of every non-null coordinate
        int rank = numControlPoints;

        double tt = t;

        double x = 0, y = 0, z = 0;
        if (xCoefficients != null) x = xCoefficients[0];
        if (yCoefficients != null) y = yCoefficients[0];
        if (zCoefficients != null) z = zCoefficients[0];

        for (int i = 1 ; i < rank ; i++)
        {
            if (xCoefficients != null) x += tt * xCoefficients[i];
            if (yCoefficients != null) y += tt * yCoefficients[i];
            if (zCoefficients != null) z += tt * zCoefficients[i];
            tt *= t;
        }

        if (interpolatedX != null) interpolatedX[partNum] = x;
        if (interpolatedY != null) interpolatedY[partNum] = y;
        if (interpolatedZ != null) interpolatedZ[partNum] = z;
    }

    @Override
    public Result calcInterpolatedCoordinates()
    {
        // The whole curve is sampled uniformly in t, not per control point span. The count only
        // matches the other algorithms. For example, 4 points and 3 parts give 10 samples at t =
        // 0, 1/9, ..., 1.
        int ip = (this.numControlPoints - 1) * this.numPartsBetweenControlPoints + 1;
        interpolatedX = (this.xControlPoints == null) ? null : new double[ip];
        interpolatedY = (this.yControlPoints == null) ? null : new double[ip];
        interpolatedZ = (this.zControlPoints == null) ? null : new double[ip];

        // When ip is 1, delta is infinite and 0 * delta is NaN. With one control point,
        // evaluatePoint never multiplies by t, so the sample is P0.
        double delta = 1.0 / (ip - 1);
        for (int i = 0; i < ip; i++)
        {
            double t = i * delta;
            evaluatePoint(t, i);
        }
        Result result = new Result(interpolatedX, interpolatedY, interpolatedZ);
        return result;
    }
}

/*
 * Interpolates each non-null coordinate array along straight lines between consecutive control
 * points and returns the arrays in a Result; a null input stays null.
 */
package com.zalnono.openviz3.fw.curvesmoothing;

// Java helper class for constructing piecewise linear curves for (x,y,z) where any of the coordinates may be null
class LinearAlgorithm extends CurveSmoothingAlgorithm
{
    LinearAlgorithm(
        double[] xControlPoints,
        double[] yControlPoints,
        double[] zControlPoints,
        int numPartsBetweenControlPoints)
    {
        super();
        this.numPartsBetweenControlPoints = numPartsBetweenControlPoints;
        this.xControlPoints = xControlPoints;
        this.yControlPoints = yControlPoints;
        this.zControlPoints = zControlPoints;
    }

    private static double[] linearInterpolate(double[] coords, int numberMultipleOfCoords)
    {
        // Each span contributes numberMultipleOfCoords points, its start included, plus the final
        // control point once; 3 points with a multiple of 4 give 9 entries.
        int allPoints = (coords.length - 1) * numberMultipleOfCoords + 1;
        double[] returnPoints = new double[allPoints];

   		for (int i = 0; i < coords.length - 1; i++)
		{
			double min = coords[i];
			double dif = coords[i + 1] - coords[i];
			// Step between samples: going from 2 to 6 with a multiple of 4 gives 1, filling 2, 3,
			// 4 and 5.
			dif /= numberMultipleOfCoords;
			int ix = i * numberMultipleOfCoords;
			returnPoints[ix] = min;
			for (int j = 1; j < numberMultipleOfCoords; j++)
				returnPoints[ix + j] = min + j * dif;
		}
   		// The last point is copied rather than computed, so it matches the final control point
   		// exactly.
   		returnPoints[allPoints - 1] = coords[coords.length - 1];
   		return returnPoints;
    }

    @Override
    public Result calcInterpolatedCoordinates()
    {
        double[] x = (this.xControlPoints == null) ? null : linearInterpolate(this.xControlPoints, this.numPartsBetweenControlPoints);
        double[] y = (this.yControlPoints == null) ? null : linearInterpolate(this.yControlPoints, this.numPartsBetweenControlPoints);
        double[] z = (this.zControlPoints == null) ? null : linearInterpolate(this.zControlPoints, this.numPartsBetweenControlPoints);
        Result result = new Result(x, y, z);
        return result;
    }
}

package com.zalnono.openviz3.fw.curvesmoothing;

// Java helper class holding the interpolated (x,y,z) coordinates of a smoothed curve; any of the
// coordinate arrays may be null when its control points were null
public class Result
{
    private double[] xCoordinates;
    private double[] yCoordinates;
    private double[] zCoordinates;

    public Result(double[] xCoordinates, double[] yCoordinates, double[] zCoordinates)
    {
        this.xCoordinates = xCoordinates;
        this.yCoordinates = yCoordinates;
        this.zCoordinates = zCoordinates;
    }

    public double[] getXCoordinates()
    {
        return xCoordinates;
    }

    public double[] getYCoordinates()
    {
        return yCoordinates;
    }

    public double[] getZCoordinates()
    {
        return zCoordinates;
    }
}

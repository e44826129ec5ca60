package com.zalnono.openviz3.viewer;

/**
 * This class is used for defining two-dimension clipping areas within a rendering context.
 * <BR>
 *
 */
public class ClippingArea
{
    private static final String copyright = "Copyright 1997-2006 Example Vendor";

    /**
     * Bounds are kept as given; nothing enforces min <= max.
     */
    protected double _xMin;
    protected double _xMax;
    protected double _yMin;
    protected double _yMax;

    /**
     * Construct a <code>ClippingArea</code> object with the specified values.
     *
     * @param xMin        The minimum x-coordinate value of the clipping area.
     * @param xMax        The maximum x-coordinate value of the clipping area.
     * @param yMin        The minimum y-coordinate value of the clipping area.
     * @param yMax        The maximum y-coordinate value of the clipping area.
     */
    public ClippingArea(double xMin, double xMax, double yMin, double yMax)
    {
        // No validation, so inverted or NaN bounds pass through unchanged.
        _xMin = xMin;
        _xMax = xMax;
        _yMin = yMin;
        _yMax = yMax;
    }

    /**
     * @return the <code>xMin</code> value of the clipping area.
    */
    public final double getXMin()
    {
        // Getters are final, so subclasses cannot change what is reported.
        return _xMin;
    }

    /**
     * @return the <code>xMax</code> value of the clipping area.
    */
    public final double getXMax()
    {
        return _xMax;
    }

    /**
     * @return the <code>yMin</code> value of the clipping area.
    */
    public final double getYMin()
    {
        return _yMin;
    }

    /**
     * @return the <code>yMax</code> value of the clipping area.
    */
    public final double getYMax()
    {
        return _yMax;
    }
}

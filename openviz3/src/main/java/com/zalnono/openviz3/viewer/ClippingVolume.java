package com.zalnono.openviz3.viewer;

/**
 * This class is used for defining three-dimension clipping volumes within a rendering context.
 * <BR>
 *
 */
public class ClippingVolume extends ClippingArea
{
    private static final String copyright = "Copyright 1997-2006 Example Vendor";

    /**
     * Adds a z range to the inherited x/y bounds; like those, it is not ordered or validated.
     */
    protected double _zMin;
    protected double _zMax;

    /**
     * Construct a <code>ClippingVolume</code> object with the specified values.
     *
     * @param xMin        The minimum x-coordinate value of the clipping volume.
     * @param xMax        The maximum x-coordinate value of the clipping volume.
     * @param yMin        The minimum y-coordinate value of the clipping volume.
     * @param yMax        The maximum y-coordinate value of the clipping volume.
     * @param zMin        The minimum z-coordinate value of the clipping volume.
     * @param zMax        The maximum z-coordinate value of the clipping volume.
     */
    public ClippingVolume(double xMin, double xMax, double yMin, double yMax, double zMin, double zMax)
    {
        // Arguments come as min/max pairs per axis: x, then y, then z.
        super(xMin, xMax, yMin, yMax);
        _zMin = zMin;
        _zMax = zMax;
    }

    /**
     * @return the <code>zMin</code> value of the clipping volume.
    */
    public final double getZMin()
    {
        return _zMin;
    }

    /**
     * @return the <code>zMax</code> value of the clipping volume.
    */
    public final double getZMax()
    {
        return _zMax;
    }
}

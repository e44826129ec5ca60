package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * A RectilinearCoordinatesBase with uniform spacing between points.
 * <p>
 *
 * Used with UniformField.
 */
public class UniformCoordinates extends RectilinearCoordinatesBase {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    private Dimensions dimensions;
    private int[] dimensionSizes;
    private int numDimensions;
    private ArrayPointFloat3 extents;
    private float[] origin;
    private float[] maxExtent;
    /**
     * spacing holds the full span (maximum minus origin) per axis, not the step between points;
     * interpolate divides it by size - 1.
     */
    private float[] spacing;

    /**
     * Constructs a uniform coordinate system for the given dimensions, deriving the extents from the size
     * of the dimensions, with an origin of zero. 
     * <p> 
     * 
     * The extents will range from zero to the size of the dimension minus one along each axis.
     * 
     * @param dimensions the dimensions of the points in each axis of a uniform coordinate system.
     *        dimensions may have not more than three axes.
     *
	 * @throws Error if there are more than three axes in dimensions.
     */
    public UniformCoordinates(Dimensions dimensions) {

        this(dimensions, null);
    }

    /**
     * Constructs a uniform coordinate system from the given dimensions and extents.
     * <p>
     * 
     * @param dimensions
     *            the dimensions of the points in each axis of a uniform coordinate system.
     *            dimensions may have not more than three axes.
     * @param extents
     *            An array of points. The first point gives the coordinates of
     *            the grid origin, and the second gives the most positive grid
     *            coordinates.
     * @throws Error
     *             if dimensions is null or if the number of axes in dimensions is greater than three
     * 
     */
    public UniformCoordinates(Dimensions dimensions, ArrayPointFloat3 extents) {
        if (dimensions == null) {
            throw new Error("Null dimensions given for UniformCoordinates");
        }

        // Set up numDimensions and dimensionSizes from given dimensions
        numDimensions = dimensions.getNumDimensions();
        if (numDimensions > 3) {
            throw new Error("UniformCoordinates can't have more than 3 dimensions");
        }

        this.dimensions = dimensions;

        // Always three entries. Missing axes get size 1, so interpolate returns the origin along
        // them.
        dimensionSizes = new int[3];
        int i;
        for (i = 0; i < numDimensions; i++) {
            dimensionSizes[i] = dimensions.getDimension(i);
        }
        // Pad any remaining values of dimensionSizes with size 1
        for (; i < 3; i++) {
            dimensionSizes[i] = 1;
        }

        // Init origin & maximum extent
        origin = new float[3];
        maxExtent = new float[3];

        if (extents != null) {
            // The caller's array is kept by reference and returned by getExtents, while origin and
            // maxExtent copy its values now. Later edits to that array do not move the grid. Only
            // its first two points are read.
            this.extents = extents;

            // Set the origin and maximum extent from the given extents
            PointFloat3 point = extents.getValue(0);
            for (i = 0; i < 3; i++) {
                origin[i] = point.getValue(i);
            }

            point = extents.getValue(1);
            for (i = 0; i < 3; i++) {
                maxExtent[i] = point.getValue(i);
            }

        } else {
            // Set origin to (0,0,0)
            for (i = 0; i < 3; i++)
                origin[i] = 0;

            // Set the maximum extent from the given dimensions
            for (i = 0; i < numDimensions; i++) {
                // Default extents place neighbouring points one unit apart: an axis of 5 points
                // runs from 0 to 4.
                maxExtent[i] = dimensionSizes[i] - 1;
            }
            for (; i < 3; i++)
                maxExtent[i] = 0;

            // Set up the extents array
            this.extents = new ArrayPointFloat3(new Dimensions(2));
            this.extents.setValue(0, new PointFloat3(origin));
            this.extents.setValue(1, new PointFloat3(maxExtent));
        }

        // Compute spacing
        spacing = new float[3];
        for (i = 0; i < numDimensions; i++) {
            spacing[i] = maxExtent[i] - origin[i];
        }
        // Padded axes get zero span, so coordinates along them stay at the origin even when the
        // extents give a different maximum.
        for (; i < 3; i++)
            spacing[i] = 0;
    }

    /**
     * From method getDimensions() of class RectilinearCoordinatesBase.
     * 
     * @return Dimensions of the coordinates.
     */
    @Override
    public Dimensions getDimensions() {
        return dimensions;
    }

    /**
     * From method getExtents() of class RectilinearCoordinatesBase.
     * 
     * @return The extents of the Rectilinear coordinates.
     */
    @Override
    public Array getExtents() {
        return extents;
    }

    /**
     * From method getTrueExtents() of class RectilinearCoordinatesBase.
     * 
     * @return The true extents of the Rectilinear coordinates.
     */
    @Override
    public Array getTrueExtents() {
        // There is no distinction between true and ideal extents.
        return getExtents();
    }

    /**
     * From method _coordFromIndex() of class RectilinearCoordinatesBase.
     * <p>
     * Not part of the public API.
     * <p>
     * Returns the coordinate value for the given index.
     * 
     * @param index
     *            The index to use to get the coordinate value.
     */
    @Override
    protected PointFloat3 _coordFromIndex(int index) {

        float[] coords = new float[3];

        int divisor = 1;
        int mod;

        int i;
        // Axis 0 varies fastest. Example with sizes {4, 3}: index 7 gives i = 7 % 4 = 3 and j = (7
        // / 4) % 3 = 1.
        for (i = 0; i < numDimensions; i++) {
            mod = dimensionSizes[i];
            coords[i] = interpolate(origin[i], (index / divisor) % mod,
                    spacing[i], dimensionSizes[i]);
            divisor *= mod;
        }
        // Fill remaining values of coords array
        for (; i < 3; i++) {
            coords[i] = origin[i];
        }

        return new PointFloat3(coords);
    }

    @Override
    protected PointFloat3 _coordFromComputationalCoord(int i, int j, int k) {
        // i, j and k are not bounds-checked. A padded axis has size 1, so its index is ignored
        // there and the origin is returned.
        return new PointFloat3(
                interpolate(origin[0], i, spacing[0], dimensionSizes[0]),
                interpolate(origin[1], j, spacing[1], dimensionSizes[1]),
                interpolate(origin[2], k, spacing[2], dimensionSizes[2]));
    }

    private static final float interpolate(float low, int mult, float dist,
            int dimSize) {
        // A single-point axis would divide by zero, so it sits at low. Otherwise, e.g. low 2, span
        // 8, 5 points, mult 3: 2 + 3*8/4 = 8.
        if (dimSize == 1) {
            return low;
        } else {
            return low + (mult * dist) / (float) (dimSize - 1);
        }
    }
}

package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * Coordinates of a rectilinear grid, given by one coordinate array per axis.
 */
public class RectilinearCoordinates extends RectilinearCoordinatesBase implements IRectilinearCoordinates {
    /**
     * Every axis is stored as an array of 3D points, but only the component matching the axis is
     * ever read from it.
     */
    private final static String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Always holds three entries; an axis that was not given gets a one-point array at the origin.
     */
    private ArrayPointFloat3[] coordinateArrays;    
    private ArrayFloat[] cellSizeArrays;
    private Dimensions shape;
    private int[] axisSizes;
    private int axisCount;
    /**
     * Two points, lower corner then upper corner. They are taken from the first and last entry of
     * each axis, so they are the minimum and maximum only when each axis array is in ascending
     * order.
     */
    private ArrayPointFloat3 bounds;

    /**
     * Constructs a 1D rectilinear coordinate object with
     * the given X coordinates.
     */
    public RectilinearCoordinates(ArrayPointFloat3 xCoordinates) {
        this(xCoordinates, null, null);
    }

    /**
     * Constructs a 2D rectilinear coordinate object with
     * the given X and Y coordinates.
     */
    public RectilinearCoordinates(ArrayPointFloat3 xCoordinates,
            ArrayPointFloat3 yCoordinates) {
        this(xCoordinates, yCoordinates, null);
    }

    /**
     * Constructs a 3D rectilinear coordinate object with
     * the given X, Y, and Z coordinates.
     */
    public RectilinearCoordinates(ArrayPointFloat3 xCoordinates,
            ArrayPointFloat3 yCoordinates, ArrayPointFloat3 zCoordinates) {
        // Only X is required. The axis count comes from the highest non-null argument.
        if (xCoordinates == null) {
            throw new Error("No coordinates given for RectilinearCoordinates");
        }

        // Initialize internal data
        coordinateArrays = new ArrayPointFloat3[3];
        cellSizeArrays = new ArrayFloat[3];
        cellSizeArrays[0] = null;
        cellSizeArrays[1] = null;
        cellSizeArrays[2] = null;
        axisSizes = new int[3];
        if (zCoordinates != null)
            axisCount = 3;
        else if (yCoordinates != null)
            axisCount = 2;
        else
            axisCount = 1;

        float xMin, xMax, yMin, yMax, zMin, zMax;

        // Initialize mesh information
        // X axis
        coordinateArrays[0] = xCoordinates;
        // Extents read only component X of the first and last X points; the Y and Z parts of these
        // points are ignored.
        axisSizes[0] = xCoordinates.getNumValues();
        xMin = xCoordinates.getValue(0).getX();
        xMax = xCoordinates.getValue(axisSizes[0] - 1).getX();

        // Y axis
        if (axisCount > 1) {
            coordinateArrays[1] = yCoordinates;
            axisSizes[1] = yCoordinates.getNumValues();
            yMin = yCoordinates.getValue(0).getY();
            yMax = yCoordinates.getValue(axisSizes[1] - 1).getY();
        } else {
            // dimensional degeneracy
            coordinateArrays[1] = new ArrayPointFloat3(new Dimensions(1));
            // A missing axis gets a single point at 0 so that index 0 on that axis still resolves
            // in _coordFromComputationalCoord and getValues.
            coordinateArrays[1].setValue(0, new PointFloat3(0, 0, 0));
            axisSizes[1] = 1;
            yMin = yMax = 0;
        }

        // Z axis
        if (axisCount > 2) {
            coordinateArrays[2] = zCoordinates;
            axisSizes[2] = zCoordinates.getNumValues();
            zMin = zCoordinates.getValue(0).getZ();
            zMax = zCoordinates.getValue(axisSizes[2] - 1).getZ();
        } else {
            // dimensional degeneracy
            coordinateArrays[2] = new ArrayPointFloat3(new Dimensions(1));
            coordinateArrays[2].setValue(0, new PointFloat3(0, 0, 0));
            axisSizes[2] = 1;
            zMin = zMax = 0;
        }
        
        // The shape rank equals axisCount, and the padded size-1 axes are left out. StructuredMesh
        // picks line-strip, quadrilateral or hexahedron cells from this rank.
        if (axisCount > 2)
            shape = new Dimensions(axisSizes);
        else if (axisCount > 1)
            shape = new Dimensions(axisSizes[0], axisSizes[1]);
        else
            shape = new Dimensions(axisSizes[0]);

        // Compute bounding box
        bounds = new ArrayPointFloat3(new Dimensions(2));
        // Missing axes contribute 0 to both corners, so a 1D grid spanning 2..9 has bounds (2,0,0)
        // and (9,0,0).
        bounds.setValue(0, new PointFloat3(xMin, yMin, zMin));
        bounds.setValue(1, new PointFloat3(xMax, yMax, zMax));
    }
    
    /**
     * Returns the dimensions.
     */
    public Dimensions getDimensions() {
        return shape;
    }
    
    /**
     * Get the point bounds of this coordinate set. The first value is the
     * coordinate at logical mesh index [0][0][0] and the second value is
     * the coordinate at the maximum mesh index.
     */
    public Array getExtents() {
        // Returns the stored bounds array itself, not a copy.
        return bounds;
    }
    
    /**
     * Get the point bounds of this coordinate set. The first value is the
     * coordinate at logical mesh index [0][0][0] and the second value is
     * the coordinate at the maximum mesh index.
     */
    public Array getTrueExtents() {
    	return getExtents();
    }

    /**
     * Returns the coordinates for the specified Axis.
     */
    public ArrayPointFloat3 getCoordinatesAlongAxis(AxisEnum axis) {
        // Relies on the AxisEnum ordinal being the axis index 0, 1 or 2.
        return getCoordinatesAlongAxis(axis.ordinal());
    }

    /**
     * Returns the coordinates cell sizes for the specified Axis.
     */
    public ArrayFloat getCellSizesAlongAxis(AxisEnum axis) {
        return getCellSizesAlongAxis(axis.ordinal());
    }

    /**
     * Set the cell sizes for the specified Axis.
     * @param axisIndex
     *            The index of the axis.
     * @param cellSizes
     *            The cell sizes for this coordinate axis.
     */
    public void setCellSizesAlongAxis(int axisIndex, ArrayFloat cellSizes) {
        // An axis beyond axisCount is only reported on stderr; nothing is stored and no exception
        // is thrown.
        if (axisIndex == 0) {
            cellSizeArrays[0] = cellSizes;
        } else if (axisIndex == 1) {
            if (axisCount > 1)
                cellSizeArrays[1] = cellSizes;
            else
                System.err.println("RectilinearCoordinates."
                        + "getCoordinateBoundariesAlongAxis: "
                        + "1D field does not have a Y axis");
        } else if (axisIndex == 2) {
            if (axisCount > 2)
                cellSizeArrays[2] = cellSizes;
            else
                System.err.println("RectilinearCoordinates."
                        + "getCoordinateBoundariesAlongAxis: " + axisCount
                        + "D field does not have a " + "Z axis");
        } else {
            System.err.println("RectilinearCoordinates."
                    + "getCoordinateBoundariesAlongAxis: axis index "
                    + axisIndex + " is out of range; it must be between 0 "
                    + "and " + (axisCount - 1));
        }
    }

    /**
     * Returns the cell sizes along the specified axis, or null if none are set.
     * @param axisIndex
     *            The index of the axis.
     */
    public ArrayFloat getCellSizesAlongAxis(int axisIndex) {
        // Returns null both when no sizes were set and when the axis does not exist.
        if (axisIndex == 0) {
            return cellSizeArrays[0];
        } else if (axisIndex == 1) {
            if (axisCount > 1)
                return cellSizeArrays[1];
            else
                System.err.println("RectilinearCoordinates."
                        + "getCoordinateBoundariesAlongAxis: "
                        + "1D field does not have a Y axis");
        } else if (axisIndex == 2) {
            if (axisCount > 2)
                return cellSizeArrays[2];
            else
                System.err.println("RectilinearCoordinates."
                        + "getCoordinateBoundariesAlongAxis: " + axisCount
                        + "D field does not have a " + "Z axis");
        } else {
            System.err.println("RectilinearCoordinates."
                    + "getCoordinateBoundariesAlongAxis: axis index "
                    + axisIndex + " is out of range; it must be between 0 "
                    + "and " + (axisCount - 1));
        }
        return null;
    }
    /**
     * Returns the coordinates along the specified axis.
     * @param axisIndex
     *            The index of the axis.
     */
    public ArrayPointFloat3 getCoordinatesAlongAxis(int axisIndex) {
        // A missing axis returns null, even though a padded one-point array is held internally for
        // it.
        if (axisIndex == 0) {
            return coordinateArrays[0];
        } else if (axisIndex == 1) {
            if (axisCount > 1)
                return coordinateArrays[1];
            else
                System.err.println("RectilinearCoordinates."
                        + "getCoordinatesAlongAxis: "
                        + "1D field does not have a Y axis");
        } else if (axisIndex == 2) {
            if (axisCount > 2)
                return coordinateArrays[2];
            else
                System.err.println("RectilinearCoordinates."
                        + "getCoordinatesAlongAxis: " + axisCount
                        + "D field does not have a " + "Z axis");
        } else {
            System.err.println("RectilinearCoordinates."
                    + "getCoordinatesAlongAxis: axis index "
                    + axisIndex + " is out of range; it must be between 0 "
                    + "and " + (axisCount - 1));
        }
        return null;
    }

    /**
     * Returns the coordinate of the vertex at the given linear index.
     */
    protected PointFloat3 _coordFromIndex(int index) {
        // Return the coordinate of a single vertex in the structured grid
        float[] coords = new float[3];
        // Linear index order has X varying fastest. With sizes 4×3, index 7 gives i = 7 % 4 = 3
        // and j = (7 / 4) % 3 = 1.
        int skip = 1;

        // Compute coords for non-degenerate axes
        for (int i = 0; i < axisCount; i++) {
            // Component i of the point is read, so axis i contributes only its own coordinate.
            coords[i] = coordinateArrays[i].getValue((index / skip) % axisSizes[i]).getValue(i);
            skip *= axisSizes[i];
        }

        // Zero out coordinates for degenerate axes
        for (int i = axisCount; i < 3; i++)
            coords[i] = 0;

        return new PointFloat3(coords);
    }

    /**
     * Returns the coordinate at the given (i, j, k) grid index.
     */
    protected PointFloat3 _coordFromComputationalCoord(int iIndex, int jIndex, int kIndex) {
        float coords[] = new float[3];

        // For padded axes only jIndex or kIndex 0 is valid, since those arrays hold one point.
        coords[0] = coordinateArrays[0].getValue(iIndex).getX();
        coords[1] = coordinateArrays[1].getValue(jIndex).getY();
        coords[2] = coordinateArrays[2].getValue(kIndex).getZ();
        return new PointFloat3(coords);
    }
}

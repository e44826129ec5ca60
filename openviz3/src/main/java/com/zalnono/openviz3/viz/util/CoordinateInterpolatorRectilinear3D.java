package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;

/**
 * Interpolation class for 3D rectilinear fields.
 * 
 */
public class CoordinateInterpolatorRectilinear3D implements CoordinateInterpolatorStructured {

    /**
     * Initializes the interpolator object on the specified 3D rectilinear field. This method
     * pre-caches internal information about the field. It should be called any time that the input
     * field changes.
     * 
     * @param field Input field.
     */
    public CoordinateInterpolatorRectilinear3D(IField field) {

        ArrayPointFloat3 xArray;
        ArrayPointFloat3 yArray;
        ArrayPointFloat3 zArray;

        // Precache some useful data
        Dimensions dims = field.getMesh().getCoordinates().getDimensions();
        int dimsArray[] = dims.getDimensions();
        this.width = dimsArray[0];
        this.height = dimsArray[1];
        this.depth = dimsArray[2];
        // Number of points in one z plane.
        this.sliceSize = this.width * this.height;
        if (this.width != 0) {
            this.inverseWidth = 1 / (double)this.width;
        }
        else {
            this.inverseWidth = 0;
        }
        // An empty plane would divide by zero, so inverseSliceSize becomes 0.
        if (this.sliceSize != 0) {
            this.inverseSliceSize = 1 / (double)this.sliceSize;
        }
        else {
            this.inverseSliceSize = 0;
        }
        this.row = 0;

        dims = field.getMesh().getCoordinates().getDimensions();
        if (dims.getNumDimensions() != 3) {
            throw new AlgorithmException("Field dimension must be 3");
        }
        IDataArray coordinates = field.getMesh().getCoordinates();

        // Set up a points array for the X axis
        int[] minInt = { 0, 0, 0 };
        int[] maxInt = { this.width - 1, 0, 0 };
        Dimensions min = new Dimensions(minInt);
        Dimensions max = new Dimensions(maxInt);
        // Each axis's values come from a single line of points, because a rectilinear coordinate
        // depends only on its own index.
        xArray = new ArrayPointFloat3(coordinates.getSection(min, max));
        xPoints = xArray;

        // Set up a points array for the Y axis
        minInt[0] = 0;
        minInt[1] = 0;
        minInt[2] = 0;
        maxInt[0] = 0;
        maxInt[1] = this.height - 1;
        maxInt[2] = 0;
        min = new Dimensions(minInt);
        max = new Dimensions(maxInt);
        yArray = new ArrayPointFloat3(coordinates.getSection(min, max));
        this.yPoints = yArray;

        // Set up a points array for the Z axis
        minInt[0] = 0;
        minInt[1] = 0;
        minInt[2] = 0;
        maxInt[0] = 0;
        maxInt[1] = 0;
        maxInt[2] = this.depth - 1;
        min = new Dimensions(minInt);
        max = new Dimensions(maxInt);
        zArray = new ArrayPointFloat3(coordinates.getSection(min, max));
        this.zPoints = zArray;
    }

    /**
     * Specifies the current row of data being processed.
     * 
     * @param row row number
     */
    @Override
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Interpolates a point along a straight line between the cell containing the point with index p1
     * and the cell containing the point with index p2.
     * 
     * @param p1 Index of the first cell.
     * @param p2 Index of the second cell.
     * @param alpha Fractional distance value between the two cells.
     */
    @Override
    public PointFloat3 interpolatePoint(int p1, int p2, double alpha) {

        PointFloat3 pLiteral;

        // Splits p into plane offset, row and column. The +0.1 guards against truncating just
        // below an integer. Example: width 4, height 3 and p = 17 give plane 1 and remainder 5,
        // then row 1 and column 1.
        int plane1 = (int)((p1 + 0.1) * this.inverseSliceSize);
        int plane2 = (int)((p2 + 0.1) * this.inverseSliceSize);
        p1 -= (plane1 * this.sliceSize);
        p2 -= (plane2 * this.sliceSize);

        int row1 = (int)((p1 + 0.1) * this.inverseWidth);
        int row2 = (int)((p2 + 0.1) * this.inverseWidth);
        p1 -= (row1 * this.width);
        p2 -= (row2 * this.width);

        // The plane offset is relative to the current plane set by setRow, the same as in the
        // curvilinear case.
        plane1 += this.row;
        plane2 += this.row;

        // Compute the point
        double x = xPoints.getValue(p1).getX()
                + alpha * (xPoints.getValue(p2).getX() - xPoints.getValue(p1).getX());
        double y = yPoints.getValue(row1).getY()
                + alpha * (yPoints.getValue(row2).getY() - yPoints.getValue(row1).getY());
        double z = zPoints.getValue(plane1).getZ()
                + alpha * (zPoints.getValue(plane2).getZ() - zPoints.getValue(plane1).getZ());

        pLiteral = new PointFloat3((float)x, (float)y, (float)z);
        return pLiteral;
    }

    // Member variables
    private static final String copyright = "Copyright 1997-2012 Example Vendor"; 
    private int width;
    private int height;
    private int depth;
    private int row;
    private int sliceSize;
    private ArrayPointFloat3 xPoints;
    private ArrayPointFloat3 yPoints;
    private ArrayPointFloat3 zPoints;
    private double inverseWidth;
    private double inverseSliceSize;
}

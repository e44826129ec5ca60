package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;

/**
 * Interpolation class for 2D rectilinear fields.
 * 
 */
public class CoordinateInterpolatorRectilinear2D implements CoordinateInterpolatorStructured {

    /**
     * Initializes the interpolator object on the specified 2D rectilinear field. This method
     * pre-caches internal information about the field. It should be called any time that the input
     * field changes.
     * 
     * @param field input field.
     */
    public CoordinateInterpolatorRectilinear2D(IField field) {

        ArrayPointFloat3 xArray;
        ArrayPointFloat3 yArray;

        // Precache some useful information
        Dimensions dims = field.getMesh().getCoordinates().getDimensions();
        int dimsArray[] = dims.getDimensions();
        this.width = dimsArray[0];
        this.height = dimsArray[1];
        // A zero width would divide by zero, so inverseWidth becomes 0.
        if (this.width != 0) {
            this.inverseWidth = 1 / (double)this.width;
        }
        else {
            this.inverseWidth = 0;
        }
        this.row = 0;

        dims = field.getMesh().getCoordinates().getDimensions();
        if (dims.getNumDimensions() != 2) {
            throw new AlgorithmException("Field dimension must be 2");
        }
        IDataArray coordinates = field.getMesh().getCoordinates();

        // Set up a points array for the X axis
        int[] minInt = { 0, 0 };
        int[] maxInt = { this.width - 1, 0 };
        Dimensions min = new Dimensions(minInt);
        Dimensions max = new Dimensions(maxInt);
        // Rectilinear x depends only on the column, so the first row holds every x value.
        xArray = new ArrayPointFloat3(coordinates.getSection(min, max));
        this.xPoints = xArray;

        // Set up a points array for the Y axis
        minInt[0] = 0;
        minInt[1] = 0;
        maxInt[0] = 0;
        maxInt[1] = this.height - 1;
        min = new Dimensions(minInt);
        max = new Dimensions(maxInt);
        // Likewise, y depends only on the row, so the first column holds every y value.
        yArray = new ArrayPointFloat3(coordinates.getSection(min, max));
        this.yPoints = yArray;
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

        // Get the row,column for the two points.

        int col1 = (int)((p1 + 0.1) * this.inverseWidth);
        int col2 = (int)((p2 + 0.1) * this.inverseWidth);
        p1 -= (col1 * this.width);
        p2 -= (col2 * this.width);
        // The offset is relative to the current row, so adding it gives the row index into
        // yPoints.
        col1 += this.row;
        col2 += this.row;

        // Compute the point
        double x = xPoints.getValue(p1).getX()
                + alpha * (xPoints.getValue(p2).getX() - xPoints.getValue(p1).getX());
        double y = yPoints.getValue(col1).getY()
                + alpha * (yPoints.getValue(col2).getY() - yPoints.getValue(col1).getY());
        // The z value is taken from the first point and is the same for every result.
        double z = xPoints.getValue(0).getZ(); // Constant value

        pLiteral = new PointFloat3((float)x, (float)y, (float)z);
        return pLiteral;
    }

    // Member variables
    private static final String copyright = "Copyright 1997-2012 Example Vendor"; 
    private int width;
    private int height;
    private int row;
    private ArrayPointFloat3 xPoints;
    private ArrayPointFloat3 yPoints;
    private double inverseWidth;
}

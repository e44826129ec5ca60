package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.IField;

/**
 * Interpolation class for 2D uniform fields.
 * 
 */
public class CoordinateInterpolatorUniform2D implements CoordinateInterpolatorStructured {

    /**
     * Initializes the interpolator object on the specified 2D uniform field. This method pre-caches
     * internal information about the field. It should be called any time that the input field
     * changes.
     * 
     * @param field Input field.
     */
    public CoordinateInterpolatorUniform2D(IField field) {

        // Precache some useful values
        ArrayPointFloat3 extentsArray = new ArrayPointFloat3(field.getMesh().getCoordinates()
                .getExtents());
        // Extents value 0 is the minimum corner and value 1 is the maximum corner.
        PointFloat3 minPoint = extentsArray.getValue(0);
        PointFloat3 maxPoint = extentsArray.getValue(1);

        Dimensions dims = field.getMesh().getCoordinates().getDimensions();
        int dimsArray[] = dims.getDimensions();
        this.width = dimsArray[0];
        this.height = dimsArray[1];
        this.row = 0;

        this.xOrigins[0] = minPoint.getX();
        this.xOrigins[1] = maxPoint.getX();
        this.yOrigins[0] = minPoint.getY();
        this.yOrigins[1] = maxPoint.getY();

        this.zOrigins[0] = minPoint.getZ();
        this.zOrigins[1] = maxPoint.getZ();

        // A zero width would divide by zero, so inverseWidth becomes 0.
        if (this.width != 0) {
            this.inverseWidth = 1 / (double)this.width;
        }
        else {
            this.inverseWidth = 0;
        }
        // With one point there is no interval, so the spacing is 0 and every x equals the origin.
        // Example: x extents 0 to 10 and width 6 give a spacing of 2.
        if (this.width > 1) {
            this.xSpacing = (this.xOrigins[1] - this.xOrigins[0]) / (this.width - 1);

        }
        else {
            this.xSpacing = 0;
        }

        if (this.height > 1) {
            this.ySpacing = (this.yOrigins[1] - this.yOrigins[0]) / (this.height - 1);
        }
        else {
            this.ySpacing = 0;
        }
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

        // Splits each index into a row offset and a column, as in the rectilinear case. The +0.1
        // guards against truncation just below an integer.
        int startCol = (int)((p1 + 0.1) * this.inverseWidth);
        int endCol = (int)((p2 + 0.1) * this.inverseWidth);

        p1 -= startCol * this.width;
        p2 -= endCol * this.width;

        startCol += this.row;
        endCol += this.row;

        // Interpolates the grid indices and then scales them by the spacing. Example: xSpacing 2,
        // p1 1, p2 2 and alpha 0.5 give x = origin + 3. The z value is always the minimum extent.
        PointFloat3 pLiteral = new PointFloat3((float)(this.xOrigins[0] + (p1 + alpha * (p2 - p1))
                * this.xSpacing), (float)(this.yOrigins[0] + (startCol + alpha * (endCol - startCol))
                * this.ySpacing), (float)this.zOrigins[0]);
        return pLiteral;
    }

    // Member variables
    private static final String copyright = "Copyright 1997-2012 Example Vendor"; 
    private int width;
    private int height;
    private int row;
    private double[] xOrigins = new double[2];
    private double[] yOrigins = new double[2];
    private double[] zOrigins = new double[2];
    private double xSpacing;
    private double ySpacing;
    private double inverseWidth;
}

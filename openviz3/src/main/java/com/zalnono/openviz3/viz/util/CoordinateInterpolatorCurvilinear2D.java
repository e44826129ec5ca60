package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;

/**
 * Interpolation class for 2D curvilinear fields.
 * 
 */
public class CoordinateInterpolatorCurvilinear2D implements CoordinateInterpolatorStructured {

    /**
     * Initializes the interpolator object on the specified 2D curvilinear field. This method
     * pre-caches internal information about the field. It should be called any time that the input
     * field changes.
     * 
     * @param field input field.
     */
    public CoordinateInterpolatorCurvilinear2D(IField field) {

        // Precache some useful information
        Dimensions dims = field.getMesh().getCoordinates().getDimensions();
        int dimsArray[] = dims.getDimensions();
        // Number of points along a row.
        this.width = dimsArray[0];
        // -1 marks that setRow has not been called. interpolatePoint needs the rowPoints that
        // setRow caches.
        this.row = -1;

        dims = field.getMesh().getCoordinates().getDimensions();
        if (dims.getNumDimensions() != 2) {
            throw new AlgorithmException("Field dimension must be 2");
        }
        this.coordinates = field.getMesh().getCoordinates();
    }

    /**
     * Specifies the current row of data being processed.
     * 
     * @param row row number
     */
    @Override
    public void setRow(int row) {

        this.row = row;

        // Extract the points that lie in the current row. Note that this
        // array is cached.
        int[] minInt = { 0, this.row };
        // The section spans rows row and row+1, so p1 and p2 run from 0 to 2*width - 1 within this
        // block. The row must be at most height - 2.
        int[] maxInt = { this.width - 1, this.row + 1 };
        Dimensions min = new Dimensions(minInt);
        Dimensions max = new Dimensions(maxInt);
        this.rowPoints = new ArrayPointFloat3(this.coordinates.getSection(min, max));
    }

    /**
     * Interpolates a point along a straight line between the cell containing the point with index p1
     * and the cell containing the point with index p2.
     * 
     * @param p1 Index of the first cell.
     * @param p2 Index of the second cell.
     * @param alpha fractional distance value between the two cells.
     */
    @Override
    public PointFloat3 interpolatePoint(int p1, int p2, double alpha) {

        PointFloat3 pLiteral;

        // Straight linear blend: alpha 0 gives p1 and 1 gives p2. For example, x values 2 and 6
        // with alpha 0.25 give 3.
        double x = rowPoints.getValue(p1).getX()
                + alpha * (rowPoints.getValue(p2).getX() - rowPoints.getValue(p1).getX());
        double y = rowPoints.getValue(p1).getY()
                + alpha * (rowPoints.getValue(p2).getY() - rowPoints.getValue(p1).getY());
        double z = rowPoints.getValue(p1).getZ()
                + alpha * (rowPoints.getValue(p2).getZ() - rowPoints.getValue(p1).getZ());

        pLiteral = new PointFloat3((float)x, (float)y, (float)z);
        return pLiteral;
    }

    // Member variables
    private static final String copyright = "Copyright 1997-2012 Example Vendor";   
    private int row;
    private int width;
    private IDataArray coordinates;
    private ArrayPointFloat3 rowPoints;
    
}

package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;

/**
 * Interpolation class for 3D curvilinear fields.
 * 
 */
public class CoordinateInterpolatorCurvilinear3D implements CoordinateInterpolatorStructured {

    /**
     * Initializes the interpolator object on the specified 3D curvilinear field. This method
     * pre-caches internal information about the field. It should be called any time that the input
     * field changes.
     * 
     * @param field Input field.
     */
    public CoordinateInterpolatorCurvilinear3D(IField field) {

        // Precache some useful information
        Dimensions dims = field.getMesh().getCoordinates().getDimensions();
        int dimsArray[] = dims.getDimensions();
        // Number of points along a row.
        this.width = dimsArray[0];
        // Number of rows per z plane.
        this.height = dimsArray[1];
        // -1 marks that setRow has not been called. Here the row is the current z plane.
        this.row = -1;

        dims = field.getMesh().getCoordinates().getDimensions();
        if (dims.getNumDimensions() != 3) {
            throw new AlgorithmException("Field dimension must be 3");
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

        // Extract the points that lie in the current 2D slice. Note that this
        // array is cached.
        int[] minInt = { 0, 0, this.row };
        // Covers z planes row and row+1, so p1 and p2 run from 0 to 2*width*height - 1. The row
        // must be at most depth - 2.
        int[] maxInt = { this.width - 1, this.height - 1, this.row + 1 };
        Dimensions min = new Dimensions(minInt);
        Dimensions max = new Dimensions(maxInt);
        this.rowPoints = new ArrayPointFloat3(this.coordinates.getSection(min, max));
    }

    /**
     * Interpolates a point along a straight line between the cell containing the point with index p1
     * and the cell containing the point with index p2. Remember that in this case there implicitly is an
     * index along the Z axis.  The current Z plane is specified with the setRow method.
     * 
     * @param p1 Index of the first cell.
     * @param p2 Index of the second cell.
     * @param alpha Fractional distance value between the two cells.
     */
    @Override
    public PointFloat3 interpolatePoint(int p1, int p2, double alpha) {

        PointFloat3 pLiteral;

        // Linear blend of the two cached points: alpha 0 gives p1 and 1 gives p2.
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
    private int height;
    private IDataArray coordinates;
    private ArrayPointFloat3 rowPoints;
}

/*
 * Contract for a contour computation: callers supply contour levels, a mesh given as a uniform
 * grid with an origin, rectilinear x and y coordinates or curvilinear points, and scalar data with
 * a null mask, then query curves and regions per site.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.field.CellTypeEnum;

/**
 * Interface to the Contour plug-in supplied by the system
 *
 */
public interface IContourAlgorithmModule
{
    void setLevels( ArrayDouble levels );

    void setUniformMesh( int dimX, int dimY, ArrayPointFloat3 orig ); // orig = ( x_off, y_off, z_off ); dx = ( scale_x, 0.0, 0.0 ); dy = ( 0.0, scale_y, 0.0)

    void setRectilinearMesh( ArrayDouble x, ArrayDouble y );

    void setCurvilinearMesh( ArrayPointFloat3 points );
    
    void setContourData(ArrayDouble data, NullMask mask);

    /**
     * There is no return value, so any curve data for the site can only come back through the
     * three arrays passed in.
     */
    void getContourCurve( int site, ArrayInt lines, ArrayInt offsets, ArrayPointFloat3 points );

    CellTypeEnum getContourRegion( int site, ArrayInt connectivity, ArrayInt offsets, ArrayPointFloat3 points ); 

}

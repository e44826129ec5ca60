/*
 * Common contract for interpolators: select a row, then interpolate between points.
 */
package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.PointFloat3;

/**
 * Common interface to all interpolators.
 * 
 */
public interface CoordinateInterpolatorStructured {
    public void setRow(int row);
    /**
     * Curvilinear implementations require setRow to be called first.
     */
    public PointFloat3 interpolatePoint(int p1, int p2, double alpha);
}

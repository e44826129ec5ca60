package com.zalnono.openviz3.interactor;

/**
 * Each constant names a plane by its two axes; the third axis is the plane's normal.
 */
public enum AxesPlaneEnum
{
    /** Plane containing X and Y axes.  This is the plane facing the (0,0,1) vector. */
    XY,

    /** Plane containing Y and Z axes.  This is the plane facing the (1,0,0) vector. */
    YZ,

    /** Plane containing Z and X axes.  This is the plane facing the (0,1,0) vector. */
    ZX
}

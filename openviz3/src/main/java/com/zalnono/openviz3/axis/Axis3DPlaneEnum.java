package com.zalnono.openviz3.axis;

/**
 * These enumerate the possible planes that provide the initial parameters for
 * an off-axis AxisSystem.
 **/

public enum Axis3DPlaneEnum
{

    /**
     * The Y-Z plane.
     **/

    YZ,

    /**
     * The X-Z plane.
     **/

    XZ,

    /**
     * The X-Y plane.
     **/

    XY

}

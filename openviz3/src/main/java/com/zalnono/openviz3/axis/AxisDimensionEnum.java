package com.zalnono.openviz3.axis;

/**
 * These enumerate values for the AXIS_DIMENSION property.
 **/

public enum AxisDimensionEnum
{

    /**
     * Creates a two-dimensional axis system. The axis system appears in the
     * XY plane of the work box and is conceptually a two-dimensional axis system
     * even though it resides on a three-dimensional work box.
     **/

    TWO_D,

    /**
     * Creates a three-dimensional axis system. The axis system is actually a
     * cross or collection of three (x-axis, y-axis, and z-axis) axes but is
     * treated as a single axis system for convenience. Three-dimensional axis
     * systems can be used for conveniently creating slice or plane axis systems
     * (e.g., to make a surface enhancement axis).
     **/

    THREE_D

}

package com.zalnono.openviz3.axis;

/**
 * These enumerate values for the X_CROSS_AXIS and Y_CROSS_AXIS axis system
 * properties, which determine whether the X and Y dimensions of the axis system
 * axis cross are mapped to the X or Y axis of the 3D screen.
 **/

enum AxisDirectionEnum
{

    /**
     * The axis system's x-axis direction is oriented horizontally, which means
     * that the crossing axis system will be oriented vertically.
     **/

    X,

    /**
     * The axis system's y-axis direction is oriented vertically, which means that
     * the crossing axis system will be oriented horizontally.
     **/

    Y

}

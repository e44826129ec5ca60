package com.zalnono.openviz3.axis;

/** Defines the values for the axis scope property. */
public enum AxisScopeEnum
{
    /** The styles of all axes on the axis system are set independently. */
    LOCAL,

    /** The styles of all axes on the axis system are set to the minimum value of the corresponding styles. */
    GLOBAL_MIN,

    /** The styles of all axes on the axis system are set to the maximum value of the corresponding styles. */
    GLOBAL_MAX,

    /** The styles of all axes on the axis system are set to the mean of the corresponding styles. */
    GLOBAL_MEAN
}

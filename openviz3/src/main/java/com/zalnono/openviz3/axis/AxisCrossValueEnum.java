package com.zalnono.openviz3.axis;

/**
 * These enumerate some of the values for the type to use when setting the
 * X_CROSS_AXIS_VALUE and Y_CROSS_AXIS_VALUE property.
 **/

public enum AxisCrossValueEnum
{

    /**
     * The x-axis of the relative work box is used as a reference.
     **/

    XMIN,

    /**
     * The right edge of the relative work box is used as a reference.
     **/

    XMAX,

    /**
     * The y-axis of the relative work box is used as a reference.
     **/

    YMIN,

    /**
     * The top of the relative work box is used as a reference.
     **/

    YMAX,

    /**
     * The close edge of the relative work box is used as a reference.
     **/

    ZMIN,

    /**
     * The far edge of the relative work box is used as a reference.
     **/

    ZMAX

}

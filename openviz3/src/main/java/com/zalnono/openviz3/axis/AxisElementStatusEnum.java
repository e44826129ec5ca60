package com.zalnono.openviz3.axis;

/**
 * These enumerate values for the AXIS_*_ELEMENT property.
 **/

public enum AxisElementStatusEnum
{

    /**
     * The axis element is displayed.
     **/

    INCLUDE,

    /**
     * The axis element is not displayed.
     **/

    EXCLUDE

}

package com.zalnono.openviz3.axis;

/**
 Defines the visibility of the axis scale text.
*/
public enum AxisScaleVisibilityEnum
{
    /** The axis scale text is visible.  */
    VISIBLE,

    /** The axis scale text is hidden.  */
    HIDDEN,

    /** The axis scale text is in blocking mode.  */
    BLOCKING
}

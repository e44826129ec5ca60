package com.zalnono.openviz3.chart;

/**
 * Specifies the style of a line segment shape.
 */
public enum LineSegmentShapeStyleEnum
{
    /** No shape. */
    NONE, 
    /** Arrow style. */
    ARROW, 
    /** Arrow style pointing back. */
    BACK_ARROW, 
    /** Circle style. */
    CIRCLE, 
    /** Diamond style. */
    DIAMOND
}

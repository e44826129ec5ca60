package com.zalnono.openviz3.axis;

/**
 * An enumeration used to specify which axis properties should be reset.
 */
public enum AxisPropertyEnum
{
    /** Reset all properties. */
    ALL,

    /** Reset the axis dimension. */
    AXIS_DIMENSION,

    /** Reset the scoping of the axis style, i.e., local or global. */
    AXIS_SCOPE,

    /** Reset the justification of the labels on the axis. */
    JUSTIFICATION,

    /** Reset the resolution of the axis scale, i.e., fine or coarse. */
    SCALE_RESOLUTION,

    /** Reset the text mode of the labels on the axis. */
    TEXT_MODE,

    /** Reset the minimum font size of the labels on the axis. */
    MINIMUM_FONT_SIZE,

    /** Reset the color map value that the axis color style uses. */
    COLOR_MAP_VALUE,

    /** Reset the orientation of the axis. */
    ORIENTATION,

    /** Reset the auto layout flag. */
    AUTO_LAYOUT,

    /** Reset the billboard text size mode. */
    BILLBOARD_TEXT_SIZE_MODE,
    
    /** Reset the maximum font size of the labels on the axis. */
    MAXIMUM_FONT_SIZE,
}

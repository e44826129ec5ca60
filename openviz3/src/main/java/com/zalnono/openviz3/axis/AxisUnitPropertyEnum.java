package com.zalnono.openviz3.axis;

/**
 * The various properties of an {@link IAxisUnit}. These values are used in an
 * {@link IAxisUnit#resetProperty IAxisUnit resetProperty} call to reset a
 * property.
 */
public enum AxisUnitPropertyEnum {

    /** Corresponds to all properties. */
    ALL,
    /** The first position of the axis unit. */
    FIRST_POSITION,
    /** The second position of the axis unit. */
    SECOND_POSITION,
    /** The units of the first position of the axis unit. */
    FIRST_POSITION_UNITS,
    /** The units of the second position of the axis unit. */
    SECOND_POSITION_UNITS,
    /** The text of the axis unit. */
    TEXT,
    /** The text size of the axis unit. */
    SIZE,
    /** The font family of the axis unit text. */
    FONT_FAMILY,
    /** The font style of the axis unit text. */
    FONT_STYLE,
    /** The font weight of the axis unit text. */
    FONT_WEIGHT,
    /** The rotation angle of the axis unit text. */
    TEXT_ANGLE,
    /** The restriction of the BILLBOARD text angle of the axis unit. */
    RESTRICT_BILLBOARD_TEXT_ANGLE,
    /** The justification of the axis unit. */
    JUSTIFICATION,
    /** The horizontal alignment of the axis unit text. */
    TEXT_HORIZONTAL_ALIGNMENT,
    /** The vertical alignment of the axis unit text. */
    TEXT_VERTICAL_ALIGNMENT,
    /** The justification of the lines of the axis unit text. */
    TEXT_JUSTIFICATION,
    /** The color of the axis unit text. */
    TEXT_COLOR,
    /** The color style of the axis unit text. */
    COLOR_STYLE,
    /** The clearance of the axis unit from the axis. */
    CLEARANCE,
    /** The flag that determines whether to draw the axis unit. */
    ELEMENT,
    /** The image map template of the axis unit. */
    IMAGE_MAP_TEMPLATE,
    /** The units of the clearance of the axis unit. */
    CLEARANCE_UNITS,
    /** The flag that determines whether the axis unit text is underlined. */
    TEXT_UNDERLINED,
    /**
     * The flag that determines whether the axis unit text has a line through
     * the text.
     */
    TEXT_STRIKE_THROUGH,
}

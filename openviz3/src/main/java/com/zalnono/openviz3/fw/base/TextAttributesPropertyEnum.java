/*
 * Names the properties TextAttributes.resetProperty can reset; ALL resets every property, and any
 * other constant resets the attribute whose name sits at its ordinal minus FONT_FAMILY's ordinal
 * in that method's name array.
 */
package com.zalnono.openviz3.fw.base;

/**
 * Enum values used with the TextAttributes resetProperty() function.
 * 
 */
public enum TextAttributesPropertyEnum {

    ALL,
    /**
     * The constants from here on must keep the order of resetProperty's name array, or resetting
     * one property resets a different attribute.
     */
    FONT_FAMILY,
    FONT_WEIGHT,
    FONT_STYLE,
    FONT_SIZE,
    TEXT_COLOR,
    TEXT_HORIZONTAL_ALIGNMENT,
    TEXT_VERTICAL_ALIGNMENT,
    TEXT_JUSTIFICATION,
    TEXT_BASELINE_VECTOR,
    TEXT_UP_VECTOR,
    TEXT_MODE,
    TEXT_SCALE,
    TEXT_ROTATION,
    TEXT_AUTO_FLIP,
    BILLBOARD_TEXT_SIZE_MODE,
    EXCLUDE_TEXT_FROM_IMAGE_MAP,
    TEXT_ANTIALIASING_MODE,
    HIGHLIGHT_COLOR,
    BASE_TEXT_DIRECTION,
    TEXT_UNDERLINED,
    /**
     * Must stay last, since ALL resets the ordinals from FONT_FAMILY through this one.
     */
    TEXT_STRIKE_THROUGH;
}

package com.zalnono.openviz3.interactor;

/**
 * This enumeration specifies the properties of a ButtonManipulator.
 */
public enum ButtonManipulatorPropertyEnum
{
    /** All properties have changed. */
    ALL,

    /** The extents of the manipulator have changed. */
    EXTENTS,

    /** The axis of the manipulator. */
    AXIS,

    /** The appearance of the manipulator. */
    APPEARANCE,

    /** Flag determining if button will remain active after press. */
    REMAIN_ACTIVE,

    /** Flag determining whether texture indices are generated. */
    GENERATE_TEXTURE_INDICES,

    /** The color of the button. */
    COLOR,

    /** The color of the button when pressed. */
    PRESSED_COLOR,

    /** The color of the button when active. */
    ACTIVE_COLOR
}

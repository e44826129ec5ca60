package com.zalnono.openviz3.interactor;

/**
 * Identifies the properties of an ortho plane manipulator.
 */
public enum OrthoPlaneManipulatorPropertyEnum
{
    /**
     * All properties.
     */
    ALL,
    /**
     * Range property.
     */
    RANGE,
    /**
     * Extents property.
     */
    EXTENTS,
    /**
     * Property used to define the plane orientation.
     */
    AXIS, 
    /**
     * Property used to define the plane location.
     */
    VALUE, 
    /**
     * Property used to define the active plane color.
     */
    ACTIVE_COLOR,
    /**
     * Property used to define the plane color.
     */
    COLOR,
    /**
     * Property used to define the transparency.
     */
    OPACITY, 
    /**
     * Always send event property.
     */
    ALWAYS_SEND_EVENT,
    /**
     * Property used to define appearance.
     */
    APPEARANCE,
    /**
     * Property used to define whether or not the handles are visible.
     */
    SHOW_HANDLES,
    /**
     * Property used to define units used by extents.
     */
    EXTENTS_UNIT
}

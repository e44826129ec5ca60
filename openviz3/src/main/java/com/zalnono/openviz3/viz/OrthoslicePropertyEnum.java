package com.zalnono.openviz3.viz;

/**
 * OrthoslicePropertyEnum enumerates the properties of Orthoslice.
 */
public enum OrthoslicePropertyEnum {

    /**
     * All properties.
     */
    ALL,

    /**
     * The input field.
     */
    INPUT_FIELD,

    /**
     * The axis of Orthoslice.
     */
    AXIS,

    /**
     * The plane of Orthoslice.
     */
    PLANE
}

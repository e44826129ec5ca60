package com.zalnono.openviz3.layout;

/**
 * Contains property enumerations for the <code>Wall</code> class.<br>
 *
 */
public enum WallPropertyEnum
{
    /**
     * All properties
     */
    ALL,

    /**
     * The type of orientation
     */
    ORIENTATION,

    /**
     * X coordinate
     */
    X,

    /**
     * Y coordinate
     */
    Y,

    /**
     * Z coordinate
     */
    Z,
}

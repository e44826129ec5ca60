package com.zalnono.openviz3.layout;

/**
 * Contains property enumerations for the <code>Workbox</code> class.<br>
 *
 */
public enum WorkboxPropertyEnum
{
    /**
     * All properties
     */
    ALL,

    /**
     * X origin
     */
    X_ORIGIN,

    /**
     * Y origin
     */
    Y_ORIGIN,

    /**
     * Z origin
     */
    Z_ORIGIN,

    /**
     * X size
     */
    X_SIZE,

    /**
     * Y size
     */
    Y_SIZE,

    /**
     * Z size
     */
    Z_SIZE,

    /**
     * Show frame
     */
    SHOW_FRAME,

    /**
     * The aspect ratio of viewports in each zone:
     * -Negative value indicates user defined aspect ratio.
     * -Positive value indicates fixed aspect ratio.
     * -Zero value indicates the aspect ratio is dependent upon the size of zones.
     */
    ASPECT_RATIO,

    /**
     * Defines the direction that is used in all viewports horizontally:
     * -The 3 components define the direction spatially using world coordinates.
     * -The directions are perpendicular to the Up vector.
     * -The directions are also perpendicular to the direction vector of each camera
     */
    VIEWPORT_HORIZONTAL_DIRECTION
}

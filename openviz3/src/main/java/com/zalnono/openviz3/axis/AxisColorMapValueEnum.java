package com.zalnono.openviz3.axis;

/**
 * These enumerate values for the COLOR_MAP_VALUE axis property, which tells the
 * axis system what to pass as the value to be used for color mapping at a tick
 * mark location. The axes using this property must be on an axis system whose
 * COLOR_STYLE property is COLOR_SCALE.
 **/

public enum AxisColorMapValueEnum
{

    /**
     * Axes use user coordinates as color mapping values.
     **/

    DOMAIN,

    /**
     * Axes use values on a normalized scale of [0,1] for color mapping values.
     **/

    WORKBOX,

    /**
     * Axes use (0-100) as color mapping values.
     **/

    WORKBOX_PERCENT

}

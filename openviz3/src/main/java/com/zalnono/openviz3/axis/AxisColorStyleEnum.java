package com.zalnono.openviz3.axis;

/**
 * These enumerate values for the COLOR_STYLE axis system property, which
 * determines what color style the axes use.
 **/

public enum AxisColorStyleEnum
{

    /**
     * Axes use constant color styles; this permits one to make color changes
     * such as on the font via an effect or other render control.
     **/

    CONSTANT,

    /**
     * Axes use color scale colors. The value at each tick mark location is
     * passed to the color map, with certain axes and elements using particular
     * COLOR_MAP_VALUE methods (user coordinates, normalized units, or
     * percentages).
     **/

    COLOR_SCALE

}

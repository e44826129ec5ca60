package com.zalnono.openviz3.filter;

/**
 * Enumerator used to specify the color interpolation used between color lut entries.
 */
@SuppressWarnings("nls")
public enum ColorInterpolationEnum {
    /**
     * Linear RGB color interpolation
     */
    RGB,
    /**
     * Linear HSV color interpolation in clockwise direction around HSV color wheel
     */
    HSV_CLOCKWISE,
    /**
     * Linear HSV color interpolation in counterclockwise direction around HSV color wheel
     */
    HSV_COUNTERCLOCKWISE,
    /**
     * Linear HSV color interpolation in the direction around the HSV color wheel that results in the longest distance between two
     * colors
     */
    HSV_LONGEST,
    /**
     * Linear HSV color interpolation in the direction around the HSV color wheel that results in the shortest distance between two
     * colors
     */
    HSV_SHORTEST,
}

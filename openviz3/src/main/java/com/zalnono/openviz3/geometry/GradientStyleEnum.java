/*
 * Lists nine named gradient styles as plain enum constants with no extra data or behavior.
 */
package com.zalnono.openviz3.geometry;

public enum GradientStyleEnum
{
    VERTICAL,
    HORIZONTAL,
    DIAGONAL_UP,
    DIAGONAL_DOWN,
    CENTER,
    LOWER_LEFT,
    LOWER_RIGHT,
    UPPER_RIGHT,
    UPPER_LEFT
};

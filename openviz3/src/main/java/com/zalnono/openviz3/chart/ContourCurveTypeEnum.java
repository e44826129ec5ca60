/*
 * Lists four contour curve kinds: minimum, maximum, both, or intermediate.
 */
package com.zalnono.openviz3.chart;

public enum ContourCurveTypeEnum
{
    MINIMUM,
    MAXIMUM,
    MINIMUM_AND_MAXIMUM,
    INTERMEDIATE;
}

package com.zalnono.openviz3.axis;

/** Defines the values for the scale resolution. */
public enum AxisScaleResolutionEnum
{
    /** Use fine scale spacing. */
    FINE,

    /** Use coarse scale spacing. */
    COARSE
}

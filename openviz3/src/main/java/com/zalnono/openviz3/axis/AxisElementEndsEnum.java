package com.zalnono.openviz3.axis;

/**
 * These enumerate values for the AXIS_DATETIME_*_ENDS property.
 **/

public enum AxisElementEndsEnum
{

    /**
     * All date/time labeling axis elements will be shown.
     **/

    SUPPRESS_NONE,

    /**
     * The date/time labeling axis element will be suppressed if it represents the
     * start of the domain range.
     **/

    SUPPRESS_FIRST,

    /**
     * The date/time labeling axis element will be suppressed if it represents the
     * end of the domain range.
     **/

    SUPPRESS_LAST,

    /**
     * Both the first and last date/time labeling axis elements will be
     * suppressed.
     **/

    SUPPRESS_ENDS

}

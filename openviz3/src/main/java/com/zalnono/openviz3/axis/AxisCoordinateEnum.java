package com.zalnono.openviz3.axis;

/**
 * These enumerate some of the values for the coordinate types that are
 * supported by axes.
 **/

public enum AxisCoordinateEnum
{

    /**
     * Types XMIN, XMAX, YMIN, and YMAX are numeric coordinate types.
     **/

    NUMERIC,

    /**
     * Types XMIN, XMAX, YMIN, and YMAX are discrete coordinate types.
     **/

    DISCRETE,

    /**
     * Types XMIN, XMAX, YMIN, and YMAX are date/time coordinate types.
     **/

    DATE_TIME,

    /**
     * Types XMIN, XMAX, YMIN, and YMAX are currency coordinate types.
     **/

    CURRENCY

}

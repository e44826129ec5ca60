package com.zalnono.openviz3.chart;

/**
 * BandChartPropertyEnum describes all the bean properties of a band object.
 *
 * @see com.zalnono.openviz3.chart.BandChart
 */

public enum BandChartPropertyEnum
    {
    /** all */
    ALL,
    /** input field */
    INPUT_FIELD,
    /** front opacity */
    FRONT_OPACITY,
    /** rear opacity */
    REAR_OPACITY,
    /** axis order */
    AXIS_ORDER,
    /** input value axis map */
    INPUT_VALUE_AXIS_MAP,
    /** image map template */
    IMAGE_MAP_TEMPLATE,
    /** image map null string */
    IMAGE_MAP_NULL_STRING
    }

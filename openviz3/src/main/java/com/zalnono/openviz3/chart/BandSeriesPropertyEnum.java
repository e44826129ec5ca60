package com.zalnono.openviz3.chart;

/**
 * BandSeriesPropertyEnum describes all the bean properties of a BandSeries object.
 */

public enum BandSeriesPropertyEnum
    {
    /** all */
    ALL, 
    /** show borders */
    SHOW_BORDERS
    }

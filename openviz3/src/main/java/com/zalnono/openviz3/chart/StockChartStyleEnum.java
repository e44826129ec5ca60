package com.zalnono.openviz3.chart;

/**
 * 
 * Enum to specify the style of the bars.
 * 
 * 
 */

public enum StockChartStyleEnum {

    /** Line. */
    LINE,

    /** Rectangle. */
    RECTANGLE,

    /** Box. */
    BOX,

    /** Cylinder. */
    CYLINDER,
}

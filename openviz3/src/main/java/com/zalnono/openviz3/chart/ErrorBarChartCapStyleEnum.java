package com.zalnono.openviz3.chart;

/**
 * Enumeration to represent the style of top or bottom error bar cap node
 */
public enum ErrorBarChartCapStyleEnum{
    /** Bar cap type */
    BAR,
    /** Arrow cap type */
    ARROW,
    /** Glyph cap type */
    GLYPH,
    /** No cap */
    NONE
}

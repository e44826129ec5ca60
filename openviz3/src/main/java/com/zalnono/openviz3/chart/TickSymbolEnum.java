package com.zalnono.openviz3.chart;

/**
 * Defines the shape of the ticks which are drawn along an axis
 * 
 */
public enum TickSymbolEnum {
    /** A simple line tick */
    LINE,
    /** A rectangular tick */
    BOX,
    /** A triangular tick */
    TRIANGLE
}

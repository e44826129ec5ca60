package com.zalnono.openviz3.chart;

/**
 * Enum defining the different styles of edges used to connect nodes in the
 * tree chart.
 * 
 */
public enum TreeChartEdgeStyleEnum {
    /** Do not draw any edges. */
    NONE,
    /** Draw edges as straight lines. */
    STRAIGHT_LINE,
    /** Draw edges as straight lines with a leader line. */
    LEADER,
    /** Draw edges as a right angle of two straight lines. */
    RIGHT_ANGLE,
    /** Draw edges as vertical arcs. */
    ARCS,
    /** Draw edges as two vertical arcs joined with a leader line. */
    LEADER_ARCS

}

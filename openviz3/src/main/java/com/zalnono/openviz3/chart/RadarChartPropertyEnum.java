package com.zalnono.openviz3.chart;

/**
 * Enumerator for indicating which attribute of a Chart to reset via Chart.resetProperty(). 
 */
public enum RadarChartPropertyEnum
{
    /** Indicates that all attributes of the Chart should be reset */
    ALL,
    /** Reset the input field */
    INPUT_FIELD,
    /** Reset whether to generate all axes */
    GENERATE_ALL_AXES,
    /** Reset whether to generate all series */
    GENERATE_ALL_SERIES,
    /** Reset whether to generate lines */
    SHOW_LINES,
    /** Reset whether to generate points */
    SHOW_POINTS,
    /** Reset whether to generate background */
    SHOW_BACKGROUND,
    /** Reset whether to generate tick lines */
    SHOW_TICK_LINES,
    /** Reset whether to generate tick marks */
    SHOW_TICK_MARKS,
    /** Reset whether to generate axis labels */
    SHOW_AXIS_LABELS,
    /** Reset whether to generate axis titles */
    SHOW_AXIS_TITLES,
    /** Reset the number of tick marks per axis */
    NUM_TICK_MARKS,
    /** Reset tick mark length */
    TICK_MARK_LENGTH,
    /** Reset starting angle for first axis */
    START_ANGLE,
    /** Reset axle radius */
    AXLE_RADIUS,
    /** Reset whether to normalize all axis ranges */
    NORMALIZE_ALL_AXES,
    /** Reset whether to automatically layout axes */
    AUTO_LAYOUT,
}

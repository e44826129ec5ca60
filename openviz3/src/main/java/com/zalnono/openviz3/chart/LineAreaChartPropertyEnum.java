package com.zalnono.openviz3.chart;

/**
 * The possible property names for a LineAreaChart.
 */
public enum LineAreaChartPropertyEnum
{
    /** All LineAreaChart properties. */
    ALL, 
    /** Input field.*/
    INPUT_FIELD, 
    /** Series type. */
    TYPE, 
    /** Staircase style. */
    STAIRCASE_STYLE, 
    /** Show area. */
    SHOW_AREA, 
    /** Axis order. */
    AXIS_ORDER, 
    /** Line Cross over point */
    CROSS_OVER_VALUE, 
    /** Ignore null values */
    IGNORE_NULL, 
    /** Depth Scale.*/
    DEPTH_SCALE, 
    /** Depth offset. */
    DEPTH_OFFSET, 
    /** Show border */
    SHOW_BORDER,
    /** cap on number of samples to display */
    MAX_SAMPLES,
    /** component of input used for value axis */
    INPUT_VALUE_AXIS_MAP, 
    /** Show glyphs */
    SHOW_GLYPHS, 
    /** Multiplier to shrink or grow glyph size. */
    GLYPH_SCALE_FACTOR, 
    /** show the lines. */
    SHOW_LINES, 
    /** Image map template. */
    IMAGE_MAP_TEMPLATE, 
    /** Image map null string. */
    IMAGE_MAP_NULL_STRING, 
    /** Rectilinear cell size */
    RECTILINEAR_CELL_SIZE,
    /** Curve smoothing algorithm */
    CURVE_SMOOTHING_ALGORITHM,
    /** Render Quality.*/
    RENDER_QUALITY,
}

/*
 * Property identifiers for a line, area or segment chart, with ALL as a single generic value
 * alongside one constant per setting.
 */
package com.zalnono.openviz3.cognos;

/**
 * Constants for LineAreaSegmentChart properties.
 */
public enum LineAreaSegmentChartPropertyEnum {
    /** Single generic property.*/
    ALL,

    INPUT_FIELD,
    TYPE,
    STAIRCASE_STYLE,
    SHOW_AREA,
    AXIS_ORDER,
    CROSS_OVER_VALUE,
    IGNORE_NULL,
    DEPTH_SCALE,
    DEPTH_OFFSET,
    SHOW_BORDER,
    MAX_SAMPLES,

    INPUT_VALUE_AXIS_MAP,
    SHOW_GLYPHS,
    GLYPH_SCALE_FACTOR,
    SHOW_LINES,
    CURVE_SMOOTHING_ALGORITHM,
    
    RENDER_QUALITY,
}

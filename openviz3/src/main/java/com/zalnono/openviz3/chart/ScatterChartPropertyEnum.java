/*
 * Scatter chart property keys, with ALL first. Many pair with a bean property in
 * ScatterChartBeanInfo, such as AXIS_ORDER with axisOrder, and RENDER_QUALITY ends the list.
 */
package com.zalnono.openviz3.chart;

public enum ScatterChartPropertyEnum {
    ALL,
    INPUT_FIELD,
    TYPE,
    SHOW_LINES,
    SHOW_DROP_LINES,
    AXIS_ORDER,
    CROSS_OVER_VALUE,
    SCALE_FACTOR,
    INPUT_X_AXIS_MAP,
    INPUT_Y_AXIS_MAP,
    INPUT_Z_AXIS_MAP,
    IMAGE_MAP_TEMPLATE,
    IMAGE_MAP_NULL_STRING,
    UNIFORM_GLYPH_SCALE,
    X_GLYPH_SIZE,
    Y_GLYPH_SIZE,
    Z_GLYPH_SIZE,
    X_GLYPH_SIZE_UNITS,
    Y_GLYPH_SIZE_UNITS,
    Z_GLYPH_SIZE_UNITS,
    CURVE_SMOOTHING_ALGORITHM,
    RENDER_QUALITY
}

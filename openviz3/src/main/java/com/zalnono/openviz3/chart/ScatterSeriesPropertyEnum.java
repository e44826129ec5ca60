package com.zalnono.openviz3.chart;

/**
 * The Enum of property names for the ScatterSeries impl class
 * <p>
 * This class provides the property names for the ScatterSeries impl class. They uniquely identify all the properties of
 * all commands for any type of the component.
 * <p>
 */
public enum ScatterSeriesPropertyEnum {

    /**
     * ALL is first, with ordinal 0. LABEL_FILTERING and the line and glyph color indexes are
     * series-only.
     */
    ALL,
    SCALE_INDEX,
    ORIENTATION_INDEX,
    COLOR_INDEX,
    TEXT,
    SCALE_FACTOR,
    LABEL_TEMPLATE,
    LABEL_FILTERING,
    LABEL_FITTING,
    LEVEL_STEP_FACTOR,
    MAX_NUM_LEVELS,
    GLYPH_INDEX,
    LINE_WIDTH_INDEX,
    LINE_PATTERN_ARRAY_INDEX,
    UNIFORM_GLYPH_SCALE,
    X_GLYPH_SIZE,
    Y_GLYPH_SIZE,
    Z_GLYPH_SIZE,
    X_GLYPH_SIZE_UNITS,
    Y_GLYPH_SIZE_UNITS,
    Z_GLYPH_SIZE_UNITS,
    LINE_SEGMENT_START_COLOR_INDEX,
    LINE_SEGMENT_END_COLOR_INDEX,
    GLYPH_LINE_COLOR_INDEX

}

package com.zalnono.openviz3.cognos;

/**
 * Constants for LineAreaSegmentChart series properties.
 */
public enum LineAreaSegmentSeriesPropertyEnum {
    /** Single generic property.*/
    ALL,
    
    /**
     * Per-series properties. Reordering changes their ordinal values.
     */
    VALUE_INDEX,
    COLOR_INDEX,
    LABEL_TEMPLATE,
    LABEL_FILTERING,
    LABEL_FITTING,
    GLYPH_INDEX,
    LINE_WIDTH_INDEX,
    LINE_PATTERN_ARRAY_INDEX,
    LINE_SEGMENT_START_COLOR_INDEX,
    LINE_SEGMENT_END_COLOR_INDEX,
}

package com.zalnono.openviz3.chart;

/**
 * The Enumerator of LineAreaSeries Properties.
 * <p>
 */
public enum LineAreaSeriesPropertyEnum
{
    /** All LineAreaSeries properties. */
    ALL, 
    /** Value index. */ 
    VALUE_INDEX, 
    /** color for the series. */
    COLOR_INDEX, 
    /** String Data. */
    TEXT, 
    /** Reference to a glyph. */
    GLYPH, 
    /** Reference to a LabelTemplate. */
    LABEL_TEMPLATE, 
    /** Label Filtering. */
    LABEL_FILTERING, 
    /** Label Fitting. */
    LABEL_FITTING, 
    /** Level step factor. */
    LEVEL_STEP_FACTOR, 
    /** Maximum number of levels.*/
    MAX_NUM_LEVELS, 
    /** Glyph Index. */
    GLYPH_INDEX, 
    /** Line Width Index.*/
    LINE_WIDTH_INDEX, 
    /** Line Pattern array Index.*/
    LINE_PATTERN_ARRAY_INDEX, 
    /** Glyph line color Index.*/
    GLYPH_LINE_COLOR_INDEX
}

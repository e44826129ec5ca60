package com.zalnono.openviz3.chart;

/**
 * 
 * Enum to specify which property(s)/method(s) has changed.
 * 
 * 
 */
public enum StockChartPropertyEnum {

    /** Indicates that all properties have changed. */
    ALL,

    /** Input field. */
    INPUT_FIELD,

    /** Type of stock chart: HLOC, OHLC, or candles. */
    TYPE,

    /** Style of bars. */
    STYLE,

    /** Stockchart bar display style. */
    TICK_STYLE,

    /** Stockchart candle display style. */
    CANDLE_STYLE,

    /** Axis order (by date or by ticker). */
    AXIS_ORDER,

    /** Value axis scale (price or %change). */
    VALUE_AXIS_SCALE,

    /** Whether to draw border lines for bars. */
    SHOW_BORDER,

    /** Whether to draw colored bar for bar between high and low. */
    SPLIT_RISER,

    /** Scale factor for bar width. */
    BAR_WIDTH_SCALE,

    /** Scale factor for bar depth. */
    BAR_DEPTH_SCALE,

    /** Tick width scale. */
    TICK_WIDTH_SCALE,

    /** Tick depth scale. */
    TICK_DEPTH_SCALE,

    /** Tick height (intervals between high and low values). */
    TICK_HEIGHT,

    /** Scale factor for candle width. */
    CANDLE_WIDTH_SCALE,

    /** Scale factor for candle depth. */
    CANDLE_DEPTH_SCALE,

    /** Width offsets between bars/candles. */
    WIDTH_OFFSET,

    /** Depth offsets between bars/candles. */
    DEPTH_OFFSET,

    /** Mapping between input value fields and creating stock series. */
    INPUT_VALUE_AXIS_MAP,

    /** Whether to automatically layout the bars/candles to fill the space. */
    AUTO_LAYOUT,

    /** Whether to let series use the same axes. */
    UNIFORM_AXES,

    /** Rectilinear cell size. */
    RECTILINEAR_CELL_SIZE,

}

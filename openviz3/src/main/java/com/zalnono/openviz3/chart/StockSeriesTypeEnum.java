package com.zalnono.openviz3.chart;

/**
 * 
 * Enum to specify bar or candlestick style.
 * 
 * 
 */
public enum StockSeriesTypeEnum {

    /** High-low bar. */
    HIGH_LOW,

    /** High-low-close bar. */
    HIGH_LOW_CLOSE,

    /** High-low-open-close bar. */
    HIGH_LOW_OPEN_CLOSE,

    /** Open-high-low-close candle. */
    OPEN_HIGH_LOW_CLOSE_CANDLE,

}

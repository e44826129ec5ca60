package com.zalnono.openviz3.chart;

/**
 * 
 * Enum to specify which property(s)/method(s) has changed.
 * 
 * 
 */
public enum StockSeriesPropertyEnum {

    /** Indicates that all properties have changed. */
    ALL,

    /** Index of low price values to use. */
    LOW_PRICE_INDEX,

    /** Index of high price values to use. */
    HIGH_PRICE_INDEX,

    /** Index of open price values to use. */
    OPEN_PRICE_INDEX,

    /** Index of close price values to use. */
    CLOSE_PRICE_INDEX,

    /** Index of bar color values to use. */
    BAR_COLOR_INDEX,

    /** Index of split riser color values to use. */
    SPLIT_RISER_COLOR_INDEX,

    /** Series text-based label. */
    TEXT,

}

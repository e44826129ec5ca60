package com.zalnono.openviz3.chart;

/**
 *
 * Enum to specify scale axis in price or percentage
 *
*/
public enum StockChartAxisScaleEnum {

    /** Use price.*/
    PRICE,

    /** Use % change. */
    PERCENTAGE
}

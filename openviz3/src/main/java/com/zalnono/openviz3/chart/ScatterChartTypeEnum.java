/*
 * Three scatter chart types: OVERLAP, GRID_TWOD and THREED, with ordinals 0 to 2.
 */
package com.zalnono.openviz3.chart;

public enum ScatterChartTypeEnum {
    OVERLAP,
    GRID_TWOD,
    THREED
}

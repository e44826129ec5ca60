/*
 * Three cell size choices: FIVE_PERCENT, MINIMUM and NEIGHBOUR, with no extra state.
 */
package com.zalnono.openviz3.chart;

public enum RectilinearCellSizeEnum {
    FIVE_PERCENT,
    MINIMUM,
    NEIGHBOUR
}

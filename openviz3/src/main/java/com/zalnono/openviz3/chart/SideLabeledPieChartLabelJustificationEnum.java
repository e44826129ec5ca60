/*
 * Three side labeled pie label justifications: INSIDE, OUTSIDE and CURVED.
 */
package com.zalnono.openviz3.chart;

public enum SideLabeledPieChartLabelJustificationEnum {
    INSIDE,
    OUTSIDE,
    CURVED
}

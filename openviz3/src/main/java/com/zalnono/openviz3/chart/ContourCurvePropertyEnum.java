/*
 * Order matters: ContourCurve.resetProperty indexes its attributes by ordinal minus SHOW_CURVE's.
 */
package com.zalnono.openviz3.chart;

public enum ContourCurvePropertyEnum
{
    ALL,
    SHOW_CURVE,
    SHOW_LABELS,
    LABEL_TEXT,
    LABEL_SPACING,
    LABEL_SIZE;
}

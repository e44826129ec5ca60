package com.zalnono.openviz3.chart;

/** Placement of the legend title. */
public enum LegendTitlePlacementEnum
{
    /** Lower left. */
    LOWER_LEFT,
    /** Lower right. */
    LOWER_RIGHT,
    /** Upper left. */
    UPPER_LEFT,
    /** Upper right. */
    UPPER_RIGHT,
    /** Upper center. */
    UPPER_CENTER,
    /** Lower center. */
    LOWER_CENTER
}

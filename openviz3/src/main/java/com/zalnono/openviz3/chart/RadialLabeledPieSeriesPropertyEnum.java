package com.zalnono.openviz3.chart;

/**
 * The Enum of property names for the RadialLabeledPieSeries impl class
 * <p>
 * This class provides the property names for the RadialLabeledPieSeries impl class. They uniquely identify all the
 * properties of all commands for any type of the component
 * <p>
 */
public enum RadialLabeledPieSeriesPropertyEnum {
    /**
     * ALL comes first, so its ordinal is zero, and inserting a constant earlier shifts every
     * ordinal.
     */
    ALL,
    NODE_DATA_INDEX,
    COLOR_INDEX,
    HEIGHT_INDEX,
    LABEL_INDEX,
    LABEL_TEMPLATE,
    LABEL_FITTING,
    LEVEL_STEP_FACTOR,
    MAX_NUM_LEVELS,
    SHOW_LABEL_LEADERS,
    X_POSITION,
    Y_POSITION,
    Z_POSITION

}

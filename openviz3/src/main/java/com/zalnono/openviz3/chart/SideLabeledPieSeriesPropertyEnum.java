package com.zalnono.openviz3.chart;

/**
 *
 * Enum to specify which property(s)/method(s) has changed
 *
 *
*/
public enum SideLabeledPieSeriesPropertyEnum {

    /** Indicates that all properties have changed */
    ALL,

    /** Node data index */
    NODE_DATA_INDEX,

    /** Color Index */
    COLOR_INDEX,

    /** Height Index */
    HEIGHT_INDEX,

    /** Label Index */
    LABEL_INDEX,

    /** Label Template */
    LABEL_TEMPLATE,

    /** Show Label Leaders */
    SHOW_LABEL_LEADERS,

    /** X position */
    X_POSITION,

    /** Y position */
    Y_POSITION,

    /** Z position */
    Z_POSITION

}

package com.zalnono.openviz3.chart;

/**
 * Enumerator for indicating which attribute of a Series to reset via Series.resetProperty(). 
 */
public enum PieSeriesPropertyEnum {
    /** Indicates that all attributes of the Series should be reset */
    ALL,
    /** The field array containing the node data source */
    NODE_DATA_INDEX,
    /** The field array containing the color source */
    COLOR_INDEX,
    /** The field array containing the height source */
    HEIGHT_INDEX,
    /** The field array containing the label source */
    LABEL_INDEX,
    /** A string containing the label template(s) for this series */
    LABEL_TEMPLATE,
    /** Method for selecting labels to display when labels overlap */
    LABEL_FITTING,
    /** Value used to determine the relative sizes of children in a pie level */
    LEVEL_STEP_FACTOR,
    /** Maximum number of pie levels to display */
    MAX_NUM_LEVELS,
    /** Whether to show leaders that connect each pie label to its node */
    SHOW_LABEL_LEADERS,
    /** Field array or double indicating where in x-dimension to position this series */
    X_POSITION,
    /** Field array or double indicating where in y-dimension to position this series */
    Y_POSITION,
    /** Field array or double indicating where in z-dimension to position this series */
    Z_POSITION
}

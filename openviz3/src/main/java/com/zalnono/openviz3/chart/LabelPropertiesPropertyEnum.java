package com.zalnono.openviz3.chart;

/**
 * Enumerator of valid label property IDs used to reset property values from inherited values. 
 */
public enum LabelPropertiesPropertyEnum
{
    /** All properties */
    ALL,
    /** Show Label Leaders */
    SHOW_LABEL_LEADERS,
    /** Show Label Borders */
    SHOW_LABEL_BORDERS,
    /** Show Label Backgrounds */
    SHOW_LABEL_BACKGROUNDS, 
    /** Label offset */
    LABEL_OFFSET,
    /** Label offset units */
    LABEL_OFFSET_UNITS,
    /** Anchor point depth position */
    ANCHOR_POINT_DEPTH_POSITION,
    /** Anchor point height position */
    ANCHOR_POINT_HEIGHT_POSITION
}

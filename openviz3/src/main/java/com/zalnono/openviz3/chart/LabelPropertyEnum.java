package com.zalnono.openviz3.chart;

/**
 * The possible property names for a simple label.
 */
public enum LabelPropertyEnum
{
    /** All label properties. */
    ALL, 
    /** Simple label text string. */
    TEXT, 
    /** Formatted label string. */
    FORMATTED_TEXT, 
    /** Fill name */
    FILL, 
    /** Minimum font size specified */
    MINIMUM_FONT_SIZE,
    /** Label vertical alignment */
    VERTICAL_ALIGNMENT,
    /** Label horizontal alignment */
    HORIZONT_ALALIGNMENT,
}

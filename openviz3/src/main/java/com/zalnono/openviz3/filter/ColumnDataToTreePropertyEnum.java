package com.zalnono.openviz3.filter;

/**
 * The public access enumerator of all the properties supported by this data object.  Use this enum to specify which 
 * properties to reset when calling the {@link ColumnDataToTree#resetProperty(ColumnDataToTreePropertyEnum)} method.
 */
public enum ColumnDataToTreePropertyEnum
{
    /** All the properties */
    ALL,
    /** The input field */
    INPUT_FIELD,
    /** Add labels to the tree levels */
    ADD_TREE_LEVEL_LABELS,
    /** Whether empty bins are included */
    INCLUDE_EMPTY_BINS,
    /** The tree layout */
    TREE_LAYOUT
}

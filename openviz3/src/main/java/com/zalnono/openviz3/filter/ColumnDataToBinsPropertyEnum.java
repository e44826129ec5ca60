/*
 * Enumerates ColumnDataToBins properties a caller can select, with ALL placed first, ahead of the
 * single-property constants.
 */
package com.zalnono.openviz3.filter;

/**
 * Property enumerators for the ColumnDataToBins component.
 */
public enum ColumnDataToBinsPropertyEnum
{
    ALL,
    INPUT_FIELD,
    OUTPUT_FIELD_TYPE,
    GENERATE_HISTOGRAM,
    X_AXIS_MAP,
    Y_AXIS_MAP,
    Z_AXIS_MAP,
    X_NODE_DATA_INDEX,
    Y_NODE_DATA_INDEX,
    Z_NODE_DATA_INDEX,
    EMPTY_BINS_ARE_NULL
}

/*
 * Names the properties of a binned axis map, one constant each, headed by ALL. Constants take
 * ordinals in declaration order, so inserting or reordering one shifts every later ordinal.
 */
package com.zalnono.openviz3.layout;

public enum BinnedAxisMapPropertyEnum {
    ALL, 
    INPUT_FIELD, 
    BIN_MAPPING, 
    NUM_BINS, 
    START_VALUE, 
    END_VALUE, 
    MIN_BIN_INDEX, 
    MAX_BIN_INDEX, 
    DATA_COLLECTION, 
    ARRAY_INDEX, 
    CELL_SET_INDEX, 
    PROCESS_ALL_ARRAYS, 
    PROCESS_ALL_CELL_SETS, 
    COORDINATE_STYLE, 
    COORDINATE_PADDING, 
    LABEL,
    UNIT,
    BIN_RANGES_VALUES, 
    COORDINATES, 
    BIN_LABELS, 
    EXCLUDE_BINS, 
    BOUNDS_INTERVAL_BEHAVIOR, 
    OUTER_OPEN_BOUND_BEHAVIOR, 
    BIN_COORDINATE_PADDING, 
    USE_TRUE_EXTENTS,
    COORDINATE_RANGES 
}

package com.zalnono.openviz3.layout;

/**
 * An enumeration of properties in LinearAxisMap (for a Bean interface)
 * 
 */
public enum LinearAxisMapPropertyEnum
{
    /**
     * MIN_COORD and MAX_COORD correspond to the minCoordinate and maxCoordinate properties.
     */
    ALL, INPUT_FIELD, START_VALUE, END_VALUE, MIN_COORD, MAX_COORD, DATA_COLLECTION, CELL_SET_INDEX, ARRAY_INDEX, PROCESS_ALL_CELL_SETS, 
        PROCESS_ALL_ARRAYS, LABEL, UNIT, IDENTITY, COORDINATE_PADDING, USE_TRUE_EXTENTS;
}

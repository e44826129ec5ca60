package com.zalnono.openviz3.layout;

/**
 * An enumeration of properties in LogAxisMap (for a Bean interface)
 * 
 */
public enum LogAxisMapPropertyEnum
{
    /**
     * BASE here takes the place of IDENTITY in the linear map's list.
     */
    ALL, INPUT_FIELD, START_VALUE, END_VALUE, MIN_COORD, MAX_COORD, DATA_COLLECTION, CELL_SET_INDEX, ARRAY_INDEX, PROCESS_ALL_CELL_SETS, 
        PROCESS_ALL_ARRAYS, LABEL, UNIT, BASE, COORDINATE_PADDING, USE_TRUE_EXTENTS;
}

/*
 * Identifies ApplyDataMap properties for resetProperty, whose attribute table is indexed by these
 * ordinals.
 */
package com.zalnono.openviz3.filter;

public enum ApplyDataMapPropertyEnum
{
    ALL, INPUT_FIELD, INPUT_DATA_MAP, DATA_COLLECTION, ARRAY_INDEX, CELL_SET_INDEX, PROCESS_ALL_ARRAYS, PROCESS_ALL_CELL_SETS, DATA_TAG
}

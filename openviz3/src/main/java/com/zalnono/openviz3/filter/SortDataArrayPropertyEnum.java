package com.zalnono.openviz3.filter;

/**
 * SortDataArray Dispatcher properties
 * Enumerated Data Type
 */
public enum SortDataArrayPropertyEnum
{
    /**
     * ALL selects every property in resetProperty. The other constants must stay contiguous and in
     * this order, because resetProperty maps their ordinals onto its attribute array.
     */
    ALL,

    // properties
    INPUT_FIELD, DATA_COLLECTION, CELL_SET_INDEX
}

package com.zalnono.openviz3.filter;

/**
 * Enumerator type used when resetting the properties on ClampDataArray.
 */
@SuppressWarnings("nls")
public enum ClampDataArrayPropertyEnum {
    /**
     * Resets all the properties on ClampDataArray to default values
     */
    ALL,
    /**
     * Resets inputField to NULL
     */
    INPUT_FIELD,
    /**
     * Resets the dataCollection
     */
    DATA_COLLECTION,
    /**
     * Resets the arrayIndex
     */
    ARRAY_INDEX,
    /**
     * Resets the cellSetIndex
     */
    CELL_SET_INDEX,
    /**
     * Resets the processAllArrays
     */
    PROCESS_ALL_ARRAYS,
    /**
     * Resets the processAllCellSets
     */
    PROCESS_ALL_CELL_SETS,
    /**
     * Resets the minValue
     */
    MIN_VALUE,
    /**
     * Resets the maxValue
     */
    MAX_VALUE,
}

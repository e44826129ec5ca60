package com.zalnono.openviz3.filter;

/**
 * Enumeration of ThresholdDataArray properties
 */
public enum ThresholdDataArrayPropertyEnum
{
    // Do not modify the order of this list or add to it

    /**
     * Indicates 'all' properties
     */
    ALL,

    /**
     * The input field
     */
    INPUT_FIELD,

    /**
     * The collection (e.g., point, celltype, etc.) within the input field containing the input DataArray.
     */
    DATA_COLLECTION,

    /**
     * The array index indicating which DataArray within the collection to operate on.
     */
    ARRAY_INDEX,

    /**
     * Indicates whether or not the specified ArrayIndex property is checked against the DataArrays within the
     * DataCollection on the fly. If the specified ArrayIndex is checked to exist, then this property is set to true;
     * otherwise it is set to false. Thus by initializing this property to false and inspecting after execution, one can
     * determine whether the specified ArrayIndex was checked against the arrays within the DataCollections (on the
     * specified CellSetIndex.)
     */
    CHECK_ARRAY_INDEX,

    /**
     * The cellset index used when the DataCollection is of type CellType. Note this property is not used for point
     * collections.
     */
    CELL_SET_INDEX,

    /**
     * A boolean value indicating whether all arrays (as indicated by the array index) in each cell set should be
     * processed (if set to true) or whether the input should be processed only for the specified array index.
     */
    PROCESS_ALL_ARRAYS,

    /**
     * A boolean value indicating whether all CellSets (if multiple cellsets are supported by the input) should be
     * processed.
     */
    PROCESS_ALL_CELL_SETS,

    /**
     * The lower value to threshold values above
     */
    MIN_VALUE,

    /**
     * The upper value to threshold values below
     */
    MAX_VALUE

}// End of ThresholdDataArrayPropertyEnum Enum

package com.zalnono.openviz3.filter;

/**
 * An enumerator for specifying the properties to reset.
 */
public enum TagDataArrayPropertyEnum 
{

    /**
     * Indicates all properties.
     */
    ALL,
    
    /**
     * Indicates the InputField property.
     */
    INPUT_FIELD,
    
    /**
     * Indicates the DataCollection property.
     */
    DATA_COLLECTION,
    
    /**
     * Indicates the ArrayIndex property.
     */
    ARRAY_INDEX,

    /**
     * Indicates the CellSetIndex property.
     */
    CELL_SET_INDEX,

    /**
     * Indicates the DataTag property.
     */
    DATA_TAG,

    /**
     * Indicates the ProcessAllArrays property.
     */
    PROCESS_ALL_ARRAYS,

    /**
     * Indicates the ProcessAllCellSets property.
     */
    PROCESS_ALL_CELL_SETS
    
} // End enum TagDataArrayPropertyEnum

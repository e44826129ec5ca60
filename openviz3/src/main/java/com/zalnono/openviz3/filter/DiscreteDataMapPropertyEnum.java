package com.zalnono.openviz3.filter;

/**
 * Property identifiers for DiscreteDataMap. ALL stands apart from the single properties.
 * DESTINATION_VALUES and SOURCE_VALUES carry values, not indices, and are declared after the index
 * properties.
 */
public enum DiscreteDataMapPropertyEnum
{
	    ALL,
	    /**
	     * Identifies the input field source.
	     *  
	     */
	    INPUT_FIELD,

	    /**
	     * Identifies the DataCollection index containing the cell set.
	     */
	    DATA_COLLECTION,

	    /**
	     * Identifies the CellSet index for the values to be mapped.
	     */
	    CELL_SET_INDEX,

	    /**
	     * Identifies the index of the source Values.
	     */
	    SOURCE_VALUES_INDEX,

	    /**
	     * Identifies the index of the destination Values.
	     */
	    DESTINATION_VALUES_INDEX,

	    /**
	     * Identifies the Default value to be applied if no match is found.
	     */
	    DEFAULT_VALUE,

	    /**
	     * Identifies the Label String.
	     */
	    LABEL,

	    /**
	     * Identifies the Unit String.
	     */
	    UNIT,

	    /**
	     * Controls whether null source values are ignored.
	     */
	    IGNORE_SOURCE_NULLS,

	    /**
	     * On Input the new set of values for the source array. For
	     * Output the values of the actual size after any removal of
	     * nulls.
	     */
	    DESTINATION_VALUES,

	    /**
	     * Values in the source cell set, inbound only
	     */
	    SOURCE_VALUES,
	    
	    /**
	     * Output data map ordering style
	     */
	    ORDER_STYLE;
}

package com.zalnono.openviz3.filter;

/**
 * This enumerator class can be used to specify either one or all properties when resetting
 * property values in the @see AddDataArray class.
 * 
 **/
public enum AddDataArrayPropertyEnum { 

    /** Represents all properties */
	ALL, 
	
	/** Represents the inputField property */
	INPUT_FIELD, 
	
	/** Represents the dataCollection property */
	DATA_COLLECTION, 
	
	/** Represents the cellSetIndex property */
	CELL_SET_INDEX, 
	
	/** Represents the arrayIndex property */
	ARRAY_INDEX, 
	
	/** Represents the data property */
	DATA;

}

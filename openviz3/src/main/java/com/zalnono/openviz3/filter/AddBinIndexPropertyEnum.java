package com.zalnono.openviz3.filter;

/**
 * This enumerator class can be used to specify either one or all properties when resetting
 * property values in the @see AddBinIndex class.
 * 
 **/
public enum AddBinIndexPropertyEnum { 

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
	
	/** Represents the processAllCellSets property */
	PROCESS_ALL_CELL_SETS, 
	
	/** Represents the inputAxisMap property */
	INPUT_AXIS_MAP;

}

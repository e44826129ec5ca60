package com.zalnono.openviz3.filter;

/**
 * This enumerated data type is used by the resetProperty method of 
 * FieldDataToColumns to specify which property or properties to reset.
 */
 
public enum FieldDataToColumnsPropertyEnum {
	
	/** All properties.
	*/
	ALL,
	/** The inputField property.
	*/
	INPUT_FIELD,
	/** The dataCollection property.
	*/
	DATA_COLLECTION,
	/** The cellSetIndex property.
	*/
	CELL_SET_INDEX,
	/** The arrayIndex property.
	*/
	ARRAY_INDEX,
	/** The direction property.
	*/
	DIRECTION }

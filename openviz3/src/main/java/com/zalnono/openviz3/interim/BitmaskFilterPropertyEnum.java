package com.zalnono.openviz3.interim;

/**
 * The property enumeration for the BitmaskFilter property reset.
 *
 */
public enum BitmaskFilterPropertyEnum
	{
	/**
	 * ALL must stay first and INCLUDE_ZERO_VALUES last, in the order of resetProperty's attributes
	 * array.
	 */
	ALL,
	INPUT_FIELD,
	DATA_COLLECTION,
	ARRAY_INDEX,
	CHECK_ARRAY_INDEX,
	CELL_SET_INDEX,
	PROCESS_ALL_ARRAYS,
	PROCESS_ALL_CELL_SETS,
	INCLUSION_MASK,
	INCLUSION_OPERATOR,
	INCLUDE_ZERO_VALUES
	}

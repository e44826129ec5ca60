package com.zalnono.openviz3.fw.field;

/**
 * Enumeration of options for padding/bin coordinates.
 */
public enum BinCoordinatePaddingEnum {
	/**
	 * No padding/bin coordinates.
	 */
	NONE,

	/**
	 * Bin coordinates at midpoints of primary coordinates in each padding direction.
	 */
	NEXT_INNER_BIN,

	/**
	 * Bin boundaries of unpadded bin coordinates edges of all bin coordinates.
	 */
	BIN_RANGE_LIMITS;
}

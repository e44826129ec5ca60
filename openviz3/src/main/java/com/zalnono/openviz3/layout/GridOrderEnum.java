package com.zalnono.openviz3.layout;

/**
 * An enumeration of grid ordering algorithms (for a Bean interface)
 * 
 */
public enum GridOrderEnum
{
	/**
	 * Exactly two constants: ROW_ORDER has ordinal 0, COLUMN_ORDER has ordinal 1.
	 */
	ROW_ORDER, COLUMN_ORDER
}

package com.zalnono.openviz3.filter;

/**
 * Defines the direction in which data is arranged.
 */
public enum DataDirectionEnum {
	/** Data arranged in columns. */
	COLUMNS,
	/** Data arranged in rows. */
	ROWS
}

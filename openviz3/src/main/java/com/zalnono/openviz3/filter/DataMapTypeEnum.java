package com.zalnono.openviz3.filter;

/**
 * Denotes the type of a data map.
 * 
 */
public enum DataMapTypeEnum {
	/** Uniform data map. */
	UNIFORM,
	/** Binned data map. */
	BINNED,
	/** Discrete data map. */
	DISCRETE,
	/** Unknown data map type. */
	UNKNOWN
}

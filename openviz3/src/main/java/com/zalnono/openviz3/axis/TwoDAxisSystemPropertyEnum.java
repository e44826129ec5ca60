package com.zalnono.openviz3.axis;

/**
 * An enumeration of the settable properties of a I2DAxisSystem
 */
public enum TwoDAxisSystemPropertyEnum {
	/**
	 * All the I2DAxisSystem only properties
	 */
	ALL,
	/**
	 * The X tick lines status
	 */
	X_TICKLINES,
	/**
	 * The Y tick lines status
	 */
	Y_TICKLINES,
}

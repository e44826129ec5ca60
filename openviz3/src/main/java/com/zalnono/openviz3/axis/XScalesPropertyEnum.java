package com.zalnono.openviz3.axis;

/**
 * An enumeration of all settable properties on the XScales element in 2D only Axis Systems
 */
public enum XScalesPropertyEnum {
	/**
	 * All XScales only properties
	 */
	ALL,
	/**
	 * XScales orientation
	 */
	BOTTOM,
	/**
	 * XScales orientation
	 */
	TOP,
	/**
	 * XScales orientation
	 */
	LEFT,
	/**
	 * XScales orientation
	 */
	RIGHT,
}

package com.zalnono.openviz3.axis;

/**
 * An enumeration of all settable properties on the Scales element in both 2D and 3D Axis Systems
 */
public enum ScalesPropertyEnum {
	/**
	 * All Scales properties
	 */
	ALL,
	/**
	 * Scales Visible
	 */
	VISIBLE,
	/**
	 * Scales Hidden
	 */
	HIDDEN,
	/**
	 * Scales Blocking
	 */
	BLOCKING,
	/**
	 * Scales orientation
	 */
	TOP_LEFT,
	/**
	 * Scales orientation
	 */
	TOP_RIGHT,
	/**
	 * Scales orientation
	 */
	TOP_FRONT,
	/**
	 * Scales orientation
	 */
	TOP_BACK,
	/**
	 * Scales orientation
	 */
	BOTTOM_LEFT,
	/**
	 * Scales orientation
	 */
	BOTTOM_RIGHT,
	/**
	 * Scales orientation
	 */
	BOTTOM_FRONT,
	/**
	 * Scales orientation
	 */
	BOTTOM_BACK,
	/**
	 * Scales orientation
	 */
	FRONT_LEFT,
	/**
	 * Scales orientation
	 */
	FRONT_RIGHT,
	/**
	 * Scales orientation
	 */
	LEFT_BACK,
	/**
	 * Scales orientation
	 */
	RIGHT_BACK
}

package com.zalnono.openviz3.axis;

/**
 * An enumeration of all settable properties on the TickLines element in both 2D and 3D Axis Systems
 */
public enum TickLinesPropertyEnum {
	/**
	 * All TickLines properties
	 */
	ALL,
	/**
	 * TickLines Behind the scene
	 */
	BEHIND,
	/**
	 * TickLines Blocking
	 */
	BLOCKING,
	/**
	 * TickLines orientation (3D only)
	 */
	LEFT,
	/**
	 * TickLines orientation (3D only)
	 */
	RIGHT,
	/**
	 * TickLines orientation (3D only)
	 */
	TOP,
	/**
	 * TickLines orientation (3D only)
	 */
	BOTTOM,
	/**
	 * TickLines orientation (3D only)
	 */
	FRONT,
	/**
	 * TickLines orientation (3D only)
	 */
	BACK,
}

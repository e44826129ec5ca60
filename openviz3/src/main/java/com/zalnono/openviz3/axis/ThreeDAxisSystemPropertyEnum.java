package com.zalnono.openviz3.axis;

/**
 * An enumeration of settable properties of an I3DAxisSystem
 */
public enum ThreeDAxisSystemPropertyEnum {
	/**
	 * All the I3DAxisSystem properties
	 */
	ALL,
	/**
	 * The X orientation for a 3D axis system
	 */
	X_ORIENTATION,
	/**
	 * The Y orientation for a 3D axis system
	 */
	Y_ORIENTATION,
	/**
	 * The Z orientation for a 3D axis system
	 */
	Z_ORIENTATION,
}

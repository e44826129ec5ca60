/*
 * Reset targets; declaration order, with ALL first, must match resetProperty's attribute array.
 */
package com.zalnono.openviz3.viz;

public enum CropSpatialPropertyEnum 
{
	ALL,
	INPUT_FIELD,
	X_MIN,
	X_MAX,
	Y_MIN,
	Y_MAX,
	Z_MIN,
	Z_MAX;

	private CropSpatialPropertyEnum() { }
}

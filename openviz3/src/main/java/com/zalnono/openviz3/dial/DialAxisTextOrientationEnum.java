package com.zalnono.openviz3.dial;

/**
 * IDialAxis sets this separately for an axis' labels, title and unit.
 */
public enum DialAxisTextOrientationEnum
{
	/**
	 * Text is always horizontal and facing upward
	 */
	UPRIGHT,
	/**
	 * Text will curve along the axis, facing counterclockwise
	 */
	TANGENTIAL_COUNTERCLOCKWISE,
	/**
	 * Text will curve along the axis, facing clockwise
	 */
	TANGENTIAL_CLOCKWISE,
	/**
	 * Text is rotated and faces the inside of the axis
	 */
	PERPENDICULAR_INWARD,
	/**
	 * Text is rotated and faces the outside of the axis
	 */
	PERPENDICULAR_OUTWARD
}

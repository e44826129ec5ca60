package com.zalnono.openviz3.dial;

/**
 * Places an axis near either the inside or the outside border of the dial.
 */
public enum DialAxisJustificationEnum
{
	/**
	 * Place the axis close to the inside border of a dial.
	 */
	INSIDE, 
	/**
	 * Place the axis close to the outside border of a dial.
	 */
	OUTSIDE
}

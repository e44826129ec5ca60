package com.zalnono.openviz3.dial;

/**
 * The direction in which axis values increase around the dial.
 */
public enum DialAxisDirectionEnum
{
	/**
	 * Axes ascend counterclockwise
	 */
    COUNTERCLOCKWISE,

	/**
	 * Axes ascend clockwise
	 */
	CLOCKWISE
}

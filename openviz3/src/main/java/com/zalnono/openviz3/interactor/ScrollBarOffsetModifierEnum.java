package com.zalnono.openviz3.interactor;

/**
 * Enumeration class ScrollBarOffsetModifierEnum This enum provides the available choices for how to modify the offset when the view is
 * using a perspective projection.
 */
public enum ScrollBarOffsetModifierEnum
{
	/**
	 * No modification is performed.
	 */
	NONE,

	/**
	 * Automatically adjusts the offset's sign (+/-).
	 */
	AUTO,

	/**
	 * Forces the offset to be positive.
	 */
	AUTO_POSITIVE,

	/**
	 * Forces the offset to be negative.
	 */
	AUTO_NEGATIVE
}

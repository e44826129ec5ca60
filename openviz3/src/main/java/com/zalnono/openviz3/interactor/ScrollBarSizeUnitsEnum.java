package com.zalnono.openviz3.interactor;

/**
 * Enumeration class ScrollBarSizeUnitsEnum These units describe the units used for the scroll bars size
 */
public enum ScrollBarSizeUnitsEnum
{
	/**
	 * 3D workbox units
	 */
	WORKBOX,

	/**
	 * Percentage of the workbox's diagonal length.
	 */
	WORKBOX_PERCENT,

	/**
	 * Percentage of workbox's X length
	 */
	X_WORKBOX_PERCENT,

	/**
	 * Percentage of workbox's Y length
	 */
	Y_WORKBOX_PERCENT,

	/**
	 * Percentage of workbox's Z length
	 */
	Z_WORKBOX_PERCENT,

	/**
	 * Screen Pixels
	 */
	PIXEL,

	/**
	 * 1/72 of an inch (72 points per inch)
	 */
	POINT,

	/**
	 * 1 centimeter
	 */
	CM,

	/**
	 * 1 inch
	 */
	INCH
}

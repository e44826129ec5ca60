package com.zalnono.openviz3.interactor;

/**
 * Enumeration class ScrollBarPositionUnitsEnum These enumeration values describe the units for the scroll bars position.
 */
public enum ScrollBarPositionUnitsEnum
{
	/**
	 * 3D workbox units
	 */
	WORKBOX,

	/**
	 * Percentage of the workbox's diagonal length.
	 */
	WORKBOX_PERCENT
}

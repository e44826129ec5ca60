package com.zalnono.openviz3.fw.base;

/**
 * Enumerator defining the list of properties that can be reset
 */
public enum PointAttributesPropertyEnum
{
	/**
	 *	Reset all properties within this attribute set.
	 */
	ALL,
	/**
	 *	Reset the point size.
	 */
	POINT_SIZE,
	/**
	 *	Reset the point color.
	 */
	POINT_COLOR,
	/**
	 *	Reset the exclude points from image map flag.
	 */
	EXCLUDE_POINTS_FROM_IMAGE_MAP,
	/**
	 *	Reset the highlight color.
	 */
	HIGHLIGHT_COLOR,
	/**
	 *	Reset the point color map.
	 */
	POINT_COLOR_MAP
}

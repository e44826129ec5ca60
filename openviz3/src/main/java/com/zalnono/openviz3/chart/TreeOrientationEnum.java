package com.zalnono.openviz3.chart;

/**
 * TreeOrientationEnum enumerates the valid values for node positioning
 */
public enum TreeOrientationEnum
{
	/**
	 * Levels run from the top of scene down to the bottom. Labels are in back.
	 */
	TOP_TO_BOTTOM,

	/**
	 * Levels run from the bottom of scene up to the top. Labels are in front.
	 */
	BOTTOM_TO_TOP,

	/**
	 * Levels run horizontally from the left of the scene to the right. Labels
	 * are slanted down vertically for visibility.
	 */
	LEFT_TO_RIGHT,

	/**
	 * Levels run horizontally from the right of the scene to the left. Labels
	 * are slanted up vertically for visibility.
	 */
	RIGHT_TO_LEFT,

	/**
	 * Levels run horizontally in +z from front to back. Labels are rotated 90
	 * degrees to be perpendicular to the z axis.
	 */
	FRONT_TO_BACK,

	/**
	 * Levels run horizontally in -z from back to front. Labels are rotated 90
	 * degrees to be perpendicular to the z axis.
	 */
	BACK_TO_FRONT,

}

/*
 * Names the properties a DiscreteAxis can reset; DiscreteAxisGroup.resetProperty maps its group
 * values onto seven of these by name, not by ordinal.
 */
package com.zalnono.openviz3.axis;

/// <summary>A DiscreteAxis property enumeration.</summary>
public enum DiscreteAxisPropertyEnum
{
	ALL,
	AXIS_MAP,
	AXIS_DIMENSION,
	AXIS,
	AXIS_SCOPE,
	JUSTIFICATION,
	SCALE_RESOLUTION,
	TEXT_MODE,
	COLOR_MAP,
	COLOR_MAP_VALUE,
	PLANE,
	TICK_LINE_PLANE,
	ORIENTATION,
	AUTO_LAYOUT,
	MINIMUM_FONT_SIZE,
	BILLBOARD_TEXT_SIZE_MODE,
	MAXIMUM_FONT_SIZE 
}

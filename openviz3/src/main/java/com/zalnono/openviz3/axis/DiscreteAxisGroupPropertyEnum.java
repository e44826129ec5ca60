/*
 * Selects what DiscreteAxisGroup.resetProperty resets; ALL covers the rest, whose order must match
 * that method's axis-property table.
 */
package com.zalnono.openviz3.axis;

/// <summary>A DiscreteAxisGroup property enumeration.</summary>
/// 
/// <seealso cref="DiscreteAxisGroup"/>
public enum DiscreteAxisGroupPropertyEnum
{
	    ALL,
	    COLOR_MAP_VALUE,
	    JUSTIFICATION,
	    SCALE_RESOLUTION,
	    TEXT_MODE, 
	    ORIENTATION,
	    MINIMUM_FONT_SIZE,
	    BILLBOARD_TEXT_SIZE_MODE  
}

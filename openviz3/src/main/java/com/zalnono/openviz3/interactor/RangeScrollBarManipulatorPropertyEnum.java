/*
 * Names the properties of a RangeScrollBarManipulator, with ALL as an extra member beside the
 * individual ones. Declaration order fixes each constant's ordinal() and its position in values().
 */
package com.zalnono.openviz3.interactor;

/** Enumeration of the properties of an {@link RangeScrollBarManipulator}.
 */
public enum RangeScrollBarManipulatorPropertyEnum
{
	ALL,
    RANGE,
    POSITION,
    SIZE, 
    AXIS, 
    PLANE,
    VALUES,
    SMALL_CHANGE,
	LARGE_CHANGE,
	APPEARANCE,
    ACTIVE_COLOR,
    ALWAYS_SEND_EVENT,
    SPLIT_BAR,
    PROMINENT_ORIENTATION,
    PARALLEL_OFFSET,
    PERPENDICULAR_OFFSET,
    PARALLEL_OFFSET_MODIFIER,
    PERPENDICULAR_OFFSET_MODIFIER,    
    POSITION_UNITS,
	LENGTH_UNITS,
	HEIGHT_UNITS,
	WIDTH_UNITS,
    PARALLEL_OFFSET_UNITS,
    PERPENDICULAR_OFFSET_UNITS;	
}

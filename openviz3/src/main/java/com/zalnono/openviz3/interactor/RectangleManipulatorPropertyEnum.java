/*
 * Names the properties of a RectangleManipulator, plus ALL as an extra member. Declaration order
 * fixes each constant's ordinal().
 */
package com.zalnono.openviz3.interactor;

/** Enumeration of the properties of an {@link RectangleManipulator}.
 */
public enum RectangleManipulatorPropertyEnum
{
    ALL, EXTENTS, VALUE_EXTENTS, RANGE_EXTENTS, PLANE, ACTIVE_COLOR, COLOR, LINE_WIDTH, LINE_PATTERN_INDEX, ACTIVE_FILL_COLOR,
    FILL_COLOR, FILL_OPACITY, ALWAYS_SEND_EVENT, RESTRICTED, APPEARANCE, HANDLE_SIZE, HANDLE_WIDTH_UNIT, HANDLE_HEIGHT_UNIT, HANDLE_DEPTH_UNIT,
    EXTENTS_UNIT;	
}

package com.zalnono.openviz3.axis;

/**
 * Specifies which properties to reset in the 'DateTimeRelationshipLines' object.
 * 
**/
public enum DateTimeRelationshipLinesPropertyEnum {
/**
 * Resets all properties.
**/
    ALL,

/**
 * Resets parent object with its default Element property.
 * 
 * @see  DateTimeRelationshipLines#getElement()
**/
    ELEMENT,

/**
 * Resets parent object with its default LineOffset property.
 * 
 * @see  DateTimeRelationshipLines#getLineOffset()
**/
    LINE_OFFSET,

/**
 * Resets parent object with its default LineOffsetUnits property.
 * 
 * @see  DateTimeRelationshipLines#getLineOffsetUnits()
**/
    LINE_OFFSET_UNITS,

/**
 * Resets parent object with its default TickLength property.
 * 
 * @see  DateTimeRelationshipLines#getTickLength()
**/
    TICK_LENGTH,

/**
 * Resets parent object with its default TickLengthUnits property.
 * 
 * @see  DateTimeRelationshipLines#getTickLengthUnits()
**/
    TICK_LENGTH_UNITS,

/**
 * Resets parent object with its default TickGapSize property.
 * 
 * @see  DateTimeRelationshipLines#getTickGapSize()
**/
    TICK_GAP_SIZE,

/**
 * Resets parent object with its default TickGapSizeUnits property.
 * 
 * @see  DateTimeRelationshipLines#getTickGapSizeUnits()
**/
    TICK_GAP_SIZE_UNITS

}

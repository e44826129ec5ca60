package com.zalnono.openviz3.axis;

/**
 * Enumeration of possible DateTimeNumbersStyle Properties
*/
public enum DateTimeNumbersStylePropertyEnum
{
    /** All of the properties. */
    ALL,
    /** The label text size is set. */
    LABEL_SIZE,
    /** The label element status is set. */
    LABEL_ELEMENT,
    /** The label ends is set. */
    LABEL_ENDS,
    /** The label level format is set. */
    LABEL_LEVEL_FORMAT,
    /** The unit size is set. */
    UNIT_SIZE,
    /** The unit element status is set. */
    UNIT_ELEMENT,
    /** The unit name is set. */
    UNIT_NAME
}

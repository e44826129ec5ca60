package com.zalnono.openviz3.layout;

/**
 * Axis limits enumeration. Specifies disposition of axis limits.
 * 
 */

public enum AxisLimitsEnum {
/**
 * Exact axis limits. Start and end of the axis are exactly at the start and end
 * of the axis range (or specified exactly by <code>setStart</code> and/or <code>setEnd</code>.
 */
EXACT,
/**
 * Automatic nice axis start limit. Start of the axis is placed at a quantized tick location.
 * End of axis is exactly at end of range.
 */
NICE_START,
/**
 * Automatic nice axis end limit. End of the axis is placed at a quantized tick location.
 * Start of axis is exactly at start of range.
 */
NICE_END,
/**
 * Automatic both ends nice axis limit. Both start and end of the axis are placed at 
 * convenient quantized tick locations within the range.
 */
NICE_START_AND_END
}

package com.zalnono.openviz3.layout;

/**
 * Holiday status enumeration. Specifies disposition of holidays in an axis map.
 * 
 */

public enum AxisHolidayStatusEnum {
/**
 * Ignore holidays. Do not specially handle holidays, the axis map is interpolated over
 * the entire coordinate (data) range.
 */
IGNORE_HOLIDAYS,
/**
 * Eliminate holidays. Remove holidays from the axis map. Only working days are interpolated
 * and specified in the axis map.
 */
ELIMINATE_HOLIDAYS,
/**
 * Include holidays. Holidays are included within the axis map.
 */
INCLUDE_HOLIDAYS
}

package com.zalnono.openviz3.axis;

/**
 * These enumerate patterns that can be used with the PATTERN10, PATTERN12,
 * PATTERN16, PATTERN18, PATTERN24, PATTERN30, PATTERN34, PATTERN36, and
 * PATTERN50 members of TimeElementPatternEnum when a date/time labeling axis
 * element has a TimeElementAlgorithmEnum.CUSTOM_STEP algorithm specified via
 * AXIS_ALGORITHM_DATETIME_LABEL CPV, or
 * AXIS_ALGORITHM_HORIZONTAL_DATETIME_LABEL CPV (legacy), or
 * AXIS_ALGORITHM_VERTICAL_DATETIME_LABEL CPV (legacy).
 **/

public enum AxisDateTimeScaleEnum
{

    /**
     * Pattern used when the scale is in years.
     **/

    CCYYMMDDhhmmss,

    /**
     * Pattern used when the scale is in quarters.
     **/

    CCYYQqMMDDhhmmss,

    /**
     * Pattern used when the scale is in days.
     **/

    CCYYDDDhhmmss,

    /**
     * Pattern used when the scale is in weeks.
     **/

    CCYYWwwDhhmmss,

    /**
     * Pattern used when the scale is in quarter-weeks.
     **/

    CCYYQqMMWwwDhhmmss,

    /**
     * Pattern used when the scale is in quarter-days.
     **/

    CCYYQqWwwDDhhmmss,

    /**
     * Pattern used when the scale is in months-weeks.
     **/

    CCYYQqMMWwwDDhhmmss,

    /**
     * Pattern used when the scale is in whole months.
     **/

    CCYYXMMDDhhmmss,

    /**
     * Pattern used when the scale is in 28 day months.
     **/

    CCYYM28MMDDhhmmss,

    /**
     * Pattern used when the scale is in 30 day months.
     **/

    CCYYM30MMDDhhmmss,

    /**
     * Pattern used when the scale is in months.
     **/

    CCYYMMFFDDhhmmss,

    /**
     * Pattern used when the scale is quarter months.
     **/

    CCYYXQqMMDDhhmmss,

    /**
     * Pattern used when the scale is quarter 28-day months.
     **/

    CCYYQqM28MMDDhhmmss,

    /**
     * Pattern used when the scale is quarter 30-day months.
     **/

    CCYYQqM30MMDDhhmmss,

    /**
     * Pattern used when the scale is quarter-months.
     **/

    CCYYQqMMFFDDhhmmss,

    /**
     * Pattern used when the scale is quarter-days by week-of-year.
     **/

    CCYYXQqWwwDDhhmmss,

    /**
     * Pattern used when the scale is quarter-days by 1/5 week.
     **/

    CCYYQqFFWwwDDhhmmss,

    /**
     * Pattern used when the scale is quarter-days by 28-day months.
     **/

    CCYYQqM28WwwDDhhmmss,

    /**
     * Pattern used when the scale is quarter-days by 30-day months.
     **/

    CCYYQqM30WwwDDhhmmss,

    /**
     * Pattern used when the scale is months+week-of-year-days.
     **/

    CCYYXQqMMWwwDDhhmmss,

    /**
     * Pattern used when the scale is quarter 28-day months+week-of-year-days.
     **/

    CCYYQqM28MMWwwDDhhmmss,

    /**
     * Pattern used when the scale is quarter 30-day months+week-of-year-days.
     **/

    CCYYQqM30MMWwwDDhhmmss,

    /**
     * Pattern used when the scale is months+1/5-week-days.
     **/

    CCYYQqMMFFWwwDDhhmmss

}

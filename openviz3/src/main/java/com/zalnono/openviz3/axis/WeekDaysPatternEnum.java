package com.zalnono.openviz3.axis;

/**
 * Internal
 */
enum WeekDaysPatternEnum {WEEK}

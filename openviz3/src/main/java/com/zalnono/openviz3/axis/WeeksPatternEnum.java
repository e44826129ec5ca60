package com.zalnono.openviz3.axis;

/**
 * internal
 */
enum WeeksPatternEnum {FORTNIGHT,MONTH,MONTH_28,MONTH_30,QUARTER,YEAR}

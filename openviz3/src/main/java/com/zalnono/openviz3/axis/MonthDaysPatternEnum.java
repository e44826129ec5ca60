package com.zalnono.openviz3.axis;

/**
Represents a pattern of days within a month
*/

enum MonthDaysPatternEnum 
	{
	/**
	 * Declaration order fixes ordinal() and the order of values().
	 */
	WEEK,

	FORTNIGHT,

	MONTH
	}

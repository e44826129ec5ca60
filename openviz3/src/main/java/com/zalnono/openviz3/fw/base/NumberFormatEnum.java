package com.zalnono.openviz3.fw.base;

/**
 * Enumerator for number format property
 */
public enum NumberFormatEnum
{
	/**
	 *	Sets a number format which specifies that under most conditions a value should be
	 *	displayed as a fixed point number but if the number is too large or too small to
	 *	display using the default number of decimal places, then it should be displayed using
	 *	exponential notation
	 */
	AUTO_FORMAT,
	/**
	 *	Sets a number format which specifies that a value should always be
	 *	displayed as a fixed point number based on the number of decimal places set for the
	 *	number map.  NOTE THIS CAN DISPLAY SOME VERY BIG AND VERY SMALL VALUES AS ZERO
	 *	UNLESS ALSO SET THE MINIMUM AND MAXIMUM DECIMAL PLACES VALUES
	 */
	AUTO_FORMAT_NO_EXPONENT,
	/**
	 *	Sets a number format which specifies that a value should always be
	 * displayed using exponential notation as #E####
	 */
	EE_FORMAT,
	/**
	 *	Sets a number format which specifies that a value should always be
	 *	displayed using the x10^ format
	 */
	TEN_FORMAT,
	/**
	 *	Sets a number format which specifies that a value should always be
	 * displayed using exponential notation without a multiplier such as 1#### for 1
	 * in other words the xE is omitted from the printed text
	 */
	EE_FORMAT_NO_MULTIPLIER,
	/**
	 *	Sets a number format which specifies that a value should always be
	 *	displayed using the 10^ format
	 *  except that x10^ is omitted from the printed text
	 */
	TEN_FORMAT_NO_MULTIPLIER
		
}

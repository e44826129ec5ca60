package com.zalnono.openviz3.fw.base;

/**
 * Enumerator for number format properties
 */
public enum NumberFormatPropertyEnum
{
	/**
	 *	Identifies all formatting properties
	 */
	ALL,
	/**
	 *	Identifies the format method used to format numbers.
	 */
	FORMAT,
	
	/**
	 *	Identifies the number of decimal places displayed.
	 */
	DECIMAL_PLACES,

	/**
	 *	Identifies the minimum number of decimal places displayed.  Used only with
	 *	AUTO_FORMAT format.  MUST BE LESS THAN OR EQUAL TO DECIMAL PLACES.
	 */
	MINIMUM_DECIMAL_PLACES,

	/**
	 *	Identifies the maximum number of decimal places displayed.  Used only with
	 *	AUTO_FORMAT format.  MUST BE GREATER THAN OR EQUAL TO DECIMAL PLACES.
	 */
	MAXIMUM_DECIMAL_PLACES,
	
	/**
	 *	Set this to YES if trailing zeros should be added to the formated
	 *	value to fill up all decimal places.  Default is NO.  Optional.
	 */
	TRAILING_ZEROS,

	/**
	 *	Decimal Point character or String for the number map.
	 *	Allowed values are String.  Optional.
	 */
	DECIMAL_POINT,
	
	/**
	 *	Positive sign character or String for the number map.
	 *	Allowed values are String.  Optional.
	 */
	POSITIVE_SIGN,

	/**
	 *	Negative sign character of String for the number map.
	 *	Allowed values are String.  Optional.
	 */
	NEGATIVE_SIGN,

	/**
	 *	Three digit spacer for the number map.  Set to the empty string or
	 *	blank to remove the spacer.  Any standard symbol can be used as
	 *	the spacer, however the spacer cannot be numeric or a number separator
	 *	of float or double data.  Allowed values are String.  Optional.
	 */
	THREE_DIGIT_SPACER,

	/**
	 *	Positive number format for the number map.  Set using the Java
	 *	DecimalFormat class pattern syntax except that a given character should
	 *	be written once to ensure that it is displayed only once.  The key string
	 *	that must be part of the pattern for numeric data is PNUM, which is
	 *	always printed and represents the actual number.  The key Strings for
	 *	format data are PEXP and PTEN, which are optional and represent the
	 *	exponential and x10^ portions respectively of the formatted number.
	 *	PSYM is supported for backwards compatibility and is equivalent to PEXP.
	 *	The segments of the number are printed using the order PNUM PEXP PTEN
	 *	regardless of their order in the format.  This cannot be set or queried directly,
	 * but is set using the PositiveNumberFormat field
	 */
	POSITIVE_FORMAT,

	/**
	 *	Negative number format for the number map.
	 *	This cannot be set or queried directly,
	 * but is set using the NegativeNumberFormat field
	 */
	NEGATIVE_FORMAT,

	/**
	 *	Zero number format for the number map.
	 *	Usually numbers are zero when they are represented by a finite number
	 *	of digits are so small that they are zero in that representation.
	 *	Sometimes it is desirable to print this number as zero or
	 *	sometimes, especially in exponential notation, it is	desirable to print
	 *	this number with a common exponent shared with the other numbers.
	 *	This capability is provided by a direct setting of the ZeroSymbol
	 *	property.
	 */
	ZERO_SYMBOL
}

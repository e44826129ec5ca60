package com.zalnono.openviz3.axis;

/**
 * Number currency format used to display numbers on the axis.
 */
public enum AxisLabelCurrencyFormatEnum {
	/** Choose format automatically, using an exponent format when necessary. */
	AUTO_FORMAT,
	/**
	 * Choose format as above, except that an exponent format is never used.
	 */
	AUTO_FORMAT_NO_EXPONENTS;
}

package com.zalnono.openviz3.axis;

/**
 * Commonly used number formats used to display numbers on the axis.
 */
public enum AxisLabelFormatEnum {
	/**
	 * Choose format automatically based on the label set.
	 */
	AUTO_FORMAT,
	/**
	 * Use an exponent format in a mantissa and exponent form.
	 */
	EE_FORMAT,
	/**
	 * Use a power-of-ten format.
	 */
	TEN_FORMAT,
	/**
	 * Use an exponent format without multipliers.
	 */
	EE_FORMAT_NO_MULTIPLIERS,
	/**
	 * Use a power-of-ten format without multipliers.
	 */
	TEN_FORMAT_NO_MULTIPLIERS,
	/**
	 * Choose format automatically based on the label set. The exponent format
	 * will not be used.
	 */
	AUTO_FORMAT_NO_EXPONENTS;
}

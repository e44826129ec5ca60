package com.zalnono.openviz3.axis;

/**
 * Whether to allow zeros in the fractional part of the number.
 */
public enum AxisLabelZeroFractionsEnum {
	/** Omit zeroes. */
	OMIT_ZEROS,
	/** Include zeroes. */
	INCLUDE_ZEROS;
}

package com.zalnono.openviz3.axis;

/**
 * Whether to use full or abbreviated names.
 */
public enum AxisLabelNameFormatEnum {
	/** Use full length names. */
	FULL,
	/** Use abbreviated names. */
	ABBREVIATED;
}

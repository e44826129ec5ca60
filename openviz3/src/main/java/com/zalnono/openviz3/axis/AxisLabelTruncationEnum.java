package com.zalnono.openviz3.axis;

/**
 * The truncation technique used for axis labels.
 */
public enum AxisLabelTruncationEnum {
	/** Maximum label length plus the ellipsis length. */
	MAX_LABEL_LENGTH_PLUS_ELLIPSIS_LENGTH,
	/** Maximum label length. */
	MAX_LABEL_LENGTH,
	/** Maximum text-only label length plus the ellipsis length. */
	MAX_TEXT_ONLY_LABEL_LENGTH_PLUS_ELLIPSIS_LENGTH,
	/** Maximum text-only label length. */
	MAX_TEXT_ONLY_LABEL_LENGTH;
}

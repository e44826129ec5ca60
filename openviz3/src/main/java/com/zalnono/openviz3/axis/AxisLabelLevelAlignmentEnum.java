package com.zalnono.openviz3.axis;

/**
 * Axis label alignment within its levels.
 */
public enum AxisLabelLevelAlignmentEnum {
	/** Label is aligned with its depth level. */
	DEPTH_LEVEL,
	/** Label is centered. */
	CENTER,
	/** Label is aligned with its depth level at any angle. */
	DEPTH_LEVEL_AT_ANY_ANGLE,
	/** Label is centered at any angle. */
	CENTER_AT_ANY_ANGLE;
}

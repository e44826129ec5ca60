package com.zalnono.openviz3.axis;

/**
 * Axis label alignment on the axis.
 */
public enum AxisLabelAlignmentEnum {
	/** Label is aligned to the tick mark. */
	TICK_MARK,
	/** Label is aligned to the interval between tick marks. */
	TICK_MARK_INTERVAL;
}

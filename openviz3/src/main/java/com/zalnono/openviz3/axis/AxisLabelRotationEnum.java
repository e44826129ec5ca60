package com.zalnono.openviz3.axis;

/**
 * Direction of axis label rotation.
 */
public enum AxisLabelRotationEnum {
	/** Labels are rotated clockwise. */
	CLOCKWISE,
	/** Labels are rotated counter clockwise. */
	COUNTER_CLOCKWISE,
	/** Labels are rotated clockwise and right justified. */
	RIGHT_JUSTIFIED_CLOCKWISE,
	/** Labels are rotated counter clockwise and right justified. */
	RIGHT_JUSTIFIED_COUNTER_CLOCKWISE;
}

package com.zalnono.openviz3.axis;

/**
 * Enumerated values used to specify which side of the text will remain fixed
 * when the text is scaled.
 */
public enum AxisJustificationEnum
{
	/** Left */
	LEFT,
	/** Right */
	RIGHT;
}

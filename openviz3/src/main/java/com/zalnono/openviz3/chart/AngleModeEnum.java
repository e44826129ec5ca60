package com.zalnono.openviz3.chart;

/**
 * The AngleModeEnum enumeration describes the disposition of labels
 * arranged in an arc along a parametric axis.
 * UPRIGHT means baseline is horizontal, so text reads left-to-right.
 * INCREASING means that the baseline is orthogonal to the radius from axis
 * center; text reads left-to-right and is generally oriented 
 * counter-clockwise.
 * DECREASING means that the baseline is orthogonal to the radius from the
 * axis center; text reads right-to-left and is generally oriented 
 * clockwise.
 */
public enum AngleModeEnum 
	{
	/** increasing mode */
	INCREASING, 
	/** decreasing mode */
	DECREASING, 
	/** upright mode */
	UPRIGHT

	}

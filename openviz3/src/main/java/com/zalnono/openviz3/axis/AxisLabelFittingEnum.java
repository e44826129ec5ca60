package com.zalnono.openviz3.axis;

/**
 * The axis label fitting policy.
 */
public enum AxisLabelFittingEnum {
	/** Fit the label size. */
	FITTED_LABEL_SIZE,
	/** Fix the label size. */
	FIXED_LABEL_SIZE,
	/**
	 * Fit the label size and filter out any labels which do not fit.
	 */
	FITTED_LABEL_SIZE_WITH_FILTERING,
	/**
	 * Fix the label size and filter out any labels which do not fit.
	 */
	FIXED_LABEL_SIZE_WITH_FILTERING,
	/**
	 * Fit the label size and filter out any labels which do not fit, except
	 * labels at the ends.
	 */
	FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS,
	/**
	 * Fix the label size and filter out any labels which do not fit, except
	 * labels at the ends.
	 */
	FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS;
}

package com.zalnono.openviz3.axis;

/**
 * An enumeration of the algorithms that determine time advancement for tick marks.
 */
public enum TimeElementAlgorithmEnum {

	/**
	 * Regular step. Assumes calculations will always have the same time between two time stamps, 
	 * i.e. there is a regular time step.
	 */
	REGULAR_STEP,

	/**
	 * Regular or irregular step. Supports irregular time steps.
	 */
	REGULAR_OR_IRREGULAR_STEP
}

package com.zalnono.openviz3.layout;

/**
 * @internal_only Non-public api.
 * Internal use only.
 * 
 */
public enum AxisEndBoundsEnum {

	/**
	 * Marks which ends of an axis range are valid.
	 */
	BOTH_VALID, 
	START_VALID, 
	END_VALID,
	NEITHER_VALID
}

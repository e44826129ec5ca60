package com.zalnono.openviz3.axis;

/**
 * Contains the enumerated type for resetting Custom Period class properties.
 * 
 */
public enum DateTimeCustomPeriodsStylePropertyEnum {

	/**
	 * All Custom Period class properties.
	 */
	ALL,

	/**
	 * The DateTimeCustomPeriodsStyle LabelSize property.
	 */
	LABEL_SIZE,

	/**
	 * The DateTimeCustomPeriodsStyle LabelElement property.
	 */
	LABEL_ELEMENT,

	/**
	 * The CustomPeriodsStyle Label Ends property.
	 */
	LABEL_ENDS,

	/**
	 * The CustomPeriodsStyle LabelLevelFormat property.
	 */
	LABEL_LEVEL_FORMAT,

	/**
	 * The CustomPeriodsStyle LabelNames property.
	 */
	LABEL_NAMES,

	/**
	 * The DateTimeCustomPeriodsStyle UnitSize property.
	 */
	UNIT_SIZE,

	/**
	 * The DateTimeCustomPeriodsStyle UnitElement property.
	 */
	UNIT_ELEMENT,

	/**
	 * The DateTimeCustomPeriodsStyle UnitName property.
	 */
	UNIT_NAME
}

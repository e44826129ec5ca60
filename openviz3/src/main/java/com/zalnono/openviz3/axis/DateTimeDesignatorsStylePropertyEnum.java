package com.zalnono.openviz3.axis;

/**
 * Contains the enumerated type for resetting Designator class properties.
 * 
 */
public enum DateTimeDesignatorsStylePropertyEnum {

	/** Reset all designator properties. */
	ALL,

	/** Reset LabelSize property. */
	LABEL_SIZE,

	/** Reset LabelElement property. */
	LABEL_ELEMENT,

	/** Reset LabelEnds property. */
	LABEL_ENDS,

	/** Reset LabelLevelFormat property. */
	LABEL_LEVEL_FORMAT,

	/** Reset LabelDesignators property. */
	LABEL_DESIGNATORS,

	/** Reset UnitSize property. */
	UNIT_SIZE,

	/** Reset UnitElement property. */
	UNIT_ELEMENT,

	/** Reset UnitName property. */
	UNIT_NAME
}

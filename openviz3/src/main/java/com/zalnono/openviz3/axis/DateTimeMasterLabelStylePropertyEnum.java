package com.zalnono.openviz3.axis;

/**
 * Contains the enumerated type for resetting the Master Label Style properties.
 * 
 */
public enum DateTimeMasterLabelStylePropertyEnum {

	/**
	 * All Master Label properties.
	 */
	ALL,

	/**
	 * DateTimeMasterLabelStyle:: LabelSize property
	 */
	LABEL_SIZE,

	/**
	 * DateTimeMasterLabelStyle:: LabelElement property
	 */
	LABEL_ELEMENT,

	/**
	 * DateTimeMasterLabelStyle:: LabelLevelFormat property
	 */
	LABEL_LEVEL_FORMAT,

	/**
	 * DateTimeMasterLabelStyle:: LabelOrder property
	 */
	LABEL_ORDER,

	/**
	 * DateTimeMasterLabelStyle:: LabelValue property
	 */
	LABEL_VALUE,

	/**
	 * DateTimeMasterLabelStyle:: FirstPosition property
	 */
	FIRST_POSITION,

	/**
	 * DateTimeMasterLabelStyle:: SecondPosition property
	 */
	SECOND_POSITION,

	/**
	 * DateTimeMasterLabelStyle:: FirstPositionUnits property
	 */
	FIRST_POSITION_UNITS,

	/**
	 * DateTimeMasterLabelStyle:: SecondPositionUnits property
	 */
	SECOND_POSITION_UNITS,

	/**
	 * DateTimeMasterLabelStyle:: TextAngle property
	 */
	TEXT_ANGLE,

	/**
	 * DateTimeMasterLabelStyle:: TextHorizontalAlignment property
	 */
	TEXT_HORIZONTAL_ALIGNMENT,

	/**
	 * DateTimeMasterLabelStyle:: TextVerticalAlignment property
	 */
	TEXT_VERTICAL_ALIGNMENT,

	/**
	 * DateTimeMasterLabelStyle:: TextJustification property
	 */
	TEXT_JUSTIFICATION
}

package com.zalnono.openviz3.axis;

/**
Used to specify a minor tick mark property.

@see IMinorTickMarks#resetProperty
*/

public enum MinorTickMarksPropertyEnum {
	/**
	All minor tickmarks properties.
	*/
	ALL,
	/**
	Minor tickmark justification.
	@see IMinorTickMarks#resetProperty
	@see IMinorTickMarks#setJustification
	*/
	JUSTIFICATION,
	/**
	Minor tickmark range.
	@see IMinorTickMarks#resetProperty
	@see IMinorTickMarks#setRange
	*/
	RANGE,
	/**
	Minor tickmark frequency.
	@see IMinorTickMarks#resetProperty
	@see IMinorTickMarks#setFrequency
	*/
	FREQUENCY,
	/**
	Minor tickmark length.
	@see IMinorTickMarks#resetProperty
	@see IMinorTickMarks#setLength
	*/
	LENGTH,
	/**
	Minor tickmark color.
	@see IMinorTickMarks#resetProperty
	@see IMinorTickMarks#setColor
	*/
	COLOR,
	/**
	Minor tickmark color style.
	@see IMinorTickMarks#resetProperty
	@see IMinorTickMarks#setColorStyle
	*/
	COLOR_STYLE,
	/**
	Minor tickmark style.
	@see IMinorTickMarks#resetProperty
	@see IMinorTickMarks#setStyle
	*/
	STYLE,
	/**
	Minor tickmark width.
	@see IMinorTickMarks#resetProperty
	@see IMinorTickMarks#setWidth
	*/
	WIDTH,
	/**
	Minor tickmark clearance.
	@see IMinorTickMarks#resetProperty
	@see IMinorTickMarks#setClearance
	*/
	CLEARANCE,
	/**
	Minor tickmark element.
	@see IMinorTickMarks#resetProperty
	@see IMinorTickMarks#setElement
	*/
	ELEMENT,
	/**
	Minor tickmark length units.
	@see IMinorTickMarks#resetProperty
	@see IMinorTickMarks#setLengthUnits
	*/
	LENGTH_UNITS,
	/**
	Minor tickmark clearance units.
	@see IMinorTickMarks#resetProperty
	@see IMinorTickMarks#setClearanceUnits
	*/
	CLEARANCE_UNITS
	}

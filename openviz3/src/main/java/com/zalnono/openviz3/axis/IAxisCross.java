package com.zalnono.openviz3.axis;

/**
 * Positions are typed Object. Their meaning depends on the units reported by the matching units
 * getter.
 */
public interface IAxisCross
{
	/**
	 * Get/set the first position
	 */
	Object getFirstPosition();

	/**
	 * Interpret this value with the units from getFirstPositionUnits.
	 */
	void setFirstPosition(Object propVal);

	/**
	 * Get/set the second position
	 */
	Object getSecondPosition();

	void setSecondPosition(Object propVal);

	/**
	 * Get/set the units of the first position.
	 */
	AxisCoordinateUnitsEnum getFirstPositionUnits();

	void setFirstPositionUnits(AxisCoordinateUnitsEnum propVal);

	/**
	 * Get/set the units of the second position.
	 */
	AxisCoordinateUnitsEnum getSecondPositionUnits();

	void setSecondPositionUnits(AxisCoordinateUnitsEnum propVal);

	/**
	 * 
	 * Reset a property to its default.
	 * 
	 * @param propertyToReset The property to reset.
	 */
	void resetProperty(AxisCrossPropertyEnum propertyToReset);

	/**
	 * Get/set the offset value in the direction of the axis.
	 */
	double getParallelOffset();

	void setParallelOffset(double offset);

	/**
	 * Get/set the offset value perpendicular to the axis.
	 */
	double getPerpendicularOffset();

	void setPerpendicularOffset(double offset);

	/**
	 * Get/set the parallel offset value units.
	 */
	AxisOffsetUnitsEnum getParallelOffsetUnits();

	void setParallelOffsetUnits(AxisOffsetUnitsEnum offsets);

	/**
	 * Get/set the perpendicular offset value units.
	 */
	AxisOffsetUnitsEnum getPerpendicularOffsetUnits();

	void setPerpendicularOffsetUnits(AxisOffsetUnitsEnum offsets);

	/**
	 * Each offset direction has its own modifier, alongside its own units.
	 */
	AxisOffsetModifierEnum getParallelOffsetModifier();

	void setParallelOffsetModifier(AxisOffsetModifierEnum propVal);

	AxisOffsetModifierEnum getPerpendicularOffsetModifier();

	void setPerpendicularOffsetModifier(AxisOffsetModifierEnum propVal);

}

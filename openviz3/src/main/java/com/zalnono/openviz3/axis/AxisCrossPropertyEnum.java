package com.zalnono.openviz3.axis;

/**
 * These enumerate the cross-axis related properties of an axis system that may be reset via IAxisCross.resetProperty()
 **/

public enum AxisCrossPropertyEnum
{
	/**
	 * Resets all axis cross properties to their default values.
	 **/
	ALL,

	/**
	 * Resets FIRST_POSITION.
	 * @see IAxisCross#getFirstPosition()
	 * @see IAxisCross#setFirstPosition(Object)
	 **/
	FIRST_POSITION,

	/**
	 * Resets SECOND_POSITION.
	 * @see IAxisCross#getSecondPosition()
	 * @see IAxisCross#setSecondPosition(Object)
	 **/
	SECOND_POSITION,

	/**
	 * Resets FIRST_POSITION_UNITS.
	 * @see IAxisCross#getFirstPositionUnits()
	 * @see IAxisCross#setFirstPositionUnits(AxisCoordinateUnitsEnum)
	 **/
	FIRST_POSITION_UNITS,

	/**
	 * Resets SECOND_POSITION_UNITS.
	 * @see IAxisCross#getSecondPositionUnits()
	 * @see IAxisCross#setSecondPositionUnits(AxisCoordinateUnitsEnum)
	 **/
	SECOND_POSITION_UNITS,

	/**
	 * Resets PARALLEL_OFFSET.
	 * @see IAxisCross#getParallelOffset()
	 * @see IAxisCross#setParallelOffset(double)
	 **/
	PARALLEL_OFFSET,

	/**
	 * Resets PERPENDICULAR_OFFSET.
	 * @see IAxisCross#getPerpendicularOffset()
	 * @see IAxisCross#setPerpendicularOffset(double)
	 **/
	PERPENDICULAR_OFFSET,

	/**
	 * Resets PARALLEL_OFFSET_UNITS.
	 * @see IAxisCross#getParallelOffsetUnits()
	 * @see IAxisCross#setParallelOffsetUnits(AxisOffsetUnitsEnum)
	 **/
	PARALLEL_OFFSET_UNITS,

	/**
	 * Resets PERPENDICULAR_OFFSET_UNITS.
	 * @see IAxisCross#getPerpendicularOffsetUnits()
	 * @see IAxisCross#setPerpendicularOffsetUnits(AxisOffsetUnitsEnum)
	 **/
	PERPENDICULAR_OFFSET_UNITS,

	/**
	 * Resets PARALLEL_OFFSET_MODIFIER.
	 * @see IAxisCross#getParallelOffsetModifier()
	 * @see IAxisCross#setParallelOffsetModifier(AxisOffsetModifierEnum)
	 **/
	PARALLEL_OFFSET_MODIFIER,

	/**
	 * Resets PERPENDICULAR_OFFSET_MODIFIER.
	 * @see IAxisCross#getPerpendicularOffsetModifier()
	 * @see IAxisCross#setPerpendicularOffsetModifier(AxisOffsetModifierEnum)
	 **/
	PERPENDICULAR_OFFSET_MODIFIER

}

/*
 * Declares paired getters and setters for major tick mark settings: placement, size, spacing,
 * appearance and element status. Length and clearance are each a bare double that is read with its
 * own DimensionUnitsEnum. resetProperty picks one setting by MajorTickMarksPropertyEnum.
 */
package com.zalnono.openviz3.axis;

import java.awt.Color;

public interface IMajorTickMarks 
{
	public abstract AxisTickMarkJustificationEnum getJustification();
	public abstract void setJustification(AxisTickMarkJustificationEnum value);

	/**
	 * The double carries no unit of its own, so read it together with getLengthUnits.
	 */
	public abstract double getLength();
	public abstract void setLength(double value);

	public abstract DimensionUnitsEnum getLengthUnits();
	public abstract void setLengthUnits(DimensionUnitsEnum value);

	/**
	 * Like length, this value is interpreted through its own units setting, getClearanceUnits,
	 * which is separate from the length units.
	 */
	public abstract double getClearance();
	public abstract void setClearance(double value);

	public abstract DimensionUnitsEnum getClearanceUnits();
	public abstract void setClearanceUnits(DimensionUnitsEnum value);

	public abstract Color getColor();
	public abstract void setColor(Color value);

	/**
	 * Coloring style for ribbons.
	 */
	public abstract AxisColorStyleEnum getColorStyle();
	public abstract void setColorStyle(AxisColorStyleEnum value);
		
	/**
	 * Line style specified as a 16 bit stipple pattern.
	 */
	public abstract int getStyle();
	public abstract void setStyle(int value);
	 
	/**
	 * Line width specified in pixels.
	 */
	public abstract double getWidth();
	public abstract void setWidth(double value);
		
	public abstract AxisElementStatusEnum getElement();
	public abstract void setElement(AxisElementStatusEnum value);

	public abstract AxisElementEndsEnum getEnds();
	public abstract void setEnds(AxisElementEndsEnum value);

	public abstract void resetProperty(MajorTickMarksPropertyEnum property);
}

package com.zalnono.openviz3.axis;

import java.awt.Color;

/**
 * Minor tick mark settings. Unlike IMajorTickMarks, this adds range and frequency, and drops the
 * ends setting.
 */
public interface IMinorTickMarks 
{
	public abstract AxisTickMarkJustificationEnum getJustification();
	public abstract void setJustification(AxisTickMarkJustificationEnum value);

	public abstract AxisMinorTickMarkRangeEnum getRange();
	public abstract void setRange(AxisMinorTickMarkRangeEnum value);
	
	/**
	 * A plain int, with no range given here. The range setting above governs where these minor
	 * ticks apply.
	 */
	public abstract int getFrequency();
	public abstract void setFrequency(int value);

	public abstract double getLength();
	public abstract void setLength(double value);

	public abstract DimensionUnitsEnum getLengthUnits();
	public abstract void setLengthUnits(DimensionUnitsEnum value);

	public abstract double getClearance();
	public abstract void setClearance(double value);

	public abstract DimensionUnitsEnum getClearanceUnits();
	public abstract void setClearanceUnits(DimensionUnitsEnum value);

	public abstract Color getColor();
	public abstract void setColor(Color value);

	/**
	 * Coloring style for tick marks.
	 */
	public abstract AxisColorStyleEnum getColorStyle();
	public abstract void setColorStyle(AxisColorStyleEnum value);
		
	/**
	 * Line style specified as a 16 bit stipple pattern.
	 * NOTE: tick marks are filled polygons so their style is not used.
	 */
	public abstract int getStyle();
	/**
	 * Per the note above, setting this does not change how the filled marks look.
	 */
	public abstract void setStyle(int value);
	 
	/**
	 * Line width specified in pixels.
	 * NOTE: tick marks are filled polygons so their width is not used.
	 */
	public abstract double getWidth();
	/**
	 * Per the note above, this is not used for the filled marks either.
	 */
	public abstract void setWidth(double value);
		
	public abstract AxisElementStatusEnum getElement();
	public abstract void setElement(AxisElementStatusEnum value);
		
	/**
	 * Takes MinorTickMarksPropertyEnum values, one property per call.
	 */
	public abstract void resetProperty(MinorTickMarksPropertyEnum property);

}

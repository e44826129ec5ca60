/*
 * Declares the settings for minor tick marks on a dial axis, matching the major tick contract but
 * adding a range and a frequency and dropping the ends setting.
 */
package com.zalnono.openviz3.dial.axis;

import com.zalnono.openviz3.axis.AxisColorStyleEnum;
import com.zalnono.openviz3.axis.AxisElementStatusEnum;
import com.zalnono.openviz3.axis.AxisMinorTickMarkRangeEnum;
import com.zalnono.openviz3.axis.DimensionUnitsEnum;
import com.zalnono.openviz3.dial.DialAxisTickMarkJustificationEnum;

import java.awt.Color;

public interface IDialMinorTickMarks {
	DialAxisTickMarkJustificationEnum getJustification();

	void setJustification(DialAxisTickMarkJustificationEnum value);

	AxisMinorTickMarkRangeEnum getRange();

	void setRange(AxisMinorTickMarkRangeEnum value);

	/**
	 * Frequency and style are plain ints, so any bound on them, including zero or negative values,
	 * is left to the implementing class.
	 */
	int getFrequency();

	void setFrequency(int value);

	double getLength();

	void setLength(double value);

	DimensionUnitsEnum getLengthUnits();

	void setLengthUnits(DimensionUnitsEnum value);

	Color getColor();

	void setColor(Color value);

	AxisColorStyleEnum getColorStyle();

	void setColorStyle(AxisColorStyleEnum value);

	int getStyle();

	void setStyle(int value);

	double getWidth();

	void setWidth(double value);

	AxisElementStatusEnum getElement();

	void setElement(AxisElementStatusEnum value);

}

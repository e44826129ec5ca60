/*
 * Declares the settings for major tick marks on a dial axis: justification, length and its units,
 * colour, colour style, line style, width, visibility and which ends carry a mark.
 */
package com.zalnono.openviz3.dial.axis;

import com.zalnono.openviz3.axis.AxisColorStyleEnum;
import com.zalnono.openviz3.axis.AxisElementEndsEnum;
import com.zalnono.openviz3.axis.AxisElementStatusEnum;
import com.zalnono.openviz3.axis.DimensionUnitsEnum;
import com.zalnono.openviz3.dial.DialAxisTickMarkJustificationEnum;

import java.awt.Color;

public interface IDialMajorTickMarks {
	DialAxisTickMarkJustificationEnum getJustification();

	void setJustification(DialAxisTickMarkJustificationEnum value);

	double getLength();

	void setLength(double value);

	DimensionUnitsEnum getLengthUnits();

	void setLengthUnits(DimensionUnitsEnum value);

	Color getColor();

	void setColor(Color value);

	AxisColorStyleEnum getColorStyle();

	void setColorStyle(AxisColorStyleEnum value);

	/**
	 * Style is a bare int, so the type system does not limit which values can be passed.
	 */
	int getStyle();

	void setStyle(int value);

	double getWidth();

	void setWidth(double value);

	AxisElementStatusEnum getElement();

	void setElement(AxisElementStatusEnum value);

	AxisElementEndsEnum getEnds();

	void setEnds(AxisElementEndsEnum value);

}

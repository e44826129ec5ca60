/*
 * Declares the settings for the value labels drawn along a dial axis: placement, text size and
 * colour, font, decoration, visibility, which ends are labelled, filtering and an image-map
 * template. Each property is a getter and setter pair with no required order between calls, and
 * the interface sets no range, default or null rule for any value.
 */
package com.zalnono.openviz3.dial.axis;

import com.zalnono.openviz3.axis.AxisColorStyleEnum;
import com.zalnono.openviz3.axis.AxisElementEndsEnum;
import com.zalnono.openviz3.axis.AxisElementStatusEnum;
import com.zalnono.openviz3.dial.DialAxisJustificationEnum;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;

import java.awt.Color;

public interface IDialAxisLabels {
	DialAxisJustificationEnum getJustification();

	void setJustification(DialAxisJustificationEnum value);

	double getSize();

	void setSize(double value);

	Color getTextColor();

	void setTextColor(Color value);

	AxisColorStyleEnum getColorStyle();

	void setColorStyle(AxisColorStyleEnum value);

	String getFontFamily();

	void setFontFamily(String value);

	FontStyleEnum getFontStyle();

	void setFontStyle(FontStyleEnum value);

	FontWeightEnum getFontWeight();

	void setFontWeight(FontWeightEnum value);

	boolean getTextUnderlined();

	void setTextUnderlined(boolean value);

	boolean getTextStrikeThrough();

	void setTextStrikeThrough(boolean value);

	AxisElementStatusEnum getElement();

	void setElement(AxisElementStatusEnum value);

	/**
	 * Labels add an ends setting and a filtering mode that the unit and free text contracts lack.
	 */
	AxisElementEndsEnum getEnds();

	void setEnds(AxisElementEndsEnum value);

	LabelFilteringEnum getFiltering();

	void setFiltering(LabelFilteringEnum value);

	String getImageMapTemplate();

	void setImageMapTemplate(String value);

}

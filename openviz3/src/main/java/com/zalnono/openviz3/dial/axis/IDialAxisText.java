/*
 * Declares the settings for a free text string attached to a dial axis: the string itself,
 * placement, size, colour, font, underline and strike-through, visibility and an image-map
 * template. Its members match those of the unit contract one for one, with no ends or filtering
 * setting.
 */
package com.zalnono.openviz3.dial.axis;

import com.zalnono.openviz3.axis.AxisColorStyleEnum;
import com.zalnono.openviz3.axis.AxisElementStatusEnum;
import com.zalnono.openviz3.dial.DialAxisJustificationEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;

import java.awt.Color;

public interface IDialAxisText {
	String getText();

	void setText(String value);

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
	 * The image-map template is a plain string, and the contract does not state its format.
	 */
	String getImageMapTemplate();

	void setImageMapTemplate(String value);

}

package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

import java.awt.Color;

/**
 * Interface that defines the <code>get</code> and <code>set</code> methods for the properties of an axis unit.
 */
public interface IAxisUnit
{

	/**
	 * Get the first position of the unit text.
	 */
	Object getFirstPosition();

	/**
	 * Typed Object. Interpret it with the units from getFirstPositionUnits.
	 */
	void setFirstPosition(Object propVal);

	/**
	 * Get the second position of the unit text.
	 */
	Object getSecondPosition();

	/**
	 * Typed Object. Interpret it with the units from getSecondPositionUnits.
	 */
	void setSecondPosition(Object propVal);

	/**
	 * Get the units of the first position.
	 * <p>
	 * 
	 * @see AxisCoordinateUnitsEnum
	 * 
	 * @see #setFirstPositionUnits(AxisCoordinateUnitsEnum)
	 * @see #getFirstPositionUnits()
	 * @see #setSecondPositionUnits(AxisCoordinateUnitsEnum)
	 * @see #getSecondPositionUnits()
	 * 
	 * @see #setFirstPosition(Object)
	 * @see #setSecondPosition(Object)
	 */
	AxisCoordinateUnitsEnum getFirstPositionUnits();

	/**
	 * The first and second positions each carry their own units, so they can use different
	 * coordinate units.
	 */
	void setFirstPositionUnits(AxisCoordinateUnitsEnum propVal);

	/**
	 * Get the units of the second position.
	 * <p>
	 * 
	 * @see AxisCoordinateUnitsEnum
	 * 
	 * @see #setFirstPositionUnits(AxisCoordinateUnitsEnum)
	 * @see #getFirstPositionUnits()
	 * @see #setSecondPositionUnits(AxisCoordinateUnitsEnum)
	 * @see #getSecondPositionUnits()
	 * 
	 * @see #setFirstPosition(Object)
	 * @see #setSecondPosition(Object)
	 */
	AxisCoordinateUnitsEnum getSecondPositionUnits();

	void setSecondPositionUnits(AxisCoordinateUnitsEnum propVal);

	/**
	 * Get the unit text.
	 */
	String getText();

	/**
	 * The unit text string, separate from the axis text in IAxisText.
	 */
	void setText(String propVal);

	/**
	 * Get the justification of the unit text.
	 */
	AxisJustificationEnum getJustification();

	/**
	 * Axis-level justification, separate from setTextJustification below.
	 */
	void setJustification(AxisJustificationEnum propVal);

	/**
	 * Get the size of the unit font.
	 */
	double getSize();

	void setSize(double propVal);

	/**
	 * Get the angle of the unit text.
	 */
	double getTextAngle();

	void setTextAngle(double propVal);

	/**
	 * Get the range of allowable angles when text is displayed in billboard mode
	 */
	BillboardTextAngleRangeEnum getRestrictBillboardTextAngle();

	/**
	 * Only matters when the text is shown in billboard mode.
	 */
	void setRestrictBillboardTextAngle(BillboardTextAngleRangeEnum propVal);

	/**
	 * Get the horizontal alignment of the text.
	 */
	TextHorizontalAlignmentEnum getTextHorizontalAlignment();

	void setTextHorizontalAlignment(TextHorizontalAlignmentEnum propVal);

	/**
	 * Get the vertical alignment of the text.
	 */
	TextVerticalAlignmentEnum getTextVerticalAlignment();

	void setTextVerticalAlignment(TextVerticalAlignmentEnum propVal);

	/**
	 * Get the <code>TextJustificationEnum</code> of the text.
	 */
	TextJustificationEnum getTextJustification();

	void setTextJustification(TextJustificationEnum propVal);

	/**
	 * Get the text color
	 */
	Color getTextColor();

	void setTextColor(Color propVal);

	/**
	 * Get the color style of the text
	 */
	AxisColorStyleEnum getColorStyle();

	/**
	 * The colour style is set separately from the text colour.
	 */
	void setColorStyle(AxisColorStyleEnum propVal);

	/**
	 * Get the clearance of the unit text.
	 */
	double getClearance();

	void setClearance(double propVal);

	/**
	 * Get the clearance units
	 */
	DimensionUnitsEnum getClearanceUnits();

	/**
	 * Units for the clearance value, so change them together with setClearance.
	 */
	void setClearanceUnits(DimensionUnitsEnum propVal);

	/**
	 * Get the font family used for the displayed text.
	 */
	String getFontFamily();

	void setFontFamily(String propVal);

	/**
	 * Get the font style of the displayed text.
	 */
	FontStyleEnum getFontStyle();

	void setFontStyle(FontStyleEnum propVal);

	/**
	 * Get the font weight of the displayed text.
	 */
	FontWeightEnum getFontWeight();

	void setFontWeight(FontWeightEnum propVal);

	/**
	 * Determines whether text is underlined.
	 */
	boolean getTextUnderlined();

	void setTextUnderlined(boolean propVal);

	/**
	 * Determines whether text has a strike-through.
	 */
	boolean getTextStrikeThrough();

	void setTextStrikeThrough(boolean propVal);

	/**
	 * Show or hide the unit text.
	 */
	AxisElementStatusEnum getElement();

	/**
	 * Shows or hides the unit text only. Labels and axis text have their own element status.
	 */
	void setElement(AxisElementStatusEnum propVal);

	/**
	 * Get the template for the label strings that will be returned for unit mapped regions.
	 */
	String getImageMapTemplate();

	/**
	 * Template for the strings reported for unit mapped regions.
	 */
	void setImageMapTemplate(String propVal);

	/**
	 * 
	 * Reset a property to its default.
	 * 
	 * @param propertyToReset The property to reset.
	 */
	void resetProperty(AxisUnitPropertyEnum propertyToReset);

}

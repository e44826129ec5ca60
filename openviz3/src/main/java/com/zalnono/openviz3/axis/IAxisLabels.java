package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

import java.awt.Color;

/**
 * Interface that defines the <code>get</code> and <code>set</code> methods for the properties of axis labels.
 */
public interface IAxisLabels
{

	/**
	 * Get the justification of the axis labels.
	 */
	AxisJustificationEnum getJustification();

	/**
	 * Axis-level justification, separate from the text justification of the label strings further
	 * down.
	 */
	void setJustification(AxisJustificationEnum propVal);

	/**
	 * Get the size of the label font.
	 */
	double getSize();

	void setSize(double propVal);

	/**
	 * Get the angle of the axis labels.
	 */
	double getTextAngle();

	void setTextAngle(double propVal);

	/**
	 * Get the range of allowable angles when text is displayed in billboard mode
	 */
	BillboardTextAngleRangeEnum getRestrictBillboardTextAngle();

	/**
	 * Only matters when the text is shown in billboard mode, per the getter's description.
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
	 * Get the label color style
	 */
	AxisColorStyleEnum getColorStyle();

	/**
	 * The colour style is set separately from the text colour above.
	 */
	void setColorStyle(AxisColorStyleEnum propVal);

	/**
	 * Get the label clearance.
	 */
	double getLabelClearance();

	/**
	 * Get the clearance.
	 */
	double getClearance();

	/**
	 * Pairs with getClearance. getLabelClearance is read-only and has no setter here.
	 */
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
	 * Show or hide the axis labels.
	 */
	AxisElementStatusEnum getElement();

	/**
	 * Visibility of all labels. Compare getBehindAndObscured, which covers only labels that are
	 * behind and obscured.
	 */
	void setElement(AxisElementStatusEnum propVal);

	/**
	 * Get/set how labels at the axis ends are displayed.
	 * <p>
	 * 
	 * @see AxisElementEndsEnum
	 */
	AxisElementEndsEnum getEnds();

	void setEnds(AxisElementEndsEnum propVal);

	/**
	 * Get/set display status of labels that are behind and obscured
	 */
	AxisElementStatusEnum getBehindAndObscured();

	void setBehindAndObscured(AxisElementStatusEnum propVal);

	/**
	 * Get the filtering level that is used for display.
	 */
	LabelFilteringEnum getFiltering();

	/**
	 * Filtering level used for display, typed with the shared LabelFilteringEnum from the
	 * framework package.
	 */
	void setFiltering(LabelFilteringEnum propVal);

	/**
	 * Get the template for the label strings that will be returned for label mapped regions.
	 */
	String getImageMapTemplate();

	/**
	 * Template for the strings reported for label mapped regions.
	 */
	void setImageMapTemplate(String propVal);

	/**
	 * 
	 * Reset a property to its default.
	 * 
	 * @param propertyToReset The property to reset.
	 */
	void resetProperty(AxisLabelsPropertyEnum propertyToReset);

}

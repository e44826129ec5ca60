package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;

import java.awt.Color;

/**
 * This is the base abstract Class for all Axis objects.
 */
public abstract class AxisBase extends ComponentSceneNode
	implements IContextDispatched, IAxisComponent {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";



	/**********************************************************************************************
	 * Method (package): getTextColorStyle
	 *
	 * @return AxisColorStyleEnum
	 **********************************************************************************************/
	final AxisColorStyleEnum getTextColorStyle() {
		return (AxisColorStyleEnum)_textColorStyle.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextColorStyle
	 *
	 * @param colorStyle AxisColorStyleEnum
	 **********************************************************************************************/
	final void setTextColorStyle(AxisColorStyleEnum colorStyle) {
		// Returns early only when the same value is already set by the user. An equal value that
		// came from another source is still stored, so it becomes user-set and an update is sent.
		// The text, major tick line and minor tick line setters all follow this rule.
		if ((getTextColorStyle() == colorStyle)
				&& (_textColorStyle.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textColorStyle.setValue(colorStyle);
		sendUpdateNeeded();
	}




	/**********************************************************************************************
	 * Method (package): getTextClearance
	 *
	 * @return double
	 **********************************************************************************************/
	final double getTextClearance() {
		// NaN stands for "no value" because a primitive double cannot be null. Callers must test
		// it with Double.isNaN, not ==.
		if (_textClearance.getValue() != null)
			return _textClearance.getValue().doubleValue();
		else
			return Double.NaN;
	}



	/**********************************************************************************************
	 * Method (package): setTextClearance
	 *
	 * @param clearance double
	 **********************************************************************************************/
	final void setTextClearance(double clearance) {
		// When no clearance is stored the getter returns NaN, and NaN never equals a double, so
		// the first set always stores the value and sends an update. Passing NaN as the clearance
		// also never matches, so it updates every time.
		if ((getTextClearance() == clearance)
				&& (_textClearance.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textClearance.setValue(new Double(clearance));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextClearanceUnits
	 *
	 * @return DimensionUnitsEnum
	 **********************************************************************************************/
	final DimensionUnitsEnum getTextClearanceUnits() {
		return (DimensionUnitsEnum)_textClearanceUnits.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextClearanceUnits
	 *
	 * @param units DimensionUnitsEnum
	 **********************************************************************************************/
	final void setTextClearanceUnits(DimensionUnitsEnum units) {
		if ((getTextClearanceUnits() == units)
				&& (_textClearanceUnits.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textClearanceUnits.setValue(units);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextFontFamily
	 *
	 * @return String
	 **********************************************************************************************/
	final String getTextFontFamily() {
		return (String)_textFontFamily.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextFontFamily
	 *
	 * @param family String
	 **********************************************************************************************/
	final void setTextFontFamily(String family) {
		if ((getTextFontFamily() == family)
				&& (_textFontFamily.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textFontFamily.setValue(family);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextImageMapTemplate
	 *
	 * @return String
	 **********************************************************************************************/
	final String getTextImageMapTemplate() {
		return (String)_textImageMapTemplate.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextImageMapTemplate
	 *
	 * @param template String
	 **********************************************************************************************/
	final void setTextImageMapTemplate(String template) {
		if ((getTextImageMapTemplate() == template)
				&& (_textImageMapTemplate.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textImageMapTemplate.setValue(template);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextFontStyle
	 *
	 * @return FontStyleEnum
	 **********************************************************************************************/
	final FontStyleEnum getTextFontStyle() {
		return (FontStyleEnum)_textFontStyle.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextFontStyle
	 *
	 * @param fontStyle FontStyleEnum
	 **********************************************************************************************/
	final void setTextFontStyle(FontStyleEnum fontStyle) {
		if ((getTextFontStyle() == fontStyle)
				&& (_textFontStyle.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textFontStyle.setValue(fontStyle);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextFontWeight
	 *
	 * @return FontWeightEnum
	 **********************************************************************************************/
	final FontWeightEnum getTextFontWeight() {
		return (FontWeightEnum)_textFontWeight.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextFontWeight
	 *
	 * @param fontWeight FontWeightEnum
	 **********************************************************************************************/
	final void setTextFontWeight(FontWeightEnum fontWeight) {
		if ((getTextFontWeight() == fontWeight)
				&& (_textFontWeight.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textFontWeight.setValue(fontWeight);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextTextUnderlined
	 *
	 * @return boolean
	 **********************************************************************************************/
	final boolean getTextTextUnderlined() {
		// The cast and unboxing assume the attribute always holds a Boolean. A null value would
		// throw NullPointerException here and in setTextTextUnderlined, which calls this getter
		// first.
		return ((Boolean)_textTextUnderlined.getValue()).booleanValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextTextUnderlined
	 *
	 * @param underlined boolean
	 **********************************************************************************************/
	final void setTextTextUnderlined(boolean underlined) {
		if ((getTextTextUnderlined() == underlined)
				&& (_textTextUnderlined.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textTextUnderlined.setValue(new Boolean(underlined));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextTextStrikeThrough
	 *
	 * @return boolean
	 **********************************************************************************************/
	final boolean getTextTextStrikeThrough() {
		// Unboxing requires a non-null value. setTextTextStrikeThrough calls this getter first, so
		// it would fail the same way.
		return ((Boolean)_textTextStrikeThrough.getValue()).booleanValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextTextStrikeThrough
	 *
	 * @param strikeThrough boolean
	 **********************************************************************************************/
	final void setTextTextStrikeThrough(boolean strikeThrough) {
		if ((getTextTextStrikeThrough() == strikeThrough)
				&& (_textTextStrikeThrough.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textTextStrikeThrough.setValue(Boolean.valueOf(strikeThrough));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextElement
	 *
	 * @return AxisElementStatusEnum
	 **********************************************************************************************/
	final AxisElementStatusEnum getTextElement() {
		return (AxisElementStatusEnum)_textElement.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextElement
	 *
	 * @param element AxisElementStatusEnum
	 **********************************************************************************************/
	final void setTextElement(AxisElementStatusEnum element) {
		if ((getTextElement() == element)
				&& (_textElement.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textElement.setValue(element);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): resetTextProperties
	 *
	 * Resets one text property, or all of them for ALL; an update is sent if any reset
	 * property had been set by the user.
	 *
	 * @param property AxisTextPropertyEnum
	 ********************************************************************************************* */
	final void resetTextProperties(AxisTextPropertyEnum property) {
		// The array order must follow AxisTextPropertyEnum from FIRST_POSITION to
		// TEXT_STRIKE_THROUGH, because an attribute is found at its ordinal minus the
		// FIRST_POSITION ordinal. There are 23 entries, so those two ordinals must be exactly 22
		// apart. Adding, removing or reordering an enum constant without changing this array
		// resets the wrong attribute or runs past the end.
		IAttribute[] textAttributes = {_firstTextPosition, 
				_secondTextPosition, _firstTextPositionUnits, 
				_secondTextPositionUnits, _textText, _textSize, 
				_textFontFamily, _textFontStyle, _textFontWeight,
				_textTextAngle, _restrictTextBillboardTextAngle,
				_textJustification, 
				_textTextHorizontalAlignment, 
				_textTextVerticalAlignment, _textTextJustification,
				_textTextColor, _textColorStyle, _textClearance,
				_textElement, _textImageMapTemplate, _textClearanceUnits,
				_textTextUnderlined, _textTextStrikeThrough};

		// The static type already rules out other enums, so this check only rejects null, which
		// becomes an IllegalArgumentException rather than a NullPointerException from ordinal().
		if (!(property instanceof AxisTextPropertyEnum)) {
			throw new IllegalArgumentException(
				"Invalid reset property enumerator specified as argument");
		}
		// ALL covers the whole FIRST_POSITION..TEXT_STRIKE_THROUGH range; any other constant gives
		// a one-element range. ALL itself is never used as an index.
		int startIndex = (property == AxisTextPropertyEnum.ALL) ? AxisTextPropertyEnum.FIRST_POSITION.ordinal() : property.ordinal();
		int endIndex = (property == AxisTextPropertyEnum.ALL) ? AxisTextPropertyEnum.TEXT_STRIKE_THROUGH.ordinal() : property.ordinal();
		// Offset from enum ordinal to array index. For example, if FIRST_POSITION had ordinal 1, a
		// property with ordinal 5 would reset textAttributes[4].
		int startOrd = AxisTextPropertyEnum.FIRST_POSITION.ordinal();
		boolean didChange = false;
		for (int i = startIndex; i <= endIndex; i++) {
			// The source mode is read before resetValue, so it reflects the state before the
			// reset. Once didChange is true the || skips the read, but resetValue below still runs
			// on every attribute in the range.
			didChange = didChange ||
				(textAttributes[i - startOrd].getLocalSourceMode() == 
												AttributeSourceModeEnum.SET_BY_USER);
			textAttributes[i - startOrd].resetValue();
		}
		// An update is sent only if at least one reset attribute had been set by the user.
		// Resetting attributes that still held inherited or default values sends nothing.
		if (didChange)
			sendUpdateNeeded();
	}





	/**********************************************************************************************
	 * Method (package): getMajorTickLineColor
	 *
	 * @return Color
	 **********************************************************************************************/
	final Color getMajorTickLineColor() {
		return (Color)_majorTickLineColor.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMajorTickLineColor
	 *
	 * @param color Color
	 **********************************************************************************************/
	final void setMajorTickLineColor(Color color) {
		// A null previous colour never counts as a match, so the new colour is always stored. A
		// null argument never equals a non-null colour either, so setting null also stores and
		// sends an update.
		Color prevColor = getMajorTickLineColor();
		if ((prevColor != null) && prevColor.equals(color) &&
				(_majorTickLineColor.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_majorTickLineColor.setValue(color);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMajorTickLineColorStyle
	 *
	 * @return AxisColorStyleEnum
	 **********************************************************************************************/
	final AxisColorStyleEnum getMajorTickLineColorStyle() {
		return (AxisColorStyleEnum)_majorTickLineColorStyle.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMajorTickLineColorStyle
	 *
	 * @param colorStyle AxisColorStyleEnum
	 **********************************************************************************************/
	final void setMajorTickLineColorStyle(AxisColorStyleEnum colorStyle) {
		if ((getMajorTickLineColorStyle() == colorStyle)
				&& (_majorTickLineColorStyle.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_majorTickLineColorStyle.setValue(colorStyle);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMajorTickLineStyle
	 *
	 * @return int
	 **********************************************************************************************/
	final int getMajorTickLineStyle() {
		// Unboxing requires the attribute to hold an Integer. A null value throws
		// NullPointerException, and setMajorTickLineStyle calls this getter first.
		return ((Integer)_majorTickLineStyle.getValue()).intValue();
	}



	/**********************************************************************************************
	 * Method (package): setMajorTickLineStyle
	 *
	 * @param style int
	 **********************************************************************************************/
	final void setMajorTickLineStyle(int style) {
		if ((getMajorTickLineStyle() == style)
				&& (_majorTickLineStyle.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_majorTickLineStyle.setValue(new Integer(style));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMajorTickLineWidth
	 *
	 * @return double
	 **********************************************************************************************/
	final double getMajorTickLineWidth() {
		// Returns NaN when no width is stored. Because NaN never compares equal, the setter always
		// stores the first width it is given.
		if (_majorTickLineWidth.getValue() != null)
			return ((Double)_majorTickLineWidth.getValue()).doubleValue();
		else
			return Double.NaN;
	}



	/**********************************************************************************************
	 * Method (package): setMajorTickLineWidth
	 *
	 * @param width double
	 **********************************************************************************************/
	final void setMajorTickLineWidth(double width) {
		if ((getMajorTickLineWidth() == width)
				&& (_majorTickLineWidth.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_majorTickLineWidth.setValue(new Double(width));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMajorTickLineElement
	 *
	 * @return AxisElementStatusEnum
	 **********************************************************************************************/
	final AxisElementStatusEnum getMajorTickLineElement() {
		return (AxisElementStatusEnum)_majorTickLineElement.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMajorTickLineElement
	 *
	 * @param element AxisElementStatusEnum
	 **********************************************************************************************/
	final void setMajorTickLineElement(AxisElementStatusEnum element) {
		if ((getMajorTickLineElement() == element)
				&& (_majorTickLineElement.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_majorTickLineElement.setValue(element);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMajorTickLineEnds
	 *
	 * @return AxisElementEndsEnum
	 **********************************************************************************************/
	final AxisElementEndsEnum getMajorTickLineEnds() {
		return (AxisElementEndsEnum)_majorTickLineEnds.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMajorTickLineEnds
	 *
	 * @param ends AxisElementEndsEnum
	 **********************************************************************************************/
	final void setMajorTickLineEnds(AxisElementEndsEnum ends) {
		if ((getMajorTickLineEnds() == ends)
				&& (_majorTickLineEnds.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_majorTickLineEnds.setValue(ends);
		sendUpdateNeeded();
	}


	/**********************************************************************************************
	 * Method (package): resetMajorTickLines
	 *
	 * Resets one major tick line property, or all of them for ALL.
	 *
	 * @param property MajorTickLinesPropertyEnum
	 ********************************************************************************************* */
	final void resetMajorTickLines(MajorTickLinesPropertyEnum property) {
		// Array index = ordinal minus the COLOR ordinal, so the order must follow
		// MajorTickLinesPropertyEnum from COLOR to ENDS. The six entries require ENDS to sit five
		// ordinals after COLOR.
		IAttribute[] majorTickLineAttributes = {_majorTickLineColor, 
				_majorTickLineColorStyle, _majorTickLineStyle, 
				_majorTickLineWidth, _majorTickLineElement, _majorTickLineEnds};

		// Only a null argument can fail this check; it is reported as IllegalArgumentException.
		if (!(property instanceof MajorTickLinesPropertyEnum)) {
			throw new IllegalArgumentException(
				"Invalid reset property enumerator specified as argument");
		}
		int startIndex = (property == MajorTickLinesPropertyEnum.ALL) ? MajorTickLinesPropertyEnum.COLOR.ordinal() : property.ordinal();
		// ALL covers the range COLOR..ENDS; any other constant resets just its own entry.
		int endIndex = (property == MajorTickLinesPropertyEnum.ALL) ? MajorTickLinesPropertyEnum.ENDS.ordinal() : property.ordinal();
		int startOrd = MajorTickLinesPropertyEnum.COLOR.ordinal();
		boolean didChange = false;
		for (int i = startIndex; i <= endIndex; i++) {
			// The mode is read before resetValue so it shows whether the value was user-set before
			// the reset. An update is sent only if one was.
			didChange = didChange ||
				(majorTickLineAttributes[i - startOrd].getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER);
			majorTickLineAttributes[i - startOrd].resetValue();
		}
		if (didChange)
			sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMinorTickLineColor
	 *
	 * @return Color
	 **********************************************************************************************/
	final Color getMinorTickLineColor() {
		return (Color)_minorTickLineColor.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMinorTickLineColor
	 *
	 * @param color Color
	 **********************************************************************************************/
	final void setMinorTickLineColor(Color color) {
		// Same null handling as setMajorTickLineColor: a null previous or new colour always leads
		// to a store and an update.
		Color prevColor = getMinorTickLineColor();
		if ((prevColor != null) && prevColor.equals(color) &&
				(_minorTickLineColor.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_minorTickLineColor.setValue(color);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMinorTickLineColorStyle
	 *
	 * @return AxisColorStyleEnum
	 **********************************************************************************************/
	final AxisColorStyleEnum getMinorTickLineColorStyle() {
		return (AxisColorStyleEnum)_minorTickLineColorStyle.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMinorTickLineColorStyle
	 *
	 * @param colorStyle AxisColorStyleEnum
	 **********************************************************************************************/
	final void setMinorTickLineColorStyle(AxisColorStyleEnum colorStyle) {
		if ((getMinorTickLineColorStyle() == colorStyle)
				&& (_minorTickLineColorStyle.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_minorTickLineColorStyle.setValue(colorStyle);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMinorTickLineStyle
	 *
	 * @return int
	 **********************************************************************************************/
	final int getMinorTickLineStyle() {
		// Same unboxing rule as the major tick line style. A null value throws
		// NullPointerException here and in setMinorTickLineStyle.
		return ((Integer)_minorTickLineStyle.getValue()).intValue();
	}



	/**********************************************************************************************
	 * Method (package): setMinorTickLineStyle
	 *
	 * @param style int
	 **********************************************************************************************/
	final void setMinorTickLineStyle(int style) {
		if ((getMinorTickLineStyle() == style)
				&& (_minorTickLineStyle.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_minorTickLineStyle.setValue(new Integer(style));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMinorTickLineWidth
	 *
	 * @return double
	 **********************************************************************************************/
	final double getMinorTickLineWidth() {
		// NaN marks an unset width, with the same effect on the setter's equality check as for
		// major tick lines.
		if (_minorTickLineWidth.getValue() != null)
			return ((Double)_minorTickLineWidth.getValue()).doubleValue();
		else
			return Double.NaN;
	}



	/**********************************************************************************************
	 * Method (package): setMinorTickLineWidth
	 *
	 * @param width double
	 **********************************************************************************************/
	final void setMinorTickLineWidth(double width) {
		if ((getMinorTickLineWidth() == width)
				&& (_minorTickLineWidth.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_minorTickLineWidth.setValue(new Double(width));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMinorTickLineElement
	 *
	 * @return AxisElementStatusEnum
	 **********************************************************************************************/
	final AxisElementStatusEnum getMinorTickLineElement() {
		return (AxisElementStatusEnum)_minorTickLineElement.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMinorTickLineElement
	 *
	 * @param element AxisElementStatusEnum
	 **********************************************************************************************/
	final void setMinorTickLineElement(AxisElementStatusEnum element) {
		if ((getMinorTickLineElement() == element)
				&& (_minorTickLineElement.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_minorTickLineElement.setValue(element);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): resetMinorTickLines
	 *
	 * Resets one minor tick line property, or all of them for ALL.
	 *
	 * @param property MinorTickLinesPropertyEnum
	 ********************************************************************************************* */
	final void resetMinorTickLines(MinorTickLinesPropertyEnum property) {
		// Array order must follow MinorTickLinesPropertyEnum from COLOR to ELEMENT, five entries,
		// so ELEMENT must sit four ordinals after COLOR. Minor tick lines have no ends attribute,
		// so this enum and array must not be aligned with the major tick line ones.
		IAttribute[] minorTickLineAttributes = {_minorTickLineColor, 
				_minorTickLineColorStyle, _minorTickLineStyle, _minorTickLineWidth, 
				_minorTickLineElement};

		// Only a null argument reaches this throw.
		if (!(property instanceof MinorTickLinesPropertyEnum)) {
			throw new IllegalArgumentException(
				"Invalid reset property enumerator specified as argument");
		}
		int startIndex = (property == MinorTickLinesPropertyEnum.ALL) ? MinorTickLinesPropertyEnum.COLOR.ordinal() : property.ordinal();
		int endIndex = (property == MinorTickLinesPropertyEnum.ALL) ? MinorTickLinesPropertyEnum.ELEMENT.ordinal() : property.ordinal();
		int startOrd = MinorTickLinesPropertyEnum.COLOR.ordinal();
		boolean didChange = false;
		for (int i = startIndex; i <= endIndex; i++) {
			// Reads the source mode before the reset; only user-set values trigger an update.
			didChange = didChange ||
				(minorTickLineAttributes[i - startOrd].getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER);
			minorTickLineAttributes[i - startOrd].resetValue();
		}
		if (didChange)
			sendUpdateNeeded();
	}





	/**********************************************************************************************
	*
	* Constants and static members
	*
	**********************************************************************************************/


	/**********************************************************************************************
	 * Member (private): OFFSET_COEFFICIENTS
	 **********************************************************************************************/
	private static final double[][] OFFSET_COEFFICIENTS = {
			{0.0, 1.0, 1.0, 0.0},
			{-0.5, 0.5, 0.5, -0.5},
		{-1.0, 0.0, 0.0, -1.0}
	};


	/**********************************************************************************************
	 * Member (private): RAMP_COORDINATES
	 **********************************************************************************************/
	private static final double[][] RAMP_COORDINATES = {
			{-1.0, -1.0, 0.0, 0.0},
			{-0.5, -0.5, 0.5, 0.5},
			{-0.2, -0.2, 0.8, 0.8},
			{0.0, 0.0, 1.0, 1.0}
	};

	/**********************************************************************************************
	 * Member (private): QUAD_SIGNS
	 *
	 *  Sign coefficients for the four corners of a quad
	 **********************************************************************************************/
	private static final double[][] QUAD_SIGNS = {
			{-1.0, -1.0, 1.0, 1.0},
			{-1.0, -1.0, 1.0, 1.0},
			{-1.0, -1.0, 1.0, 1.0},
			{-1.0, -1.0, 1.0, 1.0}
	};

	/**
	 * General axis map, returned by _getAxisMapSource when the per-axis map for the current axis
	 * is not connected.
	 */
	protected AxisMapSourceProxy _axisMap;

	protected AxisMapSourceProxy _xAxisMap;

	protected AxisMapSourceProxy _yAxisMap;

	protected AxisMapSourceProxy _zAxisMap;

	/**
	 * Selects which of the per-axis maps _getAxisMapSource tries first.
	 */
	protected AttributeEnum _axis;
	/**
	 * Provides access to the axis order attribute
	 */
	protected AttributeEnum _axisOrder;

	/**
	 * Provides access to the first text position attribute
	 */
	protected AttributeObject _firstTextPosition;

	/**
	 * Provides access to the second text position attribute
	 */
	protected AttributeObject _secondTextPosition;

	/**
	 * Provides access to the first text position units attribute
	 */
	protected AttributeEnum _firstTextPositionUnits;

	/**
	 * Provides access to the second text position units attribute
	 */
	protected AttributeEnum _secondTextPositionUnits;

	/**
	 * Provides access to the text text attribute
	 */
	protected AttributeString _textText;

	/**
	 * Provides access to the text justification attribute
	 */
	protected AttributeEnum _textJustification;

	/**
	 * Provides access to the text size attribute
	 */
	protected AttributeDouble _textSize;

	/**
	 * Provides access to the text text horizontal alignment attribute
	 */
	protected AttributeEnum _textTextHorizontalAlignment;

	/**
	 * Provides access to the text text vertical alignment attribute
	 */
	protected AttributeEnum _textTextVerticalAlignment;

	/**
	 * Provides access to the text text justification attribute
	 */
	protected AttributeEnum _textTextJustification;

	/**
	 * Provides access to the text text angle attribute
	 */
	protected AttributeDouble _textTextAngle;

	/**
	 * Provides access to the restrict text billboard text angle attribute
	 */
	protected AttributeEnum _restrictTextBillboardTextAngle;

	/**
	 * Provides access to the text text color attribute
	 */
	protected AttributeColor _textTextColor;

	/**
	 * Provides access to the text color style attribute
	 */
	protected AttributeEnum _textColorStyle;

	/**
	 * Provides access to the text clearance attribute
	 */
	protected AttributeDouble _textClearance;

	/**
	 * Provides access to the text clearance units attribute
	 */
	protected AttributeEnum _textClearanceUnits;

	/**
	 * Provides access to the text font family attribute
	 */
	protected AttributeString _textFontFamily;

	/**
	 * Provides access to the text font style attribute
	 */
	protected AttributeEnum _textFontStyle;

	/**
	 * Provides access to the text font weight attribute
	 */
	protected AttributeEnum _textFontWeight;

	/**
	 * Provides access to the text text underlined attribute
	 */
	protected AttributeBoolean _textTextUnderlined;

	/**
	 * Provides access to the text text strike through attribute
	 */
	protected AttributeBoolean _textTextStrikeThrough;

	/**
	 * Provides access to the text element status attribute
	 */
	protected AttributeEnum _textElement;
	/**
	 * Provides access to the text image map template attribute
	 */
	protected AttributeString _textImageMapTemplate;


	/**
	 * Provides access to the major tick line color attribute
	 */
	protected AttributeColor _majorTickLineColor;

	/**
	 * Provides access to the major tick line color style attribute
	 */
	protected AttributeEnum _majorTickLineColorStyle;

	/**
	 * Provides access to the major tick line style attribute
	 */
	protected AttributeInt _majorTickLineStyle;

	/**
	 * Provides access to the major tick line width attribute
	 */
	protected AttributeDouble _majorTickLineWidth;

	/**
	 * Provides access to the major tick line element status attribute
	 */
	protected AttributeEnum _majorTickLineElement;

	/**
	 * Provides access to the major tick line ends attribute
	 */
	protected AttributeEnum _majorTickLineEnds;

	/**
	 * Provides access to the minor tick line color attribute
	 */
	protected AttributeColor _minorTickLineColor;

	/**
	 * Provides access to the minor tick line color style attribute
	 */
	protected AttributeEnum _minorTickLineColorStyle;

	/**
	 * Provides access to the minor tick line style attribute
	 */
	protected AttributeInt _minorTickLineStyle;

	/**
	 * Provides access to the minor tick line width attribute
	 */
	protected AttributeDouble _minorTickLineWidth;

	/**
	 * Provides access to the minor tick line element status attribute
	 */
	protected AttributeEnum _minorTickLineElement;
	
	/**********************************************************************************************
	 *
	 * Estimated starting angle for a 2D axis when projected to a polar plane
	 **********************************************************************************************/
	private double polarStartAngle = Math.PI / 16.0;

	/**
	 * 
	 * Estimated ending angle for a 2D axis when projected to a polar plane
	 */
	private double polarEndAngle = 2.0 * Math.PI - Math.PI / 16.0;


	/**********************************************************************************************
	 *
	* Scale applied to auto-positioned text and annotations
	 *
	 **********************************************************************************************/
	private double defaultScale = 1.0;



	private boolean dirtyLayout = false;
	private int defaultAngle = 180;






	/**********************************************************************************************
	 * Method (protected): _getXAxisMap
	 **********************************************************************************************/
	protected AxisMapSourceProxy _getXAxisMap() {
		return _xAxisMap;
	}



	/**********************************************************************************************
	 * Method (protected): _getYAxisMap
	 **********************************************************************************************/
	protected AxisMapSourceProxy _getYAxisMap() {
		return _yAxisMap;
	}



	/**********************************************************************************************
	 * Method (protected): _getZAxisMap
	 **********************************************************************************************/
	protected AxisMapSourceProxy _getZAxisMap() {
		return _zAxisMap;
	}



	/**********************************************************************************************
	 * Method (protected): _getAxisMapSource
	 *
	 * Returns the connected map of the current axis, else the general axis map.
	 *
	 * @return AxisMapSourceProxy
	 **********************************************************************************************/
	protected AxisMapSourceProxy _getAxisMapSource() {
	// X and Y use their own map only while it is connected. Any other axis value, including Z or
	// null, falls to the Z branch.
	if (_axis.getValue() == AxisEnum.X) {
		if (_xAxisMap.isConnected())
			return _xAxisMap;
	}
	else if (_axis.getValue() == AxisEnum.Y) {
		if (_yAxisMap.isConnected())
			return _yAxisMap;
	}
	else if (_zAxisMap.isConnected())
		return _zAxisMap;

	// Fallback when the map for the selected axis is not connected. This general map is always
	// returned in that case, whether or not it is connected itself.
	return _axisMap;
}



/**********************************************************************************************
 * {@internal Method (protected): domainAxisToWorkboxAxis }
 * 
 * Utility to map the domain axis name into the output workbox axis name
 *
 * @param domainAxis AxisEnum
 * @return AxisEnum
 **********************************************************************************************} */
protected AxisEnum domainAxisToWorkboxAxis(AxisEnum domainAxis) {

	// Each table lists the workbox axis for domain X, Y and Z in that order. The table is chosen
	// by the order value tested below, not by the table's name. For ZXY, X maps to Y, Y to Z and Z
	// to X.
	final AxisEnum XYZOrder[] = { AxisEnum.Y, AxisEnum.Z, AxisEnum.X };
	final AxisEnum ZXYOrder[] = { AxisEnum.Z, AxisEnum.X, AxisEnum.Y };
	final AxisEnum XZYOrder[] = { AxisEnum.Y, AxisEnum.X, AxisEnum.Z };
	final AxisEnum YXZOrder[] = { AxisEnum.Z, AxisEnum.Y, AxisEnum.X };
	final AxisEnum YZXOrder[] = { AxisEnum.X, AxisEnum.Z, AxisEnum.Y };

	// X gives index 0 and Y gives index 1; any other value, including null, gives index 2 and is
	// treated as Z.
	int axisIndex;
	if(domainAxis == AxisEnum.X) {
		axisIndex = 0;
	}
	else if(domainAxis == AxisEnum.Y) {
		axisIndex = 1;
	}
	else {
		axisIndex = 2;
	}

	// Axis order values are compared by identity.
	if (_axisOrder.getValue() == AxisOrderEnum.ZXY) {
		return XYZOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.YZX) {
		return ZXYOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.YXZ) {
		return XZYOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.ZYX) {
		return YXZOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.XZY) {
		return YZXOrder[axisIndex];
	}
	else { // any other order maps each axis to itself
		return domainAxis;
	}
}

/**********************************************************************************************
 * {@internal Method (protected): workboxAxisToDomainAxis }
 * 
 * Utility to map the output workbox axis name into the domain axis name
 *
 * @param workboxAxis AxisEnum
 * @return AxisEnum
 **********************************************************************************************} */
protected AxisEnum workboxAxisToDomainAxis(AxisEnum workboxAxis) {

	// These tables must stay the exact inverses of the ones in domainAxisToWorkboxAxis for the
	// same axis order. For ZXY, workbox X maps back to Z, Y to X and Z to Y, which undoes X to Y,
	// Y to Z and Z to X. YXZ, ZYX and XZY swap two axes, so their tables are the same in both
	// methods.
	final AxisEnum XYZOrder[] = { AxisEnum.Z, AxisEnum.X, AxisEnum.Y };
	final AxisEnum ZXYOrder[] = { AxisEnum.Y, AxisEnum.Z, AxisEnum.X };
	final AxisEnum YXZOrder[] = { AxisEnum.Y, AxisEnum.X, AxisEnum.Z };
	final AxisEnum YZXOrder[] = { AxisEnum.Z, AxisEnum.Y, AxisEnum.X };
	final AxisEnum ZYXOrder[] = { AxisEnum.X, AxisEnum.Z, AxisEnum.Y };

	// As in the forward mapping, anything other than X or Y, including null, is treated as Z.
	int axisIndex;
	if(workboxAxis == AxisEnum.X) {
		axisIndex = 0;
	}
	else if(workboxAxis == AxisEnum.Y) {
		axisIndex = 1;
	}
	else {
		axisIndex = 2;
	}

	if (_axisOrder.getValue() == AxisOrderEnum.ZXY) {
		return XYZOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.YZX) {
		return ZXYOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.YXZ) {
		return YXZOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.ZYX) {
		return YZXOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.XZY) {
		return ZYXOrder[axisIndex];
	}
	else { // any other order maps each axis to itself
		return workboxAxis;
	}
}

}

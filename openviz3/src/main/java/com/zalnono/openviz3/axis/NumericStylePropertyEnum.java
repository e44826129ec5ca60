package com.zalnono.openviz3.axis;

///< An enumeration of NumericStyle properties.
public enum NumericStylePropertyEnum
{
	/**
	 * Values pass unchanged from NumericStyle.resetProperty to each parent axis's
	 * resetNumericStyle, which decides what ALL and each entry reset. LABEL_ZERO_SYMBOL covers the
	 * zeroSymbol property, whose accessors have no Label prefix.
	 */
	ALL,                 	///< {@link INumericStyle#resetProperty(NumericStylePropertyEnum) resetProperty} all properties
	LABEL_FORMAT,        	///< {@link #setLabelFormat(AxisLabelFormatEnum) labelFormat} property
	LABEL_DECIMAL_PLACES,	///< {@link #setLabelDecimalPlaces(int) labelDecimalPlaces} property
	LABEL_POWER,		  	///< {@link #setLabelPower(int) labelPower} property
	LABEL_ZERO_FRACTIONS,	///< {@link #setLabelZeroFractions(AxisLabelZeroFractionsEnum) labelZeroFractions} property
	LABEL_DECIMAL_POINT,	///< {@link #setLabelDecimalPoint(String) labelDecimalPoint} property
	LABEL_PLUS_SIGN,	 	///< {@link #setLabelPlusSign(String) labelPlusSign} property
	LABEL_MINUS_SIGN,	 	///< {@link #setLabelMinusSign(String) labelMinusSign} property
	LABEL_3_DIGIT_SPACER,	///< {@link #setLabel3DigitSpacer(String) label3DigitSpacer} property
	LABEL_SCALE_FACTOR,	 	///< {@link #setLabelScaleFactor(double) labelScaleFactor} property
	LABEL_POSITIVE_FORMAT,	///< {@link #setLabelPositiveFormat(String) labelPositiveFormat} property
	LABEL_NEGATIVE_FORMAT,	///< {@link #setLabelNegativeFormat(String) labelNegativeFormat} property
	LABEL_MINIMUM_DECIMAL_PLACES,	///< {@link #setLabelMinimumDecimalPlaces(int) labelMinimumDecimalPlaces} property
	LABEL_MAXIMUM_DECIMAL_PLACES,	///< {@link #setLabelMaximumDecimalPlaces(int) labelMaximumDecimalPlaces} property
	LABEL_ZERO_SYMBOL                 	///< {@link #setZeroSymbol(char) zeroSymbol} property
}

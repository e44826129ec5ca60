package com.zalnono.openviz3.axis;

/**
 * A configuration array of Numeric Style properties. Scale Axis uses these properties to produce axis labels of the selected 
 * label format. Only InteractiveNumText labels are supported, not text labels.
 */
public interface INumericStyle 
{
	/**
	 * Determines the number format for numeric labels.
	 */
	public abstract AxisLabelFormatEnum getLabelFormat();
	/**
	 * The label format decides which of the settings below are read. For example, decimal places
	 * apply only to the decimal format, and power applies only to the power-of format.
	 */
	public abstract void setLabelFormat(AxisLabelFormatEnum value);

	/**
	 * The number of digits to display after the decimal point when LabelFormat is 
	 * EVE_AXIS_LABEL_FORMAT_DECIMAL. Precision is ignored for all other label formats.
	 */
	public abstract int getLabelDecimalPlaces();
	/**
	 * Ignored unless the label format is decimal, so setting it under other formats has no effect.
	 */
	public abstract void setLabelDecimalPlaces(int value);

	/**
	 * When LabelFormat is EVE_AXIS_LABEL_FORMAT_ENGINEERING, SCIENTIFIC, or DECIMAL then 
	 * TrailingZeros is used to specify the number of digits to the right of the decimal 
	 * point. MinDecimalPlaces must be less than  when LabelFormat is EVE_AXIS_LABEL_FORMAT_ENGINEERING oror. 
	 * If LabelFormat  is oror and TrailingZero set to ALL, then MinDecimalPlaces specifies 
	 * the minimum number of digits to the right of the decimal point. 
	 * When LabelFormat is EVE_AXIS_LABEL_FORMAT_ENGINEERING, MinimumDecimalPlaces provides a 
	 * minimum number of digits (if available) following the decimal point in the resulting label. 
	 * The exponent is adjusted so that MinDecimalPlaces digits before  decimal point plus 
	 * MinDecimalPlaces following the decimal point are displayed.
	 */
	public abstract int getLabelMinimumDecimalPlaces();
	/**
	 * Lower bound on digits after the decimal point. Keep it at or below
	 * getLabelMaximumDecimalPlaces().
	 */
	public abstract void setLabelMinimumDecimalPlaces(int value);

	/**
	 * When LabelFormat is EVE_AXIS_LABEL_FORMAT_ENGINEERING, SCIENTIFIC, or DECIMAL then 
	 * TrailingZeros is used to specify the number of digits  to the right of the decimal point. 
	 * MaxDecimalPlaces must be less than  when LabelFormat is EVE_AXIS_LABEL_FORMAT_ENGINEERING oror. 
	 * If LabelFormat  is oror and TrailingZero set to ALL, then MaxDecimalPlaces specifies the minimum 
	 * number of digits to the right of the decimal point.
	 * When LabelFormat is EVE_AXIS_LABEL_FORMAT_ENGINEERING, MaximumDecimalPlaces provides a 
	 * maximum number of digits following the decimal point in the resulting label. The exponent is 
	 * adjusted so that MinDecimalPlaces digits before decimal point plus MaxDecimalPlaces following 
	 * the decimal point are displayed.
	 */
	public abstract int getLabelMaximumDecimalPlaces();
	/**
	 * Upper bound on digits after the decimal point. In engineering format, the exponent is
	 * adjusted to fit within it.
	 */
	public abstract void setLabelMaximumDecimalPlaces(int value);

	/**
	 * The power to display when LabelFormat is EVE_AXIS_LABEL_FORMAT_POWER_OF. 
	 * Power is ignored for all other label formats.
	 */
	public abstract int getLabelPower();
	/**
	 * Read only for the power-of format. All other formats ignore it.
	 */
	public abstract void setLabelPower(int value);

	/**
	 * Setting that specifies whether all zeros should be kept or only zeros on the left that 
	 * exist at the power setting
	 */
	public abstract AxisLabelZeroFractionsEnum getLabelZeroFractions();
	public abstract void setLabelZeroFractions(AxisLabelZeroFractionsEnum value);

	/**
	 * The symbol to use for the decimal point. Default is "."
	 */
	public abstract String getLabelDecimalPoint();
	/**
	 * A String, not a char, so the symbol may be longer than one character.
	 */
	public abstract void setLabelDecimalPoint(String value);

	/**
	 * The symbol to use for the plus sign. Default is "+"
	 */
	public abstract String getLabelPlusSign();
	public abstract void setLabelPlusSign(String value);

	/**
	 * The symbol to use for the minus sign. Default is "-"
	 */
	public abstract String getLabelMinusSign();
	public abstract void setLabelMinusSign(String value);

	/**
	 * The symbol to use to separate large numbers into groups of 3 by adding a space at a 
	 * specified interval above a specified power
	 */
	public abstract String getLabel3DigitSpacer();
	/**
	 * This is the text inserted between groups of three digits, not a count.
	 */
	public abstract void setLabel3DigitSpacer(String value);

	/**
	 * The format string to use when formatting a positive value. Can be either "dollars then cents" 
	 * or "cents then dollars"
	 */
	public abstract String getLabelPositiveFormat();
	/**
	 * Per the comment above, this selects one of two orderings, and the negative format is set
	 * separately.
	 */
	public abstract void setLabelPositiveFormat(String value);

	/**
	 * The format string to use when formatting a negative value. Can be either "dollars then cents" 
	 * or "cents then dollars"
	 */
	public abstract String getLabelNegativeFormat();
	public abstract void setLabelNegativeFormat(String value);

	/**
	 * A scale factor to use when formatting a value. For example if scale factor is 100 and data 
	 * value is 65 a label of 0.65 will be produced if the format allows for fractional digits.
	 */
	public abstract double getLabelScaleFactor();
	/**
	 * The value is divided by this factor. For example, with a factor of 1000, a value of 2500
	 * gives 2.5 when fractions are allowed.
	 */
	public abstract void setLabelScaleFactor(double value);
	
	/**
	 * Convenience variant to set the zero symbol, which we do not expose as a component property so 
	 * GUI questions about the size of string arrays do not arise
	 */
	public abstract void setZeroSymbol(char zeroSymbol);

	/**
	 * Convenience variant to get the zero symbol, which we do not expose as a component property 
	 * so GUI questions about the size of string arrays do not arise.
	 */
	public abstract char getZeroSymbol();
	
	/**
	 * Takes NumericStylePropertyEnum values. The zero symbol has no property entry, so it cannot
	 * be reset through this call.
	 */
	public abstract void resetProperty(NumericStylePropertyEnum property);
}

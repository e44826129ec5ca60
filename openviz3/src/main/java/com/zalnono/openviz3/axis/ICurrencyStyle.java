package com.zalnono.openviz3.axis;

import java.math.BigDecimal;

/**
 * Interface that defines the <code>get</code> and <code>set</code> methods for the properties of a currency style.
 */
public interface ICurrencyStyle
{

	/**
	 * Get/set whether or not labels use the currency style.
	 * <p>
	 * 
	 * @see ICurrencyStyle#resetAll()
	 * @see ICurrencyStyle#resetProperty(CurrencyStylePropertyEnum)
	 */
	boolean getEnabled();

	/**
	 * resetAll restores the whole currency style, and resetProperty restores a single property.
	 */
	void setEnabled(boolean propVal);

	/**
	 * Get/set the number of decimal places to show.
	 */
	int getLabelDecimalPlaces();

	void setLabelDecimalPlaces(int propVal);

	/**
	 * Get/set the power applied to label values.
	 */
	int getLabelPower();

	void setLabelPower(int propVal);

	/**
	 * Get/set the currency symbol.
	 */
	String getLabelCurrencySymbol();

	void setLabelCurrencySymbol(String propVal);

	/**
	 * Get/set the string used as the decimal point.
	 */
	String getLabelDecimalPoint();

	void setLabelDecimalPoint(String propVal);

	/**
	 * Get/set the string used to denote negative numbers.
	 */
	String getLabelNegativeSign();

	void setLabelNegativeSign(String propVal);

	/**
	 * Get/set the number of digits grouped together before inserting LabelGroupingSpacer.
	 */
	int getLabelGroupingSize();

	/**
	 * Number of digits in each group before getLabelGroupingSpacer is inserted.
	 */
	void setLabelGroupingSize(int propVal);

	/**
	 * Get/set the string inserted between digit groups.
	 */
	String getLabelGroupingSpacer();

	void setLabelGroupingSpacer(String propVal);

	/**
	 * Get/set whether fractional values have '0' prepended.
	 */
	boolean getLabelLeadingZero();

	void setLabelLeadingZero(boolean propVal);

	/**
	 * Get the formatting string for positive values.
	 */
	String getLabelPositiveFormat();

	/**
	 * Used for positive values. Negative values use getLabelNegativeFormat instead.
	 */
	void setLabelPositiveFormat(String propVal);

	/**
	 * Get the formatting string for negative values.
	 */
	String getLabelNegativeFormat();

	void setLabelNegativeFormat(String propVal);

	/**
	 * Get a scale factor to be applied to values when creating labels.
	 */
	BigDecimal getLabelScaleFactor();

	/**
	 * BigDecimal keeps the factor exact, so a decimal factor such as 0.001 is not rounded as a
	 * double would be.
	 */
	void setLabelScaleFactor(BigDecimal propVal);

	/**
	 * Get the format of the currency number.
	 * <p>
	 * 
	 * @see AxisLabelCurrencyFormatEnum
	 */
	AxisLabelCurrencyFormatEnum getLabelFormat();

	void setLabelFormat(AxisLabelCurrencyFormatEnum propValue);

	/**
	 * Set the character used to represent zero values.
	 */
	void setZeroSymbol(char propVal);

	/**
	 * A single char, so the zero symbol cannot be a multi-character string.
	 */
	char getZeroSymbol();

	/**
	 * 
	 * Reset the currency style to its default.
	 * <p>
	 * 
	 * @see ICurrencyStyle#getEnabled()
	 * @see ICurrencyStyle#resetProperty(CurrencyStylePropertyEnum)
	 */
	void resetAll();

	/**
	 * 
	 * Reset a property to its default.
	 * <p>
	 * 
	 * @see ICurrencyStyle#getEnabled()
	 * @see ICurrencyStyle#resetAll()
	 */
	void resetProperty(CurrencyStylePropertyEnum propertyToReset);

}

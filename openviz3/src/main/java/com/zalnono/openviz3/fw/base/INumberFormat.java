/*
 * Getter and setter pairs for number formatting: a NumberFormatEnum format, decimal places with
 * minimum and maximum counts, strings for decimal point, positive and negative signs and
 * three-digit spacer, a trailing-zero flag, positive and negative format strings and a zero
 * symbol. resetProperty, keyed by NumberFormatPropertyEnum, rounds out the set.
 */
package com.zalnono.openviz3.fw.base;

public interface INumberFormat {
    public abstract NumberFormatEnum getFormat();

    public abstract void setFormat(NumberFormatEnum format);

    /**
     * Decimal places appear three ways here, a plain count and separate minimum and maximum
     * counts, each with its own accessors.
     */
    public abstract int getDecimalPlaces();

    public abstract void setDecimalPlaces(int decimalPlaces);

    /// <summary>
    /// Sets the minimum number of decimal places.
    /// </summary>
    public abstract void setMinimumDecimalPlaces(int minimumDecimalPlaces);

    public abstract int getMinimumDecimalPlaces();

    /// <summary>
    /// Sets the maximum number of decimal places.
    /// </summary>
    public abstract void setMaximumDecimalPlaces(int maximumDecimalPlaces);

    public abstract int getMaximumDecimalPlaces();

    public abstract String getDecimalPoint();

    public abstract void setDecimalPoint(String decimalPoint);

    public abstract String getPositiveSign();

    public abstract void setPositiveSign(String positiveSign);

    public abstract String getNegativeSign();

    public abstract void setNegativeSign(String negativeSign);

    public abstract String getThreeDigitSpacer();

    public abstract void setThreeDigitSpacer(String threeDigitSpacer);

    public abstract boolean getTrailingZeros();

    public abstract void setTrailingZeros(boolean trailingZeros);

    public abstract String getPositiveFormat();

    public abstract void setPositiveFormat(String positiveFormat);

    public abstract String getNegativeFormat();

    public abstract void setNegativeFormat(String negativeFormat);

    /**
     * The zero symbol is a single char, while the other symbols are String.
     */
    public abstract void setZeroSymbol(char zeroSymbol);

    public abstract char getZeroSymbol();

    public abstract void resetProperty(NumberFormatPropertyEnum property);
}

package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;

import java.math.BigDecimal;

/**
 * The object NumericAxisBase is a base class for axes with values that
 * can be displayed as a number.
 */
abstract public class NumericAxisBase extends com.zalnono.openviz3.axis.AxisBase {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * A handle to the NumberFormat object.
     */
    private NumberFormat numberFormat;

    /**
     * A handle to the CurrencyFormat object.
     */
    private CurrencyFormat currencyFormat;

    /*****************************************************
    ****** PROTECTED MEMBER DATA *************************
    *****************************************************/

    protected AttributeBoolean _binStyleEnabled;
    protected AttributeBoolean _currencyStyleEnabled;

    protected AttributeEnum _majorTickMarkLog10Pattern;
    protected AttributeDouble _majorTickMarkLog10Reference;
    protected AttributeDouble _majorTickMarkLog10Step;
    protected AttributeBoolean _majorTickMarkForceIntegerStep;

    /**
     * The currency tick mark settings mirror the numeric ones above but hold BigDecimal in
     * AttributeObject rather than AttributeDouble. Their getters therefore cast and return null
     * when unset, where the numeric getters return NaN.
     */
    protected AttributeEnum _currencyMajorTickMarkLayout;
    protected AttributeObject _currencyMajorTickMarkFirstReference; // BigDecimal
    protected AttributeObject _currencyMajorTickMarkSecondReference; // BigDecimal
    protected AttributeObject _currencyMajorTickMarkStep; // BigDecimal
    protected AttributeEnum _currencyMajorTickMarkLog10Pattern;
    protected AttributeObject _currencyMajorTickMarkLog10Reference; // BigDecimal
    protected AttributeObject _currencyMajorTickMarkLog10Step; // BigDecimal

    protected AttributeEnum _labelFormat;
    protected AttributeInt _labelDecimalPlaces;
    protected AttributeInt _labelMinimumDecimalPlaces;
    protected AttributeInt _labelMaximumDecimalPlaces;
    protected AttributeInt _labelPower;
    protected AttributeEnum _labelZeroFractions;

    // Log Formats
    protected AttributeDouble _labelScaleFactor;
    protected AttributeEnum _labelLog10Pattern;

    protected AttributeEnum _labelFitting;
    protected AttributeString _binLabelFormat;
    protected AttributeEnum _binLabelAlignment;
    protected AttributeEnum _labelRotation;
    protected AttributeInt _maxLabelLength;
    protected AttributeString _labelEllipsis;
    protected AttributeEnum _labelTruncation;

    protected AttributeEnum _currencyLabelFormat;
    protected AttributeInt _currencyLabelDecimalPlaces;
    protected AttributeInt _currencyLabelPower;
    protected AttributeEnum _currencyLabelLog10Pattern;
    protected AttributeObject _currencyLabelScaleFactor; // BigDecimal

    /**
     * Indicate whether to force the major tick mark step to be an integer.
     * @param forceIntegerStep true to force an integer step
     */
    final void setMajorTickMarkForceIntegerStep(boolean forceIntegerStep) {
        // The early return needs both an equal value and a local source mode of SET_BY_USER. An
        // equal value held under any other source mode is still written and still triggers
        // sendUpdateNeeded, so repeating the current value is not always a no-op. Every attribute
        // setter in this class follows this same two-part test.
        if (getMajorTickMarkForceIntegerStep() == forceIntegerStep
                && _majorTickMarkForceIntegerStep.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // The value is stored before sendUpdateNeeded is called, so anything reading through the
        // getter after the update sees the new value.
        _majorTickMarkForceIntegerStep.setValue(new Boolean(forceIntegerStep));
        sendUpdateNeeded();
    }

    /**
     * Get the pattern by which tick marks on a log axis are stepped.
     * @return the log10 pattern.
     * See {@link #setMajorTickMarkLog10Pattern(AxisLog10Enum)}.
     */
    final AxisLog10Enum getMajorTickMarkLog10Pattern() {
        // The cast assumes the attribute holds only AxisLog10Enum values or null. Anything else
        // stored there fails with ClassCastException on read.
        return (AxisLog10Enum) _majorTickMarkLog10Pattern.getValue();
    }

    /**
     * Set the pattern by which tick marks on a log axis are stepped.
     * @param pattern the log10 pattern
     */
    final void setMajorTickMarkLog10Pattern(AxisLog10Enum pattern) {
        // Enum constants are singletons, so == here is a true value comparison, unlike in the
        // BigDecimal and String setters.
        if (getMajorTickMarkLog10Pattern() == pattern
                && _majorTickMarkLog10Pattern.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER)
            return;
        _majorTickMarkLog10Pattern.setValue(pattern);
        sendUpdateNeeded();
    }

    /**
     * Return the log step size
     * @return Major Tick Mark LOG10 Step, or NaN if not set
     */
    final double getMajorTickMarkLog10Step() {
        if (_majorTickMarkLog10Step.getValue() != null)
            return _majorTickMarkLog10Step.getValue().doubleValue();
        return Double.NaN;
    }

    /**
     * Set the log step size
     * @param step the step size
     */
    final void setMajorTickMarkLog10Step(double step) {
        // The getter reports an unset step as NaN, and NaN never compares equal to anything,
        // itself included. Passing Double.NaN therefore never takes the early return: it is always
        // stored and always sends an update. An unset step also never matches any argument.
        if ((getMajorTickMarkLog10Step() == step)
                && (_majorTickMarkLog10Step.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _majorTickMarkLog10Step.setValue(new Double(step));
        sendUpdateNeeded();
    }

    /**
     * Return the log reference value
     * @return Major Tick Mark LOG10 Reference, or NaN if not set
     */
    final double getMajorTickMarkLog10Reference() {
        if (_majorTickMarkLog10Reference.getValue() != null)
            return _majorTickMarkLog10Reference.getValue().doubleValue();
        return Double.NaN;
    }

    /**
     * Set the log reference value
     * @param reference the new reference value
     */
    final void setMajorTickMarkLog10Reference(double reference) {
        // This follows the same NaN rule as the log step. A NaN reference is always written, and
        // an unset reference, read as NaN, never equals the argument, so the first call always
        // stores and sends an update.
        if ((getMajorTickMarkLog10Reference() == reference)
                && (_majorTickMarkLog10Reference.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _majorTickMarkLog10Reference.setValue(new Double(reference));
        sendUpdateNeeded();
    }

    /**
     * The major tick mark layout for the major tick marks on currency
     * axes.
     * @return the currency major tick mark layout
     */
    final AxisMajorTickMarkLayoutEnum getCurrencyMajorTickMarkLayout() {
        return (AxisMajorTickMarkLayoutEnum) _currencyMajorTickMarkLayout
                .getValue();
    }

    /**
     * Set the layout method for tick marks for currency axes.
     * @param layoutMethod AxisMajorTickMarkLayoutEnum.How major tick marks 
     * are calculated
     */
    final void setCurrencyMajorTickMarkLayout(
            AxisMajorTickMarkLayoutEnum layoutMethod) {
        if ((getCurrencyMajorTickMarkLayout() == layoutMethod)
                && (_currencyMajorTickMarkLayout.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkLayout.setValue(layoutMethod);
        sendUpdateNeeded();
    }

    /**
     * Reference Value for tick mark calculations.
     * @return Major Tick Mark First Reference Value
     */
    final BigDecimal getCurrencyMajorTickMarkFirstReference() {
        // The cast relies on the attribute holding a BigDecimal, as its declaration notes. An
        // unset value comes back as null.
        return (BigDecimal) _currencyMajorTickMarkFirstReference.getValue();
    }

    /**
     * Set the Reference Value for tick mark calculations.
     * @param reference Major Tick Mark First Reference Value
     */
    final void setCurrencyMajorTickMarkFirstReference(BigDecimal reference) {
        // BigDecimal values are compared with ==, which tests object identity, not numeric value.
        // A different BigDecimal object with the same value, such as new BigDecimal("10") against
        // a stored 10, is still written and still sends an update. Only the very same object, or
        // null against an unset value, can take the early return.
        if ((getCurrencyMajorTickMarkFirstReference() == reference)
                && (_currencyMajorTickMarkFirstReference
                        .getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkFirstReference.setValue(reference);
        sendUpdateNeeded();
    }

    /**
     * Reference Value for tick mark calculations.
     * @return Major Tick Mark Second Reference Value
     */
    final BigDecimal getCurrencyMajorTickMarkSecondReference() {
        return (BigDecimal) _currencyMajorTickMarkSecondReference.getValue();
    }

    /**
     * Set the Reference Value for tick mark calculations.
     * @param reference Major Tick Mark Second Reference Value
     */
    final void setCurrencyMajorTickMarkSecondReference(BigDecimal reference) {
        // This uses the same identity comparison as the first reference, so only the same
        // BigDecimal object or null against null can skip the write.
        if ((getCurrencyMajorTickMarkSecondReference() == reference)
                && (_currencyMajorTickMarkSecondReference
                        .getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkSecondReference.setValue(reference);
        sendUpdateNeeded();
    }

    /**
     * Return the tick mark step value
     * @return Major Tick Mark Step Value
     */
    final BigDecimal getCurrencyMajorTickMarkStep() {
        return (BigDecimal) _currencyMajorTickMarkStep.getValue();
    }

    /**
     * Set the tick mark step value
     * @param step Major Tick Mark Step Value
     */
    final void setCurrencyMajorTickMarkStep(BigDecimal step) {
        // The step is compared by identity, so a numerically equal but distinct BigDecimal step
        // always causes a write and an update.
        if ((getCurrencyMajorTickMarkStep() == step)
                && (_currencyMajorTickMarkStep.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkStep.setValue(step);
        sendUpdateNeeded();
    }

    /**
     * Determine the Pattern for the tick mark on a LOG10 Currency axis
     */
    final AxisLog10Enum getCurrencyMajorTickMarkLog10Pattern() {
        return (AxisLog10Enum) _currencyMajorTickMarkLog10Pattern.getValue();
    }

    /**
     * Set the Pattern for the tick mark on a LOG10 Currency axis
     * @param pattern the log10 pattern
     */
    final void setCurrencyMajorTickMarkLog10Pattern(AxisLog10Enum pattern) {
        if ((getCurrencyMajorTickMarkLog10Pattern() == pattern)
                && (_currencyMajorTickMarkLog10Pattern.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkLog10Pattern.setValue(pattern);
        sendUpdateNeeded();
    }

    /**
     * The current step value for tick marks on a LOG10 Currency axis
     */
    final BigDecimal getCurrencyMajorTickMarkLog10Step() {
        return (BigDecimal) _currencyMajorTickMarkLog10Step.getValue();
    }

    /**
     * Set the step value for tick marks on a LOG10 Currency axis
     * @param step Major Tick Mark Step
     */
    final void setCurrencyMajorTickMarkLog10Step(BigDecimal step) {
        // The identity comparison means a freshly built BigDecimal never matches the stored step,
        // even when the two values are equal.
        if ((getCurrencyMajorTickMarkLog10Step() == step)
                && (_currencyMajorTickMarkLog10Step.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkLog10Step.setValue(step);
        sendUpdateNeeded();
    }

    /**
     * The current Reference value for the major tick marks on 
     * a LOG10 Currency axis
     */
    final BigDecimal getCurrencyMajorTickMarkLog10Reference() {
        return (BigDecimal) _currencyMajorTickMarkLog10Reference.getValue();
    }

    /**
     * Set the Reference value for the major tick marks on 
     * a LOG10 Currency axis
     * @param reference Major Tick Mark Reference
     */
    final void setCurrencyMajorTickMarkLog10Reference(BigDecimal reference) {
        // The identity comparison means only the stored object itself, or null when unset, can
        // return early here.
        if ((getCurrencyMajorTickMarkLog10Reference() == reference)
                && (_currencyMajorTickMarkLog10Reference
                        .getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkLog10Reference.setValue(reference);
        sendUpdateNeeded();
    }

    /**
     * Get the Format Mode for the numeric axis labels
     * @return Format Mode For Label
     */
    final AxisLabelFormatEnum getLabelFormat() {
        return (AxisLabelFormatEnum) _labelFormat.getValue();
    }

    /**
     * Set the Format Mode for the Numeric Axis Labels
     * @param labelFormat The FormatMode for the Labels
     * See {@link AxisLabelFormatEnum}.
     */
    final void setLabelFormat(AxisLabelFormatEnum labelFormat) {
        if ((getLabelFormat() == labelFormat)
                && (_labelFormat.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelFormat.setValue(labelFormat);
        sendUpdateNeeded();
    }

    /**
     * The number of decimal places for the labels
     * @return Label Decimal Places, or 0 if not set
     */
    final int getLabelDecimalPlaces() {
        // An unset value reads as 0. For that reason setLabelDecimalPlaces(0) on an unset
        // attribute matches in value, but it returns early only if the source mode is already
        // SET_BY_USER.
        if (_labelDecimalPlaces.getValue() != null)
            return _labelDecimalPlaces.getValue().intValue();
        return 0;
    }

    /**
     * Set how many decimal places are required for the label
     * @param decimalPlaces Label Decimal Places
     */
    final void setLabelDecimalPlaces(int decimalPlaces) {
        if ((getLabelDecimalPlaces() == decimalPlaces)
                && (_labelDecimalPlaces.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelDecimalPlaces.setValue(new Integer(decimalPlaces));
        sendUpdateNeeded();
    }

    /**
     * The minimum number of decimal places for the labels.
     * @return Label Minimum Decimal Places
     */
    final int getLabelMinimumDecimalPlaces() {
        // There is no null fallback here, unlike getLabelDecimalPlaces. The attribute must hold a
        // value, because unboxing an unset one throws NullPointerException. The setter reads this
        // getter first, so the same precondition applies there.
        return _labelMinimumDecimalPlaces.getValue().intValue();
    }

    /**
     * Set the minimum number of decimal places for the labels.
     * @param decimalPlaces Label Minimum Decimal Places
     */
    final void setLabelMinimumDecimalPlaces(int decimalPlaces) {
        if ((getLabelMinimumDecimalPlaces() == decimalPlaces)
                && (_labelMinimumDecimalPlaces.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelMinimumDecimalPlaces.setValue(new Integer(decimalPlaces));
        sendUpdateNeeded();
    }

    /**
     * Get the maximum number of decimal places for the labels.
     * @return Label Maximum Decimal Places
     */
    final int getLabelMaximumDecimalPlaces() {
        // The same precondition applies as for the minimum: the value is unboxed without a null
        // check. setLabelMaximumDecimalPlaces calls this first, so an unset attribute fails in the
        // setter too.
        return _labelMaximumDecimalPlaces.getValue().intValue();
    }

    /**
     * Set the maximum number of decimal places for the labels.
     * @param decimalPlaces Label Maximum Decimal Places
     */
    final void setLabelMaximumDecimalPlaces(int decimalPlaces) {
        if ((getLabelMaximumDecimalPlaces() == decimalPlaces)
                && (_labelMaximumDecimalPlaces.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelMaximumDecimalPlaces.setValue(new Integer(decimalPlaces));
        sendUpdateNeeded();
    }

    /**
     * The power used for the labels
     * @return Label's power, or 0 if not set
     */
    final int getLabelPower() {
        // An unset power reads as 0, the same as a stored power of 0, so callers cannot tell the
        // two apart from this getter.
        if (_labelPower.getValue() != null)
            return _labelPower.getValue().intValue();
        return 0;
    }

    /**
     * Set the power used for the labels
     * @param power Label Power
     */
    final void setLabelPower(int power) {
        if ((getLabelPower() == power)
                && (_labelPower.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelPower.setValue(new Integer(power));
        sendUpdateNeeded();
    }

    /**
     * How zero fractions are shown in labels.
     * @return The zero fractions setting
     * See {@link AxisLabelZeroFractionsEnum}. 
     */
    final AxisLabelZeroFractionsEnum getLabelZeroFractions() {
        return (AxisLabelZeroFractionsEnum) _labelZeroFractions.getValue();
    }

    /**
     * Set how zero fractions are shown in labels.
     * See {@link AxisLabelZeroFractionsEnum}.
     * @param setting the zero fractions setting
     */
    final void setLabelZeroFractions(AxisLabelZeroFractionsEnum setting) {
        if ((getLabelZeroFractions() == setting)
                && (_labelZeroFractions.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelZeroFractions.setValue(setting);
        sendUpdateNeeded();
    }

    /**
     * What is the decimal point.
     * @return The decimal separator for the numeric values.
     */
    final String getNumberDecimalPoint() {
        return getNumberFormat2().getDecimalPoint();
    }

    /**
     * Set the decimal point.
     * @param value Number Decimal Point
     */
    final void setNumberDecimalPoint(String value) {
        // The number format accessors act directly on the object returned by getNumberFormat2().
        // Unlike the attribute setters, they make no source mode check and call no
        // sendUpdateNeeded here.
        getNumberFormat2().setDecimalPoint(value);
    }

    /**
     * What is the string for positive numbers.
     * @return The string to use for the positive sign.
     */
    final String getNumberPositiveSign() {
        return getNumberFormat2().getPositiveSign();
    }

    /**
     * Set the positive sign prefix.
     * @param value String to associate with positive numbers
     */
    final void setNumberPositiveSign(String value) {
        getNumberFormat2().setPositiveSign(value);
    }

    /**
     * What is the string for negative numbers.
     * @return The string to use for the negative sign.
     */
    final String getNumberNegativeSign() {
        return getNumberFormat2().getNegativeSign();
    }

    /**
     * Set the negative sign prefix.
     * @param value Number Negative Sign
     */
    final void setNumberNegativeSign(String value) {
        getNumberFormat2().setNegativeSign(value);
    }

    /**
     * What is the three digit spacer.
     * @return The string used to group the digits to the left of the
     * decimal point.
     */
    final String getNumberThreeDigitSpacer() {
        return getNumberFormat2().getThreeDigitSpacer();
    }

    /**
     * Set the three digit spacing string.
     * @param value the thousands separator string for number displays.
     */
    final void setNumberThreeDigitSpacer(String value) {
        getNumberFormat2().setThreeDigitSpacer(value);
    }

    /**
     * Get the format string for positive numbers.
     * @return The format string for positive numbers.
     */
    final String getNumberPositiveFormat() {
        return getNumberFormat2().getPositiveFormat();
    }

    /**
     * Set the positive number format string.
     * @param value format string for positive numbers
     */
    final void setNumberPositiveFormat(String value) {
        getNumberFormat2().setPositiveFormat(value);
    }

    /**
     * Get the format string for negative numbers.
     * @return The format string for negative numbers.
     */
    final String getNumberNegativeFormat() {
        return getNumberFormat2().getNegativeFormat();
    }

    /**
     * Set the negative number format string.
     * @param value format string for negative numbers
     */
    final void setNumberNegativeFormat(String value) {
        getNumberFormat2().setNegativeFormat(value);
    }

    /**
     * What is the zero symbol.
     * @return The character to use if the number is zero
     */
    final char getNumberZeroSymbol() {
        // The zero symbol is a single char, while every other number format property here is a
        // String.
        return getNumberFormat2().getZeroSymbol();
    }

    /**
     * Set the zero character.
     * @param value character for representing zero
     */
    final void setNumberZeroSymbol(char value) {
        getNumberFormat2().setZeroSymbol(value);
    }

    /**
     * Access to the log format scaling factor for the labels
     * @return The log scale factor, or NaN if not set
     */
    final double getLabelScaleFactor() {
        if (_labelScaleFactor.getValue() != null)
            return _labelScaleFactor.getValue().doubleValue();
        return Double.NaN;
    }

    /**
     * Set the scale factor used for log axis labels.
     * @param factor the new scale factor
     */
    final void setLabelScaleFactor(double factor) {
        // This follows the NaN rule again. With an unset factor read as NaN, any argument, NaN
        // included, skips the early return and is written.
        if ((getLabelScaleFactor() == factor)
                && (_labelScaleFactor.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelScaleFactor.setValue(new Double(factor));
        sendUpdateNeeded();
    }

    /**
     * How are the log scales developed for the numeric axis labels
     * @return Format pattern for the numeric axis labels
     */
    final AxisLog10Enum getLabelLog10Pattern() {
        return (AxisLog10Enum) _labelLog10Pattern.getValue();
    }

    /**
     * The Format pattern for the labels on a Numeric axis
     * @param pattern the log10 pattern
     */
    final void setLabelLog10Pattern(AxisLog10Enum pattern) {
        if ((getLabelLog10Pattern() == pattern)
                && (_labelLog10Pattern.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelLog10Pattern.setValue(pattern);
        sendUpdateNeeded();
    }

    /**
     * Get the currency label format.
     * @return Currency Label Format
     */
    final AxisLabelCurrencyFormatEnum getCurrencyLabelFormat() {
        return (AxisLabelCurrencyFormatEnum) _currencyLabelFormat.getValue();
    }

    /**
     * Set the format for the currency Label
     * @param currencyLabelFormat
     *         See {@link AxisLabelCurrencyFormatEnum}.
     */
    final void setCurrencyLabelFormat(
            AxisLabelCurrencyFormatEnum currencyLabelFormat) {
        if ((getCurrencyLabelFormat() == currencyLabelFormat)
                && (_currencyLabelFormat.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyLabelFormat.setValue(currencyLabelFormat);
        sendUpdateNeeded();
    }

    /**
     * The number of decimal places for the currency labels.
     * If not set locally, the value of getCurrencyDecimalPlaces() is returned.
     * @return The current number of decimal places for the currency labels
     */
    final int getCurrencyLabelDecimalPlaces() {
        // An unset value falls back to getCurrencyDecimalPlaces(), so the setter's equality test
        // runs against that fallback. For example, if the fallback is 2 and the argument is 2, the
        // value is still written unless the mode is already SET_BY_USER.
        if (_currencyLabelDecimalPlaces.getValue() != null)
            return _currencyLabelDecimalPlaces.getValue().intValue();
        return getCurrencyDecimalPlaces();
    }

    /**
     * Set how many decimal places are required for the label
     * @param currencyLabelDecimalPlaces
     */
    final void setCurrencyLabelDecimalPlaces(int currencyLabelDecimalPlaces) {
        // The comparison uses the possibly inherited value from getCurrencyLabelDecimalPlaces, not
        // only a locally stored one.
        if ((getCurrencyLabelDecimalPlaces() == currencyLabelDecimalPlaces)
                && (_currencyLabelDecimalPlaces.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyLabelDecimalPlaces
                .setValue(new Integer(currencyLabelDecimalPlaces));
        sendUpdateNeeded();
    }

    /**
     * Currency Label Power
     * @return The currency label power, or 0 if not set.
     */
    final int getCurrencyLabelPower() {
        // As with getLabelPower, an unset value and a stored 0 both read as 0.
        if (_currencyLabelPower.getValue() != null)
            return _currencyLabelPower.getValue().intValue();
        return 0;
    }

    /**
     * Set currency power
     * @param currencyLabelPower currency power to be used.
     */
    final void setCurrencyLabelPower(int currencyLabelPower) {
        if ((getCurrencyLabelPower() == currencyLabelPower)
                && (_currencyLabelPower.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyLabelPower.setValue(new Integer(currencyLabelPower));
        sendUpdateNeeded();
    }

    /**
     * Should a leading zero be shown?
     * @return true if a leading zero is shown
     */
    final boolean getCurrencyLeadingZero() {
        return getCurrencyFormat2().getLeadingZero();
    }

    /**
     * Set if leading zero should be presented.
     * @param leadingZero Currency Leading Zero
     */
    final void setCurrencyLeadingZero(boolean leadingZero) {
        // The currency format setters write into the object from getCurrencyFormat2(). Like the
        // number format setters, they skip the equality and source mode test and send no update
        // from this class.
        getCurrencyFormat2().setLeadingZero(leadingZero);
    }

    /** 
     * What is the currency formatting symbol.
     * @return The currency symbol for the axis labels.
     */
    final String getCurrencySymbol2() {
        return getCurrencyFormat2().getCurrencySymbol();
    }

    /**
     * Set the currency symbol.
     * @param value Currency Symbol
     */
    final void setCurrencySymbol2(String value) {
        getCurrencyFormat2().setCurrencySymbol(value);
    }

    /** 
     * What is the currency decimal point.
     * @return Decimal Point Symbol for the currency.
     */
    final String getCurrencyDecimalPoint() {
        return getCurrencyFormat2().getDecimalPoint();
    }

    /**
     * Set the currency decimal point.
     * @param value Currency Decimal Point
     */
    final void setCurrencyDecimalPoint(String value) {
        getCurrencyFormat2().setDecimalPoint(value);
    }

    /** 
     * Negative sign for currency.
     */
    final String getCurrencyNegativeSign() {
        return getCurrencyFormat2().getNegativeSign();
    }

    /**
     * Set the negative sign
     * @param value Currency Negative Sign
     */
    final void setCurrencyNegativeSign(String value) {
        getCurrencyFormat2().setNegativeSign(value);
    }

    /** 
     * Digits to be grouped for currency.
     * @return the number of digits per group
     */
    final int getCurrencyGroupingSize() {
        return getCurrencyFormat2().getGroupingSize();
    }

    /**
     * Set the digits to be grouped for the currency.
     * @param value Currency Grouping Size
     */
    final void setCurrencyGroupingSize(int value) {
        getCurrencyFormat2().setGroupingSize(value);
    }

    /** 
     * What is the group spacer for currency?
     * @return the grouping spacer string
     */
    final String getCurrencyGroupingSpacer() {
        return getCurrencyFormat2().getGroupingSpacer();
    }

    /**
     * Set the group spacer for currency.
     * @param value Currency Grouping Spacer
     */
    final void setCurrencyGroupingSpacer(String value) {
        getCurrencyFormat2().setGroupingSpacer(value);
    }

    /** 
     * Get the format string for positive currency numbers.
     * @return The format string for positive currency numbers.
     */
    final String getCurrencyPositiveFormat() {
        return getCurrencyFormat2().getPositiveFormat();
    }

    /**
     * Set the format string for positive currency numbers.
     * @param value Currency Positive Format
     */
    final void setCurrencyPositiveFormat(String value) {
        getCurrencyFormat2().setPositiveFormat(value);
    }

    /** 
     * Get the format string for negative currency numbers.
     * @return The format string for negative currency numbers.
     */
    final String getCurrencyNegativeFormat() {
        return getCurrencyFormat2().getNegativeFormat();
    }

    /**
     * Set the format string for negative currency numbers.
     * @param value Currency Negative Format
     */
    final void setCurrencyNegativeFormat(String value) {
        getCurrencyFormat2().setNegativeFormat(value);
    }

    /** 
     * What is the zero symbol for currency.
     * @return The character to use if the currency is zero
     */
    final char getCurrencyZeroSymbol() {
        return getCurrencyFormat2().getZeroSymbol();
    }

    /**
     * Set the currency zero symbol.
     * @param value Currency Zero Symbol
     */
    final void setCurrencyZeroSymbol(char value) {
        getCurrencyFormat2().setZeroSymbol(value);
    }

    /**
     * Get the log10 pattern for the currency labels.
     * @return the log10 pattern
     */
    final AxisLog10Enum getCurrencyLabelLog10Pattern() {
        return (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
    }

    /**
     * Set the log10 pattern for the currency labels.
     * @param pattern the log10 pattern
     */
    final void setCurrencyLabelLog10Pattern(AxisLog10Enum pattern) {
        if ((getCurrencyLabelLog10Pattern() == pattern)
                && (_currencyLabelLog10Pattern.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyLabelLog10Pattern.setValue(pattern);
        sendUpdateNeeded();
    }

    /**
     * Return the current log scale factor.
     * @return Log Scale Factor
     */
    final BigDecimal getCurrencyLabelScaleFactor() {
        return (BigDecimal) _currencyLabelScaleFactor.getValue();
    }

    /**
     * Set the log scale factor.
     * @param currencyLabelScaleFactor Currency Label Scale Factor
     */
    final void setCurrencyLabelScaleFactor(BigDecimal currencyLabelScaleFactor) {
        // The scale factor is compared by reference, so only the stored BigDecimal object itself
        // can skip the write.
        if ((getCurrencyLabelScaleFactor() == currencyLabelScaleFactor)
                && (_currencyLabelScaleFactor.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyLabelScaleFactor.setValue(currencyLabelScaleFactor);
        sendUpdateNeeded();
    }

    /**
     * Locally reset all currency styles.
     */
    final void applyAllCurrencyStyle() {
        // Passing CurrencyStylePropertyEnum.ALL resets every currency style property in one call
        // rather than one property at a time.
        resetCurrencyStyle(CurrencyStylePropertyEnum.ALL);
    }

    /**
     * Is Binned Mode Enabled?
     * Not Enabled = false, Enabled = true
     * @return Binned Mode Enabled
     */
    final boolean getBinStyleEnabled() {
        // The value is cast to Boolean and unboxed without a null check, so the attribute must
        // always hold a value. setBinStyleEnabled reads this first and shares the precondition.
        return ((Boolean) _binStyleEnabled.getValue()).booleanValue();
    }

    /**
     * Indicate whether the bin style is enabled (Enabled = true)
     * @param binStyleEnabled Binned Mode Enabled
     */
    final void setBinStyleEnabled(boolean binStyleEnabled) {
        if ((getBinStyleEnabled() == binStyleEnabled)
                && (_binStyleEnabled.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _binStyleEnabled.setValue(new Boolean(binStyleEnabled));
        sendUpdateNeeded();
    }

    /**
     * Get the label fitting mode.
     * @return Label Fitting Mode
     */
    final AxisLabelFittingEnum getLabelFitting() {
        return (AxisLabelFittingEnum) _labelFitting.getValue();
    }

    /**
     * Specify the label fitting method. 
     * See {@link AxisLabelFittingEnum}.
     * @param fittingEnable Label Fitting Enable
     */
    final void setLabelFitting(AxisLabelFittingEnum fittingEnable) {
        if ((getLabelFitting() == fittingEnable)
                && (_labelFitting.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelFitting.setValue(fittingEnable);
        sendUpdateNeeded();
    }

    /**
     * Text string to format the label for the binned axis.
     * @return Bin Label Format
     */
    final String getBinLabelFormat() {
        return (String) _binLabelFormat.getValue();
    }

    /**
     * Set the text string for the binned axis
     * @param binLabelFormat Bin Label Format
     */
    final void setBinLabelFormat(String binLabelFormat) {
        // Strings are compared with ==, which tests identity. Equal text held in a different
        // String object is still written and still sends an update.
        if ((getBinLabelFormat() == binLabelFormat)
                && (_binLabelFormat.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _binLabelFormat.setValue(binLabelFormat);
        sendUpdateNeeded();
    }

    /**
     * Where to position the label for the binned axis.
     * @return Bin Label Alignment
     */
    final AxisLabelAlignmentEnum getBinLabelAlignment() {
        return (AxisLabelAlignmentEnum) _binLabelAlignment.getValue();
    }

    /**
     * Specify where the axis labels for bins are to be drawn
     * @param binLabelAlignment Bin Label Alignment -
     *                          See {@link AxisLabelAlignmentEnum}.
     */
    final void setBinLabelAlignment(AxisLabelAlignmentEnum binLabelAlignment) {
        if ((getBinLabelAlignment() == binLabelAlignment)
                && (_binLabelAlignment.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _binLabelAlignment.setValue(binLabelAlignment);
        sendUpdateNeeded();
    }

    /**
     * Get Label Rotation.
     * @return Label Rotation
     */
    final AxisLabelRotationEnum getLabelRotation() {
        return (AxisLabelRotationEnum) _labelRotation.getValue();
    }

    /**
     * Set Label Rotation
     * @param rotation Label Rotation
     */
    final void setLabelRotation(AxisLabelRotationEnum rotation) {
        if ((getLabelRotation() == rotation)
                && (_labelRotation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelRotation.setValue(rotation);
        sendUpdateNeeded();
    }

    /**
     * Maximum Label Length
     * @return Maximum Label Length, or 0 if not set
     */
    final int getMaxLabelLength() {
        // An unset maximum reads as 0, which cannot be told apart from a stored maximum of 0.
        if (_maxLabelLength.getValue() != null)
            return _maxLabelLength.getValue().intValue();
        return 0;
    }

    /**
     * Set the maximum length for a label.
     * @param maxLabelLength Max Label Length
     */
    final void setMaxLabelLength(int maxLabelLength) {
        if ((getMaxLabelLength() == maxLabelLength)
                && (_maxLabelLength.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _maxLabelLength.setValue(new Integer(maxLabelLength));
        sendUpdateNeeded();
    }

    /**
     * Get the ellipsis string for truncated labels.
     * @return Label Ellipsis
     */
    final String getLabelEllipsis() {
        return (String) _labelEllipsis.getValue();
    }

    /**
     * Set the ellipsis string for truncated labels
     * @param labelEllipsis Label Ellipsis
     */
    final void setLabelEllipsis(String labelEllipsis) {
        // The ellipsis is compared by reference, as with the bin label format, so an equal but
        // distinct String is always written.
        if ((getLabelEllipsis() == labelEllipsis)
                && (_labelEllipsis.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelEllipsis.setValue(labelEllipsis);
        sendUpdateNeeded();
    }

    /**
     * Get the truncation mode for the axis.
     * @return AxisLabelTruncationEnum Truncation Mode
     */
    final AxisLabelTruncationEnum getLabelTruncation() {
        return (AxisLabelTruncationEnum) _labelTruncation.getValue();
    }

    /**
     * Set the truncation mode for the axis.
     * @param truncation Truncation Mode
     */
    final void setLabelTruncation(AxisLabelTruncationEnum truncation) {
        if ((getLabelTruncation() == truncation)
                && (_labelTruncation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelTruncation.setValue(truncation);
        sendUpdateNeeded();
    }

    /**
     * Indicate whether a currency style is enabled for this object.
     * @return Currency Style Enabled
     */
    final boolean getCurrencyStyleEnabled() {
        // This has the same precondition as getBinStyleEnabled: an unset attribute throws on
        // unboxing, here and in setCurrencyStyleEnabled.
        return ((Boolean) _currencyStyleEnabled.getValue()).booleanValue();
    }

    /**
     * Set the currency style enabled flag.
     * @param currencyStyleEnabled Currency Style Enabled
     */
    final void setCurrencyStyleEnabled(boolean currencyStyleEnabled) {
        if ((getCurrencyStyleEnabled() == currencyStyleEnabled)
                && (_currencyStyleEnabled.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        // Here the value is stored first and the update is sent second, the same order every
        // attribute setter uses.
        _currencyStyleEnabled.setValue(new Boolean(currencyStyleEnabled));
        sendUpdateNeeded();
    }

}

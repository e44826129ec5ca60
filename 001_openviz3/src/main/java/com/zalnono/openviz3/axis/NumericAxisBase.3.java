package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.CurrencyFormatPropertyEnum;
import com.zalnono.openviz3.fw.base.NumberFormatPropertyEnum;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;

public abstract class NumericAxisBase extends AxisBase
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

    private CurrencyFormat currencyFormat;

    private NumberFormat numberFormat;

    /**
     * Whether bin style is enabled for this axis
     */
    protected AttributeBoolean _binStyleEnabled;

    /**
     * Whether currency style enabled for this axis.
     */
    protected AttributeBoolean _currencyStyleEnabled;

    /**
     * Defines the layout for major tick marks.
     */
    protected AttributeEnum _majorTickMarkLayout;

    /**
     * Defines the value of the first reference point for major tick numbers.
     */
    protected AttributeDouble _majorTickMarkFirstReference; 

    /**
     * Defines the value of the second reference point for major tick numbers.
     */
    protected AttributeDouble _majorTickMarkSecondReference;

    /**
     * Defines the step between two adjacent major tick marks.
     */
    protected AttributeDouble _majorTickMarkStep;

    /**
     * Defines the pattern between two major tick marks in a base 10 logarithmic scale.
     */
    protected AttributeEnum _majorTickMarkLog10Pattern;

    /**
     * Defines the baseline reference for a base 10 logarithm scale.
     */
    protected AttributeDouble _majorTickMarkLog10Reference;

    /**
     * Defines the step between major tick marks in a base 10 logarithmic scale.
     */
    protected AttributeDouble _majorTickMarkLog10Step;

    /**
     * Specifies whether or not major tick mark steps should have an integer value.
     */
    protected AttributeBoolean _majorTickMarkForceIntegerStep;

    /**
     * Defines the layout for major Currency tick marks.
     */
    protected AttributeEnum _currencyMajorTickMarkLayout;

    /**
     * Defines the value of the first reference point for major Currency tick numbers.
     */
    protected AttributeObject _currencyMajorTickMarkFirstReference; 

    /**
     * Defines the value of the second reference point for major Currency tick numbers.
     */
    protected AttributeObject _currencyMajorTickMarkSecondReference;

    /**
     * Defines the step between two adjacent major Currency tick marks.
     */
    protected AttributeObject _currencyMajorTickMarkStep;

    /**
     * Defines the pattern between two major Currency tick marks in a base 10 logarithmic scale.
     */
    protected AttributeEnum _currencyMajorTickMarkLog10Pattern;

    /**
     * Defines the baseline reference for a base 10 Currency logarithm scale.
     */
    protected AttributeObject _currencyMajorTickMarkLog10Reference;

    /**
     * Defines the step between major Currency tick marks in a base 10 logarithmic scale.
     */
    protected AttributeObject _currencyMajorTickMarkLog10Step;

    /**
     * Defines the label format in a linear scale
     */
    protected AttributeEnum _labelFormat;

    protected AttributeInt _labelDecimalPlaces;

    protected AttributeInt _labelMinimumDecimalPlaces;

    protected AttributeInt _labelMaximumDecimalPlaces;

    protected AttributeInt _labelPower;

    protected AttributeEnum _labelZeroFractions;

    protected AttributeDouble _labelScaleFactor;

    /**
     * Defines the label format in a base 10 logarithmic scale
     */
    protected AttributeEnum _labelLog10Pattern;

    /**
     * Specifies how labels are automatically fit in relation to axis length.
     */
    protected AttributeEnum _labelFitting;

    /**
     * Specifies the label format applied to bin labels.
     */
    protected AttributeString _binLabelFormat;

    /**
     * Specifies how bin labels are aligned within a range.
     */
    protected AttributeEnum _binLabelAlignment;

    /**
     * Specifies the rotation rules for axis labels.
     */
    protected AttributeEnum _labelRotation;

    /**
     * Specifies the maximum number of characters allowed when the label truncates property is in effect.
     */
    protected AttributeInt _maxLabelLength;

    /**
     * Specifies the symbol used to represent the truncation of an axis label.
     */
    protected AttributeString _labelEllipsis;

    /**
     * Specifies how labels are truncated when they are too long to be drawn within available space.
     */
    protected AttributeEnum _labelTruncation;

    /**
     * Defines the label format in a Currency
     */
    protected AttributeEnum _currencyLabelFormat;

    /**
     * Specifies the number of fractional digits to display in axis labels for Currency format. 
     */
    protected AttributeInt _currencyLabelDecimalPlaces;

    /**
     * Specifies the power of 10 applied to values of Currency axis labels.
     */
    protected AttributeInt _currencyLabelPower;

    /**
     * Defines the label format in a base 10 logarithmic scale
     */
    protected AttributeEnum _currencyLabelLog10Pattern;

    /**
     * Specifies the scale factor to apply to values of Currency axis labels.
     */
    protected AttributeObject _currencyLabelScaleFactor;


    protected double _labelLinearGapFactor = 1.0;

    /**
     * Plain field rather than an attribute; resetLinearStyle restores it to this same 1.0 default,
     * so the two values must stay equal.
     */
    final void resetNumericStyle(NumericStylePropertyEnum nspe)
    {
        // Set only when a reset changes something visible, so resetting properties already at
        // their defaults triggers no redraw.
        boolean sendUpdate = false;    

        // indexed by ordinal relative to LABEL_FORMAT; null entries are held by the number format
        IAttribute[] numericProperties = {_labelFormat, _labelDecimalPlaces, _labelPower, _labelZeroFractions,
                null, null, null, null, _labelScaleFactor, null, null,
                _labelMinimumDecimalPlaces, _labelMaximumDecimalPlaces, null};
        int i;

        // Only a null argument fails this test, so null is rejected with IllegalArgumentException
        // instead of a NullPointerException from ordinal().
        if (!(nspe instanceof NumericStylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        // ALL walks every ordinal from LABEL_FORMAT to LABEL_ZERO_SYMBOL, which must match the 14
        // entries of numericProperties; a constant added outside that span is never reset by ALL.
        if (nspe == NumericStylePropertyEnum.ALL) {
            firstProperty = NumericStylePropertyEnum.LABEL_FORMAT.ordinal();
            lastProperty = NumericStylePropertyEnum.LABEL_ZERO_SYMBOL.ordinal();
        }
        else {
            firstProperty = nspe.ordinal();
            lastProperty = nspe.ordinal();
        }

        int start = NumericStylePropertyEnum.LABEL_FORMAT.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            // Subtracting start maps ordinals to array slots, so LABEL_FORMAT is always slot 0
            // whatever its absolute ordinal.
            if (numericProperties[i-start] != null) 
            {
                if (!sendUpdate) {
                    // The source mode is read before resetValue so the check sees the state the
                    // caller left; once any attribute is found SET_BY_USER the flag stays true.
                    sendUpdate = numericProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
                }
                numericProperties[i-start].resetValue(); 
            }
            else if(numberFormat!=null){
                // Properties held by the number format always request an update when the format
                // exists; with no format they are skipped and request nothing.
                sendUpdate = true;
                if (i == NumericStylePropertyEnum.LABEL_3_DIGIT_SPACER.ordinal()) {
                    numberFormat.resetProperty(NumberFormatPropertyEnum.THREE_DIGIT_SPACER);
                }
                else if(i == NumericStylePropertyEnum.LABEL_DECIMAL_POINT.ordinal()){
                    numberFormat.resetProperty(NumberFormatPropertyEnum.DECIMAL_POINT);
                }
                else if(i == NumericStylePropertyEnum.LABEL_MINUS_SIGN.ordinal()){
                    numberFormat.resetProperty(NumberFormatPropertyEnum.NEGATIVE_SIGN);
                }
                else if(i == NumericStylePropertyEnum.LABEL_NEGATIVE_FORMAT.ordinal()){
                    numberFormat.resetProperty(NumberFormatPropertyEnum.NEGATIVE_FORMAT);
                }
                else if(i == NumericStylePropertyEnum.LABEL_PLUS_SIGN.ordinal()){
                    numberFormat.resetProperty(NumberFormatPropertyEnum.POSITIVE_SIGN);
                }
                else if(i == NumericStylePropertyEnum.LABEL_POSITIVE_FORMAT.ordinal()){
                    numberFormat.resetProperty(NumberFormatPropertyEnum.POSITIVE_FORMAT);
                }
                else if(i == NumericStylePropertyEnum.LABEL_ZERO_SYMBOL.ordinal()){
                    numberFormat.resetProperty(NumberFormatPropertyEnum.ZERO_SYMBOL);
                }
            }
        }

        if (sendUpdate)
            sendUpdateNeeded();
    }

    /**
     * Same scheme as resetNumericStyle, but slots are relative to ENABLED and ALL runs to
     * LABEL_ZERO_SYMBOL, covering the 14 entries of currencyProperties.
     */
    final void resetCurrencyStyle(CurrencyStylePropertyEnum cspe)
    {
        boolean sendUpdate = false;    

        // indexed by ordinal relative to ENABLED; null entries are held by the currency format
        IAttribute[] currencyProperties = {_currencyStyleEnabled, _currencyLabelDecimalPlaces, _currencyLabelPower,
                null, null, null, null, null, null, null, null,
                _currencyLabelScaleFactor, _currencyLabelFormat, null};
        int i;

        if (!(cspe instanceof CurrencyStylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        if (cspe == CurrencyStylePropertyEnum.ALL) {
            firstProperty = CurrencyStylePropertyEnum.ENABLED.ordinal();
            lastProperty = CurrencyStylePropertyEnum.LABEL_ZERO_SYMBOL.ordinal();
        }
        else {
            firstProperty = cspe.ordinal();
            lastProperty = cspe.ordinal();
        }

        int start = CurrencyStylePropertyEnum.ENABLED.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            if (currencyProperties[i-start] != null) 
            {
                if (!sendUpdate) {
                    sendUpdate = currencyProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
                }
                currencyProperties[i-start].resetValue();
                // After the plain reset, the decimal places take the currency-derived count under
                // UNSET mode, so the value still reads as not set by the user.
                if(i == CurrencyStylePropertyEnum.LABEL_DECIMAL_PLACES.ordinal() && currencyFormat!=null){
                    _currencyLabelDecimalPlaces.setValue(new Integer(getCurrencyDecimalPlaces()), AttributeSourceModeEnum.UNSET);
                    currencyFormat.resetProperty(CurrencyFormatPropertyEnum.DECIMAL_PLACES);
                }
            }
            else {
                // The zero symbol is reset without requesting an update, unlike the other
                // format-held properties.
                if(i == CurrencyStylePropertyEnum.LABEL_ZERO_SYMBOL.ordinal()){
                    if(currencyFormat!=null)
                        currencyFormat.resetProperty(CurrencyFormatPropertyEnum.ZERO_SYMBOL);
                }
                else
                {
                    // The update is requested here even when currencyFormat is null and nothing is
                    // reset.
                    sendUpdate = true;
                    CurrencyFormatPropertyEnum[] cfpes = {CurrencyFormatPropertyEnum.DECIMAL_PLACES,CurrencyFormatPropertyEnum.LEADING_ZERO,
                            CurrencyFormatPropertyEnum.CURRENCY_SYMBOL,CurrencyFormatPropertyEnum.DECIMAL_POINT,CurrencyFormatPropertyEnum.NEGATIVE_SIGN,CurrencyFormatPropertyEnum.GROUPING_SIZE,
                            CurrencyFormatPropertyEnum.GROUPING_SPACER,CurrencyFormatPropertyEnum.POSITIVE_FORMAT
                    };
                    // the format-held properties start at ordinal 3
                    CurrencyFormatPropertyEnum cfpe = cfpes[i - 3];
                    // For example, ordinal 3 maps to cfpes[0], DECIMAL_PLACES, and ordinal 10 maps
                    // to cfpes[7], POSITIVE_FORMAT; the mapping relies on these eight constants
                    // following each other in that order.
                    if(cfpe!=null && currencyFormat!=null){
                        currencyFormat.resetProperty(cfpe);
                    }
                }
            }
        }

        if (sendUpdate)
            sendUpdateNeeded();
    }

    /**
     * The first five ordinals reset attributes, and the sixth, ADJACENT_LABEL_GAP_FACTOR, resets
     * the plain _labelLinearGapFactor field.
     */
    final void resetLinearStyle(LinearStylePropertyEnum lspe)
    {
        boolean sendUpdate = false;    

        IAttribute[] linearProperties = {_majorTickMarkLayout, _majorTickMarkFirstReference, _majorTickMarkSecondReference,
                _majorTickMarkStep, _majorTickMarkForceIntegerStep, null};

        int i;

        if (!(lspe instanceof LinearStylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        if (lspe == LinearStylePropertyEnum.ALL) {
            firstProperty = LinearStylePropertyEnum.MAJOR_TICKMARK_LAYOUT.ordinal();
            lastProperty = LinearStylePropertyEnum.ADJACENT_LABEL_GAP_FACTOR.ordinal();
        }
        else {
            firstProperty = lspe.ordinal();
            lastProperty = lspe.ordinal();
        }

        int start = LinearStylePropertyEnum.MAJOR_TICKMARK_LAYOUT.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            if(linearProperties[i-start] != null) 
            {
                if (!sendUpdate) {
                    sendUpdate = linearProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
                }
                linearProperties[i-start].resetValue();
            }
            else if(i == LinearStylePropertyEnum.ADJACENT_LABEL_GAP_FACTOR.ordinal() && _labelLinearGapFactor != 1.0){
                _labelLinearGapFactor = 1.0;
                sendUpdate = true;
            }
        }
        if (sendUpdate)
            sendUpdateNeeded();
    }
    /**
     * Every slot is dereferenced without a null check, so all four currency tick attributes must
     * be non-null before any reset.
     */
    final void resetLinearCurrencyStyle(LinearCurrencyStylePropertyEnum lcspe)
    {
        boolean sendUpdate = false;    

        IAttribute[] linearCurrencyProperties = {_currencyMajorTickMarkLayout, _currencyMajorTickMarkFirstReference,
                _currencyMajorTickMarkSecondReference, _currencyMajorTickMarkStep};

        int i;

        if (!(lcspe instanceof LinearCurrencyStylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        // ALL ends at MAJOR_TICK_MARK_STEP; the four ordinals from MAJOR_TICKMARK_LAYOUT onward
        // must line up with the array entries.
        if (lcspe == LinearCurrencyStylePropertyEnum.ALL) {
            firstProperty = LinearCurrencyStylePropertyEnum.MAJOR_TICKMARK_LAYOUT.ordinal();
            lastProperty = LinearCurrencyStylePropertyEnum.MAJOR_TICK_MARK_STEP.ordinal();
        }
        else {
            firstProperty = lcspe.ordinal();
            lastProperty = lcspe.ordinal();
        }

        int start = LinearCurrencyStylePropertyEnum.MAJOR_TICKMARK_LAYOUT.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            if (!sendUpdate) {
                sendUpdate = linearCurrencyProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            }
            linearCurrencyProperties[i-start].resetValue();
        }
        if (sendUpdate)
            sendUpdateNeeded();
    }
    /**
     * The array is named linearProperties, but it holds the log10 tick and label attributes,
     * indexed from MAJOR_TICK_MARK_PATTERN.
     */
    final void resetLog10Style(Log10StylePropertyEnum lspe)
    {
        boolean sendUpdate = false;    

        IAttribute[] linearProperties = {_majorTickMarkLog10Pattern, _majorTickMarkLog10Reference, _majorTickMarkLog10Step,
                _labelLog10Pattern};
        int i;

        if (!(lspe instanceof Log10StylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        if (lspe == Log10StylePropertyEnum.ALL) {
            firstProperty = Log10StylePropertyEnum.MAJOR_TICK_MARK_PATTERN.ordinal();
            lastProperty = Log10StylePropertyEnum.LABEL_PATTERN.ordinal();
        }
        else {
            firstProperty = lspe.ordinal();
            lastProperty = lspe.ordinal();
        }

        int start = Log10StylePropertyEnum.MAJOR_TICK_MARK_PATTERN.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            // As in the other resets, the mode is sampled before resetValue, and every attribute
            // in the array must be non-null.
            if (!sendUpdate) {
                sendUpdate = linearProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            }
            linearProperties[i-start].resetValue();
        }
        if (sendUpdate)
            sendUpdateNeeded();
    }
    /**
     * Four non-null attributes are indexed from MAJOR_TICK_MARK_PATTERN to LABEL_PATTERN; they
     * must line up with the enum ordinals.
     */
    final void resetLog10CurrencyStyle(Log10CurrencyStylePropertyEnum lcspe)
    {
        boolean sendUpdate = false;    

        IAttribute[] log10CurrencyProperties = {_currencyMajorTickMarkLog10Pattern, _currencyMajorTickMarkLog10Reference,
                _currencyMajorTickMarkLog10Step, _currencyLabelLog10Pattern};

        int i;

        if (!(lcspe instanceof Log10CurrencyStylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        if (lcspe == Log10CurrencyStylePropertyEnum.ALL) {
            firstProperty = Log10CurrencyStylePropertyEnum.MAJOR_TICK_MARK_PATTERN.ordinal();
            lastProperty = Log10CurrencyStylePropertyEnum.LABEL_PATTERN.ordinal();
        }
        else {
            firstProperty = lcspe.ordinal();
            lastProperty = lcspe.ordinal();
        }

        int start = Log10CurrencyStylePropertyEnum.MAJOR_TICK_MARK_PATTERN.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            if (!sendUpdate) {
                sendUpdate = log10CurrencyProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            }
            log10CurrencyProperties[i-start].resetValue();
        }
        if (sendUpdate)
            sendUpdateNeeded();
    }
    /**
     * The eight bin attributes line up with the ordinals from ENABLED to LABEL_TRUNCATION; none
     * may be null because each one is dereferenced.
     */
    final void resetBinStyle(BinStylePropertyEnum bspe)
    {
        boolean sendUpdate = false;    

        IAttribute[] binProperties = {_binStyleEnabled, _labelFitting, _binLabelFormat, _binLabelAlignment, _labelRotation,
                _maxLabelLength, _labelEllipsis, _labelTruncation};
        int i;

        if (!(bspe instanceof BinStylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        if (bspe == BinStylePropertyEnum.ALL) {
            firstProperty = BinStylePropertyEnum.ENABLED.ordinal();
            lastProperty = BinStylePropertyEnum.LABEL_TRUNCATION.ordinal();
        }
        else {
            firstProperty = bspe.ordinal();
            lastProperty = bspe.ordinal();
        }

        int start = BinStylePropertyEnum.ENABLED.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            if (!sendUpdate) {
                sendUpdate = binProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            }
            binProperties[i-start].resetValue();
        }
        if (sendUpdate)
            sendUpdateNeeded();
    }

    // Updates the attributes, analyses the axis, translates the attributes
    // and generates the numeric axis.
    protected final void updateNumeric(
            Context context)
    {
        // The method is final, so subclasses cannot change this sequence; they can only supply the
        // four steps.
        updateAttributes(context);
        analyseAxis(context);
        translateAttributes(context);
        generateNumeric(context);
    }
}

package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;

import java.math.BigDecimal;

/**
 * Numeric axis that derives the label power of 10 and decimal places from values read through
 * nextElementValue, separately for currency and double coordinates.
 */
public abstract class NumericAxisBase extends AxisBase
{
    protected AxisTypeEnum _type; // Axis Type 

    // number symbols
    private NumberFormat numberFormat;

    // currency symbols
    private CurrencyFormat currencyFormat;

    /**
     * One tracked sample. Non-currency axes keep the absolute scaled value in position and
     * currency axes keep it in decimalValue; a zero there marks the slot as empty. exponent is its
     * power of ten and sampleWidth the mantissa's fraction digit count.
     */
    private static class LabelSample
    {
        /**
         * Every field is overwritten by the first sample before it is read.
         */
        private LabelSample()
        {
            this.position = 0.;
            decimalValue = null;
            sampleWidth = 0;
            exponent = 0;
        }
        double position;
        BigDecimal decimalValue;
        int sampleWidth;
        int exponent;
    }
    
    //////////////////////////////////////////////////////////
    // Named Attributes

    protected ArrayDouble _binRangeValues;
    /**
     * Used instead of _binRangeValues on currency axes; both are read at index element number - 1.
     */
    protected ArrayBigDecimal _currencyBinRangeValues;
    /**
     * Reset to _labelFormat on each call to setOptimalLabelFormat. Only the non-currency auto
     * format changes it, to one of the ten formats when exponents spread over more than 3.
     */
    protected AttributeEnum _labelActualFormat; // The optimal label format for the axis
    /**
     * Binned axes sample exactly this many bin range values.
     */
    protected int _numRangeValues;
    protected AttributeEnum _labelFormat;   // Format for numeric axis labels
    protected AttributeInt _labelDecimalPlaces;    // Number of digits after decimal point
    protected AttributeInt _labelMinimumDecimalPlaces;    // Minimum Number of digits after decimal point
    protected AttributeInt _labelMaximumDecimalPlaces;    // Maximum Number of digits after decimal point
    protected AttributeInt _labelPower;    // Power of 10 to display
    protected AttributeDouble _labelScaleFactor;                 // Scale factor to apply to numeric values
    protected AttributeEnum _labelLog10Pattern;// Pattern for rendering log 10 labels

    protected AttributeEnum _currencyLabelFormat; // Currency Format for axis labels
    protected AttributeInt _currencyLabelDecimalPlaces; // Number of digits after decimal point. 
    protected AttributeInt _currencyLabelPower;       // Power of 10 to display
    protected AttributeEnum _currencyLabelLog10Pattern;// Pattern for rendering log 10 labels
    /**
     * Read with a cast, so it must hold a BigDecimal.
     */
    protected AttributeObject _currencyLabelScaleFactor; // BigDecimal scale factor to apply to currency values

    /**
     * Sets the optimal label format: the power of 10 and the number of decimal
     * places are worked out from the sampled axis values unless both are set.
     */
    protected final void setOptimalLabelFormat( )
    {
        if ( _coordinate == AxisCoordinateEnum.CURRENCY )
        {
            // Check to see if we need to calculate the label format
            if (    ( _currencyLabelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) &&
                    ( _currencyLabelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) )
                return;
        }
        else
        {
            // Check to see if we need to calculate the label format
            if (    ( _labelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) &&
                    ( _labelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) )
                return;
        }

        // largest number of decimal places needed by any sample
        int ndecmax = 0;
        // Number of values sampled, used as the divisor for the average exponent.
        int sampleCount = 0;
        int currentPower = 0;
        int labelDecimalPlaces = 0;
        double exponentSum = 0;
        double dval = 0.0;
        BigDecimal currencyAbsVal = null;

        // Only these five samples feed the width search, not every sampled value: smallest and
        // largest magnitude, most mantissa digits, lowest and highest exponent.
        LabelSample minSample = new LabelSample();
        LabelSample maxSample = new LabelSample();
        LabelSample sampleWidthSample = new LabelSample();
        LabelSample lowestExponentSample = new LabelSample();
        LabelSample highestExponentSample = new LabelSample();

        // Tracks the first exponent found
        //
        int currentExponent = 0;

        // Are our current exponents and newly calculated exponents all the same?
        //
        boolean allExponentsTheSame = true;

        boolean done = false;

        // Reused for every nextElementValue call during sampling.
        AxisElementData elementData = new AxisElementData();

        // log 10 labels with a scale factor mantissa of 1 or 10 are shown without multipliers
        boolean isLog10 = false;

        // For log 10 axes, isLog10 is true only with PATTERN_1 and a scale factor mantissa
        // matching 1 or 10. It only chooses TEN_FORMAT_NO_MULTIPLIERS over TEN_FORMAT below.
        if ( _type == AxisTypeEnum.LOG10 )
        {
            if ( _coordinate == AxisCoordinateEnum.CURRENCY )
            {
                int sfex = ComparePrecision.exponentOf( (BigDecimal) _currencyLabelScaleFactor.getValue() );

                // rescale mantissa to guarantee that a whole integer value is used as the mantissa
                //
                BigDecimal currencyLabelScaleFactorMantissa = (BigDecimal) _currencyLabelScaleFactor.getValue();
                // movePointLeft divides exactly by 10^sfex, unlike the double division used for
                // the non-currency scale factor.
                currencyLabelScaleFactorMantissa = currencyLabelScaleFactorMantissa.movePointLeft( sfex );

                currencyLabelScaleFactorMantissa = Common.rescale( currencyLabelScaleFactorMantissa );

                isLog10 = ( _currencyLabelLog10Pattern.getValue() ==  AxisLog10Enum.PATTERN_1 ) && 
                    ( ComparePrecision.reallyIdenticalDecimal( currencyLabelScaleFactorMantissa, BigDecimal.valueOf( 1 ), BigDecimal.valueOf( 1 ) ) ||  
                      ComparePrecision.reallyIdenticalDecimal( currencyLabelScaleFactorMantissa, BigDecimal.valueOf( 10 ), BigDecimal.valueOf( 1 ) ) );
            }
            else
            {
                int sfex = ComparePrecision.exponentOf( _labelScaleFactor.getValue().doubleValue() );

                // rescale mantissa to guarantee that a whole integer value is used as the mantissa
                //
                double labelLabelScaleFactor = _labelScaleFactor.getValue().doubleValue() / Math.pow( 10, sfex );

                isLog10 = ( _labelLog10Pattern.getValue() ==  AxisLog10Enum.PATTERN_1 ) && 
                    ( ComparePrecision.reallyIdentical( labelLabelScaleFactor, 1, 1 ) ||
                      ComparePrecision.reallyIdentical( labelLabelScaleFactor, 10, 1 ) );
            }
        }

        // assume that the label actual format will be the generated default
        //
        _labelActualFormat.setValue( _labelFormat.getValue() );

        // Zero tests use compareTo because BigDecimal.equals also compares scale, so 0.00 would
        // not equal 0.
        BigDecimal zeroBase10 = BigDecimal.valueOf( 0 );

        while ( !done )
        {
            done = nextElementValue( elementData );
            int position = elementData.getNumber();
            double d1 = elementData.getValue();
            BigDecimal currencyValue = elementData.getCurrencyValue();
            // Binned axes replace the done flag from nextElementValue. Sampling stops after
            // _numRangeValues elements, and the sampled value is the bin range value at the
            // 1-based element number.
            if ( _type == AxisTypeEnum.BINNED )
            {
                // binned axes sample their bin range values
                //
                done = position > _numRangeValues;
                if ( !done )
                {
                    if ( _coordinate == AxisCoordinateEnum.CURRENCY )
                    {
                        currencyValue = _currencyBinRangeValues.getValue( position - 1 );
                    }
                    else
                    {
                        d1 = _binRangeValues.getValue( position - 1 );
                    }
                }
            }

            // no data to sample, finish.
            //
            if ( done && position == 1 )
            {
                // Nothing was sampled, so neither the power nor the decimal places are written,
                // and the actual format keeps the value just copied from the label format.
                return;
            }
            // The element that ends the sampling is not itself sampled.
            if ( done ) break;

            if ( _coordinate == AxisCoordinateEnum.CURRENCY )
            {
                // The scale factor is applied first, then a user-set power divides by 10^power,
                // e.g. 12500 with power 3 becomes 12.5. Exponents below are therefore relative to
                // the labels as shown.
                currencyValue = currencyValue.multiply( (BigDecimal) _currencyLabelScaleFactor.getValue() );

                if ( _currencyLabelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
                {
                    currencyValue = Common.rescale( currencyValue.movePointLeft( _currencyLabelPower.getValue().intValue() ) );
                }
                currencyAbsVal = currencyValue.abs();
            }
            else
            {
                // apply the scale factor
                //
                d1 *= _labelScaleFactor.getValue().doubleValue();

                if ( _labelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
                {
                    // Same order as the currency path: 12500 with a label power of 3 is sampled as
                    // 12.5.
                    d1 = d1 / Math.pow( 10, _labelPower.getValue().intValue() );
                }
                // abs the values at this level
                //
                dval = Math.abs( d1 );
            }

            // number of significant digits of the mantissa
            int sampleSize = 0;
            int userViewExponent;
            if ( _coordinate == AxisCoordinateEnum.CURRENCY )
            {
                // The exponent comes from the signed value, while the mantissa digits come from
                // its absolute value.
                userViewExponent = ComparePrecision.exponentOf( currencyValue );
                // Digits after the point in the mantissa. sampleSize minus the exponent is the
                // number of decimal places the unscaled value needs, e.g. mantissa 1.25 with
                // exponent -2 (0.0125) needs 2 - (-2) = 4.
                sampleSize = Common.rescale( currencyAbsVal.movePointLeft( userViewExponent ) ).scale();
                ndecmax = Math.max( ndecmax, sampleSize - userViewExponent );
            }
            else
            {
                userViewExponent = ComparePrecision.exponentOf( d1 );

                double mant = dval / Math.pow( 10, userViewExponent );

                // count digits until the remaining mantissa is a whole number within the
                // tolerance, widening the tolerance by a factor of 10 for each digit
                //
                double tolerance = 5e-14;
                // Counts the fraction digits of the mantissa. Each pass drops the integer part and
                // shifts one digit up, e.g. 1.25 → 2.5 → 5.0 gives a sampleSize of 2. The
                // tolerance grows tenfold per pass because every multiply by 10 also scales the
                // rounding error. Once the tolerance passes 0.5 the test must succeed, so a finite
                // value never counts more than 14 digits.
                while ( !( Math.abs( mant - (int)( mant + 5.e-1 ) ) < tolerance ) )
                {
                    ++sampleSize;
                    tolerance *= 10.0;
                    mant = ( mant - (int)( mant ) ) * 10.0;
                }

                // Same derivation for doubles, capped at 12 decimal places; the currency path caps
                // at 26 later instead.
                ndecmax = Math.min( Math.max( ndecmax, sampleSize - userViewExponent ), 12 );
            }

            exponentSum += (double) userViewExponent;

            // The first sample seeds all five trackers and the exponent reference, giving the
            // comparisons below a baseline.
            if ( ++sampleCount == 1 )
            {
                minSample.exponent = userViewExponent;
                maxSample.exponent = userViewExponent;
                sampleWidthSample.exponent = userViewExponent;
                highestExponentSample.exponent = userViewExponent;
                lowestExponentSample.exponent = userViewExponent;

                minSample.sampleWidth = sampleSize;
                maxSample.sampleWidth = sampleSize;
                sampleWidthSample.sampleWidth = sampleSize;
                highestExponentSample.sampleWidth = sampleSize;
                lowestExponentSample.sampleWidth = sampleSize;

                if ( _coordinate == AxisCoordinateEnum.CURRENCY )
                {
                    minSample.decimalValue = currencyAbsVal;
                    maxSample.decimalValue = currencyAbsVal;
                    sampleWidthSample.decimalValue = currencyAbsVal;
                    highestExponentSample.decimalValue = currencyAbsVal;
                    lowestExponentSample.decimalValue = currencyAbsVal;
                }
                else
                {
                    minSample.position = dval;
                    maxSample.position = dval;
                    sampleWidthSample.position = dval;
                    highestExponentSample.position = dval;
                    lowestExponentSample.position = dval;
                }

                currentExponent = userViewExponent;
                allExponentsTheSame = true;
                continue;
            }

            // Once a differing exponent is seen, the flag stays false for the rest of the
            // sampling.
            if ( allExponentsTheSame )
            {
                allExponentsTheSame = ( currentExponent == userViewExponent );
            }

            // This is where min and max exponents will be changed
            //
            if ( _coordinate == AxisCoordinateEnum.CURRENCY )
            {
                // A tracked value of zero counts as an empty slot, so the next sample always takes
                // it. A zero left in a slot is skipped by the width search below.
                if ( ( minSample.decimalValue.compareTo( zeroBase10 ) == 0 ) ||
                        ( minSample.decimalValue.compareTo( currencyAbsVal )  > 0 ) )
                {
                    minSample.decimalValue = currencyAbsVal;
                    minSample.exponent = userViewExponent;
                    minSample.sampleWidth = sampleSize;
                }
                if ( ( maxSample.decimalValue.compareTo( zeroBase10 ) == 0 )  ||
                        ( maxSample.decimalValue.compareTo( currencyAbsVal ) < 0 ) )
                {
                    maxSample.decimalValue = currencyAbsVal;
                    maxSample.exponent = userViewExponent;
                    maxSample.sampleWidth = sampleSize;
                }
                if ( ( sampleWidthSample.decimalValue.compareTo( zeroBase10 ) == 0 ) ||
                        sampleWidthSample.sampleWidth < sampleSize )
                {
                    sampleWidthSample.decimalValue = currencyAbsVal;
                    sampleWidthSample.exponent = userViewExponent;
                    sampleWidthSample.sampleWidth = sampleSize;
                }
                if ( ( lowestExponentSample.decimalValue.compareTo( zeroBase10 ) == 0 ) ||
                        lowestExponentSample.exponent > userViewExponent )
                {
                    lowestExponentSample.decimalValue = currencyAbsVal;
                    lowestExponentSample.exponent = userViewExponent;
                    lowestExponentSample.sampleWidth = sampleSize;
                }
                if ( ( highestExponentSample.decimalValue.compareTo( zeroBase10 ) == 0 ) ||
                        highestExponentSample.exponent < userViewExponent )
                {
                    highestExponentSample.decimalValue = currencyAbsVal;
                    highestExponentSample.exponent = userViewExponent;
                    highestExponentSample.sampleWidth = sampleSize;
                }
            }
            else
            {
                // Same rule as for currency: a tracked value of 0. marks an empty slot, and empty
                // slots are skipped by the width search.
                if ( minSample.position == 0. || minSample.position > dval )
                {
                    minSample.position = dval;
                    minSample.exponent = userViewExponent;
                    minSample.sampleWidth = sampleSize;
                }
                if ( maxSample.position == 0. || maxSample.position < dval )
                {
                    maxSample.position = dval;
                    maxSample.exponent = userViewExponent;
                    maxSample.sampleWidth = sampleSize;
                }
                if ( ( sampleWidthSample.position == 0. ) || sampleWidthSample.sampleWidth < sampleSize )
                {
                    sampleWidthSample.position = dval;
                    sampleWidthSample.exponent = userViewExponent;
                    sampleWidthSample.sampleWidth = sampleSize;
                }
                if ( ( lowestExponentSample.position == 0. ) || lowestExponentSample.exponent > userViewExponent )
                {
                    lowestExponentSample.position = dval;
                    lowestExponentSample.exponent = userViewExponent;
                    lowestExponentSample.sampleWidth = sampleSize;
                }
                if ( ( highestExponentSample.position == 0. ) || highestExponentSample.exponent < userViewExponent )
                {
                    highestExponentSample.position = dval;
                    highestExponentSample.exponent = userViewExponent;
                    highestExponentSample.sampleWidth = sampleSize;
                }
            }
        }

        double averageExponent;
        if ( allExponentsTheSame )
        {
            // All samples share this exponent, so it is used exactly rather than as a quotient of
            // the sum.
            averageExponent = currentExponent;
        }
        else
        {
            // Only reached after two samples with different exponents, so sampleCount is at least
            // 2 here. Exponents 2, 3 and 4 average to 3.0.
            averageExponent = exponentSum / sampleCount;
        }

        int lowestExponent = lowestExponentSample.exponent;
        int highestExponent = highestExponentSample.exponent;

        // Spread between the exponents of the smallest and largest magnitude, never negative.
        // Above 3 the non-currency auto format switches to a power-of-ten format instead of a
        // shared power.
        int powerRange = Math.max( minSample.exponent, maxSample.exponent ) - Math.min( minSample.exponent, maxSample.exponent );

        // range of powers tried when looking for the smallest label field width
        int lowestPower = Math.min( 0, lowestExponent );
        // Both bounds include 0, so the search loops always run at least once and always try
        // unscaled labels.
        int highestPower = Math.max( 0, highestExponent );

        if ( _coordinate == AxisCoordinateEnum.CURRENCY )
        {
            // the average exponent is close to zero and the exponents are within a small range
            boolean averageNearZero = ComparePrecision.reallyGreater( averageExponent, -2.0, 1.0 ) &&
                    ComparePrecision.reallySmaller( averageExponent, 3.0, 1.0 ) && powerRange <= 3;

            if ( _currencyLabelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
            {
                currentPower = _currencyLabelPower.getValue().intValue();
            }
            if ( _currencyLabelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
            {
                labelDecimalPlaces = _currencyLabelDecimalPlaces.getValue().intValue();
            }

            if ( _currencyLabelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET &&
                    _currencyLabelFormat.getValue() != AxisLabelCurrencyFormatEnum.AUTO_FORMAT_NO_EXPONENTS )
            {
                int sampleWidth = 0;
                int bestOptimalPower = 0;
                int bestFieldWidth = 0;
                for ( int tryPower = lowestPower; tryPower <= highestPower; tryPower++ )
                {
                    int sws_tmp = 0;
                    if ( minSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sws_tmp = Math.max( sws_tmp, minSample.sampleWidth - minSample.exponent + tryPower );
                    }
                    if ( maxSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sws_tmp = Math.max( sws_tmp, maxSample.sampleWidth - maxSample.exponent + tryPower );
                    }
                    if ( sampleWidthSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sws_tmp = Math.max( sws_tmp, sampleWidthSample.sampleWidth - sampleWidthSample.exponent + tryPower );
                    }
                    if ( lowestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sws_tmp = Math.max( sws_tmp, lowestExponentSample.sampleWidth - lowestExponentSample.exponent + tryPower );
                    }
                    if ( highestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sws_tmp = Math.max( sws_tmp, highestExponentSample.sampleWidth - highestExponentSample.exponent + tryPower );
                    }

                    // each sample adds its decimals, the decimal point and its integer digits
                    int fwsz = 0;
                    int sumPower;

                    sumPower = 0;
                    if ( minSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sumPower = minSample.exponent - tryPower;
                    }
                    // Width of one sample at this power is its decimals, one for the decimal point
                    // when there are decimals, and at least one integer digit. For 12500 (exponent
                    // 4, two mantissa digits), power 0 gives 0 + 0 + 5 = 5, power 3 gives 1 + 1 +
                    // 2 = 4 and power 4 gives 2 + 1 + 1 = 4. A zero sample adds the shared
                    // decimals plus a single integer digit.
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( maxSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sumPower = maxSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( sampleWidthSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sumPower = sampleWidthSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( lowestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sumPower = lowestExponentSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( highestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sumPower = highestExponentSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    // The first power tried seeds the best result. Later powers win on a smaller
                    // or equal width, so ties go to the higher power: 12500 above ends at power 4
                    // and shows as 1.25.
                    if ( tryPower == lowestPower )
                    {
                        sampleWidth = sws_tmp;
                        bestOptimalPower = tryPower;
                        bestFieldWidth = fwsz;
                    }
                    else if ( fwsz <= bestFieldWidth )
                    {
                        sampleWidth = sws_tmp;
                        bestOptimalPower = tryPower;
                        bestFieldWidth = fwsz;
                    }
                }
                // With user-set decimal places, the power is shifted so the best layout's decimals
                // match them. For example, best power 4 with 2 decimals and 1 requested gives
                // power 3 (12.5 × 10^3).
                currentPower = bestOptimalPower - sampleWidth + _currencyLabelDecimalPlaces.getValue().intValue();

                // Check and see whether we have a grouping size - Grouping size of 0 means no grouping
                //
                if ( ( getCurrencyFormat().getGroupingSize() != 0 ) && ( currentPower != 0 ) )
                {
                    // Truncates toward zero to a multiple of the grouping size, e.g. with groups
                    // of 3 a power of 4 becomes 3 and -4 becomes -3.
                    currentPower = ( getCurrencyFormat().getGroupingSize() * ( currentPower / getCurrencyFormat().getGroupingSize() ) );
                }
            }
            else if ( _currencyLabelPower.getLocalSourceMode() == AttributeSourceModeEnum.UNSET &&
                    _currencyLabelFormat.getValue() != AxisLabelCurrencyFormatEnum.AUTO_FORMAT_NO_EXPONENTS )
            {
                if ( !averageNearZero && _currencyLabelFormat.getValue() != AxisLabelCurrencyFormatEnum.AUTO_FORMAT_NO_EXPONENTS )
                {
                    int sampleWidth = 0;
                    int bestOptimalPower = 0;
                    int bestFieldWidth = 0;
                    for ( int tryPower = lowestPower; tryPower <= highestPower; tryPower++ )
                    {
                        int sws_tmp = 0;
                        if ( minSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sws_tmp = Math.max( sws_tmp, minSample.sampleWidth - minSample.exponent + tryPower );
                        }
                        if ( maxSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sws_tmp = Math.max( sws_tmp, maxSample.sampleWidth - maxSample.exponent + tryPower );
                        }
                        if ( sampleWidthSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sws_tmp = Math.max( sws_tmp, sampleWidthSample.sampleWidth - sampleWidthSample.exponent + tryPower );
                        }
                        if ( lowestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sws_tmp = Math.max( sws_tmp, lowestExponentSample.sampleWidth - lowestExponentSample.exponent + tryPower );
                        }
                        if ( highestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sws_tmp = Math.max( sws_tmp, highestExponentSample.sampleWidth - highestExponentSample.exponent + tryPower );
                        }

                        // each sample adds its decimals, the decimal point and its integer digits
                        int fwsz = 0;
                        int sumPower;

                        sumPower = 0;
                        if ( minSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sumPower = minSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( maxSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sumPower = maxSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( sampleWidthSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sumPower = sampleWidthSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( lowestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sumPower = lowestExponentSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( highestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sumPower = highestExponentSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        if ( tryPower == lowestPower )
                        {
                            sampleWidth = sws_tmp;
                            bestOptimalPower = tryPower;
                            bestFieldWidth = fwsz;
                        }
                        else if ( fwsz <= bestFieldWidth )
                        {
                            sampleWidth = sws_tmp;
                            bestOptimalPower = tryPower;
                            bestFieldWidth = fwsz;
                        }
                    }

                    int fractionDigits;
                    if ( sampleWidth != 0 )
                    {
                        // A nonzero digit count is raised to the currency minimum decimal places;
                        // zero stays zero, so whole labels get no decimals.
                        fractionDigits = Math.max( getCurrencyMinimumDecimalPlaces(), sampleWidth );
                    }
                    else
                    {
                        fractionDigits = sampleWidth;
                    }
                    int power = bestOptimalPower;
                    // A positive power at least as large as the fraction digits keeps a smaller
                    // power and no decimals, e.g. power 4 with 2 fraction digits gives power 2 and
                    // 0 decimals. Otherwise no power is used and the digits move into decimal
                    // places, e.g. power -3 with 2 fraction digits gives 5.
                    if ( Math.abs( power ) >= fractionDigits )
                    {
                        if ( power > 0 )
                        {
                            currentPower = power - fractionDigits;
                            labelDecimalPlaces = 0;

                            // Check and see whether we have a grouping size - Grouping size of 0 means no grouping
                            //
                            if ( ( getCurrencyFormat().getGroupingSize() != 0 ) && ( currentPower != 0 ) )
                            {
                                currentPower = ( getCurrencyFormat().getGroupingSize() * ( currentPower / getCurrencyFormat().getGroupingSize() ) );
                            }
                        }
                        else
                        {
                            labelDecimalPlaces = fractionDigits - power;
                            if ( labelDecimalPlaces != 0 )
                            {
                                // Nonzero counts are kept between the currency minimum and 26;
                                // zero stays zero.
                                labelDecimalPlaces = Math.min( Math.max( getCurrencyMinimumDecimalPlaces(), labelDecimalPlaces ), 26 );
                            }
                            currentPower = 0;
                        }
                    }
                    else
                    {
                        // Here |power| is below the fraction digits, and for either sign the
                        // decimal places are the fraction digits minus |power|, e.g. 3 fraction
                        // digits with power 1 or -1 give 2.
                        labelDecimalPlaces = power > 0 ? fractionDigits - power : fractionDigits + power;
                        if ( labelDecimalPlaces != 0 )
                        {
                            labelDecimalPlaces = Math.min( Math.max( getCurrencyMinimumDecimalPlaces(), labelDecimalPlaces ), 26 );
                        }
                        currentPower = 0;
                    }
                }
                else
                {
                    // Exponents near zero are shown unscaled with the decimals ndecmax found.
                    if ( ndecmax != 0 )
                    {
                        labelDecimalPlaces = Math.min( Math.max( getCurrencyMinimumDecimalPlaces(), ndecmax ), 26 );
                    }
                    else
                    {
                        labelDecimalPlaces = ndecmax;
                    }
                    currentPower = 0;
                }
            }
            else if ( currentPower == 0 )
            {
                // Reached for the no-exponent currency format, or when the user set a power of 0.
                // The no-exponent format may show 0 decimals; the other always shows at least one.
                if ( _currencyLabelFormat.getValue() == AxisLabelCurrencyFormatEnum.AUTO_FORMAT_NO_EXPONENTS )
                {
                    labelDecimalPlaces = Math.min( Math.max( Math.max( 0, getCurrencyMinimumDecimalPlaces() ), ndecmax ), 26 );
                }
                else
                {
                    labelDecimalPlaces = Math.min( Math.max( Math.max( 1, getCurrencyMinimumDecimalPlaces() ), ndecmax ), 26 );
                }
            }
            else
            {
                // Reached with a nonzero user-set power. The samples were already divided by it,
                // so this is the most decimals any tracked nonzero sample needs at that power.
                int fractionDigits = 0;
                if ( minSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                {
                    fractionDigits = Math.max( fractionDigits, minSample.sampleWidth - minSample.exponent );
                }
                if ( maxSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                {
                    fractionDigits = Math.max( fractionDigits, maxSample.sampleWidth - maxSample.exponent );
                }
                if ( sampleWidthSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                {
                    fractionDigits = Math.max( fractionDigits, sampleWidthSample.sampleWidth - sampleWidthSample.exponent );
                }
                if ( lowestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                {
                    fractionDigits = Math.max( fractionDigits, lowestExponentSample.sampleWidth - lowestExponentSample.exponent );
                }
                if ( highestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                {
                    fractionDigits = Math.max( fractionDigits, highestExponentSample.sampleWidth - highestExponentSample.exponent );
                }
                if ( fractionDigits != 0 )
                {
                    labelDecimalPlaces = Math.min( Math.max( getCurrencyMinimumDecimalPlaces(), fractionDigits ), 26 );
                }
                else
                {
                    labelDecimalPlaces = fractionDigits;
                }
            }

            // Ensure that the power of 10 gets set
            if ( _currencyLabelPower.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
                _currencyLabelPower.setValue( new Integer( currentPower ), AttributeSourceModeEnum.UNSET );

            // Ensure that the decimal places get set
            if ( _currencyLabelDecimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
                _currencyLabelDecimalPlaces.setValue( new Integer( labelDecimalPlaces ), AttributeSourceModeEnum.UNSET );
            // Currency axes stop here and leave the non-currency attributes below untouched.
            return;
        }

        // If the "average" exponent is close to zero and the exponents are within
        // a small range the numbers are presented without a power of 10.
        boolean averageNearZero = ComparePrecision.reallyGreater( averageExponent, -2.0, 1.0 ) &&
                ComparePrecision.reallySmaller( averageExponent, 3.0, 1.0 ) && powerRange <= 3;

        // Taken in order, so a minimum above the maximum still gives a usable range.
        int minDecimalPlaces = Math.min( _labelMinimumDecimalPlaces.getValue().intValue(), _labelMaximumDecimalPlaces.getValue().intValue() );
        int maxDecimalPlaces = Math.max( _labelMinimumDecimalPlaces.getValue().intValue(), _labelMaximumDecimalPlaces.getValue().intValue() );

        if ( _labelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
        {
            currentPower = _labelPower.getValue().intValue();
        }
        if ( _labelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
        {
            labelDecimalPlaces = _labelDecimalPlaces.getValue().intValue();
        }

        if ( _labelFormat.getValue() == AxisLabelFormatEnum.AUTO_FORMAT )
        {
            if ( _labelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
            {
                // A wide exponent spread switches to a power-of-ten format. No power is derived
                // here, so the user's power or 0 is kept.
                if ( powerRange > 3 )
                {
                    if ( isLog10 )
                    {
                        _labelActualFormat.setValue( AxisLabelFormatEnum.TEN_FORMAT_NO_MULTIPLIERS );
                    }
                    else
                    {
                        _labelActualFormat.setValue( AxisLabelFormatEnum.TEN_FORMAT );
                    }
                }
                else
                {
                    int sampleWidth = 0;
                    int bestOptimalPower = 0;
                    int bestFieldWidth = 0;
                    for ( int tryPower = lowestPower; tryPower <= highestPower; tryPower++ )
                    {
                        int sws_tmp = 0;
                        if ( minSample.position != 0. )
                        {
                            // Same search as for currency, with each decimal count capped at 12
                            // like ndecmax.
                            sws_tmp = Math.min( Math.max( sws_tmp, minSample.sampleWidth - minSample.exponent + tryPower ), 12 );
                        }
                        if ( maxSample.position != 0. )
                        {
                            sws_tmp = Math.min( Math.max( sws_tmp, maxSample.sampleWidth - maxSample.exponent + tryPower ), 12 );
                        }
                        if ( sampleWidthSample.position != 0. )
                        {
                            sws_tmp = Math.min( Math.max( sws_tmp, sampleWidthSample.sampleWidth - sampleWidthSample.exponent + tryPower ), 12 );
                        }
                        if ( lowestExponentSample.position != 0. )
                        {
                            sws_tmp = Math.min( Math.max( sws_tmp, lowestExponentSample.sampleWidth - lowestExponentSample.exponent + tryPower ), 12 );
                        }
                        if ( highestExponentSample.position != 0. )
                        {
                            sws_tmp = Math.min( Math.max( sws_tmp, highestExponentSample.sampleWidth - highestExponentSample.exponent + tryPower ), 12 );
                        }

                        // each sample adds its decimals, the decimal point and its integer digits
                        int fwsz = 0;
                        int sumPower;

                        sumPower = 0;
                        if ( minSample.position != 0. )
                        {
                            sumPower = minSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( maxSample.position != 0. )
                        {
                            sumPower = maxSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( sampleWidthSample.position != 0. )
                        {
                            sumPower = sampleWidthSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( lowestExponentSample.position != 0. )
                        {
                            sumPower = lowestExponentSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( highestExponentSample.position != 0. )
                        {
                            sumPower = highestExponentSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        if ( tryPower == lowestPower )
                        {
                            sampleWidth = sws_tmp;
                            bestOptimalPower = tryPower;
                            bestFieldWidth = fwsz;
                        }
                        else if ( fwsz <= bestFieldWidth )
                        {
                            sampleWidth = sws_tmp;
                            bestOptimalPower = tryPower;
                            bestFieldWidth = fwsz;
                        }
                    }
                    // Same adjustment as for currency: the search's power is shifted so its
                    // decimals match the user's decimal places.
                    currentPower = bestOptimalPower - sampleWidth + _labelDecimalPlaces.getValue().intValue();
                }
            }
            else if ( _labelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
            {
                if ( currentPower == 0 )
                {
                    int precision;
                    // Only a minimum whose source mode is SET_BY_USER is honoured; any other mode
                    // falls back to at least one decimal place.
                    if ( _labelMinimumDecimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
                    {
                        precision = Math.max( minDecimalPlaces, ndecmax );
                    }
                    else
                    {
                        precision = Math.max( 1, ndecmax );
                    }
                    labelDecimalPlaces = Math.min( maxDecimalPlaces, precision );
                }
                else if ( powerRange > 3 )
                {
                    // the biggest value is in sample width sample
                    labelDecimalPlaces = Math.min( maxDecimalPlaces, Math.max( minDecimalPlaces, sampleWidthSample.sampleWidth ) );
                    if ( isLog10 )
                    {
                        _labelActualFormat.setValue( AxisLabelFormatEnum.TEN_FORMAT_NO_MULTIPLIERS );
                    }
                    else
                    {
                        _labelActualFormat.setValue( AxisLabelFormatEnum.TEN_FORMAT );
                    }
                }
                else
                {
                    int fractionDigits = 0;
                    if ( minSample.position != 0. )
                    {
                        fractionDigits = Math.min( Math.max( fractionDigits, minSample.sampleWidth - minSample.exponent ), 12 );
                    }
                    if ( maxSample.position != 0. )
                    {
                        fractionDigits = Math.min( Math.max( fractionDigits, maxSample.sampleWidth - maxSample.exponent ), 12 );
                    }
                    if ( sampleWidthSample.position != 0. )
                    {
                        fractionDigits = Math.min( Math.max( fractionDigits, sampleWidthSample.sampleWidth - sampleWidthSample.exponent ), 12 );
                    }
                    if ( lowestExponentSample.position != 0. )
                    {
                        fractionDigits = Math.min( Math.max( fractionDigits, lowestExponentSample.sampleWidth - lowestExponentSample.exponent ), 12 );
                    }
                    if ( highestExponentSample.position != 0. )
                    {
                        fractionDigits = Math.min( Math.max( fractionDigits, highestExponentSample.sampleWidth - highestExponentSample.exponent ), 12 );
                    }
                    labelDecimalPlaces = Math.min( maxDecimalPlaces, Math.max( minDecimalPlaces, fractionDigits ) );
                }
            }
            else if ( averageNearZero )
            {
                labelDecimalPlaces = Math.min( maxDecimalPlaces, Math.max( minDecimalPlaces, ndecmax ) );
                currentPower = 0;
            }
            else if ( powerRange > 3 )
            {
                // the biggest value is in sample width sample
                labelDecimalPlaces = Math.min( maxDecimalPlaces, Math.max( minDecimalPlaces, sampleWidthSample.sampleWidth ) );
                if ( isLog10 )
                {
                    _labelActualFormat.setValue( AxisLabelFormatEnum.TEN_FORMAT_NO_MULTIPLIERS );
                }
                else
                {
                    _labelActualFormat.setValue( AxisLabelFormatEnum.TEN_FORMAT );
                }
            }
            else
            {
                int sampleWidth = 0;
                int bestOptimalPower = 0;
                int bestFieldWidth = 0;
                for ( int tryPower = lowestPower; tryPower <= highestPower; tryPower++ )
                {
                    int sws_tmp = 0;
                    if ( minSample.position != 0. )
                    {
                        sws_tmp = Math.min( Math.max( sws_tmp, minSample.sampleWidth - minSample.exponent + tryPower ), 12 );
                    }
                    if ( maxSample.position != 0. )
                    {
                        sws_tmp = Math.min( Math.max( sws_tmp, maxSample.sampleWidth - maxSample.exponent + tryPower ), 12 );
                    }
                    if ( sampleWidthSample.position != 0. )
                    {
                        sws_tmp = Math.min( Math.max( sws_tmp, sampleWidthSample.sampleWidth - sampleWidthSample.exponent + tryPower ), 12 );
                    }
                    if ( lowestExponentSample.position != 0. )
                    {
                        sws_tmp = Math.min( Math.max( sws_tmp, lowestExponentSample.sampleWidth - lowestExponentSample.exponent + tryPower ), 12 );
                    }
                    if ( highestExponentSample.position != 0. )
                    {
                        sws_tmp = Math.min( Math.max( sws_tmp, highestExponentSample.sampleWidth - highestExponentSample.exponent + tryPower ), 12 );
                    }

                    // each sample adds its decimals, the decimal point and its integer digits
                    int fwsz = 0;
                    int sumPower;

                    sumPower = 0;
                    if ( minSample.position != 0. )
                    {
                        sumPower = minSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( maxSample.position != 0. )
                    {
                        sumPower = maxSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( sampleWidthSample.position != 0. )
                    {
                        sumPower = sampleWidthSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( lowestExponentSample.position != 0. )
                    {
                        sumPower = lowestExponentSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( highestExponentSample.position != 0. )
                    {
                        sumPower = highestExponentSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    if ( tryPower == lowestPower )
                    {
                        sampleWidth = sws_tmp;
                        bestOptimalPower = tryPower;
                        bestFieldWidth = fwsz;
                    }
                    else if ( fwsz <= bestFieldWidth )
                    {
                        sampleWidth = sws_tmp;
                        bestOptimalPower = tryPower;
                        bestFieldWidth = fwsz;
                    }
                }
                // The search result is used directly: the best power, and its decimals within the
                // min/max bounds.
                labelDecimalPlaces = Math.min( maxDecimalPlaces, Math.max( minDecimalPlaces, sampleWidth ) );
                currentPower = bestOptimalPower;
            }
        }
        else if ( _labelFormat.getValue() == AxisLabelFormatEnum.AUTO_FORMAT_NO_EXPONENTS )
        {
            // The no-exponent format keeps the user's power or 0 and derives only the decimal
            // places.
            labelDecimalPlaces = Math.min( maxDecimalPlaces, Math.max( minDecimalPlaces, ndecmax ) );
        }
        else
        {
            // Explicit formats take the widest mantissa's digit count. Only a user power of 0
            // raises it to the minimum or 1, while the maximum always caps it.
            int precision = sampleWidthSample.sampleWidth;
            if ( _labelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET && currentPower == 0 )
            {
                if ( _labelMinimumDecimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
                {
                    precision = Math.max( minDecimalPlaces, precision );
                }
                else
                {
                    precision = Math.max( 1, precision );
                }
            }
            labelDecimalPlaces = Math.min( maxDecimalPlaces, precision );
        }

        // Ensure that the power of 10 gets set
        if ( _labelPower.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
            _labelPower.setValue( new Integer( currentPower ), AttributeSourceModeEnum.UNSET );

        // Ensure that the decimal places get set
        if ( _labelDecimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
            _labelDecimalPlaces.setValue( new Integer( labelDecimalPlaces ), AttributeSourceModeEnum.UNSET );
    }
}

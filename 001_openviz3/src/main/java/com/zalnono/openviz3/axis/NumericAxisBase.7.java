package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;

import java.math.BigDecimal;

/**
 *  Base class that allows subclassing for any numeric axis.
*/
public abstract class NumericAxisBase extends AxisBase
{
    /**
     * The axis type (linear/log).
     */
    protected AxisTypeEnum          _type;

    /**
     * The starting value of the axis.
     */
    protected double                _start               = 0.0;
    /**
     * The ending value of the axis.
     */
    protected double                _end                 = 0.0;
    /**
     * The starting value of the axis in currency mode.
     */
    protected BigDecimal            _currencyStart       = null;
    /**
     * The ending value of the axis in currency mode.
     */
    protected BigDecimal            _currencyEnd         = null;

    /**
     * Whether the log axis is using "pseudolinear" values or not.
     */
    protected boolean               _linearLog           = false;

    /**
     * The minimum x offset of all axis elements, in workbox units.
     */
    protected double                _xMinOffset          = 0.0;
    /**
     * The minimum y offset of all axis elements, in workbox units.
     */
    protected double                _yMinOffset          = 0.0;
    /**
     * The maximum x offset of all axis elements, in workbox units.
     */
    protected double                _xMaxOffset          = 0.0;
    /**
     * The maximum y offset of all axis elements, in workbox units.
     */
    protected double                _yMaxOffset          = 0.0;
    /**
     * The minimum x distance between the starting point of the axis and that of the axis' elements.
     */
    protected double                _xMinGap             = 0.0;
    /**
     * The minimum y distance between the starting point of the axis and that of the axis' elements.
     */
    protected double                _yMinGap             = 0.0;
    /**
     * The maximum x distance between the starting point of the axis and that of the axis' elements.
     */
    protected double                _xMaxGap             = 0.0;
    /**
     * The maximum y distance between the starting point of the axis and that of the axis' elements.
     */
    protected double                _yMaxGap             = 0.0;

    /**
     * The magnitude of the major tick interval for log axes, expressed as a power of 10.
     */
    protected double                _majorTickMarkExponentStep;
    /**
     * The first major tick mark's index within the multiplication pattern for log axes.
     */
    protected int                   _majorTickMarkPatternIndex;
    /**
     * The decade of the first major tick, for log axes.
     */
    protected double                _majorTickMarkDecade;
    /**
     * The last major tick mark's index within the multiplication pattern for log axes.
     */
    protected int                   _majorTickMarkPatternLastIndex;
    /**
     * The decade of the last major tick, for log axes.
     */
    protected double                _majorTickMarkLastDecade;

    /**
     * The magnitude of the major tick interval for log axes, expressed as a power of 10, in
     * currency mode.
     */
    protected BigDecimal            _currencyMajorTickMarkExponentStep;
    /**
     * The decade of the first major tick, in currency mode for log axes.
     */
    protected BigDecimal            _currencyMajorTickMarkDecade;
    /**
     * The decade of the last major tick, in currency mode for log axes.
     */
    protected BigDecimal            _currencyMajorTickMarkLastDecade;

    /**
     * The interval between major tick marks, for linear axes.
     */
    protected AttributeDouble       _majorTickMarkStep;
    /**
     * The major tick mark log 10 pattern attribute, for non-linear axes.
     */
    protected AttributeEnum         _majorTickMarkLog10Pattern;
    /**
     * The interval between major tick marks, for non-linear axes.
     */
    protected AttributeDouble       _majorTickMarkLog10Step;

    /**
     * The interval between major tick marks, for linear axes in currency mode.
     */
    protected AttributeObject       _currencyMajorTickMarkStep;
    /**
     * The major tick mark log 10 pattern attribute, for non-linear axes in currency mode.
     */
    protected AttributeEnum         _currencyMajorTickMarkLog10Pattern;
    /**
     * The interval between major tick marks, for non-linear axes in currency mode.
     */
    protected AttributeObject       _currencyMajorTickMarkLog10Step;

    /**
     * Translate minor tick mark attributes
     */
    protected final void translateMinorTickMarkAttributes()
    {
        int i = 0;
        // Stays true except on extended log axes, where it follows start against end.
        boolean isIncreasing = true;
        BigDecimal currencyExponentStep = null;
        double min1 = 0;
        AxisLog10Enum attrLog10Pattern;
        // Log axes rebuild the per-segment minor data below, so the list is emptied first. This
        // happens even when no minor element is drawn, which leaves such axes with no minor data;
        // linear axes keep whatever data they had.
        if( _type != AxisTypeEnum.LINEAR )
        {
            _minorTickMarkData = null;
            _minorTickMarkDataCount = 0;
        }
        IDataMap dm = this._getColorMap( );
        // Minor values are computed only when minor marks or minor tick lines are included, or
        // when a colour-scale axle has a colour map. Otherwise nothing below runs.
        if( _minorTickMarkElement.getValue( ) == AxisElementStatusEnum.INCLUDE ||
            _minorTickLineElement.getValue( ) == AxisElementStatusEnum.INCLUDE ||
            ( ( _axleColorStyle.getValue( ) == AxisColorStyleEnum.COLOR_SCALE ) && ( dm != null ) ) )
        {
            // A length not set on this attribute defaults to half the major tick's actual length.
            // It is stored with source mode UNSET, so it stays marked as a default, and since it
            // is already in workbox units no unit conversion applies to it.
            if( _minorTickMarkLength.getLocalSourceMode( ) == AttributeSourceModeEnum.UNSET )
            {
                _minorTickMarkLength.setValue( new Double( 0.5 * _majorTickMarkActualLength ),
                                                       AttributeSourceModeEnum.UNSET );
                _minorTickMarkActualLength = _minorTickMarkLength.getValue( ).doubleValue( );
            }
            else
            {
                _minorTickMarkActualLength =
                        convertToWorkboxUnits( _minorTickMarkLength.getValue( ).doubleValue( ),
                                               (DimensionUnitsEnum)_minorTickMarkLengthUnits.getValue( ) );
            }
            // Applies to both the defaulted and the converted length.
            _minorTickMarkActualLength = adjustForAspectRatio( _minorTickMarkActualLength );
            // Default width is half the major tick mark width, for example 2.0 gives 1.0.
            if( _minorTickMarkWidth.getLocalSourceMode( ) == AttributeSourceModeEnum.UNSET )
            {
                _minorTickMarkWidth.setValue( new Double( 0.5 * _majorTickMarkWidth.getValue( ).doubleValue( ) ),
                                              AttributeSourceModeEnum.UNSET );
            }
            // Must follow the width default above, because an unset minor tick line width copies
            // the minor tick mark width, whether defaulted or not.
            if( _minorTickLineWidth.getLocalSourceMode( ) == AttributeSourceModeEnum.UNSET )
            {
                _minorTickLineWidth.setValue( new Double( _minorTickMarkWidth.getValue( ).doubleValue( ) ),
                                              AttributeSourceModeEnum.UNSET );
            }
            // Default clearance is a quarter of the final actual length, after the aspect
            // adjustment. For example, a major length of 0.08 gives a minor length of 0.04 and a
            // clearance of 0.01.
            if( _minorTickMarkClearance.getLocalSourceMode( ) == AttributeSourceModeEnum.UNSET )
            {
                _minorTickMarkClearance.setValue( new Double( 0.25 * _minorTickMarkActualLength ),
                                                  AttributeSourceModeEnum.UNSET );
            }
            if( _type == AxisTypeEnum.LINEAR )
            {
                // EXTENDED stores a fixed step of major step / (frequency + 1); for example, major
                // step 10 with frequency 4 gives step 2, which is four minor ticks per gap.
                // Otherwise only the per-gap count is used (NUMBER_STEP).
                if( _minorTickMarkRange.getValue( ) == AxisMinorTickMarkRangeEnum.EXTENDED )
                {
                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                    {
                        // A BigDecimal division needs an explicit scale, because a non-terminating
                        // quotient such as 10/3 would otherwise throw; this one uses 28 places
                        // rounded half up and then passes the result through Common.rescale.
                        _currencyMinorTickMarkStep = Common.rescale(
                                ( (BigDecimal)_currencyMajorTickMarkStep.getValue( ) ).divide(
                                        BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) );
                    }
                    else
                    {
                        _minorTickMarkStep =
                                _majorTickMarkStep.getValue( ).doubleValue( ) / ( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 );
                    }
                    _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP );
                }
                else
                {
                    _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP );
                }
            }
            else if( _type == AxisTypeEnum.LOG10 )
            {
                if( _minorTickMarkRange.getValue( ) == AxisMinorTickMarkRangeEnum.EXTENDED )
                {
                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                    {
                        // Equal start and end count as increasing. The direction decides which
                        // side each extension segment runs to and which log table is read first.
                        if( _currencyStart.compareTo( _currencyEnd ) <= 0 )
                        {
                            isIncreasing = true;
                        }
                        else
                        {
                            isIncreasing = false;
                        }
                    }
                    else
                    {
                        if( _start <= _end )
                        {
                            isIncreasing = true;
                        }
                        else
                        {
                            isIncreasing = false;
                        }
                    }
                    // A pseudolinear log axis gets an even step like a linear axis, taken from the
                    // log10 major step.
                    if( _linearLog )
                    {
                        if( _coordinate == AxisCoordinateEnum.CURRENCY )
                        {
                            _currencyMinorTickMarkStep = Common.rescale(
                                    ( (BigDecimal)_currencyMajorTickMarkLog10Step.getValue( ) ).divide(
                                        BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) );
                        }
                        else
                        {
                            _minorTickMarkStep =
                                    _majorTickMarkLog10Step.getValue( ).doubleValue( ) / ( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 );
                        }
                        _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP );
                    }
                    else
                    {
                        int idx1, idx2;
                        int log10MinorTickValsIndex;
                        // One segment per gap between adjacent majors (count − 1), plus one
                        // extension segment at each end, gives count + 1; for example 3 majors
                        // give 2 inner gaps and 2 ends, so 4 slots. Only the first
                        // _minorTickMarkDataCount slots get filled, and with no majors the single
                        // slot stays unused.
                        _minorTickMarkData = new MinorTickMarkData[_majorTickMarkDataCount + 1];
                        for( idx1 = 0; idx1 < _minorTickMarkData.length; ++idx1 )
                        {
                            _minorTickMarkData[idx1] = new MinorTickMarkData( );
                        }
                        // AXIS_VALUE: minor ticks are given as explicit segments, each with a
                        // first value, a step and a count, instead of one global step.
                        _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE );
                        // Now, add minor extended ticks at intervals.

                        // Calculate the number of extended minor tick marks
                        if( _majorTickMarkDataCount != 0 )
                        {
                            double lowVal = 0, m = 0, log10MinMinorTickMarkExponentStep, log10MinorTickValue;
                            double highVal = 0;
                            double minorTickStep = 0;
                            BigDecimal lowValCurrency = null, highValCurrency = null, m_Currency = null, log10MinMinorTickMarkExponentStep_Currency,
                                    log10MinorTickValue_Currency = null;
                            int minTicksTemp;
                            // get the major tick value at the first index of
                            // major tick data
                            if( _coordinate == AxisCoordinateEnum.CURRENCY )
                            {
                                // The lower extension starts at the first major and uses its
                                // decade and pattern index to find where the preceding major would
                                // fall.
                                lowValCurrency = _majorTickMarkData[0].getCurrencyValue( );
                                m_Currency = _currencyMajorTickMarkDecade;
                                attrLog10Pattern = ( (AxisLog10Enum)_currencyMajorTickMarkLog10Pattern.getValue( ) );
                            }
                            else
                            {
                                lowVal = _majorTickMarkData[0].getValue( );
                                m = _majorTickMarkDecade;
                                attrLog10Pattern = ( (AxisLog10Enum)_majorTickMarkLog10Pattern.getValue( ) );
                            }
                            // extend axis at 0th index for minor tick marks
                            i = _majorTickMarkPatternIndex;
                            // idx1 selects the row of NORMAL_LOG and REVERSED_LOG for this
                            // pattern, and i is the first major's position in that row.
                            idx1 = log10PatternToIndex( attrLog10Pattern );
                            // With PATTERN_1 the notional major before the first one is a power of
                            // ten one exponent step away, and nearestInteger absorbs rounding in
                            // log10. For example, first major 100 with exponent step 10 gives
                            // 10^(2 − 1) = 10 when increasing and 10^(2 + 1) = 1000 when
                            // decreasing.
                            if( attrLog10Pattern == AxisLog10Enum.PATTERN_1 )
                            {
                                if( isIncreasing )
                                {
                                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                    {
                                        min1 = Common.log10( lowValCurrency.doubleValue( ) );
                                        highValCurrency = BigDecimal.valueOf( 1 ).movePointRight(
                                                    ( ComparePrecision.nearestInteger( min1 ) -
                                                     ComparePrecision.nearestInteger(
                                                      Common.log10( _currencyMajorTickMarkExponentStep.doubleValue( ) ) ) ) );
                                    }
                                    else
                                    {
                                        min1 = Common.log10( lowVal );
                                        highVal =
                                                 Math.pow( 10,
                                                           ComparePrecision.nearestInteger( min1 ) -
                                                                    ComparePrecision.nearestInteger( Common.log10( _majorTickMarkExponentStep ) ) );
                                    }
                                }
                                else
                                {
                                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                    {
                                        min1 = Common.log10( lowValCurrency.doubleValue( ) );
                                        highValCurrency = BigDecimal.valueOf( 1 ).movePointRight(
                                                    ( ComparePrecision.nearestInteger( min1 ) +
                                                     ComparePrecision.nearestInteger(
                                                      Common.log10( _currencyMajorTickMarkExponentStep.doubleValue( ) ) ) ) );
                                    }
                                    else
                                    {
                                        min1 = Common.log10( lowVal );
                                        highVal =
                                                 Math.pow( 10,
                                                           ComparePrecision.nearestInteger( min1 ) +
                                                                    ComparePrecision.nearestInteger( Common.log10( _majorTickMarkExponentStep ) ) );
                                    }
                                }
                            }
                            else // If not equal to 1
                            {
                                // Other patterns step one entry back along the pattern row within
                                // decade m. When the first major sits on the row's 1, the previous
                                // value comes from REVERSED_LOG's second entry with the decade
                                // divided by ten. Decreasing axes mirror this with the tables
                                // swapped and the decade raised.
                                if( isIncreasing )
                                {
                                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                    {
                                        // new BigDecimal(double) keeps the double's exact binary
                                        // value, so the checks against 10 and 1 go through
                                        // ComparePrecision rather than equals.
                                        log10MinorTickValue_Currency = new BigDecimal( NORMAL_LOG[idx1][i] );
                                        if( ComparePrecision.reallyIdenticalDecimal( log10MinorTickValue_Currency, BigDecimal.valueOf( 10 ), BigDecimal.valueOf( 1 ) ) )
                                        {
                                            i = i - 1;
                                            highValCurrency = m_Currency.multiply( new BigDecimal( NORMAL_LOG[idx1][i] ) );
                                        }
                                        else if( ComparePrecision.reallyIdenticalDecimal( log10MinorTickValue_Currency, BigDecimal.valueOf( 1 ), BigDecimal.valueOf( 1 ) ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            // movePointLeft(1) divides the decade by ten exactly,
                                            // matching m / 10 in the double branch.
                                            m_Currency = m_Currency.movePointLeft( 1 );
                                            highValCurrency = m_Currency.multiply( new BigDecimal( REVERSED_LOG[idx1][log10MinorTickValsIndex] ) );
                                        }
                                        else
                                        {
                                            i = i - 1;
                                            highValCurrency = m_Currency.multiply( new BigDecimal( NORMAL_LOG[idx1][i] ) );
                                        }
                                    }
                                    else
                                    {
                                        log10MinorTickValue = NORMAL_LOG[idx1][i];
                                        if( ComparePrecision.reallyIdentical( log10MinorTickValue, 10.0, 1.0 ) )
                                        {
                                            i = i - 1;
                                            highVal = NORMAL_LOG[idx1][i] * m;
                                        }
                                        else if( ComparePrecision.reallyIdentical( log10MinorTickValue, 1.0, 1.0 ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m = m / 10;
                                            highVal = REVERSED_LOG[idx1][log10MinorTickValsIndex] * m;
                                        }
                                        else
                                        {
                                            i = i - 1;
                                            highVal = NORMAL_LOG[idx1][i] * m;
                                        }
                                    }
                                }
                                else
                                {
                                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                    {
                                        log10MinorTickValue_Currency = new BigDecimal( REVERSED_LOG[idx1][i] );
                                        if( ComparePrecision.reallyIdenticalDecimal( log10MinorTickValue_Currency, BigDecimal.valueOf( 1 ), BigDecimal.valueOf( 1 ) ) )
                                        {
                                            i = i - 1;
                                            highValCurrency = m_Currency.multiply( new BigDecimal( REVERSED_LOG[idx1][i] ) );
                                        }
                                        else if( ComparePrecision.reallyIdenticalDecimal( log10MinorTickValue_Currency, BigDecimal.valueOf( 10 ), BigDecimal.valueOf( 1 ) ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m_Currency = m_Currency.movePointRight( 1 );
                                            highValCurrency = m_Currency.multiply( new BigDecimal( NORMAL_LOG[idx1][log10MinorTickValsIndex] ) );
                                        }
                                        else
                                        {
                                            i = i - 1;
                                            highValCurrency = m_Currency.multiply( new BigDecimal( REVERSED_LOG[idx1][i] ) );
                                        }
                                    }
                                    else
                                    {
                                        log10MinorTickValue = REVERSED_LOG[idx1][i];
                                        if( ComparePrecision.reallyIdentical( log10MinorTickValue, 1.0, 1.0 ) )
                                        {
                                            i = i - 1;
                                            highVal = REVERSED_LOG[idx1][i] * m;
                                        }
                                        else if( ComparePrecision.reallyIdentical( log10MinorTickValue, 10, 1.0 ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m = m * 10;
                                            highVal = NORMAL_LOG[idx1][log10MinorTickValsIndex] * m;
                                        }
                                        else
                                        {
                                            i = i - 1;
                                            highVal = REVERSED_LOG[idx1][i] * m;
                                        }
                                    }
                                }
                            }
                            // Counts, up to the frequency, the ticks between the first major and
                            // the notional one before it, stopping at the first tick past _start.
                            minTicksTemp = 0;
                            // Count only the minor tick marks that lie inside the axis.
                            if( _coordinate == AxisCoordinateEnum.CURRENCY )
                            {
                                currencyExponentStep = Common.rescale(
                                        lowValCurrency.subtract( highValCurrency ).abs( ).divide( BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) );
                                if( isIncreasing )
                                {
                                    for( idx2 = 1; ( idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) &&
                                            !ComparePrecision.reallySmallerDecimal( ( lowValCurrency.subtract( currencyExponentStep.multiply( BigDecimal.valueOf( idx2 ) ) ) ),
                                                                                    _currencyStart,
                                                                                    BigDecimal.valueOf( 1 ) ) ); ++idx2 )
                                        minTicksTemp++;
                                }
                                else
                                {
                                    for( idx2 = 1; ( idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) &&
                                            !ComparePrecision.reallyGreaterDecimal( ( lowValCurrency.add(
                                             currencyExponentStep.multiply( BigDecimal.valueOf( idx2 ) ) ) ), _currencyStart, BigDecimal.valueOf( 1 ) ) ); ++idx2 )
                                        minTicksTemp++;
                                }
                            }
                            else
                            {
                                // Example: lowVal 100, highVal 10 and frequency 4 give step 18 and
                                // candidate ticks 82, 64, 46, 28. With _start at 50 the loop stops
                                // at 46, so 2 ticks are stored, starting at 64 with step 18.
                                minorTickStep = Math.abs( lowVal - highVal ) / ( ( _minorTickMarkFrequency.getValue( ).intValue( ) ) + 1 );
                                if( isIncreasing )
                                {
                                    for( idx2 = 1; idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) &&
                                            !ComparePrecision.reallySmaller( ( lowVal - idx2 * minorTickStep ), _start, 1.0 ); ++idx2 )
                                        minTicksTemp++;
                                }
                                else
                                {
                                    for( idx2 = 1; idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) &&
                                            !ComparePrecision.reallyGreater( ( lowVal + idx2 * minorTickStep ), _start, 1.0 ); ++idx2 )
                                        minTicksTemp++;
                                }
                            }
                            // An end segment is added only if at least one tick fits inside the
                            // axis, so the filled count can end up smaller than the array length.
                            if( minTicksTemp > 0 )
                            {
                                if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                {
                                    if( isIncreasing )
                                    {
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue( lowValCurrency.subtract( currencyExponentStep.multiply(BigDecimal.valueOf(minTicksTemp ) ) ) );
                                    }
                                    else
                                    {
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue( lowValCurrency.add( currencyExponentStep ) );
                                    }
                                    _minorTickMarkData[_minorTickMarkDataCount].setCurrencyStep( currencyExponentStep );
                                }
                                else
                                {
                                    if( isIncreasing )
                                    {
                                        // Every stored segment keeps its smallest tick as the
                                        // first value and a positive step, whatever the axis
                                        // direction. Here the ticks lie below the first major, so
                                        // the smallest is lowVal minus count times step.
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstValue( lowVal - minTicksTemp * minorTickStep );
                                    }
                                    else
                                    {
                                        // Decreasing: the ticks are lowVal + k·step, so the
                                        // smallest of them is lowVal + step.
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstValue( lowVal + minorTickStep );
                                    }
                                    _minorTickMarkData[_minorTickMarkDataCount].setStep( minorTickStep );
                                }

                                _minorTickMarkData[_minorTickMarkDataCount].setNumber( minTicksTemp );
                                _minorTickMarkDataCount++;
                            }
                            // One full segment per pair of adjacent majors, always holding exactly
                            // frequency ticks with step = gap / (frequency + 1). For example,
                            // majors 10 and 20 with frequency 4 give ticks 12, 14, 16 and 18.
                            for( idx2 = 0; idx2 < ( ( _majorTickMarkDataCount ) - 1 ); idx2++ )
                            {
                                if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                {
                                    _minorTickMarkData[_minorTickMarkDataCount].setCurrencyStep( Common.rescale(
                                            _majorTickMarkData[idx2 + 1].getCurrencyValue( ).subtract( _majorTickMarkData[idx2].getCurrencyValue( ) ).abs( ).divide(
                                                BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) ) );
                                    if( isIncreasing )
                                    {
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue(
                                                _majorTickMarkData[idx2].getCurrencyValue( ).add(
                                                        _minorTickMarkData[_minorTickMarkDataCount].getCurrencyStep( ) ) );
                                    }
                                    else
                                    {
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue(
                                                _majorTickMarkData[idx2].getCurrencyValue( ).subtract(
                                                        _minorTickMarkData[_minorTickMarkDataCount].getCurrencyStep( ).multiply(BigDecimal.valueOf(
                                                    _minorTickMarkFrequency.getValue( ).intValue( ) ) ) ) );
                                    }
                                }
                                else
                                {
                                    _minorTickMarkData[_minorTickMarkDataCount].setStep(
                                            Math.abs( _majorTickMarkData[idx2 + 1].getValue( ) - _majorTickMarkData[idx2].getValue( ) ) /
                                                 ( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ) );

                                    if( isIncreasing )
                                    {
                                        // Increasing: the next major is larger, so the gap's
                                        // smallest tick is one step above this one.
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstValue(
                                                _majorTickMarkData[idx2].getValue( ) + _minorTickMarkData[_minorTickMarkDataCount].getStep( ) );
                                    }
                                    else
                                    {
                                        // Decreasing: the next major is smaller, so the gap's
                                        // smallest tick lies frequency steps below this major, for
                                        // example 20 − 4·2 = 12.
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstValue(
                                                _majorTickMarkData[idx2].getValue( ) -
                                                _minorTickMarkFrequency.getValue( ).intValue( ) *
                                                        _minorTickMarkData[_minorTickMarkDataCount].getStep( ) );
                                    }
                                }
                                _minorTickMarkData[_minorTickMarkDataCount].setNumber( _minorTickMarkFrequency.getValue( ).intValue( ) );
                                _minorTickMarkDataCount++;
                            }
                            // Now handle the other end.
                            if( _coordinate == AxisCoordinateEnum.CURRENCY )
                            {
                                // The upper extension mirrors the lower one, starting from the
                                // last major with its decade and pattern index and counting ticks
                                // up to _end.
                                lowValCurrency = _majorTickMarkData[_majorTickMarkDataCount - 1].getCurrencyValue( );
                                m_Currency = _currencyMajorTickMarkLastDecade;
                            }
                            else
                            {
                                lowVal = _majorTickMarkData[_majorTickMarkDataCount - 1].getValue( );
                                m = _majorTickMarkLastDecade;
                            }
                            i = _majorTickMarkPatternLastIndex;

                            // PATTERN_1 at this end: the next notional major is one exponent step
                            // further out. For example, last major 1000 with exponent step 10
                            // gives 10^(3 + 1) = 10000 when increasing and 10^(3 − 1) = 100 when
                            // decreasing.
                            if( attrLog10Pattern == AxisLog10Enum.PATTERN_1 )
                            {
                                if( isIncreasing )
                                {
                                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                    {
                                        highValCurrency = BigDecimal.valueOf( 1 ).movePointRight(
                                                (ComparePrecision.nearestInteger( Common.log10( lowValCurrency.doubleValue( ) ) ) +
                                                  ComparePrecision.nearestInteger(
                                                   Common.log10( _currencyMajorTickMarkExponentStep.doubleValue( ) ) ) ) );
                                    }
                                    else
                                    {
                                        highVal =
                                                 Math.pow( 10,
                                                           ComparePrecision.nearestInteger( Common.log10( lowVal ) ) +
                                                                    ComparePrecision.nearestInteger( Common.log10( _majorTickMarkExponentStep ) ) );
                                    }
                                }
                                else
                                {
                                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                    {
                                        highValCurrency = BigDecimal.valueOf( 1 ).movePointRight(
                                            (ComparePrecision.nearestInteger( Common.log10( lowValCurrency.doubleValue( ) ) ) -
                                                  ComparePrecision.nearestInteger(
                                                   Common.log10( _currencyMajorTickMarkExponentStep.doubleValue( ) ) ) ) );
                                    }
                                    else
                                    {
                                        highVal =
                                                 Math.pow( 10,
                                                           ComparePrecision.nearestInteger( Common.log10( lowVal ) ) -
                                                                    ComparePrecision.nearestInteger( Common.log10( _majorTickMarkExponentStep ) ) );
                                    }
                                }
                            }
                            else // If not equal to 1
                            {
                                // Other patterns step to entry i + 1. When the last major sits on
                                // NORMAL_LOG's 10 (or on REVERSED_LOG's 1 for decreasing axes),
                                // the next value is entry 1 of the same row in the decade above
                                // (or below).
                                if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                {
                                    if( isIncreasing )
                                    {
                                        log10MinMinorTickMarkExponentStep_Currency = new BigDecimal( NORMAL_LOG[idx1][i] );
                                        if( ComparePrecision.reallyIdenticalDecimal( log10MinMinorTickMarkExponentStep_Currency, BigDecimal.valueOf( 10 ), BigDecimal.valueOf( 1 ) ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m_Currency = m_Currency.movePointRight( 1 );
                                        }
                                        else
                                        {
                                            log10MinorTickValsIndex = i + 1;
                                        }
                                        highValCurrency = m_Currency.multiply( new BigDecimal( NORMAL_LOG[idx1][log10MinorTickValsIndex] ) );
                                    }
                                    else
                                    {
                                        log10MinMinorTickMarkExponentStep_Currency = new BigDecimal( REVERSED_LOG[idx1][i] );
                                        if( ComparePrecision.reallyIdenticalDecimal( log10MinMinorTickMarkExponentStep_Currency, BigDecimal.valueOf( 1 ), BigDecimal.valueOf( 1 ) ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m_Currency = m_Currency.movePointLeft( 1 );
                                        }
                                        else
                                        {
                                            log10MinorTickValsIndex = i + 1;
                                        }
                                        highValCurrency = m_Currency.multiply( new BigDecimal( REVERSED_LOG[idx1][log10MinorTickValsIndex] ) );
                                    }
                                }
                                else
                                {
                                    if( isIncreasing )
                                    {
                                        log10MinMinorTickMarkExponentStep = NORMAL_LOG[idx1][i];
                                        if( ComparePrecision.reallyIdentical( log10MinMinorTickMarkExponentStep, 10.0, 1.0 ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m = m * 10.0;
                                        }
                                        else
                                        {
                                            log10MinorTickValsIndex = i + 1;
                                        }
                                        highVal = NORMAL_LOG[idx1][log10MinorTickValsIndex] * m;
                                    }
                                    else
                                    {
                                        log10MinMinorTickMarkExponentStep = REVERSED_LOG[idx1][i];
                                        if( ComparePrecision.reallyIdentical( log10MinMinorTickMarkExponentStep, 1.0, 1.0 ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m = m / 10.0;
                                        }
                                        else
                                        {
                                            log10MinorTickValsIndex = i + 1;
                                        }
                                        highVal = REVERSED_LOG[idx1][log10MinorTickValsIndex] * m;
                                    }
                                }
                            }

                            // Counts, up to the frequency, the ticks beyond the last major,
                            // stopping at the first tick past _end.
                            minTicksTemp = 0;
                            if( _coordinate == AxisCoordinateEnum.CURRENCY )
                            {
                                currencyExponentStep = Common.rescale(
                                    lowValCurrency.subtract( highValCurrency ).abs( ).divide( BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) );
                                if( isIncreasing )
                                {
                                    for( idx2 = 1; ( idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) &&
                                            !ComparePrecision.reallyGreaterDecimal( ( lowValCurrency.add(
                                             currencyExponentStep.multiply( BigDecimal.valueOf( idx2 ) ) ) ), _currencyEnd, BigDecimal.valueOf( 1 ) ) ); ++idx2 )
                                        minTicksTemp++;
                                }
                                else
                                {
                                    for( idx2 = 1; ( idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) &&
                                            !ComparePrecision.reallySmallerDecimal( ( lowValCurrency.subtract(
                                             currencyExponentStep.multiply( BigDecimal.valueOf( idx2 ) ) ) ), _currencyEnd, BigDecimal.valueOf( 1 ) ) ); ++idx2 )
                                        minTicksTemp++;
                                }
                            }
                            else
                            {
                                minorTickStep = Math.abs( lowVal - highVal ) / ( ( _minorTickMarkFrequency.getValue( ).intValue( ) ) + 1 );
                                if( isIncreasing )
                                {
                                    for( idx2 = 1; ( idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) ) &&
                                            !ComparePrecision.reallyGreater( ( lowVal + idx2 * minorTickStep ), _end, 1.0 ); ++idx2 )
                                        minTicksTemp++;
                                }
                                else
                                {
                                    for( idx2 = 1; ( idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) ) &&
                                            !ComparePrecision.reallySmaller( ( lowVal - idx2 * minorTickStep ), _end, 1.0 ); ++idx2 )
                                        minTicksTemp++;
                                }
                            }

                            if( minTicksTemp > 0 )
                            {
                                if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                {
                                    if( isIncreasing )
                                    {
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue( lowValCurrency.add( currencyExponentStep ) );
                                    }
                                    else
                                    {
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue( lowValCurrency.subtract( currencyExponentStep.multiply( BigDecimal.valueOf( minTicksTemp ) ) ) );
                                    }
                                    _minorTickMarkData[_minorTickMarkDataCount].setCurrencyStep( currencyExponentStep );
                                }
                                else
                                {
                                    if( isIncreasing )
                                    {
                                        // Increasing: the ticks lie above the last major, and the
                                        // smallest is lowVal + step.
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstValue( lowVal + minorTickStep );
                                    }
                                    else
                                    {
                                        // Decreasing: the ticks lie below the last major, and the
                                        // smallest is lowVal minus count times step.
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstValue( lowVal - minTicksTemp * minorTickStep );
                                    }
                                    _minorTickMarkData[_minorTickMarkDataCount].setStep( minorTickStep );
                                }
                                _minorTickMarkData[_minorTickMarkDataCount].setNumber( minTicksTemp );
                                _minorTickMarkDataCount++;
                            }
                        }
                    }
                }
                else
                {
                    _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP );
                }
            }
            else
            {
                // Any other axis type gets one even step, taken from the gap between the first two
                // majors, or from the whole span when there are fewer than two. For example, start
                // 0, end 100, one major and frequency 4 give 20.
                if( _minorTickMarkRange.getValue( ) == AxisMinorTickMarkRangeEnum.EXTENDED )
                {
                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                    {
                        if( _majorTickMarkDataCount > 1 )
                        {
                            _currencyMinorTickMarkStep = Common.rescale( _majorTickMarkData[1].getCurrencyValue( ).subtract( _majorTickMarkData[0].getCurrencyValue( ) ).abs( ).divide( BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) );
                        }
                        else
                        {
                            _currencyMinorTickMarkStep = Common.rescale( _currencyEnd.subtract( _currencyStart ).abs( ).divide( BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) );
                        }
                    }
                    else
                    {
                        if( _majorTickMarkDataCount > 1 )
                        {
                            _minorTickMarkStep = Math.abs( _majorTickMarkData[1].getValue( ) - _majorTickMarkData[0].getValue( ) ) / ( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 );
                        }
                        else
                        {
                            _minorTickMarkStep = Math.abs( _end - _start ) / ( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 );
                        }
                    }
                    _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP );
                }
                else
                {
                    _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP );
                }
            }
            // Only a locally set clearance is converted and aspect-adjusted. The default set above
            // is already in workbox units and derived from the adjusted length, so converting it
            // here would scale it a second time.
            double minorAxisClearance = _minorTickMarkClearance.getValue( ).doubleValue( );
            if( _minorTickMarkClearance.getLocalSourceMode( ) != AttributeSourceModeEnum.UNSET )
            {
                minorAxisClearance = convertToWorkboxUnits( minorAxisClearance,
                                                            (DimensionUnitsEnum)_minorTickMarkClearanceUnits.getValue( ) );
                minorAxisClearance = adjustForAspectRatio( minorAxisClearance );
            }
            // Only drawn minor marks widen the extents; minor tick lines alone do not. Extents
            // only grow, through min and max with what earlier elements set.
            if( _minorTickMarkElement.getValue( ) == AxisElementStatusEnum.INCLUDE )
            {
                // On an X axis ticks extend along y. RIGHT points them to negative y, LEFT to
                // positive y, and any other justification centres them with half the length on
                // each side.
                if( _direction.getValue( ) == AxisDirectionEnum.X )
                {
                    if( _minorTickMarkJustification.getValue( ) == AxisTickMarkJustificationEnum.RIGHT )
                    {
                        _yMinOffset = Math.min( -_minorTickMarkActualLength, _yMinOffset );
                        // So labels get clearance from the tick mark itself.
                        _yMinGap = Math.min( -minorAxisClearance, _yMinGap );
                    }
                    else if( _minorTickMarkJustification.getValue( ) == AxisTickMarkJustificationEnum.LEFT )
                    {
                        _yMaxOffset = Math.max( _minorTickMarkActualLength, _yMaxOffset );
                        // So labels get clearance from the tick mark itself.
                        _yMaxGap = Math.max( minorAxisClearance, _yMaxGap );
                    }
                    else
                    {
                        // Centred ticks of length 0.04 reach 0.02 on either side.
                        _yMinOffset = Math.min( -_minorTickMarkActualLength / 2, _yMinOffset );
                        _yMaxOffset = Math.max( _minorTickMarkActualLength / 2, _yMaxOffset );
                        // So labels get clearance from the tick mark itself.
                        _yMinGap = Math.min( -minorAxisClearance / 2, _yMinGap );
                        _yMaxGap = Math.max( minorAxisClearance / 2, _yMaxGap );
                    }
                }
                else
                {
                    // Other directions extend ticks along x, with RIGHT toward positive x and LEFT
                    // toward negative x.
                    if( _minorTickMarkJustification.getValue( ) == AxisTickMarkJustificationEnum.RIGHT )
                    {
                        _xMaxOffset = Math.max( _minorTickMarkActualLength, _xMaxOffset );
                        // So labels get clearance from the tick mark itself.
                        _xMaxGap = Math.max( minorAxisClearance, _xMaxGap );
                    }
                    else if( _minorTickMarkJustification.getValue( ) == AxisTickMarkJustificationEnum.LEFT )
                    {
                        _xMinOffset = Math.min( -_minorTickMarkActualLength, _xMinOffset );
                        // So labels get clearance from the tick mark itself.
                        _xMinGap = Math.min( -minorAxisClearance, _xMinGap );
                    }
                    else
                    {
                        _xMinOffset = Math.min( -_minorTickMarkActualLength / 2, _xMinOffset );
                        _xMaxOffset = Math.max( _minorTickMarkActualLength / 2, _xMaxOffset );
                        // So labels get clearance from the tick mark itself.
                        _xMinGap = Math.min( -minorAxisClearance / 2, _xMinGap );
                        _xMaxGap = Math.max( minorAxisClearance / 2, _xMaxGap );
                    }
                }
            }
            // Set only when the block above ran.
            _minorTickMarkSpecified = true;
        }
    }
}

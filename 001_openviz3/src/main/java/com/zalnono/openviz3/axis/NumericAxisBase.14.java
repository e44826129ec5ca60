package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;

import java.math.BigDecimal;

/**
 * Base for numeric axes. It keeps the range both as doubles and as BigDecimals and derives the
 * label and major tick start and end values from it for log scales.
 */
public abstract class NumericAxisBase extends AxisBase
{

    /**
     * Holds the result of one endpoint search through a log pattern row. The double overload fills
     * decade and mantissaDivisor, and the BigDecimal overload fills currencyStartValue and
     * currencyDecade. Fields an overload does not write keep these defaults.
     */
    private static class Log10PatternData
    {
        int patternIndex = 0;
        double decade = 1.0;
        double mantissaDivisor = 1.0;
        /**
         * The BigDecimal search stores the power of ten here and the pattern value times that
         * power in currencyDecade.
         */
        BigDecimal currencyStartValue = BigDecimal.valueOf(1);
        BigDecimal currencyDecade = BigDecimal.valueOf(1);
    }

    /**
     * Read by the double overload of evaluateLog10PatternSettings; setStartEndValues uses only the
     * BigDecimal range.
     */
    protected double _start;
    protected double _end;

    protected BigDecimal _currencyStart;
    protected BigDecimal _currencyEnd;
    protected BigDecimal _currencyLog10Start;
    protected BigDecimal _currencyLog10End;
    protected boolean _linearLog;

    protected int _majorTickMarkPatternIndex;
    protected int _majorTickMarkPatternLastIndex;
    protected BigDecimal _currencyMajorTickMarkStartValue;
    protected BigDecimal _currencyMajorTickMarkEndValue;
    protected BigDecimal _currencyMajorTickMarkDecade;
    protected BigDecimal _currencyMajorTickMarkLastDecade;
    protected int _labelPatternIndex;
    protected BigDecimal _currencyLabelStartValue;
    protected BigDecimal _currencyLabelEndValue;
    protected BigDecimal _currencyLabelDecade;

    protected AttributeEnum _majorTickMarkLog10Pattern;
    protected AttributeEnum _currencyMajorTickMarkLog10Pattern;
    protected AttributeObject _currencyMajorTickMarkLog10Reference;
    protected AttributeEnum _labelLog10Pattern;
    protected AttributeEnum _currencyLabelLog10Pattern;

    /**
     * Set the Start and End values and log pattern
     *
     * @param majorTickIncrement The major increment
     * @param log10Pattern       log10 pattern
     * @param setMajor           true if major tick marks should be set, otherwise false
     */
    protected final void setStartEndValues(BigDecimal majorTickIncrement, AxisLog10Enum log10Pattern, boolean setMajor)
    {
        // decade and pattern index shared by the labels and the major tick marks
        int labelPatternIndex = 0;
        // These keep 0 and 1 unless the pattern table branch runs. With PATTERN_1 they are never
        // copied into the major tick fields.
        int majorTickPatternLastIndex = 0;
        BigDecimal currentLabelDecade = BigDecimal.valueOf(1);
        BigDecimal currentMajorTickLastDecade = BigDecimal.valueOf(1);

        BigDecimal correctedAxisStart;
        BigDecimal correctedAxisEnd;
        boolean startIsHigher;
        boolean endIsHigher;

        // startIsHigher is true exactly when end compares greater than start. Equal endpoints take
        // the else branch here, while evaluateLog10PatternSettings counts equality as ascending.
        if (_currencyEnd.compareTo(_currencyStart) > 0)
        {
            startIsHigher = true;
            endIsHigher = false;
        }
        else
        {
            startIsHigher = false;
            endIsHigher = true;
        }

        // if linear log scale option is set, then let the start/end be the closest multiples
        // of the major tick increment
        if (_linearLog)
        {
            BigDecimal majorTickZeroReference;
            // With no locally set reference, the anchor passed to nearestValueOf is the power of
            // ten 10^exponentOf(start).
            if (_currencyMajorTickMarkLog10Reference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                int exponent = ComparePrecision.exponentOf(_currencyStart);
                // movePointRight with a negative exponent moves the point left, so an exponent of
                // -3 gives exactly 0.001.
                majorTickZeroReference = BigDecimal.valueOf(1).movePointRight(exponent);
            }
            else
            {
                majorTickZeroReference = (BigDecimal) _currencyMajorTickMarkLog10Reference.getValue();
            }
            // check if majorTickIncrement is larger than abs(end-start)
            // In that case keep the start and end
            BigDecimal diff = _currencyEnd.subtract(_currencyStart);
            diff = diff.abs();
            BigDecimal majorTickIncrementAbsolute = majorTickIncrement.abs();
            // An increment wider than the whole range leaves start and end as given. For example,
            // start 2, end 5 and increment 10 give 10 > 3, so both are kept.
            if (majorTickIncrementAbsolute.compareTo(diff) > 0)
            {
                correctedAxisStart = _currencyStart;
                correctedAxisEnd = _currencyEnd;
            }
            else
            {
                correctedAxisStart = ComparePrecision.nearestValueOf(_currencyStart,
                                                                     majorTickIncrement,
                                                                     majorTickZeroReference,
                                                                     _currencyStart,
                                                                     _currencyEnd,
                                                                     startIsHigher);
                // The end is snapped against the corrected start rather than the reference, so the
                // start must be computed first.
                correctedAxisEnd = ComparePrecision.nearestValueOf(_currencyEnd,
                                                                   majorTickIncrement,
                                                                   correctedAxisStart,
                                                                   _currencyStart,
                                                                   _currencyEnd,
                                                                   endIsHigher);
            }
        }
        else
        {
            // with pattern 1 the start and end are snapped in log10 space to the rounded log of the
            // major tick increment; otherwise they are derived from the log pattern table
            if (log10Pattern == AxisLog10Enum.PATTERN_1)
            {
                // rounded log base of the major tick increment
                BigDecimal majorTickIncrementLogBase = new BigDecimal(Math.abs(Common.log10(majorTickIncrement.doubleValue()))).setScale(0,
                        BigDecimal.ROUND_HALF_UP);

                // Snapping is done in log10 space, with step majorTickIncrementLogBase anchored at
                // 0. Increments of 100 and of 0.01 both give a step of 2, because the rounded log
                // is taken as an absolute value.
                BigDecimal correctedLog10Start = new BigDecimal(ComparePrecision.nearestValueOf(_currencyLog10Start.doubleValue(),
                        majorTickIncrementLogBase.doubleValue(), (double) 0.0, _currencyLog10Start.doubleValue(),
                        _currencyLog10End.doubleValue(),
                        startIsHigher));
                BigDecimal correctedLog10End = new BigDecimal(ComparePrecision.nearestValueOf(_currencyLog10End.doubleValue(),
                        majorTickIncrementLogBase.doubleValue(),
                        correctedLog10Start.doubleValue(),
                        _currencyLog10Start.doubleValue(),
                        _currencyLog10End.doubleValue(),
                        endIsHigher));
                // Rounding to whole exponents makes the corrected endpoints exact powers of ten. A
                // corrected log start of 2.0 becomes 100, and -1.0 becomes 0.1.
                BigDecimal correctedLog10LogStart = correctedLog10Start.setScale(0, BigDecimal.ROUND_HALF_UP);
                BigDecimal correctedLog10LogEnd = correctedLog10End.setScale(0, BigDecimal.ROUND_HALF_UP);

                correctedAxisStart = BigDecimal.valueOf(1).movePointRight(correctedLog10LogStart.intValue());
                correctedAxisEnd = BigDecimal.valueOf(1).movePointRight(correctedLog10LogEnd.intValue());

                // the decade starts at the corrected start, at pattern index 0
                currentLabelDecade = correctedAxisStart;
                labelPatternIndex = 0;
            }
            // otherwise the new start and end are taken from the log pattern table
            else
            {
                Log10PatternData startLog10PatternData = new Log10PatternData();
                Log10PatternData endLog10PatternData = new Log10PatternData();
                // Which endpoint searches with isStart true depends on direction. When end is
                // greater than start, start searches with isStart true and end with isStart false,
                // both on NORMAL_LOG. Otherwise the roles swap and REVERSED_LOG is used.
                if (startIsHigher)
                {
                    evaluateLog10PatternSettings(endIsHigher,
                                                 _currencyEnd,
                                                 log10Pattern,
                                                 NORMAL_LOG,
                                                 endLog10PatternData);
                    evaluateLog10PatternSettings(startIsHigher,
                                                 _currencyStart,
                                                 log10Pattern,
                                                 NORMAL_LOG,
                                                 startLog10PatternData);
                }
                else
                {
                    evaluateLog10PatternSettings(endIsHigher,
                                                 _currencyEnd,
                                                 log10Pattern,
                                                 REVERSED_LOG,
                                                 endLog10PatternData);
                    evaluateLog10PatternSettings(startIsHigher,
                                                 _currencyStart,
                                                 log10Pattern,
                                                 REVERSED_LOG,
                                                 startLog10PatternData);
                }

                // Despite the field names, currencyDecade holds the pattern value times the power
                // of ten and becomes the corrected endpoint, while currencyStartValue holds the
                // bare power of ten used as the label and tick decade. With decade 10 and pattern
                // value 5, the start becomes 50 and the decade stays 10.
                correctedAxisStart = startLog10PatternData.currencyDecade;
                labelPatternIndex = startLog10PatternData.patternIndex;
                currentLabelDecade = startLog10PatternData.currencyStartValue;

                correctedAxisEnd = endLog10PatternData.currencyDecade;
                majorTickPatternLastIndex = endLog10PatternData.patternIndex;
                currentMajorTickLastDecade = endLog10PatternData.currencyStartValue;
            }
        }

        // Labels always take the corrected range. Major tick start and end change only when
        // setMajor is true; otherwise they keep their earlier values.
        if (setMajor)
        {
            _currencyMajorTickMarkStartValue = correctedAxisStart;
            _currencyMajorTickMarkEndValue = correctedAxisEnd;
        }
        _currencyLabelStartValue = correctedAxisStart;
        _currencyLabelEndValue = correctedAxisEnd;

        // In linear log mode the decades, pattern indices and log10 pattern attributes are left as
        // they were.
        if (!_linearLog)
        {
            // if major tick marks are being set also, then set the Log 10 Pattern
            if (setMajor)
            {

                // The pattern is written only while _currencyMajorTickMarkLog10Pattern has no
                // local value, and it is written with source mode UNSET.
                if (_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                {
                    _majorTickMarkLog10Pattern.setValue(log10Pattern,
                            AttributeSourceModeEnum.UNSET);
                }

                _currencyMajorTickMarkDecade = currentLabelDecade;
                _majorTickMarkPatternIndex = labelPatternIndex;
                // PATTERN_1 computes no last decade or index, so the previous last values of the
                // major tick marks are kept.
                if (log10Pattern != AxisLog10Enum.PATTERN_1)
                {
                    _currencyMajorTickMarkLastDecade = currentMajorTickLastDecade;
                    _majorTickMarkPatternLastIndex = majorTickPatternLastIndex;
                }
            }

            if (_currencyLabelLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _labelLog10Pattern.setValue(log10Pattern,
                        AttributeSourceModeEnum.UNSET);
            }

            _currencyLabelDecade = currentLabelDecade;
            _labelPatternIndex = labelPatternIndex;

        }

    }

    /**
     * Evaluate log 10 pattern settings.
     *
     * @param isStart          selects the search direction through the pattern
     * @param endpoint         the value to evaluate
     * @param log10Pattern     the log 10 pattern
     * @param customLogPattern the pattern table
     * @param log10PatternData the log 10 pattern data
     */
    protected final void evaluateLog10PatternSettings(boolean isStart, double endpoint, AxisLog10Enum log10Pattern,
                                                      int[][] customLogPattern,
                                                      Log10PatternData log10PatternData)
    {
        int log10PatternIndex = 0;
        double currentDecade;
        double currentMantissaDivisor;
        int log10PatternTableIndex;

        // Equal start and end count as ascending here. In ascending order the walk moves upward
        // through the decades; otherwise it moves downward.
        boolean startIsHigher = _start <= _end;

        int endpointExponent = ComparePrecision.exponentOf(endpoint);
        if (startIsHigher)
        {
            currentDecade = Math.pow(10.0, endpointExponent);
        }
        else
        {
            // step back one decade when the value is exactly that power of ten
            currentDecade = Math.pow(10.0, endpointExponent);
            // When the power of ten equals the endpoint, for example both 1000, a descending walk
            // starts one decade lower at 100.
            if (ComparePrecision.reallyIdentical(currentDecade, endpoint, 1.0))
            {
                currentDecade = currentDecade / 10.0;
            }
        }

        log10PatternTableIndex = log10PatternToIndex(log10Pattern);

        // start at pattern table index 0
        log10PatternData.patternIndex = log10PatternIndex;
        log10PatternData.decade = currentDecade;
        // Seeds the result with index 0. A "remember the last" search whose first comparison
        // already fails returns this seed unchanged.
        log10PatternData.mantissaDivisor = currentDecade * customLogPattern[log10PatternTableIndex][log10PatternIndex];

        // step through the pattern values, decade by decade, until the search condition is met
        boolean control = true;
        if (isStart)
        {
            if (startIsHigher)
            {
                while (control)
                {
                    currentMantissaDivisor = customLogPattern[log10PatternTableIndex][log10PatternIndex] * currentDecade;

                    // With decade 10 and a row 1, 2, 5, 10, an endpoint of 30 stops at index 2
                    // with divisor 50. An endpoint of 150 passes 10, 20, 50 and 100, moves to
                    // decade 100 at index 1, and stops there with divisor 200.
                    if (ComparePrecision.reallySmaller(currentMantissaDivisor,
                                                       endpoint,
                                                       1.0))
                    {
                        // a pattern value of 10 ends the decade: continue at index 1 of the next one
                        if (ComparePrecision.reallyIdentical(customLogPattern[log10PatternTableIndex][log10PatternIndex],
                                                             10.0,
                                                             1.0))
                        {
                            // Resuming at index 1 means index 0 is read only in the starting
                            // decade. The row must reach a 10 before its end, or the index runs
                            // past the row. The same holds for the value 1 in the downward walks.
                            log10PatternIndex = 1;
                            currentDecade = currentDecade * 10.0;
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        // first pattern value not below the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.decade = currentDecade;
                        log10PatternData.mantissaDivisor = currentMantissaDivisor;
                        control = false;
                    }
                }
            }
            else
            {
                while (control)
                {
                    currentMantissaDivisor = customLogPattern[log10PatternTableIndex][log10PatternIndex] * currentDecade;

                    if (ComparePrecision.reallyGreater(currentMantissaDivisor,
                                                       endpoint,
                                                       1.0))
                    {
                        // remember the last pattern value above the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.decade = currentDecade;
                        log10PatternData.mantissaDivisor = currentMantissaDivisor;

                        // a pattern value of 1 ends the decade: continue at index 1 of the previous one
                        if (ComparePrecision.reallyIdentical(customLogPattern[log10PatternTableIndex][log10PatternIndex],
                                                             1.0,
                                                             1.0))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade / 10.0;
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        // this means the endpoint >= 10^exp * customPattern[index]
                        control = false;
                    }
                }
            }
        }
        else
        // isStart was false
        {
            if (startIsHigher)
            {
                while (control)
                {
                    currentMantissaDivisor = customLogPattern[log10PatternTableIndex][log10PatternIndex] * currentDecade;

                    if (!ComparePrecision.reallyGreater(currentMantissaDivisor,
                                                        endpoint,
                                                        1.0))
                    {
                        // remember the last pattern value not above the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.decade = currentDecade;
                        log10PatternData.mantissaDivisor = currentMantissaDivisor;

                        // a pattern value of 10 ends the decade: continue at index 1 of the next one
                        if (ComparePrecision.reallyIdentical(customLogPattern[log10PatternTableIndex][log10PatternIndex],
                                                             10.0,
                                                             1.0))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade * 10.0;
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        control = false;
                    }
                }
            }
            else
            {
                while (control)
                {
                    currentMantissaDivisor = customLogPattern[log10PatternTableIndex][log10PatternIndex] * currentDecade;

                    if (ComparePrecision.reallyGreater(currentMantissaDivisor,
                                                       endpoint,
                                                       1.0))
                    {
                        // a pattern value of 1 ends the decade: continue at index 1 of the previous one
                        if (ComparePrecision.reallyIdentical(customLogPattern[log10PatternTableIndex][log10PatternIndex],
                                                             1.0,
                                                             1.0))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade / 10.0;
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        // first pattern value not above the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.decade = currentDecade;
                        log10PatternData.mantissaDivisor = currentMantissaDivisor;
                        control = false;
                    }
                }
            }
        }

    }

    /**
     * Evaluate log 10 pattern settings.
     *
     * @param isStart          selects the search direction through the pattern
     * @param endpoint         the value to evaluate
     * @param log10Pattern     the log 10 pattern
     * @param customLogPattern the pattern table
     * @param log10PatternData the log 10 pattern data
     */
    protected final void evaluateLog10PatternSettings(boolean isStart, BigDecimal endpoint, AxisLog10Enum log10Pattern,
                                                      int[][] customLogPattern,
                                                      Log10PatternData log10PatternData)
    {
        int log10PatternIndex = 0;
        BigDecimal currentDecade;
        BigDecimal currentMantissaDivisor;
        int log10PatternTableIndex;

        // Same direction test as in the double overload, but on the BigDecimal range; equal values
        // count as ascending.
        boolean startIsHigher = _currencyStart.compareTo(_currencyEnd) <= 0;

        int endpointExponent = ComparePrecision.exponentOf(endpoint);
        if (startIsHigher)
        {
            // Powers of ten are built by moving the decimal point, so decades such as 0.001 and
            // steps by ten stay exact, unlike Math.pow in the double overload.
            currentDecade = BigDecimal.valueOf(1).movePointRight(endpointExponent);
        }
        else
        {
            // step back one decade when the value is exactly that power of ten
            currentDecade = BigDecimal.valueOf(1).movePointRight(endpointExponent);
            if (ComparePrecision.reallyIdenticalDecimal(currentDecade, endpoint, BigDecimal.valueOf(1)))
            {
                // movePointLeft(1) divides by ten exactly.
                currentDecade = currentDecade.movePointLeft(1);
            }
        }

        log10PatternTableIndex = log10PatternToIndex(log10Pattern);

        // start at pattern table index 0
        log10PatternData.patternIndex = log10PatternIndex;
        log10PatternData.currencyStartValue = currentDecade;
        // Same seed as in the double overload: index 0, the starting decade, and the decade times
        // the first pattern value.
        log10PatternData.currencyDecade = currentDecade.multiply(BigDecimal.valueOf(
                customLogPattern[log10PatternTableIndex][log10PatternIndex]));

        // step through the pattern values, decade by decade, until the search condition is met
        boolean control = true;
        if (isStart)
        {
            if (startIsHigher)
            {
                while (control)
                {
                    currentMantissaDivisor = currentDecade.multiply(BigDecimal.valueOf(
                            customLogPattern[log10PatternTableIndex][log10PatternIndex]));

                    if (ComparePrecision.reallySmallerDecimal(currentMantissaDivisor,
                                                              endpoint,
                                                              BigDecimal.valueOf(1)))
                    {
                        // a pattern value of 10 ends the decade: continue at index 1 of the next one
                        if (ComparePrecision.reallyIdenticalDecimal(BigDecimal.valueOf(customLogPattern[log10PatternTableIndex][log10PatternIndex]),
                                                                    BigDecimal.valueOf(10),
                                                                    BigDecimal.valueOf(1)))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade.movePointRight(1);
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        // first pattern value not below the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.currencyStartValue = currentDecade;
                        log10PatternData.currencyDecade = currentMantissaDivisor;
                        control = false;
                    }
                }
            }
            else
            {
                while (control)
                {
                    currentMantissaDivisor = currentDecade.multiply(BigDecimal.valueOf(
                            customLogPattern[log10PatternTableIndex][log10PatternIndex]));

                    // With decade 100 and a row 10, 5, 2, 1, an endpoint of 30 remembers 1000,
                    // 500, 200 and 100. It then drops to decade 10 at index 1, remembers 50, and
                    // stops at 20, returning index 1, decade 10 and 50: the smallest pattern value
                    // still above the endpoint.
                    if (ComparePrecision.reallyGreaterDecimal(currentMantissaDivisor,
                                                              endpoint,
                                                              BigDecimal.valueOf(1)))
                    {
                        // remember the last pattern value above the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.currencyStartValue = currentDecade;
                        log10PatternData.currencyDecade = currentMantissaDivisor;

                        // a pattern value of 1 ends the decade: continue at index 1 of the previous one
                        if (ComparePrecision.reallyIdenticalDecimal(BigDecimal.valueOf(customLogPattern[log10PatternTableIndex][log10PatternIndex]),
                                                                    BigDecimal.valueOf(1),
                                                                    BigDecimal.valueOf(1)))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade.movePointLeft(1);
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        // this means the endpoint >= 10^exp * customPattern[index]
                        control = false;
                    }
                }
            }
        }
        else
        // isStart was false
        {
            if (startIsHigher)
            {
                while (control)
                {
                    currentMantissaDivisor = currentDecade.multiply(BigDecimal.valueOf(
                            customLogPattern[log10PatternTableIndex][log10PatternIndex]));

                    if (!ComparePrecision.reallyGreaterDecimal(currentMantissaDivisor,
                                                               endpoint,
                                                               BigDecimal.valueOf(1)))
                    {
                        // remember the last pattern value not above the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.currencyStartValue = currentDecade;
                        log10PatternData.currencyDecade = currentMantissaDivisor;

                        // a pattern value of 10 ends the decade: continue at index 1 of the next one
                        if (ComparePrecision.reallyIdenticalDecimal(BigDecimal.valueOf(customLogPattern[log10PatternTableIndex][log10PatternIndex]),
                                                                    BigDecimal.valueOf(10),
                                                                    BigDecimal.valueOf(1)))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade.movePointRight(1);
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        control = false;
                    }
                }
            }
            else
            {
                while (control)
                {
                    currentMantissaDivisor = currentDecade.multiply(BigDecimal.valueOf(
                            customLogPattern[log10PatternTableIndex][log10PatternIndex]));

                    if (ComparePrecision.reallyGreaterDecimal(currentMantissaDivisor,
                                                              endpoint,
                                                              BigDecimal.valueOf(1)))
                    {
                        // a pattern value of 1 ends the decade: continue at index 1 of the previous one
                        if (ComparePrecision.reallyIdenticalDecimal(BigDecimal.valueOf(customLogPattern[log10PatternTableIndex][log10PatternIndex]),
                                                                    BigDecimal.valueOf(1),
                                                                    BigDecimal.valueOf(1)))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade.movePointLeft(1);
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        // first pattern value not above the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.currencyStartValue = currentDecade;
                        log10PatternData.currencyDecade = currentMantissaDivisor;
                        control = false;
                    }
                }
            }
        }

    }
}

package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.CurrencyFormat;

import java.math.BigDecimal;

/**
 * Superclass for numeric axis classes.
 */
public abstract class NumericAxisBase extends AxisBase
{


  /**
   * AxisTypeEnum for this axis
   */
  protected AxisTypeEnum _type;

  /**
   * The distance between _start and _end scales the zero test for increments in nearestValueOf.
   */
  protected double _start;

  protected double _end;
  protected BigDecimal _currencyStart;
  protected BigDecimal _currencyEnd;
  private CurrencyFormat currencyFormat;
  protected boolean _linearLog;
  protected ArrayDouble _binRangeValues;
  protected ArrayDouble _binRangeAxisValues;
  protected ArrayBigDecimal _currencyBinRangeValues;
  protected ArrayBigDecimal _currencyBinRangeAxisValues;
  protected double _majorTickMarkStartValue;
  protected double _majorTickMarkEndValue;
  protected double _majorTickMarkExponentStep;
  protected int _majorTickMarkPatternIndex;
  protected double _majorTickMarkDecade;

  protected BigDecimal _currencyMajorTickMarkStartValue;
  protected BigDecimal _currencyMajorTickMarkEndValue;
  protected BigDecimal _currencyMajorTickMarkExponentStep;
  protected BigDecimal _currencyMajorTickMarkDecade;
  protected double _labelStartValue;
  protected double _labelEndValue;
  protected double _labelLog10Step;
  protected double _labelExponentStep;
  protected double _labelDecade;
  protected int _labelPatternIndex;
  /**
   * Indexed by step number minus one; set for bin labels and tick marks that nextElementValue
   * drops.
   */
  protected boolean[] _filterOutLabels;
  protected int _numRangeValues;
  protected int _numRangeAxisValues;
  protected BigDecimal _currencyLabelStartValue;
  protected BigDecimal _currencyLabelEndValue;
  protected BigDecimal _currencyLabelLog10Step;
  protected BigDecimal _currencyLabelExponentStep;
  protected BigDecimal _currencyLabelDecade;
  protected AttributeEnum _majorTickMarkLog10Pattern;
  protected AttributeDouble _majorTickMarkLog10Step;
  protected AttributeEnum _currencyMajorTickMarkLog10Pattern;
  protected AttributeObject _currencyMajorTickMarkLog10Step;
  protected AttributeEnum _labelLog10Pattern;
  protected AttributeEnum _binLabelAlignment;
  protected AttributeEnum _currencyLabelLog10Pattern;

  /**
   * Rounds the magnitude of the given value down to its leading digit.
   */
  protected final double niceFloorStep(double value)
  {
    // Zero is returned as is; any other value loses its sign, so the result is never negative.
    if (value != 0.0f)
    {
      double exponent, fraction;
      int floor;

      value = Math.abs(value);

      exponent = ComparePrecision.exponentOf(value);

      fraction = value / Math.pow(10.0, exponent);

      // A fraction within 5e-14 of an integer is rounded to it, so a 4 held as 3.9999999999999996
      // stays 4; any other fraction is truncated. With an exponent of 2, 470 gives fraction 4.7
      // and returns 400.
      floor = (int) (fraction + 0.5);
      if (Math.abs(fraction - floor) > 5e-14)
        floor = (int) fraction;

      value = floor * Math.pow(10.0, exponent);
    }

    return value;
  }


  /**
   * Rounds the magnitude of the given value down to its leading digit.
   */
  protected final BigDecimal niceFloorStep(BigDecimal value)
  {
    // compareTo treats zero at any scale as zero, and that value is returned with its scale
    // unchanged.
    if (value.compareTo(BigDecimal.valueOf((long)0)) != 0)
    {
      double fraction;
      int floor;

      value = value.abs();

      int exp = ComparePrecision.exponentOf(value);

      // movePointLeft shifts exactly, so only the leading-digit fraction goes through double. The
      // result is rebuilt exactly as floor times ten to the exp.
      fraction = value.movePointLeft(exp).doubleValue();

      floor = (int) (fraction + 0.5);
      if (Math.abs(fraction - floor) > 5e-14)
        floor = (int) fraction;

      value = BigDecimal.valueOf((long)floor).movePointRight(exp);
    }

    return value;
  }


  /**
   * Returns the grid value start + k * increment next to the given value:
   * the first one not below it when isLower is set, else the last one not above it.
   */
  protected final double nearestValueOf(double value, double increment, double start, boolean isLower)
  {
    // An increment that is zero relative to the axis span from _start to _end would divide by zero
    // below, so value comes back unchanged.
    if (ComparePrecision.reallyIdentical(increment, (double)0, Math.abs(_start - _end)))
      return value;

    // The cast truncates toward zero and the quotient may carry rounding error, so each branch
    // steps back one multiple and walks toward value. Example: value 7, increment 5, start 0 gives
    // 10 with isLower and 5 without.
    long multiplier = (long) ((value - start) / increment);
    double out;

    if (isLower)
    {
      multiplier--;
      out = (double) multiplier * increment + start;
      while (ComparePrecision.reallySmaller(out, value, increment))
      {
        multiplier++;
        out = (double) multiplier * increment + start;
      }
    }
    else
    {
      multiplier++;
      out = (double) multiplier * increment + start;
      while (ComparePrecision.reallyGreater(out, value, increment))
      {
        multiplier--;
        out = (double) multiplier * increment + start;
      }
    }

    return out;
  }


  /**
   * BigDecimal form of nearestValueOf. It needs _currencyStart and _currencyEnd set, because their
   * distance scales the zero test for increment.
   */
  protected final BigDecimal nearestValueOf(BigDecimal value, BigDecimal increment, BigDecimal start, boolean isLower)
  {
    if (ComparePrecision.reallyIdenticalDecimal(increment, BigDecimal.valueOf((long)0), _currencyStart.subtract(_currencyEnd).abs()))
      return value;

    // The quotient is taken to 28 places with half-up rounding, then truncated toward zero like
    // the long cast in the double form.
    BigDecimal multiplier = Common.rescale(value.subtract(start).divide(increment, 28, 4)).setScale(0, java.math.BigDecimal.ROUND_DOWN);

    BigDecimal out;

    if (isLower)
    {
        multiplier = multiplier.subtract(BigDecimal.valueOf((long)1));
        out = increment.multiply(multiplier).add(start);
      while (ComparePrecision.reallySmallerDecimal(out, value, increment))
      {
        multiplier = multiplier.add(BigDecimal.valueOf((long)1));
        out = increment.multiply(multiplier).add(start);
      }
    }
    else
    {
        multiplier = multiplier.add(BigDecimal.valueOf((long)1));
      out = increment.multiply(multiplier).add(start);
      while (ComparePrecision.reallyGreaterDecimal(out, value, increment))
      {
        multiplier = multiplier.subtract(BigDecimal.valueOf((long)1));
        out = increment.multiply(multiplier).add(start);
      }
    }

    return out;
  }


  /**
   * Advances the element data to its next element; returns true when done.
   */
  protected final boolean nextElementValue(AxisElementData d)
  {
    boolean done = false;

    // The step number is advanced before any value is computed, so the element functions see the
    // step being produced; log10ElementValue treats step 1 as the first.
    d.setStepNumber(d.getStepNumber() + 1);

    // Linear axes only produce label values here; log10 and bin axes produce labels and major tick
    // marks. Any other element type reports done at once.
    if(_type == AxisTypeEnum.LINEAR)
    {
      if (d.getElementType() == AxisElementEnum.LABEL)
      done = linearLabelValue(d);
      else
        done = true;
    }
    else if (_type == AxisTypeEnum.LOG10)
    {
      if ((d.getElementType() == AxisElementEnum.LABEL) || (d.getElementType() == AxisElementEnum.MAJOR_TICK_MARK))
      done = log10ElementValue(d);
      else
        done = true;
    }
    else // bin axis
    {
      if ((d.getElementType() == AxisElementEnum.LABEL) || (d.getElementType() == AxisElementEnum.MAJOR_TICK_MARK))
      {
        boolean elementDone = false;

        // Repeats until a step is found that is not filtered out, or binElementValue reports the
        // end.
        while (!elementDone)
        {
          elementDone = true;
          done = binElementValue(d);
          int currentIndex  = d.getStepNumber();

          if (!done)
          {
            // check the previous label to see if this one should be
            // filtered out
            if ((d.getElementType() == AxisElementEnum.LABEL) || ((_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) && (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)))
            {
              // _filterOutLabels is indexed by step number minus one, so this reads the flag of
              // the step just produced. A flagged step is skipped and binElementValue is called
              // again for the next one. Major tick marks follow these label flags only with coarse
              // resolution and tick-mark alignment.
              if (_filterOutLabels[currentIndex - 1])
              {
                d.setStepNumber(currentIndex + 1);
                elementDone = false;
              }
            }
            // check the previous 3 labels to see if this one should be
            // filtered out
            else if ((_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) && (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK_INTERVAL) && currentIndex > 2)
            {
              // With tick-mark-interval alignment a coarse tick is dropped only when the flags of
              // this step and the two steps before it are all set. currentIndex > 2 keeps the
              // lowest index read at 0.
              if (_filterOutLabels[currentIndex - 3] && _filterOutLabels[currentIndex - 2] && _filterOutLabels[currentIndex - 1])
              {
                d.setStepNumber(currentIndex + 1);
                elementDone = false;
              }
            }

            currentIndex = d.getStepNumber();

            // The first step is never filtered. Each later step is compared with the entry after
            // it: index currentIndex - 1 is this step and currentIndex the next one. So of a run
            // of equal values only the last keeps its label or tick. Setting the flag and bumping
            // the step makes the loop fetch the following element instead.
            if (currentIndex != 1 && elementDone == true)
            {
              if (d.getElementType() == AxisElementEnum.LABEL)
              {
                // With tick-mark-interval alignment every even step is flagged and skipped, so
                // labels fall only on steps 1, 3, 5 and so on.
                if ((_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK_INTERVAL) && (currentIndex % 2 == 0))
                {
                  _filterOutLabels[currentIndex - 1] = true;
                  d.setStepNumber(currentIndex + 1);
                  elementDone = false;
                }
                else if ((_binLabelAlignment.getValue() != AxisLabelAlignmentEnum.TICK_MARK_INTERVAL) && (currentIndex < _numRangeValues))
                {
                  // Axis values are compared when any exist, otherwise range values; values within
                  // a tolerance of 1 count as equal. The last step has no next entry to compare
                  // with, so it is never dropped as a duplicate.
                  if (_numRangeAxisValues > 0)
                  {
                    if (_coordinate == AxisCoordinateEnum.CURRENCY)
                    {
                      if (ComparePrecision.reallyIdenticalDecimal(_currencyBinRangeAxisValues.getValue(currentIndex - 1), _currencyBinRangeAxisValues.getValue(currentIndex), BigDecimal.valueOf((long)1)))
                      {
                        _filterOutLabels[currentIndex - 1] = true;
                        d.setStepNumber(currentIndex + 1);
                        elementDone = false;
                      }
                    }
                    else if (ComparePrecision.reallyIdentical(_binRangeAxisValues.getValue(currentIndex - 1), _binRangeAxisValues.getValue(currentIndex), (double) 1))
                    {
                      _filterOutLabels[currentIndex - 1] = true;
                      d.setStepNumber(currentIndex + 1);
                      elementDone = false;
                    }
                  }
                  else
                  {
                    if (_coordinate == AxisCoordinateEnum.CURRENCY)
                    {
                      if (ComparePrecision.reallyIdenticalDecimal(_currencyBinRangeValues.getValue(currentIndex - 1),  _currencyBinRangeValues.getValue(currentIndex), BigDecimal.valueOf((long)1)))
                      {
                        _filterOutLabels[currentIndex - 1] = true;
                        d.setStepNumber(currentIndex + 1);
                        elementDone = false;
                      }
                    }
                    else if (ComparePrecision.reallyIdentical(_binRangeValues.getValue(currentIndex - 1), _binRangeValues.getValue(currentIndex), (double) 1))
                    {
                      _filterOutLabels[currentIndex - 1] = true;
                      d.setStepNumber(currentIndex + 1);
                      elementDone = false;
                    }
                  }
                }
              }
              else if (currentIndex < _numRangeValues)
              {
                if (_numRangeAxisValues > 0)
                {
                  if (_coordinate == AxisCoordinateEnum.CURRENCY)
                  {
                    if (ComparePrecision.reallyIdenticalDecimal(_currencyBinRangeAxisValues.getValue(currentIndex - 1), _currencyBinRangeAxisValues.getValue(currentIndex), BigDecimal.valueOf((long)1)))
                    {
                      _filterOutLabels[currentIndex - 1] = true;
                      d.setStepNumber(currentIndex + 1);
                      elementDone = false;
                    }
                  }
                  else if (ComparePrecision.reallyIdentical(_binRangeAxisValues.getValue(currentIndex - 1), _binRangeAxisValues.getValue(currentIndex), (double) 1))
                  {
                    _filterOutLabels[currentIndex - 1] = true;
                    d.setStepNumber(currentIndex + 1);
                    elementDone = false;
                  }
                }
                else
                {
                  if (_coordinate == AxisCoordinateEnum.CURRENCY)
                  {
                    if (ComparePrecision.reallyIdenticalDecimal(_currencyBinRangeValues.getValue(currentIndex - 1), _currencyBinRangeValues.getValue(currentIndex), BigDecimal.valueOf((long)1)))
                    {
                      _filterOutLabels[currentIndex - 1] = true;
                      d.setStepNumber(currentIndex + 1);
                      elementDone = false;
                    }
                  }
                  else if (ComparePrecision.reallyIdentical(_binRangeValues.getValue(currentIndex - 1), _binRangeValues.getValue(currentIndex), (double) 1))
                  {
                    _filterOutLabels[currentIndex - 1] = true;
                    d.setStepNumber(currentIndex + 1);
                    elementDone = false;
                  }
                }
              }
            }
          }
        }
      }
      else
        done = true;
    }

    return done;
  }


  /**
   * Maps a pattern to its row in NORMAL_LOG and REVERSED_LOG; PATTERN_1 and any other value give
   * 5.
   */
  protected final int log10PatternToIndex(AxisLog10Enum pattern)
  {
    int retval;

    if (pattern == AxisLog10Enum.PATTERN_123456789)
      retval = 0;
    else if (pattern == AxisLog10Enum.PATTERN_12468)
      retval = 1;
    else if (pattern == AxisLog10Enum.PATTERN_1247)
      retval = 2;
    else if (pattern == AxisLog10Enum.PATTERN_136)
      retval = 3;
    else if (pattern == AxisLog10Enum.PATTERN_15)
      retval = 4;
    else
      retval = 5;

    return retval;
  }


  /**
   * Inverse of log10PatternToIndex; indices outside 0 to 4 give PATTERN_1.
   */
  protected final AxisLog10Enum indexToLog10Pattern(int index)
  {
    AxisLog10Enum retval;

    if(index == 0)
      retval = AxisLog10Enum.PATTERN_123456789;
    else if(index == 1)
      retval = AxisLog10Enum.PATTERN_12468;
    else if(index == 2)
      retval = AxisLog10Enum.PATTERN_1247;
    else if(index == 3)
      retval = AxisLog10Enum.PATTERN_136;
    else if(index == 4)
      retval = AxisLog10Enum.PATTERN_15;
    else
      retval = AxisLog10Enum.PATTERN_1;

    return retval;
  }


  /**
   * Stores the next label or major tick mark value of a log10 axis in the
   * element data; returns true once the end value has been passed.
   */
  protected final boolean log10ElementValue(AxisElementData d)
  {
    double n;
    boolean done = false;
    double expStep = 0.0, start = 0.0, end = 0.0, value = 0.0;
    BigDecimal currency_expStep = null, currency_start = null, currency_end = null, currency_value = null;
    int exponent = 0;
    int patternIndex = 0;
    AxisLog10Enum pattern = AxisLog10Enum.PATTERN_123456789;
    BigDecimal expDecimal = BigDecimal.valueOf((long)10);
    double decade = 10.0;
    int stepNum = d.getStepNumber();

    if (_coordinate == AxisCoordinateEnum.CURRENCY)
    {
      if (d.getElementType() == AxisElementEnum.LABEL)
      {
        if (!_linearLog)
        {
          // On the first step the starting table column and decade are copied into d. Later steps
          // read them back from d, where this method advances them, so the walk resumes across
          // calls.
          if (stepNum == 1)
          {
            d.setPatternIndex(_labelPatternIndex);
            d.setCurrencyDecade(_currencyLabelDecade);
          }

          currency_start = _currencyLabelStartValue;
          currency_end  = _currencyLabelEndValue;
          exponent = d.getPatternIndex();
          expDecimal    = d.getCurrencyDecade();
          currency_expStep  = _currencyLabelExponentStep;
          pattern       = (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
          patternIndex   = log10PatternToIndex(pattern);
        }
        else
        {
          currency_start = _currencyLabelStartValue;
          currency_end  = _currencyLabelEndValue;
          currency_expStep  = _currencyLabelLog10Step;
        }
      }
      else
      {
        if (!_linearLog)
        {
          if (stepNum == 1)
          {
            d.setPatternIndex(_majorTickMarkPatternIndex);
            d.setCurrencyDecade(_currencyMajorTickMarkDecade);
          }

          currency_start = _currencyMajorTickMarkStartValue;
          currency_end  = _currencyMajorTickMarkEndValue;
          exponent = d.getPatternIndex();
          expDecimal   = d.getCurrencyDecade();
          currency_expStep  = _currencyMajorTickMarkExponentStep;
          pattern       = (AxisLog10Enum) _currencyMajorTickMarkLog10Pattern.getValue();
          patternIndex   = log10PatternToIndex(pattern);
        }
        else
        {
          currency_start = _currencyMajorTickMarkStartValue;
          currency_end  = _currencyMajorTickMarkEndValue;
          currency_expStep  = (BigDecimal) _currencyMajorTickMarkLog10Step.getValue();
        }
      }
    }
    else
    {
      if (d.getElementType() == AxisElementEnum.LABEL)
      {
        if (!_linearLog)
        {
          if (stepNum == 1)
          {
            d.setPatternIndex(_labelPatternIndex);
            d.setDecade(_labelDecade);
          }

          start    = _labelStartValue;
          end  = _labelEndValue;
          exponent = d.getPatternIndex();
          decade    = d.getDecade();
          expStep  = _labelExponentStep;
          pattern       = (AxisLog10Enum) _labelLog10Pattern.getValue();
          patternIndex   = log10PatternToIndex(pattern);
        }
        else
        {
          start = _labelStartValue;
          end  = _labelEndValue;
          expStep  = _labelLog10Step;
        }
      }
      else
      {
        if (!_linearLog)
        {
          if (stepNum == 1)
          {
            d.setPatternIndex(_majorTickMarkPatternIndex);
            d.setDecade(_majorTickMarkDecade);
          }

          start    = _majorTickMarkStartValue;
          end  = _majorTickMarkEndValue;
          exponent = d.getPatternIndex();
          decade   = d.getDecade();
          expStep  = _majorTickMarkExponentStep;
          pattern       = (AxisLog10Enum) _majorTickMarkLog10Pattern.getValue();
          patternIndex   = log10PatternToIndex(pattern);
        }
        else
        {
          start = _majorTickMarkStartValue;
          end  = _majorTickMarkEndValue;
          expStep  = _majorTickMarkLog10Step.getValue().doubleValue();
        }
      }
    }

    if (_coordinate == AxisCoordinateEnum.CURRENCY)
    {
      // Linear-log axes and the one-per-decade pattern recompute the value from stepNum as start
      // plus (stepNum - 1) steps, so nothing is carried in d.
      if (_linearLog || pattern == AxisLog10Enum.PATTERN_1)
      {
        if (!_linearLog)
        {
          currency_start = BigDecimal.valueOf(ComparePrecision.nearestInteger(Common.log10(currency_start.doubleValue())));
          currency_end = BigDecimal.valueOf(ComparePrecision.nearestInteger(Common.log10(currency_end.doubleValue())));
          currency_expStep = BigDecimal.valueOf(ComparePrecision.nearestInteger(Common.log10(currency_expStep.doubleValue())));

          if (currency_expStep.compareTo(BigDecimal.ONE) < 0)
            currency_expStep = BigDecimal.ONE;
        }
        if (stepNum == 1)
          currency_value = currency_start;
        else if (currency_start.compareTo(currency_end) < 0)
        {
          currency_value = currency_start.add(currency_expStep.multiply(BigDecimal.valueOf((stepNum - 1))));

          if (ComparePrecision.reallyGreaterDecimal(currency_value, currency_end, currency_expStep))
          {
            if (ComparePrecision.reallyGreaterDecimal(currency_value.subtract(currency_end).abs(), currency_expStep.multiply(new BigDecimal(0.2)), currency_expStep))
              return true;
            else
              currency_value = currency_end;
          }
        }
        else
        {
          currency_value = currency_start.subtract(currency_expStep.multiply(BigDecimal.valueOf((stepNum - 1))));

          if (ComparePrecision.reallySmallerDecimal(currency_value, currency_end, currency_expStep))
          {
            if (ComparePrecision.reallyGreaterDecimal(currency_value.subtract(currency_end).abs(), currency_expStep.multiply(new BigDecimal(0.2)), currency_expStep))
              return true;
            else
              currency_value = currency_end;
          }
        }

        if (!_linearLog)
        {
          // A whole exponent gives an exact power of ten by moving the decimal point, so -2 gives
          // 0.01. A fractional exponent goes through Math.pow and carries the double's binary
          // value.
          int nabs = currency_value.setScale(0, 4).intValue();

          if (ComparePrecision.reallyIdentical(currency_value.doubleValue(), (double) nabs, (double) 1))
            currency_value = BigDecimal.valueOf((long)1).movePointRight(nabs);
          else
            currency_value = (new BigDecimal(java.lang.Math.pow((double) 10, currency_value.doubleValue())));
        }
      }
      else
      {
        if (currency_start.compareTo(currency_end) < 0)
        {
          n  = NORMAL_LOG[patternIndex][exponent];

          BigDecimal nCurr = new BigDecimal(n);
          currency_value = nCurr.multiply(expDecimal);

          if (ComparePrecision.reallyGreaterDecimal(currency_value, currency_end, BigDecimal.valueOf((long)1)))
            return true;
          else if (ComparePrecision.reallyIdenticalDecimal(nCurr, BigDecimal.valueOf((long)10), BigDecimal.valueOf((long)1)))
          {
            exponent = 1;
            expDecimal    = expDecimal.movePointRight(exponent);

            d.setPatternIndex(exponent);
            d.setCurrencyDecade(expDecimal);
          }
          else
            d.setPatternIndex(++exponent);
        }
        else
        {
          n  = REVERSED_LOG[patternIndex][exponent];

          BigDecimal nCurr = new BigDecimal(n);
          currency_value = nCurr.multiply(expDecimal);

          if (ComparePrecision.reallySmallerDecimal(currency_value, currency_end, BigDecimal.valueOf((long)1)))
            return true;
          else if (ComparePrecision.reallyIdenticalDecimal(nCurr, BigDecimal.valueOf((long)1), BigDecimal.valueOf((long)1)))
          {
            exponent = 1;
            expDecimal    = expDecimal.movePointLeft(exponent);

            d.setPatternIndex(exponent);
            d.setCurrencyDecade(expDecimal);
          }
          else
            d.setPatternIndex(++exponent);
        }
      }
    }
    else
    {
      if (_linearLog || pattern == AxisLog10Enum.PATTERN_1)
      {
        if (!_linearLog)
        {
          // Without _linearLog, start, end and step become whole exponents and the step is at
          // least one decade. Example: start 1, end 1000, step 100 give 0, 3 and 2, so the values
          // are 1 and 100. The next exponent, 4, overshoots 3 by a whole step and ends the walk.
          start = ComparePrecision.nearestInteger(Common.log10(start));
          end = ComparePrecision.nearestInteger(Common.log10(end));
          expStep = ComparePrecision.nearestInteger(Common.log10(expStep));

          if (expStep < 1.0)
            expStep = 1.0;
        }
        if (stepNum == 1)
          value = start;
        else if (start < end)
        {
          value = start + (stepNum - 1) * expStep;

          // An overshoot of at most a fifth of a step is snapped to end; a larger one ends the
          // walk. Example: with start 0, step 0.5 and end 1.95, the step after 1.5 is 2.0. It is
          // 0.05 past end, under 0.1, and becomes 1.95.
          if (ComparePrecision.reallyGreater(value, end, expStep))
          {
            if (ComparePrecision.reallyGreater(Math.abs(value - end), expStep * 0.2, expStep))
              return true;
            else
              value = end;
          }
        }
        else
        {
          // Descending axes, with start above end, subtract the step and mirror the overshoot
          // check.
          value = start - (stepNum - 1) * expStep;

          if (ComparePrecision.reallySmaller(value, end, expStep))
          {
            if (ComparePrecision.reallyGreater(Math.abs(value - end), expStep * 0.2, expStep))
              return true;
            else
              value = end;
          }
        }

        if (!_linearLog)
          value = java.lang.Math.pow((double) 10, value);
      }
      else
      {
        // Pattern walk: n comes from row patternIndex, column exponent, and is scaled by decade.
        // Here exponent is the table column, not a power. Ascending axes read NORMAL_LOG and
        // descending ones REVERSED_LOG.
        if (start < end)
        {
          n  = NORMAL_LOG[patternIndex][exponent];
          value  = n * decade;

          // Passing end returns true before anything is stored, so no value is set for that step.
          // At an entry of 10 the next call reads column 1 of the decade ten times higher;
          // otherwise it reads the next column.
          if (ComparePrecision.reallyGreater(value, end, (double) 1))
            return true;
          else if (ComparePrecision.reallyIdentical(n, (double) 10, (double) 1))
          {
            exponent = 1;
            decade    = decade * 10.0;

            d.setPatternIndex(exponent);
            d.setDecade(decade);
          }
          else
            d.setPatternIndex(++exponent);
        }
        else
        {
          n  = REVERSED_LOG[patternIndex][exponent];
          value  = n * decade;

          // Descending mirror: at an entry of 1 the decade drops by a factor of ten and column 1
          // comes next.
          if (ComparePrecision.reallySmaller(value, end, (double) 1))
            return true;
          else if (ComparePrecision.reallyIdentical(n, (double) 1, (double) 1))
          {
            exponent = 1;
            decade    = decade / 10.0;

            d.setPatternIndex(exponent);
            d.setDecade(decade);
          }
          else
            d.setPatternIndex(++exponent);
        }
      }
    }

    if (_coordinate == AxisCoordinateEnum.CURRENCY)
      d.setCurrencyValue(currency_value);
    else
      d.setValue(value);

    // done is never set true in this method; the end is signalled only by the early returns.
    return done;
  }


}

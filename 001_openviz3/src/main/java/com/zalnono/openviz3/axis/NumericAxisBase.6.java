package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;

import java.math.BigDecimal;

/**
 * This is the base for numeric axes. It keeps the range both as doubles and as BigDecimal, and the
 * BigDecimal values are used when the coordinate is CURRENCY.
 */
public abstract class NumericAxisBase extends AxisBase
{
  protected AxisTypeEnum     _type;
  protected double           _start;
  protected double           _end;
  protected BigDecimal       _currencyStart;
  protected BigDecimal       _currencyEnd;
  private CurrencyFormat     currencyFormat;
  private NumberFormat       numberFormat;
  protected double           _log10Start;                                                                           // exponent
  protected double           _log10End;                                                                             // exponent

  protected BigDecimal       _currencyLog10Start;                                                                   // exponent
  protected BigDecimal       _currencyLog10End;                                                                     // exponent
  protected boolean          _linearLog;

  protected double           _xMinOffset;
  protected double           _yMinOffset;
  protected double           _xMaxOffset;
  protected double           _yMaxOffset;
  protected double           _xMinGap;
  protected double           _yMinGap;
  protected double           _xMaxGap;
  protected double           _yMaxGap;

  protected double           _majorTickMarkStartValue;                                                              // can
  // be linear
  // or log10
  protected double           _majorTickMarkEndValue;                                                                // can
  // be linear
  // or log10
  protected double           _majorTickMarkExponentStep;                                                            // (log10)
  protected BigDecimal       _currencyMajorTickMarkStartValue;
  protected BigDecimal       _currencyMajorTickMarkEndValue;
  protected BigDecimal       _currencyMajorTickMarkExponentStep;

  protected double           _labelActualSize;                                                                      // used
  // to
  // scale
  // the
  // tick
  // marks
  protected int              _numRangeValues;

  protected AttributeEnum    _majorTickMarkLayout;
  protected AttributeDouble  _majorTickMarkFirstReference;
  protected AttributeDouble  _majorTickMarkSecondReference;
  protected AttributeDouble  _majorTickMarkStep;
  protected AttributeEnum    _majorTickMarkLog10Pattern;
  protected AttributeDouble  _majorTickMarkLog10Step;

  protected AttributeEnum    _currencyMajorTickMarkLayout;
  protected AttributeObject  _currencyMajorTickMarkFirstReference;
  protected AttributeObject  _currencyMajorTickMarkSecondReference;
  protected AttributeObject  _currencyMajorTickMarkStep;
  protected AttributeEnum    _currencyMajorTickMarkLog10Pattern;
  protected AttributeObject  _currencyMajorTickMarkLog10Step;

  /*
   * if tick justification: left - top is user height right - bottom is user height center - top is user height/2
   * bottom is -user height/2; the default tick height is a fraction of the label font height
   */
  protected final void translateMajorTickMarkAttributes()
  {
    // In billboard mode with font-size sizing, the label size is scaled by _pointToWorkbox. In
    // every other mode it is used as is.
    double labelActualSize = 0;
    if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
    {
      labelActualSize = _labelActualSize * _pointToWorkbox;
    }
    else
    {
      labelActualSize = _labelActualSize;
    }

    int exP;

    // Non-linear types rebuild the tick array below, so the old array and count are dropped first.
    // The count is then incremented from zero as slots fill.
    if (_type != AxisTypeEnum.LINEAR)
    {
      _majorTickMarkData = null;
      _majorTickMarkDataCount = 0;
    }

    IDataMap colorMap = _getColorMap();

    // A colour-scaled axle with a colour map needs the tick sizes even when no tick element is
    // included.
    if (_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE || _minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE

        || _majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE || _minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE

        || (_axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && colorMap != null))

    {
      // The default is 0.9 of the label size and is already in workbox units, so only a user-set
      // length is converted. For example, a label size of 10 gives a length of 9. It is written
      // back with UNSET so that it is recomputed on the next call.
      if ((_majorTickMarkLength).getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        (_majorTickMarkLength).setValue(new Double(0.9 * labelActualSize), AttributeSourceModeEnum.UNSET);
        _majorTickMarkActualLength = (_majorTickMarkLength).getValue().doubleValue();
      }
      else
      {
        _majorTickMarkActualLength = convertToWorkboxUnits((_majorTickMarkLength).getValue().doubleValue(), (DimensionUnitsEnum) (_majorTickMarkLengthUnits).getValue());
      }
      // Both the default and the user length go through the aspect-ratio adjustment.
      _majorTickMarkActualLength = adjustForAspectRatio(_majorTickMarkActualLength);

      if ((_majorTickMarkWidth).getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        (_majorTickMarkWidth).setValue(new Double((_axleWidth).getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
      }

      // This must follow the tick mark width default, because the line width falls back to that
      // width, which may itself have just defaulted to the axle width.
      if ((_majorTickLineWidth).getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        (_majorTickLineWidth).setValue(new Double((_majorTickMarkWidth).getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
      }

      // The default clearance is a quarter of the length after aspect adjustment, so a length of 9
      // gives 2.25.
      if ((_majorTickMarkClearance).getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        (_majorTickMarkClearance).setValue(new Double(0.25 * _majorTickMarkActualLength), AttributeSourceModeEnum.UNSET);
      }
      AxisMajorTickMarkLayoutEnum majorTickMarkLayout = null;
      if (_type == AxisTypeEnum.LINEAR) // linear
      {
        if (_coordinate == AxisCoordinateEnum.CURRENCY)
        {
          majorTickMarkLayout = (AxisMajorTickMarkLayoutEnum) _currencyMajorTickMarkLayout.getValue();
        }
        else
        {
          majorTickMarkLayout = (AxisMajorTickMarkLayoutEnum) _majorTickMarkLayout.getValue();
        }

        // NICE_START_END maps to START_REFERENCE_END_REFERENCE. A layout not listed here leaves
        // the base layout unchanged.
        if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.END_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.END_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||

            majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.NICE_START_END)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT);
        }

        // unset references default to the computed start and end values
        if (_coordinate == AxisCoordinateEnum.CURRENCY)
        {
          // The references are stored with UNSET, so they keep following the computed start and
          // end values on every call. They must be set after those values are known.
          if (_currencyMajorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _currencyMajorTickMarkFirstReference.setValue(_currencyMajorTickMarkStartValue, AttributeSourceModeEnum.UNSET);
          }

          if (_currencyMajorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _currencyMajorTickMarkSecondReference.setValue(_currencyMajorTickMarkEndValue, AttributeSourceModeEnum.UNSET);
          }

          if (_currencyMajorTickMarkNormalizedFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkStartValue, AttributeSourceModeEnum.UNSET);
          }

          if (_currencyMajorTickMarkNormalizedSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkEndValue, AttributeSourceModeEnum.UNSET);
          }

          // The base step is read from the step attribute on every call. It has no default derived
          // here.
          _currencyMajorTickMarkBaseStep = (BigDecimal) _currencyMajorTickMarkStep.getValue();
        }
        else
        {
          if (_majorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _majorTickMarkFirstReference.setValue(new Double(_majorTickMarkStartValue), AttributeSourceModeEnum.UNSET);
          }

          if (_majorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _majorTickMarkSecondReference.setValue(new Double(_majorTickMarkEndValue), AttributeSourceModeEnum.UNSET);
          }
          if (_majorTickMarkNormalizedFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _majorTickMarkNormalizedFirstReference.setValue(new Double(_majorTickMarkStartValue), AttributeSourceModeEnum.UNSET);
          }

          if (_majorTickMarkNormalizedSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _majorTickMarkNormalizedSecondReference.setValue(new Double(_majorTickMarkEndValue), AttributeSourceModeEnum.UNSET);
          }

          _majorTickMarkBaseStep = (_majorTickMarkStep.getValue()).doubleValue();
        }
      }
      else if (_type == AxisTypeEnum.LOG10) // log10
      {
        // Unlike the linear case, the normalized references here are always overwritten with the
        // start and end values, whether or not the user set them.
        if (_linearLog) // linear log
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE);
          if (_coordinate == AxisCoordinateEnum.CURRENCY)
          {
            _currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkStartValue, AttributeSourceModeEnum.UNSET);
            _currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkEndValue, AttributeSourceModeEnum.UNSET);
            // Linear-log axes take their step from the log10 step attribute, not from the linear
            // step.
            _currencyMajorTickMarkBaseStep = (BigDecimal) _currencyMajorTickMarkLog10Step.getValue();
          }
          else
          {
            _majorTickMarkNormalizedFirstReference.setValue(new Double(_majorTickMarkStartValue), AttributeSourceModeEnum.UNSET);
            _majorTickMarkNormalizedSecondReference.setValue(new Double(_majorTickMarkEndValue), AttributeSourceModeEnum.UNSET);
            _majorTickMarkBaseStep = (_majorTickMarkLog10Step.getValue()).doubleValue();
          }
        }
        else
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED);

          double yOffset = 0.0;
          double length = _majorTickMarkActualLength;

          // RIGHT draws the tick with negative length and LEFT with positive length. Any other
          // justification keeps the full length and shifts it down by half, so a length of 9 spans
          // -4.5 to 4.5.
          if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
          {
            length = -_majorTickMarkActualLength;
          }
          else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
          {
            length = _majorTickMarkActualLength;
          }
          else
          {
            yOffset = -_majorTickMarkActualLength / 2;
          }

          int maxCount;
          AxisLog10Enum log10Pattern;

          // number of decades covered by the axis
          if (_coordinate == AxisCoordinateEnum.CURRENCY)
          {
            exP = ComparePrecision.exponentOf(_currencyEnd) - ComparePrecision.exponentOf(_currencyStart);
            // abs keeps an axis whose end lies below its start from giving a negative decade
            // count. Equal exponents still give one decade.
            maxCount = Math.max(Math.abs(exP) + 1, 1);
            log10Pattern = (AxisLog10Enum) _currencyMajorTickMarkLog10Pattern.getValue();
          }
          else
          {
            exP = ComparePrecision.exponentOf(_end) - ComparePrecision.exponentOf(_start);
            maxCount = Math.max(Math.abs(exP) + 1, 1);
            log10Pattern = (AxisLog10Enum) _majorTickMarkLog10Pattern.getValue();
          }

          int count;

          if (log10Pattern == AxisLog10Enum.PATTERN_123456789)
          {
            // Each decade takes one more slot than the pattern has digits, and the maxCount - 1
            // boundaries shared by neighbouring decades are counted once. For example, maxCount 3
            // gives 10 * 3 - 2 = 28 slots here, and PATTERN_15 with maxCount 2 gives 3 * 2 - 1 =
            // 5.
            count = 10 * maxCount - (maxCount - 1);
          }
          else if (log10Pattern == AxisLog10Enum.PATTERN_12468)
          {
            count = 6 * maxCount - (maxCount - 1);
          }
          else if (log10Pattern == AxisLog10Enum.PATTERN_1247)
          {
            count = 5 * maxCount - (maxCount - 1);
          }
          else if (log10Pattern == AxisLog10Enum.PATTERN_136)
          {
            count = 4 * maxCount - (maxCount - 1);
          }
          else if (log10Pattern == AxisLog10Enum.PATTERN_15)
          {
            count = 3 * (maxCount) - (maxCount - 1);
          }
          else
          {
            // exponent step
            if (_coordinate == AxisCoordinateEnum.CURRENCY)
            {
              exP = (int) Math.ceil(2.0 + _currencyLog10End.subtract(_currencyLog10Start).abs().doubleValue()
                  / Common.log10(_currencyMajorTickMarkExponentStep.doubleValue()));
            }
            else
            {
              // The count is the log10 span divided by the log10 of the exponent step, plus 2 for
              // the ends, rounded up. For example, a span of 6 with step 100 gives ceil(2 + 6 / 2)
              // = 5.
              exP = (int) Math.ceil(2.0 + Math.abs(_log10End - _log10Start) / Common.log10(_majorTickMarkExponentStep));
            }
            count = exP;
          }

          // Every slot is filled with an object before the loop, so slots that no value reaches
          // are never null.
          _majorTickMarkData = new MajorTickMarkData[count];
          for (int i = 0; i < count; i++)
          {
            _majorTickMarkData[i] = new MajorTickMarkData();
          }

          boolean done = false;
          AxisElementData data = new AxisElementData();
          data.setElement(AxisElementEnum.MAJOR_TICK_MARK);

          double cornerValue;
          int exponents;
          BigDecimal currencyCornerValue;
          while (!done)
          {
            // The value read on the call that returns done is ignored, because only earlier calls
            // store anything.
            done = nextElementValue(data);
            cornerValue = data.getValue();
            currencyCornerValue = data.getCurrencyValue();
            exponents = data.getNumber();

            if (!done)
            {
              // getNumber is a 1-based slot number, so number n fills slot n - 1. Numbers above
              // count are dropped so the array is never overrun. Slots whose number never comes
              // keep their default MajorTickMarkData, and _majorTickMarkDataCount counts only
              // filled slots.
              if (count >= exponents)
              {
                int j = exponents - 1;

                if (_coordinate == AxisCoordinateEnum.CURRENCY)
                {
                  _majorTickMarkData[j].setCurrencyValue(currencyCornerValue);
                }
                else
                {
                  _majorTickMarkData[j].setValue2(cornerValue);
                }
                _majorTickMarkData[j].setLength(length);
                _majorTickMarkData[j].setYOffset(yOffset);
                _majorTickMarkDataCount++;
              }

            }
          }
        }
      }
      else
      {
        _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED);

        double length = _majorTickMarkActualLength;
        double yOffset = 0.0;

        // This uses the same justification rule as the log10 branch: negative for RIGHT, positive
        // for LEFT, and centred otherwise.
        if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
        {
          length = -_majorTickMarkActualLength;
        }
        else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
        {
          length = _majorTickMarkActualLength;
        }
        else
        {
          yOffset = -_majorTickMarkActualLength / 2;
        }

        // known number of tick marks
        _majorTickMarkData = new MajorTickMarkData[_numRangeValues];
        // Types other than linear and log10 have a known number of values, so the array is sized
        // by _numRangeValues.
        for (int i = 0; i < _numRangeValues; i++)
        {
          _majorTickMarkData[i] = new MajorTickMarkData();
        }

        // This starts at -1 so that the first pre-increment selects slot 0.
        int cornerIndex = -1;
        boolean done = false;
        double value;
        BigDecimal currencyValue;

        AxisElementData data = new AxisElementData();
        data.setElement(AxisElementEnum.MAJOR_TICK_MARK);

        while (!done)
        {
          done = nextElementValue(data);
          value = data.getValue();
          currencyValue = data.getCurrencyValue();
          if (!done)
          {
            cornerIndex++;

            // Values beyond _numRangeValues are skipped rather than stored.
            if (_numRangeValues > cornerIndex)
            {
              if (_coordinate == AxisCoordinateEnum.CURRENCY)
              {
                _majorTickMarkData[cornerIndex].setCurrencyValue(currencyValue);
              }
              else
              {
                _majorTickMarkData[cornerIndex].setValue2(value);
              }
              _majorTickMarkData[cornerIndex].setLength(length);
              _majorTickMarkData[cornerIndex].setYOffset(yOffset);
              _majorTickMarkDataCount++;
            }

          }
        }
      }

      double clearance = (_majorTickMarkClearance.getValue()).doubleValue();
      // Only a user-set clearance is converted and adjusted. The default comes from an already
      // adjusted length and would otherwise be scaled twice.
      if (_majorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
      {
        clearance = convertToWorkboxUnits(clearance, (DimensionUnitsEnum) (_majorTickMarkClearanceUnits.getValue()));
        clearance = adjustForAspectRatio(clearance);
      }

      if (_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
      {
        // On an X axis, RIGHT extends toward negative y and LEFT toward positive y. On other
        // directions the signs are swapped. Only the side that is written changes, and the
        // opposite offset and gap keep their previous values.
        if (_direction.getValue() == AxisDirectionEnum.X)
        {
          if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
          {
            _yMinOffset = -_majorTickMarkActualLength;
            _yMinGap = -clearance;
          }
          else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
          {
            _yMaxOffset = _majorTickMarkActualLength;
            _yMaxGap = clearance;
          }
          else
          {
            // Centred ticks split both the length and the clearance evenly across the two sides.
            _yMinOffset = -_majorTickMarkActualLength / 2;
            _yMaxOffset = _majorTickMarkActualLength / 2;
            _yMinGap = -clearance / 2;
            _yMaxGap = clearance / 2;
          }
        }
        else
        {
          if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
          {
            _xMaxOffset = _majorTickMarkActualLength;
            _xMaxGap = clearance;
          }
          else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
          {
            _xMinOffset = -_majorTickMarkActualLength;
            _xMinGap = -clearance;
          }
          else
          {
            _xMinOffset = -_majorTickMarkActualLength / 2;
            _xMaxOffset = _majorTickMarkActualLength / 2;
            _xMinGap = -clearance / 2;
            _xMaxGap = clearance / 2;
          }
        }
      }
      // This is set only when the block above ran. Otherwise, the tick attributes and arrays are
      // left untouched.
      _majorTickMarkSpecified = true;
    }
  }

}

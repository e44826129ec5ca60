package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;

/**
 * Shared base for axis components. It resolves default unit, text and cross positions and applies
 * cross offsets against the workbox limits.
 */
public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent
{
  protected AttributeEnum _justification;
  protected boolean _unitSpecified;
  protected int _unitDataCount;
  protected boolean _textSpecified;
  protected int _textDataCount;
  protected AttributeEnum _axisDimension;

  protected AttributeEnum _direction;

  /**
   * Only the magnitude is used here, as an axis index from 1 to 3 into the workbox limits; the
   * sign is ignored by this class.
   */
  protected int _xPlane;
  protected int _yPlane;
  protected int _zPlane;
  protected double _planeLevel;
  protected AxisEnum _actualAxis;
  protected AttributeObject _firstCrossPosition;
  protected AttributeDouble _parallelCrossOffset;
  protected AttributeDouble _perpendicularCrossOffset;
  protected AttributeEnum _parallelCrossOffsetUnits;
  protected AttributeEnum _perpendicularCrossOffsetUnits;
  protected AttributeEnum _parallelCrossOffsetModifier;
  protected AttributeEnum _perpendicularCrossOffsetModifier;
  protected AttributeDouble _unitFirstPosition;
  protected AttributeDouble _unitSecondPosition;
  protected AttributeObject _firstUnitPosition;
  protected AttributeObject _secondUnitPosition;

  protected AttributeDouble _textFirstPosition;
  protected AttributeDouble _textSecondPosition;
  protected AttributeObject _firstTextPosition;
  protected AttributeObject _secondTextPosition;

  protected AttributeDouble _cross;
  protected AttributeDouble _unitXPosition;
  protected AttributeDouble _unitYPosition;
  protected AttributeDouble _textXPosition;
  protected AttributeDouble _textYPosition;

  private double _factor = 1.0;

  /**
   * Fills position attributes that the user left unset from the resolved _unit/_text X and Y
   * values. Each write keeps the UNSET mode, so the value stays a default and is refreshed on
   * later calls, while positions the user set are never touched.
   */
  protected void recoverUnitTextPosition()
  {
    // In TWO_D, first always takes the X value and second the Y value. Nothing is written when
    // there is no unit or text data.
    if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D)
    {
      if (_firstUnitPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET &&
          _unitSpecified == true && _unitDataCount > 0)
      {
        _firstUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                    AttributeSourceModeEnum.UNSET);
      }

      if (_secondUnitPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET &&
          _unitSpecified == true && _unitDataCount > 0)
      {
        _secondUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                     AttributeSourceModeEnum.UNSET);
      }

      if (_firstTextPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET &&
          _textSpecified == true && _textDataCount > 0)
      {
        _firstTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                    AttributeSourceModeEnum.UNSET);
      }

      if (_secondTextPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET &&
          _textSpecified == true && _textDataCount > 0)
      {
        _secondTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                     AttributeSourceModeEnum.UNSET);
      }

      if (_firstCrossPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        _firstCrossPosition.setValue(new Double(_cross.getValue().doubleValue()),
                                     AttributeSourceModeEnum.UNSET);
      }
    }
    else // AxisDimensionEnum.THREE_D
    {
      // first check the firstunit position
      if (_unitFirstPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        // In THREE_D, first receives the X value only when |_xPlane| equals the axis index (1 for
        // X, 2 for Y, 3 for Z), otherwise the Y value; second always receives the other one.
        if (_unitSpecified == true && _unitDataCount > 0)
        {
          if (_actualAxis == AxisEnum.X)
          {
            if (Math.abs(_xPlane) == 1)
            {
              _firstUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                          AttributeSourceModeEnum.UNSET);
            }
            else // xplane = 2 or 3
            {
              _firstUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                          AttributeSourceModeEnum.UNSET);
            }
          }
          else
          {
            if (_actualAxis == AxisEnum.Y)
            {
              if (Math.abs(_xPlane) == 2)
              {
                _firstUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
              else // xplane = 1 or 3
              {
                _firstUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
            }
            else // zaxis
            {
              if (Math.abs(_xPlane) == 3)
              {
                _firstUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
              else // xplane = 1 or 2
              {
                _firstUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
            }
          }
        }
        else
        {
          // Without unit data the 3D position becomes NaN, still as an unset default.
          _firstUnitPosition.setValue(new Double(java.lang.Double.NaN),
                                      AttributeSourceModeEnum.UNSET);
        }
      }

      // now check the second unit position
      if (_unitSecondPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        if (_unitSpecified == true && _unitDataCount > 0)
        {
          if (_actualAxis == AxisEnum.X)
          {
            if (Math.abs(_xPlane) == 1)
            {
              _secondUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                           AttributeSourceModeEnum.UNSET);
            }
            else // xplane = 2 or 3
            {
              _secondUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                           AttributeSourceModeEnum.UNSET);
            }
          }
          else
          {
            if (_actualAxis == AxisEnum.Y)
            {
              if (Math.abs(_xPlane) == 2)
              {
                _secondUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
              else // xplane = 1 or 3
              {
                _secondUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
            }
            else // zaxis
            {
              if (Math.abs(_xPlane) == 3)
              {
                _secondUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);

              }
              else // xplane = 1 or 2
              {
                _secondUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
            }
          }
        }
        else
        {
          _secondUnitPosition.setValue(new Double(java.lang.Double.NaN),
                                       AttributeSourceModeEnum.UNSET);
        }
      }

      // now check the firsttext position
      if (_textFirstPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        if (_textSpecified == true && _textDataCount > 0)
        {
          if (_actualAxis == AxisEnum.X)
          {
            if (Math.abs(_xPlane) == 1)
            {
              _firstTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                          AttributeSourceModeEnum.UNSET);
            }
            else // xplane = 2 or 3
            {
              _firstTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                          AttributeSourceModeEnum.UNSET);
            }
          }
          else
          {
            if (_actualAxis == AxisEnum.Y)
            {
              if (Math.abs(_xPlane) == 2)
              {
                _firstTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);

              }
              else // xplane = 1 or 3
              {
                _firstTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
            }
            else // zaxis
            {
              if (Math.abs(_xPlane) == 3)
              {
                _firstTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
              else // xplane = 1 or 2
              {
                _firstTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
            }
          }
        }
        else
        {
          _firstTextPosition.setValue(new Double(java.lang.Double.NaN),
                                      AttributeSourceModeEnum.UNSET);
        }
      }

      // and finally check the secondtext position
      if (_textSecondPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        if (_textSpecified == true && _textDataCount > 0)
        {
          if (_actualAxis == AxisEnum.X)
          {
            if (Math.abs(_xPlane) == 1)
            {
              _secondTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                           AttributeSourceModeEnum.UNSET);

            }
            else // xplane = 2 or 3
            {
              _secondTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                           AttributeSourceModeEnum.UNSET);
            }
          }
          else
          {
            if (_actualAxis == AxisEnum.Y)
            {
              if (Math.abs(_xPlane) == 2)
              {
                _secondTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
              else // xplane = 1 or 3
              {
                _secondTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
            }
            else // zaxis
            {
              if (Math.abs(_xPlane) == 3)
              {
                _secondTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
              else // xplane = 1 or 2
              {
                _secondTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
            }
          }
        }
        else
        {
          _secondTextPosition.setValue(new Double(java.lang.Double.NaN),
                                       AttributeSourceModeEnum.UNSET);
        }
      }
    }
  }

  /**
   * Turns the parallel and perpendicular offset settings into world distances, then moves _cross
   * (parallel) and, for 3D axes, _planeLevel (perpendicular).
   */
  protected void evaluateAxisCrossOffsets()
  {
    // The limits hold one axis per index pair around the unused centre slot: axis k (1 = X, 2 = Y,
    // 3 = Z) has its bounds at limits[3 - k] and limits[3 + k], so X uses 2 and 4, Y uses 1 and 5,
    // and Z uses 0 and 6. Every plane lookup below relies on this layout.
    double[] limits = getWorkboxLimits();

    double parallelOffset = 0, perpendicularOffset = 0;

    if (_parallelCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.WORKBOX_PERCENT)
    {
      if (_direction.getValue() == AxisDirectionEnum.X)
      {
        // Percent of the workbox extent along the axis the cross value lives on (the y plane for
        // an X-direction axis, otherwise the x plane). With k = 1, limits[2] = -1, limits[4] = 3
        // and an offset of 25, the result is |3 - (-1)| * 25 / 100 = 1.0.
        parallelOffset = Math.abs(limits[3 + Math.abs(_yPlane)] -
          limits[3 - Math.abs(_yPlane)]) * _parallelCrossOffset.getValue().doubleValue() / 100;
      }
      else
      {
        parallelOffset = Math.abs(limits[3 + Math.abs(_xPlane)] -
          limits[3 - Math.abs(_xPlane)]) * _parallelCrossOffset.getValue().doubleValue() / 100;
      }
    }
    else
    {
      if (_parallelCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.WORKBOX ||
        _parallelCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.WORKBOX_PERCENT)
      {
        // WORKBOX units are used as a raw distance with no scaling.
        parallelOffset = _parallelCrossOffset.getValue().doubleValue();
      }
      else
      {
        if (_parallelCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.X_WORKBOX_PERCENT)
        {
          parallelOffset = Math.abs(limits[4] - limits[2]) *
            _parallelCrossOffset.getValue().doubleValue() / 100;
        }
        else
        {
          if (_parallelCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.Y_WORKBOX_PERCENT)
          {
            parallelOffset = Math.abs(limits[5] - limits[1]) *
              _parallelCrossOffset.getValue().doubleValue() / 100;

          }
          else
          {
            // Every remaining unit value falls through to the Z extent, limits[0] to limits[6].
            parallelOffset = Math.abs(limits[6] - limits[0]) *
              _parallelCrossOffset.getValue().doubleValue() / 100;
          }
        }

      }
    }

    if (_perpendicularCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.WORKBOX_PERCENT)
    {
      // The perpendicular percent is always taken from the z plane's extent, whatever the axis
      // direction.
      perpendicularOffset = Math.abs(limits[3 + Math.abs(_zPlane)] -
        limits[3 - Math.abs(_zPlane)]) * _perpendicularCrossOffset.getValue().doubleValue() / 100;
    }
    else
    {
      if (_perpendicularCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.WORKBOX ||
        _perpendicularCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.WORKBOX_PERCENT)
      {
        perpendicularOffset = _perpendicularCrossOffset.getValue().doubleValue();
      }
      else
      {
        if (_perpendicularCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.X_WORKBOX_PERCENT)
        {
          perpendicularOffset = Math.abs(limits[4] - limits[2]) *
            _perpendicularCrossOffset.getValue().doubleValue() / 100;
        }
        else
        {
          if (_perpendicularCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.Y_WORKBOX_PERCENT)
          {
            perpendicularOffset = Math.abs(limits[5] - limits[1]) *
              _perpendicularCrossOffset.getValue().doubleValue() / 100;

          }
          else
          {
            perpendicularOffset = Math.abs(limits[6] - limits[0]) *
              _perpendicularCrossOffset.getValue().doubleValue() / 100;
          }
        }

      }
    }

    // if the cross is unset
    if (_cross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
    {
      if (_direction.getValue() == AxisDirectionEnum.X)
      {
        _cross.setValue(new Double(limits[3 - Math.abs(_yPlane)]));
      }
      else
      {
        _cross.setValue(new Double(limits[3 - Math.abs(_xPlane)]));
      }
    }

    // if parallel offset modifier is set
    if (_parallelCrossOffsetModifier.getValue() != AxisOffsetModifierEnum.NONE)
    {
      // min and max can arrive in either order, and the side checks below handle both.
      double min = 0, max = 0, middle = 0;
      if (_direction.getValue() == AxisDirectionEnum.X)
      {
        min = limits[3 - Math.abs(_yPlane)];
        max = limits[3 + Math.abs(_yPlane)];
      }
      else
      {
        min = limits[3 - Math.abs(_xPlane)];
        max = limits[3 + Math.abs(_xPlane)];
      }

      middle = 0.5f * (min + max);

      // When sign is true an X-direction cross moves down and any other direction moves up. With
      // the justification unset, the side follows from where the cross sits relative to the
      // middle. For an X axis with min < max, a cross at or below the middle gives RIGHT and is
      // pushed further down, away from the centre. A descending range (min > max) mirrors the
      // comparisons.
      boolean sign = false;
      if (_justification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        if (min < max)
        {
          if (_direction.getValue() == AxisDirectionEnum.X)
          {
            if (!ComparePrecision.reallyGreater(_cross.getValue().doubleValue(), middle, 1))
            {
              sign = true;
            }
          }
          else
          {
            if (ComparePrecision.reallyGreater(_cross.getValue().doubleValue(), middle, 1))
            {
              sign = true;
            }
          }
        }
        else
        {
          if (_direction.getValue() == AxisDirectionEnum.X)
          {
            if (!ComparePrecision.reallySmaller(_cross.getValue().doubleValue(), middle, 1))
            {
              sign = true;
            }
          }
          else
          {
            if (ComparePrecision.reallySmaller(_cross.getValue().doubleValue(), middle, 1))
            {
              sign = true;
            }
          }
        }

        if (sign)
        {
          // The derived justification is stored with UNSET mode, so it stays a default and is
          // worked out again on the next call. A justification the user has set is only read,
          // never overwritten.
          _justification.setValue(AxisJustificationEnum.RIGHT,
                                  AttributeSourceModeEnum.UNSET);

        }
        else
        {
          _justification.setValue(AxisJustificationEnum.LEFT, AttributeSourceModeEnum.UNSET);
        }
      }
      else
      {
        if (_justification.getValue() == AxisJustificationEnum.RIGHT)
        {
          sign = true;
        }
      }

      // At the exact middle there is no outer side. AUTO_HALF halves the offset, AUTO drops it,
      // and any other modifier keeps the full amount.
      if (ComparePrecision.reallyIdentical(_cross.getValue().doubleValue(), middle, 1))
      {
        if (_parallelCrossOffsetModifier.getValue() == AxisOffsetModifierEnum.AUTO_HALF)
        {
          parallelOffset = 0.5f * parallelOffset;
        }
        else
        {
          if (_parallelCrossOffsetModifier.getValue() == AxisOffsetModifierEnum.AUTO)
          {
            parallelOffset = 0;
          }
        }
      }

      // With a modifier only the magnitude of the offset counts and the direction comes from sign.
      // Without one, line 538 adds the offset with its own sign.
      if (_direction.getValue() == AxisDirectionEnum.X)
      {
        if (sign)
        {
          _cross.setValue(new Double(_cross.getValue().doubleValue() - Math.abs(parallelOffset)));
        }
        else
        {
          _cross.setValue(new Double(_cross.getValue().doubleValue() + Math.abs(parallelOffset)));
        }
      }
      else
      {
        if (sign)
        {
          _cross.setValue(new Double(_cross.getValue().doubleValue() + Math.abs(parallelOffset)));
        }
        else
        {
          _cross.setValue(new Double(_cross.getValue().doubleValue() - Math.abs(parallelOffset)));
        }
      }
    }
    else
    {
      _cross.setValue(new Double(_cross.getValue().doubleValue() + parallelOffset));
    }

    // if perpendicular offset Modifier is set
    if (_perpendicularCrossOffsetModifier.getValue() != AxisOffsetModifierEnum.NONE)
    {
      // The perpendicular side is judged from _planeLevel against the middle of the z-plane
      // extent. With min 0, max 10 and level 0, sign is true and an offset of 1 moves the level to
      // -1.
      double min = limits[3 - Math.abs(_zPlane)];
      double max = limits[3 + Math.abs(_zPlane)];
      double middle = 0.5f * (min + max);
      boolean sign = false;

      if (min < max)
      {
        if (!ComparePrecision.reallyGreater(_planeLevel, middle, 1))
        {
          sign = true;
        }
      }
      else
      {
        if (!ComparePrecision.reallySmaller(_planeLevel, middle, 1))
        {
          sign = true;
        }
      }

      // _planeLevel changes only for THREE_D axes; in TWO_D the computed sign and offset leave it
      // untouched.
      if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D)
      {
        if (ComparePrecision.reallyIdentical(_planeLevel, middle, 1))
        {
          if (_perpendicularCrossOffsetModifier.getValue() == AxisOffsetModifierEnum.AUTO_HALF)
          {
            perpendicularOffset = 0.5f * perpendicularOffset;
          }
          else
          {
            if (_perpendicularCrossOffsetModifier.getValue() == AxisOffsetModifierEnum.AUTO)
            {
              perpendicularOffset = 0;
            }
          }
        }

        if (sign)
        {
          // _planeLevel and _cross are shifted from their current values, so they must be reset
          // before each call or the offsets pile up.
          _planeLevel = _planeLevel - Math.abs(perpendicularOffset);
        }
        else
        {
          _planeLevel = _planeLevel + Math.abs(perpendicularOffset);
        }
      }
    }
    else
    {
      if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D)
      {
        _planeLevel = _planeLevel + perpendicularOffset;
      }
    }
  }


  /**
   * Text extents with no extra margins; both margin arguments are passed as 0.0.
   */
  protected final void buildAxisTextExtents(PointFloat3 textOrigin,
                                            TextHorizontalAlignmentEnum horizontalAlignment,
                                            TextVerticalAlignmentEnum verticalAlignment,
                                            final double parallelOffset,
                                            final double perpendicularOffset,
                                            final ArrayPointFloat3 extents)
  {
    buildAxisTextExtentsWithMargins(textOrigin, horizontalAlignment, verticalAlignment,
        parallelOffset, perpendicularOffset, 0.0, 0.0, extents);
  }
}

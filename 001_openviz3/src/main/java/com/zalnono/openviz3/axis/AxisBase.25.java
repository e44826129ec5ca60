package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent {

  private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

  //////////////////////////////////////////////////////////////////////////
  //////////////////// constants /////////////////////
  //////////////////////////////////////////////////////////////////////////

  protected static final int[] XWALL = { 2, 1, 1, 3, 3, 2 };
  protected static final int[] YWALL = { 3, 3, 2, 2, 1, 1 };
  protected static final int[] ZWALL = { 1, 2, 3, 1, 2, 3 };


  ////////////////////////////////////////////////////////////////////////////////
  //////////////////// local variables for use by derived classes ////////////////
  ////////////////////////////////////////////////////////////////////////////////

  protected AxisCoordinateEnum _coordinate;

  // screen x = axisX * _d1 + axisY * _e1 + _f1, screen y = axisX * _d2 + axisY * _e2 + _f2
  protected double _d1;
  protected double _d2;
  protected double _e1;
  protected double _e2;
  protected double _f1;
  protected double _f2;

  protected double _tickLinePlaneLevel;
  /**
   * Index into XWALL, YWALL and ZWALL, so it must be 0 to 5.
   */
  protected int _tickLineWall;

  protected Class<?> _colorMapInputDataType;

  /**
   * When true, generated geometry only updates axis extents.
   */
  protected boolean _measuring;

  protected double _transformedXStart;
  protected double _transformedXEnd;
  protected double _axleStart;
  protected double _axleEnd;
  /**
   * Used instead of _axleStart and _axleEnd when _coordinate is CURRENCY.
   */
  protected BigDecimal _currencyAxleStart;
  protected BigDecimal _currencyAxleEnd;

  protected AttributeEnum _majorTickMarkStepOption;

  protected MajorTickMarkData[] _majorTickMarkData;
  /**
   * Loops read only the first _majorTickMarkDataCount entries of _majorTickMarkData.
   */
  protected int _majorTickMarkDataCount;

  protected double _majorTickLineTransformedYStart;
  protected double _majorTickLineTransformedYEnd;

  protected AttributeColor _majorTickLineColor;
  protected AttributeEnum _majorTickLineColorStyle;
  protected AttributeInt _majorTickLineStyle;
  protected AttributeEnum _majorTickLineEnds;

  /**
   * Index 0 holds normal-length tick lines and index 1 shortened ones. The three attribute lists
   * follow the same indexing.
   */
  protected ArrayList<GeometrySceneNode> _majorTickLineGeom;
  protected ArrayList<AttributeDouble> _majorTickLineLineWidth;
  protected ArrayList<AttributeInt> _majorTickLineLineStyle;
  protected ArrayList<AttributeColor> _majorTickLineLineColor;

  protected boolean _createPolarAxis = false;

  //////////////////////////////////////////////////////////////////////////
  //////////////////// protected methods /////////////////////
  //////////////////////////////////////////////////////////////////////////

  protected final void generateMajorTickLines() {

    int lineCount = _majorTickMarkDataCount;
    Dimensions lineDimensions;

    // One-element scratch arrays, reused for every colour lookup. Only element 0 is ever written
    // or read.
    Dimensions pointDimensions = new Dimensions(1);
    ArrayColor colors = new ArrayColor(pointDimensions);
    ArrayDouble scalars = new ArrayDouble(pointDimensions);
    ArrayBigDecimal bigDecimalScalars = new ArrayBigDecimal(pointDimensions);
    ArrayDate dateScalars = new ArrayDate(pointDimensions);

    if (_majorTickLineEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST || _majorTickLineEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
      lineCount--;
    if (_majorTickLineEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST || _majorTickLineEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS) lineCount--;

    // lineCount only decides the early exit. With one tick under SUPPRESS_LAST it drops to 0 and
    // nothing is built, even though the filter below would keep tick 0 as the first. Array sizes
    // come from normalLineCount and shortLineCount, which count only shared ticks.
    if (lineCount <= 0) return;

    int normalLineCount = 0;
    int shortLineCount = 0;
    double normalLineWidth = 0;
    double shortLineWidth = 0;

    int tickMarkDataCount = 0;

    for (int i = 0; i < _majorTickMarkDataCount; i++) {
      // Same filter in all four loops: the first tick is dropped under SUPPRESS_FIRST or
      // SUPPRESS_ENDS, and any later tick only if it is the last one under SUPPRESS_LAST or
      // SUPPRESS_ENDS. The ternary binds looser than ||, so the || belongs to the else branch. The
      // later loops must pick exactly the ticks counted here, or index runs past the arrays sized
      // from these counts.
      if ((i == 0) ? (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_FIRST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)
          : (i != _majorTickMarkDataCount - 1)
              || (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_LAST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)) {
        if (_majorTickMarkData[i].isShared()) {
          if (_majorTickMarkData[i].isShortened()) {
            shortLineCount++;
            // All lines in a group share one width attribute, so the width of the last kept tick
            // in the group wins.
            shortLineWidth = _majorTickMarkData[i].getTickLineWidth();
          }
          else {
            normalLineCount++;
            normalLineWidth = _majorTickMarkData[i].getTickLineWidth();
          }
        }
      }
    }

    // Each line is one two-point cell, so point arrays are sized 2 by the line count and index
    // advances by 2 per tick.
    int numPointsPerLine = 2;

    // Table entries are 1-based component positions, so 1 is subtracted. For wall 0, axis X goes
    // to component 1, axis Y to component 2 and the plane level to component 0.
    int xPos = XWALL[_tickLineWall] - 1;
    int yPos = YWALL[_tickLineWall] - 1;
    int zPos = ZWALL[_tickLineWall] - 1;

    IDataMap colorMap = null;
    // The colour map is fetched once and shared by the normal and shortened groups.
    if (_majorTickLineColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE) colorMap = this._getColorMap();

    if (normalLineCount > 0) {
      // Only ticks that are shared and not shortened go into this group.
      lineDimensions = new Dimensions(numPointsPerLine, normalLineCount);
      ArrayPointFloat3 linePoints = new ArrayPointFloat3(lineDimensions);

      double transformedY0, transformedY1;
      transformedY0 = _majorTickLineTransformedYStart;
      transformedY1 = _majorTickLineTransformedYEnd;

      int index = 0;

      for (int i = 0; i < _majorTickMarkDataCount; i++) {
        if ((i == 0) ? (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_FIRST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)
            : (i != _majorTickMarkDataCount - 1)
                || (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_LAST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)) {
          if (!_majorTickMarkData[i].isShortened()) {
            if (_majorTickMarkData[i].isShared()) {
              double transformedX;

              if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) {
                  // Currency values use BigDecimal with 28 digits of scale and half-up rounding,
                  // then convert to double. Equal transformed ends make divide throw
                  // ArithmeticException.
                  BigDecimal transX = axleFunction(_majorTickMarkData[i].getCurrencyValue()) //
                      .subtract(axleFunction(_currencyAxleStart)) //
                      .divide(axleFunction(_currencyAxleEnd) //
                          .subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP);
                  transformedX = _transformedXEnd * transX.doubleValue();
                }
                else {
                  transformedX = _majorTickMarkData[i].getCurrencyValue().doubleValue();
                }
              }
              else {
                // STEP maps the tick value linearly between the axle ends through axleFunction.
                // With an identity function, _axleStart 0, _axleEnd 100, a value of 25 and
                // _transformedXEnd 2, this gives 0.5. Otherwise the stored value is taken as
                // already transformed. Equal transformed ends divide by zero, which in double
                // arithmetic gives an infinite or NaN position.
                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) transformedX = _transformedXEnd
                    * (axleFunction(_majorTickMarkData[i].getValue2()) - axleFunction(_axleStart)) / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                else {
                  transformedX = _majorTickMarkData[i].getValue2();
                }
              }

              double transformedX0, transformedX1;
              // Both ends share one X, so each tick line runs along transformed Y only, from
              // _majorTickLineTransformedYStart to _majorTickLineTransformedYEnd.
              transformedX0 = transformedX1 = transformedX + _transformedXStart;

              PointFloat3 point = new PointFloat3();
              point.setValue(xPos, (float) (transformedX0 * _d1 + transformedY0 * _e1 + _f1));
              point.setValue(yPos, (float) (transformedX0 * _d2 + transformedY0 * _e2 + _f2));

              // Every tick line lies in the plane at _tickLinePlaneLevel.
              point.setValue(zPos, (float) _tickLinePlaneLevel);
              linePoints.setValue(index, point);

              index++;

              point = new PointFloat3();
              point.setValue(xPos, (float) (transformedX1 * _d1 + transformedY1 * _e1 + _f1));
              point.setValue(yPos, (float) (transformedX1 * _d2 + transformedY1 * _e2 + _f2));
              point.setValue(zPos, (float) _tickLinePlaneLevel);
              linePoints.setValue(index, point);
              index++;
            }
          }
        }
      }

      // Polar conversion runs before measuring, so extents reflect the final point positions.
      if (_createPolarAxis) {
        toPolarPoints(linePoints);
      }

      // While measuring, only the axis extents are updated. No field is built and no scene node or
      // attribute is touched.
      if (_measuring) {
        updateAxisExtents(linePoints);
      }
      else {
        UnstructuredField lineField = new UnstructuredField(linePoints);
        LineCellSet lineCellSet = new LineCellSet(normalLineCount);
        lineField.addCellSet(lineCellSet);

        boolean noColorMapping = true;

        if (_majorTickLineColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE) {
          // COLOR_SCALE without a colour map falls back to the constant line colour, because
          // noColorMapping stays true.
          if (colorMap != null) {
            noColorMapping = false;
            lineDimensions = new Dimensions(numPointsPerLine, normalLineCount);
            ArrayColor tickMarkColors = new ArrayColor(lineDimensions);
            NullMask nullMask = new NullMask(lineDimensions);

            ArrayResult result = null;
            ArrayColor mappedColors = null;
            NullMask mappedNullMask = null;

            index = 0;

            for (int i = 0; i < _majorTickMarkDataCount; i++) {
              if ((i == 0) ? (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_FIRST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)
                  : (i != _majorTickMarkDataCount - 1)
                      || (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_LAST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)) {
                if (!_majorTickMarkData[i].isShortened()) {
                  if (_majorTickMarkData[i].isShared()) {

                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                      // Date colour maps take a Date. The axis value is first turned into a double
                      // day count, then into a Date through the calendar.
                      if (_colorMapInputDataType == Date.class) {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getCurrencyValue()));

                        DateTimeAttributes calendar = getCalendar();
                        Date date = calendar.daysToDate(scalars.getValue(0));
                        dateScalars.setValue(0, date);
                        result = colorMap.mapValues(dateScalars, null);
                      }
                      else if (_colorMapInputDataType == BigDecimal.class) {
                        bigDecimalScalars.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i].getCurrencyValue()));
                        result = colorMap.mapValues(bigDecimalScalars, null);
                      }
                      else {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getCurrencyValue()));
                        result = colorMap.mapValues(scalars, null);
                      }

                    }
                    else {
                      if (_colorMapInputDataType == Date.class) {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        DateTimeAttributes calendar = getCalendar();
                        Date date = calendar.daysToDate(scalars.getValue(0));
                        dateScalars.setValue(0, date);
                        result = colorMap.mapValues(dateScalars, null);
                      }
                      else if (_colorMapInputDataType == BigDecimal.class) {
                        bigDecimalScalars.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i].getValue2()));
                        result = colorMap.mapValues(bigDecimalScalars, null);
                      }
                      else {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        result = colorMap.mapValues(scalars, null);
                      }
                    }

                    mappedColors = (ArrayColor) result.getArray();
                    mappedNullMask = result.getNullMask();

                    // One lookup per tick, written to both end points so the whole line has a
                    // single colour.
                    tickMarkColors.setValue(index, mappedColors.getValue(0));
                    tickMarkColors.setValue(index + 1, mappedColors.getValue(0));
                    // A result without a null mask counts as all values present.
                    if (mappedNullMask != null) {
                      nullMask.setNull(index, mappedNullMask.getNull(0));
                      nullMask.setNull(index + 1, mappedNullMask.getNull(0));
                    }
                    else {
                      nullMask.setNull(index, false);
                      nullMask.setNull(index + 1, false);
                    }
                    index += 2;
                  }
                }
              }
            }

            DataArray colorData = new DataArray(tickMarkColors);
            colorData.setNullMask(nullMask);
            colorData.setTag(DataTagEnum.COLOR);
            lineField.addNodeData(colorData);
          }
        }

        // Slot 0 holds the normal-line node. It is created once and added as a child. Later calls
        // swap its field and show it again rather than adding another child.
        if (_majorTickLineGeom.size() < 1) {
          int majorTickLineIndex = 0;
          _majorTickLineGeom.add(createMajorTickLineSceneNode(lineField));
          addChild(_majorTickLineGeom.get(majorTickLineIndex));
        }
        else {
          int majorTickLineIndex = 0;
          _majorTickLineGeom.get(majorTickLineIndex).setField(lineField);
          _majorTickLineGeom.get(majorTickLineIndex).setVisible(true);

        }

        // Attributes are created only once and attached to the node's attribute list. Their values
        // are refreshed on every call.
        if (_majorTickLineLineWidth.size() < 1) {
          int majorTickLineIndex = 0;
          AttributeList attrList = _majorTickLineGeom.get(majorTickLineIndex).getAttributeList();
          _majorTickLineLineWidth.add(new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE));
          attrList.addAttribute(_majorTickLineLineWidth.get(majorTickLineIndex));
          _majorTickLineLineStyle.add(new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE));
          attrList.addAttribute(_majorTickLineLineStyle.get(majorTickLineIndex));
          _majorTickLineLineColor.add(new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE));
          attrList.addAttribute(_majorTickLineLineColor.get(majorTickLineIndex));
        }

        double lineWidth = normalLineWidth;

        if (_majorTickLineLineWidth.get(0) != null) _majorTickLineLineWidth.get(0).setValue(new Double(lineWidth));

        if (_majorTickLineLineStyle.get(0) != null) _majorTickLineLineStyle.get(0).setValue(_majorTickLineStyle.getValue());

        // Under COLOR_SCALE with a colour map, lineColor is left as it was, and per-node colours
        // from the field supply the colour. With no colour map, the constant colour is used
        // instead.
        if (_majorTickLineColorStyle.getValue() == AxisColorStyleEnum.CONSTANT || noColorMapping) if (_majorTickLineLineColor.get(0) != null) _majorTickLineLineColor
            .get(0).setValue(_majorTickLineColor.getValue());
      }
    }

    // Shortened shared ticks get their own node, so they can carry a separate width.
    if (shortLineCount > 0) {
      lineDimensions = new Dimensions(numPointsPerLine, shortLineCount);
      ArrayPointFloat3 linePoints = new ArrayPointFloat3(lineDimensions);

      double transformedY0, transformedY1;
      transformedY0 = _majorTickLineTransformedYStart;
      transformedY1 = _majorTickLineTransformedYEnd;

      int index = 0;

      for (int i = 0; i < _majorTickMarkDataCount; i++) {
        if ((i == 0) ? (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_FIRST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)
            : (i != _majorTickMarkDataCount - 1)
                || (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_LAST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)) {
          if (_majorTickMarkData[i].isShortened()) {
            if (_majorTickMarkData[i].isShared()) {
              double transformedX;

              if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) {
                  BigDecimal transX = axleFunction(_majorTickMarkData[i].getCurrencyValue()) //
                      .subtract(axleFunction(_currencyAxleStart)) //
                      .divide(axleFunction(_currencyAxleEnd) //
                          .subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP);
                  transformedX = _transformedXEnd * transX.doubleValue();
                }
                else {
                  transformedX = _majorTickMarkData[i].getCurrencyValue().doubleValue();
                }
              }
              else {
                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) transformedX = _transformedXEnd
                    * (axleFunction(_majorTickMarkData[i].getValue2()) - axleFunction(_axleStart)) / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                else {
                  transformedX = _majorTickMarkData[i].getValue2();
                }
              }

              double transformedX0, transformedX1;
              transformedX0 = transformedX1 = transformedX + _transformedXStart;

              PointFloat3 point = new PointFloat3();
              point.setValue(xPos, (float) (transformedX0 * _d1 + transformedY0 * _e1 + _f1));
              point.setValue(yPos, (float) (transformedX0 * _d2 + transformedY0 * _e2 + _f2));

              point.setValue(zPos, (float) _tickLinePlaneLevel);
              linePoints.setValue(index, point);
              index++;

              point = new PointFloat3();
              point.setValue(xPos, (float) (transformedX1 * _d1 + transformedY1 * _e1 + _f1));
              point.setValue(yPos, (float) (transformedX1 * _d2 + transformedY1 * _e2 + _f2));
              point.setValue(zPos, (float) _tickLinePlaneLevel);
              linePoints.setValue(index, point);
              index++;
            }
          }
        }
      }

      if (_createPolarAxis) {
        toPolarPoints(linePoints);
      }

      if (_measuring) {
        updateAxisExtents(linePoints);
      }
      else {
        UnstructuredField lineField = new UnstructuredField(linePoints);
        LineCellSet lineCellSet = new LineCellSet(shortLineCount);
        lineField.addCellSet(lineCellSet);

        boolean noColorMapping = true;

        if (_majorTickLineColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE) {
          if (colorMap != null) {
            noColorMapping = false;
            lineDimensions = new Dimensions(numPointsPerLine, shortLineCount);
            ArrayColor tickMarkColors = new ArrayColor(lineDimensions);
            NullMask nullMask = new NullMask(lineDimensions);

            ArrayResult result = null;
            ArrayColor mappedColors = null;
            NullMask mappedNullMask = null;
            index = 0;

            for (int i = 0; i < _majorTickMarkDataCount; i++) {
              if ((i == 0) ? (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_FIRST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)
                  : (i != _majorTickMarkDataCount - 1)
                      || (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_LAST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)) {
                if (_majorTickMarkData[i].isShortened()) {
                  if (_majorTickMarkData[i].isShared()) {

                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                      if (_colorMapInputDataType == Date.class) {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getCurrencyValue()));
                        DateTimeAttributes calendar = getCalendar();
                        Date date = calendar.daysToDate(scalars.getValue(0));
                        dateScalars.setValue(0, date);
                        result = colorMap.mapValues(dateScalars, null);
                      }
                      else if (_colorMapInputDataType == BigDecimal.class) {
                        bigDecimalScalars.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i].getCurrencyValue()));
                        result = colorMap.mapValues(bigDecimalScalars, null);
                      }
                      else {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getCurrencyValue()));
                        result = colorMap.mapValues(scalars, null);
                      }

                    }
                    else {
                      if (_colorMapInputDataType == Date.class) {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        DateTimeAttributes calendar = getCalendar();
                        Date date = calendar.daysToDate(scalars.getValue(0));
                        dateScalars.setValue(0, date);
                        result = colorMap.mapValues(dateScalars, null);
                      }
                      else if (_colorMapInputDataType == BigDecimal.class) {
                        bigDecimalScalars.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i].getValue2()));
                        result = colorMap.mapValues(bigDecimalScalars, null);
                      }
                      else {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        result = colorMap.mapValues(scalars, null);
                      }
                    }

                    mappedColors = (ArrayColor) result.getArray();
                    mappedNullMask = result.getNullMask();

                    tickMarkColors.setValue(index, mappedColors.getValue(0));
                    tickMarkColors.setValue(index + 1, mappedColors.getValue(0));
                    if (mappedNullMask != null) {
                      nullMask.setNull(index, mappedNullMask.getNull(0));
                      nullMask.setNull(index + 1, mappedNullMask.getNull(0));
                    }
                    else {
                      nullMask.setNull(index, false);
                      nullMask.setNull(index + 1, false);
                    }
                    index += 2;
                  }
                }
              }
            }

            DataArray colorData = new DataArray(tickMarkColors);
            colorData.setNullMask(nullMask);
            colorData.setTag(DataTagEnum.COLOR);
            lineField.addNodeData(colorData);
          }
        }

        // Slot 1 holds the shortened-line node. If no normal-line node exists yet, the new node is
        // appended at the current size, which can be index 0. A later call then finds size 1 and
        // reuses that node for normal lines.
        int majorTickLineIndex = 1;
        if (_majorTickLineGeom.size() < 2) {
          majorTickLineIndex = _majorTickLineGeom.size();
          _majorTickLineGeom.add(createMajorTickLineSceneNode(lineField));
          addChild(_majorTickLineGeom.get(majorTickLineIndex));
        }
        else {
          majorTickLineIndex = 1;
          _majorTickLineGeom.get(majorTickLineIndex).setField(lineField);
          _majorTickLineGeom.get(majorTickLineIndex).setVisible(true);

        }

        int attributeIndex;
        // Attribute lists grow in step with the node list, so attributeIndex follows the same slot
        // choice as majorTickLineIndex.
        if (_majorTickLineLineWidth.size() < 2) {
          attributeIndex = _majorTickLineLineWidth.size();
          AttributeList attrList = _majorTickLineGeom.get(majorTickLineIndex).getAttributeList();
          _majorTickLineLineWidth.add(new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE));
          attrList.addAttribute(_majorTickLineLineWidth.get(attributeIndex));
          _majorTickLineLineStyle.add(new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE));
          attrList.addAttribute(_majorTickLineLineStyle.get(attributeIndex));
          _majorTickLineLineColor.add(new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE));
          attrList.addAttribute(_majorTickLineLineColor.get(attributeIndex));
        }
        else {
          attributeIndex = 1;
        }

        double lineWidth = shortLineWidth;

        if (_majorTickLineLineWidth.get(attributeIndex) != null) _majorTickLineLineWidth.get(attributeIndex).setValue(new Double(lineWidth));

        if (_majorTickLineLineStyle.get(attributeIndex) != null) _majorTickLineLineStyle.get(attributeIndex).setValue(_majorTickLineStyle.getValue());

        if (_majorTickLineColorStyle.getValue() == AxisColorStyleEnum.CONSTANT || noColorMapping) if (_majorTickLineLineColor.get(attributeIndex) != null) _majorTickLineLineColor
            .get(attributeIndex).setValue(_majorTickLineColor.getValue());
      }
    }
  }
}

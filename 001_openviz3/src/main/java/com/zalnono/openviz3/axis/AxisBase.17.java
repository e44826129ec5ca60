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
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent
{
   private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

   /*
    * Static final arrays of int updating each wall
    */
   protected static final int[] XWALL = new int[] { 2, 1, 1, 3, 3, 2 };
   /**
    * XWALL, YWALL and ZWALL are indexed by _wall, from 0 to 5. Each index gives a 1-based
    * permutation of the three coordinates: X, Y, then the plane axis. For example, wall 3 gives 3,
    * 2, 1. The mapped x goes to Z, the mapped y goes to Y, and _planeLevel goes to X.
    */
   protected static final int[] YWALL = new int[] { 3, 3, 2, 2, 1, 1 };
   protected static final int[] ZWALL = new int[] { 1, 2, 3, 1, 2, 3 };

   /**
    * The axis coordinate type.
    */
   protected AxisCoordinateEnum  _coordinate;

   /**
    * Used internally.
    */
   protected double              _d1;
   /**
    * Together with _d1, these form the affine map from a transformed (x, y) to the two in-plane
    * coordinates. The first is x * _d1 + y * _e1 + _f1 and the second is x * _d2 + y * _e2 + _f2.
    */
   protected double              _d2;
   protected double              _e1;
   protected double              _e2;
   protected double              _f1;
   protected double              _f2;

   /**
    * Used internally.
    */
   protected double              _planeLevel;
   /**
    * _wall indexes XWALL, YWALL and ZWALL, so it must be 0 to 5. Any other value throws
    * ArrayIndexOutOfBoundsException when tick marks are generated.
    */
   protected int                 _wall;

   /**
    * Used internally.
    */
   protected Class<?>            _colorMapInputDataType;

   /**
    * The boolean flag indicating whether or not component is currently measuring.
    */
   protected boolean             _measuring;

   /**
    * The transformed axis extents used to position the tick marks.
    */
   protected double              _transformedXStart;
   /**
    * Every mapped x is shifted by _transformedXStart. In STEP mode a value is first scaled into 0
    * to _transformedXEnd. _transformedYStart is the base y that tick offsets are added to.
    */
   protected double              _transformedXEnd;
   protected double              _transformedYStart;
   protected double              _axleStart;
   protected double              _axleEnd;
   /**
    * For a CURRENCY axis, these bounds are used instead of _axleStart and _axleEnd.
    */
   protected BigDecimal          _currencyAxleStart;
   protected BigDecimal          _currencyAxleEnd;

   /**
    * The attributes for the major tick marks.
    */
   protected AttributeEnum  _majorTickMarkStepOption;
   protected MajorTickMarkData[] _majorTickMarkData;
   /**
    * Only entries below this count are read from _majorTickMarkData.
    */
   protected int                 _majorTickMarkDataCount;
   protected AttributeColor      _majorTickMarkColor;
   protected AttributeEnum  _majorTickMarkColorStyle;
   protected AttributeInt        _majorTickMarkStyle;
   protected AttributeEnum  _majorTickMarkEnds;

   /**
    * The major tick mark geometry.
    */
   protected ArrayList<GeometrySceneNode> _majorTickMarkGeom;
   /**
    * Width, style and color entries are appended three at a time, each time a node's attributes
    * are created. Entry n belongs to the node whose attribute list it was added to.
    */
   protected ArrayList<AttributeDouble>   _majorTickMarkLineWidth;
   protected ArrayList<AttributeInt>      _majorTickMarkLineStyle;
   protected ArrayList<AttributeColor>    _majorTickMarkLineColor;

   /**
    * The boolean flag indicating whether the tick mark points are converted for a polar axis.
    */
   protected boolean _createPolarAxis = false;

   /**
    * This method generates Major Tick Marks using the needed attribute and axis data.
    */
   protected final void generateMajorTickMarks()
   {
      // Builds up to four kinds of major tick geometry, in this order: plain lines, shortened
      // lines, plain steps and shortened steps. Lines are single segments, one per tick. Steps are
      // multi-point strips, one per tick, colored along their length by the color map. While
      // _measuring is set, no scene node is touched and the points only feed updateAxisExtents.
      double width = 0.0, plainWidth = 0.0, shortWidth = 0.0;
      int pointsPerLine, plainYCount = 0, plainLineCount, plainOtherCount = 0, shortYCount = 0, shortLineCount, shortOtherCount = 0;
      int index, j, numIntermediate;
      int i, k, geomIndex;
      double topX, botX, botY, topY, val, val2, dist, step;
      BigDecimal step2;
      // -1 to compensate for number starting from 1 not 0
      int xCo = XWALL[_wall] - 1, yCo = YWALL[_wall] - 1, zCo = ZWALL[_wall] - 1;
      // Variables needed to generate major tick mark geometry data
      Dimensions dims, doubleDims, bigDecimalDims;
      PointFloat3 point;
      ArrayPointFloat3 inPoints;
      UnstructuredField field;
      LineCellSet lineCells;
      LineStripCellSet lineCells2;
      ArrayColor colors;
      AttributeList attrlist;
      IDataMap iMap = null;

      dims = new Dimensions(1);
      colors = new ArrayColor(dims);
      doubleDims = new Dimensions(1);
      bigDecimalDims = new Dimensions(1);
      ArrayDouble doubles = new ArrayDouble(doubleDims);
      ArrayDate dates = new ArrayDate(dims);
      ArrayBigDecimal bigDecimals = new ArrayBigDecimal(bigDecimalDims);

      // Determine number of ticks to display based on the values of the end tick attribute options
      int tCount = _majorTickMarkDataCount;
      // tCount only decides the early return, and it matters for a single tick. Index 0 always
      // takes the first-tick branch in the loops below, so the last-tick test never runs for it.
      // With one tick and SUPPRESS_LAST, tCount is 1 - 1 = 0 and the method returns here instead.
      if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
            || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
      {
         tCount--;
      }
      if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
            || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
      {
         tCount--;
      }

      if (tCount <= 0)
      {
         return;
      }

      if (_majorTickMarkColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE)
      {
         iMap = _getColorMap();
      }
      // A value of 1 means there is no color map. Then every included tick, whatever its
      // direction, is drawn as a plain or shortened line in the constant color. Step strips are
      // built only when a map exists and the tick's direction is not Y.
      int mapNullLoc = iMap == null ? 1 : 0;

      /*
       * Count the included tick marks. plainYCount - Count of lines plainOtherCount - Count of steps shortYCount - Count of shortened lines shortOtherCount - Count
       * of shortened steps
       */
      plainYCount = 0;
      shortYCount = 0;
      plainOtherCount = 0;
      shortOtherCount = 0;
      // Every later loop repeats these skip tests. These counts size the point arrays, so each
      // loop must accept exactly the ticks counted here. A filter changed in one place only would
      // leave points unset or write past the array.
      for (i = 0; i < _majorTickMarkDataCount; i++)
      {
         if (i == 0)
         {
            if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                  || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
            {
               // do nothing; it is suppressed
               continue;
            }
         }
         else if (i == _majorTickMarkDataCount - 1)
         {
            if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                  || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
            {
               // do nothing; it is suppressed
               continue;
            }
         }

         if (!_majorTickMarkData[i].isInclude())
         {
            continue;
         }

         // Shortened (S, C, SC) Line/Step (L, else S)
         if (!_majorTickMarkData[i].isShortened())
         {
            if (_majorTickMarkData[i].getDirection() == AxisDirectionEnum.Y || mapNullLoc != 0)
            {
               plainYCount++;
            }
            else
            {
               plainOtherCount++;
            }
            // All ticks of one group share a single width, so the width of the last counted tick
            // wins. plainWidth serves both plain lines and plain steps, and shortWidth serves both
            // shortened groups.
            plainWidth = _majorTickMarkData[i].getTickMarkWidth();
         }
         else
         {
            if (_majorTickMarkData[i].getDirection() == AxisDirectionEnum.Y || mapNullLoc != 0)
            {
               shortYCount++;
            }
            else
            {
               shortOtherCount++;
            }
            shortWidth = _majorTickMarkData[i].getTickMarkWidth();
         }
      }

      pointsPerLine = 2;
      plainLineCount = plainYCount;
      shortLineCount = shortYCount;

      /*********************************
       * Generate plain line geometry
       *********************************/

      if (plainLineCount > 0)
      {
         // Each line takes two points, top then bottom. j therefore ends at 2 * plainLineCount,
         // which fills the array exactly.
         dims = new Dimensions(pointsPerLine, plainLineCount);
         inPoints = new ArrayPointFloat3(dims);
         for (i = 0, j = 0; i < _majorTickMarkDataCount; i++)
         {
            if (i == 0)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  // do nothing; it is suppressed
                  continue;
               }
            }
            else if (i == _majorTickMarkDataCount - 1)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  // do nothing; it is suppressed
                  continue;
               }
            }

            // Shortened (S) Line/Step (L)
            if (_majorTickMarkData[i].isShortened() || !_majorTickMarkData[i].isInclude())
            {
               continue;
            }
            // This mirrors the counting loop: a non-Y tick becomes a line only when there is no
            // color map.
            if (_majorTickMarkData[i].getDirection() != AxisDirectionEnum.Y && mapNullLoc == 0)
            {
               continue;
            }
            if (_coordinate == AxisCoordinateEnum.CURRENCY)
            {
               // The BigDecimal division runs at scale 28 with rounding mode 4 (HALF_UP), then the
               // result is converted to double. axleFunction of the two currency bounds must
               // differ, or divide throws ArithmeticException.
               if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
               {
                  val = _transformedXEnd * (axleFunction(_majorTickMarkData[i].getCurrencyValue()).subtract(
                        axleFunction(_currencyAxleStart)).divide(
                        axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, 4))
                        .doubleValue();
               }
               else
               {
                  val = _majorTickMarkData[i].getCurrencyValue().doubleValue();
               }
            }
            else
            {
               // STEP mode maps the value onto 0 to _transformedXEnd through axleFunction.
               // Otherwise the stored value is used as the transformed position directly. For
               // example, with an identity axleFunction, start 0, end 100 and _transformedXEnd 10,
               // a value of 25 gives 2.5. Equal mapped bounds give infinity or NaN.
               if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
               {
                  val = (_transformedXEnd * (axleFunction(_majorTickMarkData[i].getValue2()) - axleFunction(_axleStart)))
                        / (axleFunction(_axleEnd) - axleFunction(_axleStart));
               }
               else
               {
                  val = _majorTickMarkData[i].getValue2();
               }
            }

            // A Y tick is a segment across the axis: x stays fixed while y runs from topY to topY
            // + getLength. Other directions give a segment along the axis at one y level. There,
            // getLength (or getCurrencyLength) is read as the end value and mapped the same way as
            // the start value.
            if (_majorTickMarkData[i].getDirection() == AxisDirectionEnum.Y)
            {
               topX = val + _transformedXStart;
               topY = _transformedYStart + _majorTickMarkData[i].getYOffset();
               botX = topX;
               botY = topY + _majorTickMarkData[i].getLength();
            }
            else
            {
               if (_coordinate == AxisCoordinateEnum.CURRENCY)
               {
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     dist = _transformedXEnd * (axleFunction(_majorTickMarkData[i].getCurrencyLength())
                           .subtract(axleFunction(_currencyAxleStart)).divide(
                                 axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)),
                                 28, 4)).doubleValue();
                  }
                  else
                  {
                     dist = _majorTickMarkData[i].getCurrencyLength().doubleValue();
                  }
               }
               else
               {
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     dist = (_transformedXEnd * (axleFunction(_majorTickMarkData[i].getLength()) - axleFunction(_axleStart)))
                           / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                  }
                  else
                  {
                     dist = _majorTickMarkData[i].getLength();
                  }
               }

               topX = val + _transformedXStart;
               botX = dist + _transformedXStart;
               topY = _transformedYStart + _majorTickMarkData[i].getYOffset();
               botY = topY;
            }

            // Using back transformed positions, calculate screen positions
            point = new PointFloat3();
            // The mapped point is cast to float. With _d1 = _e2 = 1 and the other factors 0, (2.5,
            // 1) lands unchanged: on wall 2 that is X = 2.5, Y = 1, Z = _planeLevel.
            point.setValue(xCo, (float) (topX * _d1 + topY * _e1 + _f1));
            point.setValue(yCo, (float) (topX * _d2 + topY * _e2 + _f2));
            point.setValue(zCo, (float) _planeLevel);
            inPoints.setValue(j++, point);

            // same for bottom one
            point = new PointFloat3();
            point.setValue(xCo, (float) (botX * _d1 + botY * _e1 + _f1));
            point.setValue(yCo, (float) (botX * _d2 + botY * _e2 + _f2));
            point.setValue(zCo, (float) _planeLevel);
            inPoints.setValue(j++, point);

         }
         // Polar conversion runs before measuring, so the extents reflect the converted points.
         if (_createPolarAxis)
         {
            toPolarPoints(inPoints);
         }
         if (_measuring == true)
         {
            updateAxisExtents(inPoints);
         }
         else
         {
            field = new UnstructuredField(inPoints);
            lineCells = new LineCellSet(plainLineCount);
            field.addCellSet(lineCells);
            // If necessary, generate geometry color data using colormap
            if (mapNullLoc == 0)
            {
               ArrayColor newMajorColors;
               NullMask newMajorNullMask;
               ArrayResult val4;
               dims = new Dimensions(pointsPerLine, plainLineCount);
               newMajorColors = new ArrayColor(dims);
               newMajorNullMask = new NullMask(dims);
               for (i = 0, j = 0; i < _majorTickMarkDataCount; i++)
               {
                  if (i == 0)
                  {
                     if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                           || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
                     {
                        // do nothing; it is suppressed
                        continue;
                     }
                  }
                  else if (i == _majorTickMarkDataCount - 1)
                  {
                     if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                           || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
                     {
                        // do nothing; it is suppressed
                        continue;
                     }
                  }

                  // These tests must skip exactly the ticks the point loop skipped, so each color
                  // pair lines up with its line's two points. Since mapNullLoc is 0 inside this
                  // block, the direction test below reduces to skipping non-Y ticks.
                  if (_majorTickMarkData[i].isShortened() || !_majorTickMarkData[i].isInclude())
                  {
                     continue;
                  }

                  // Shortened (S) Line/Step (L)
                  if (_majorTickMarkData[i].getDirection() != AxisDirectionEnum.Y && mapNullLoc == 0)
                  {
                     continue;
                  }

                  if (_coordinate == AxisCoordinateEnum.CURRENCY)
                  {
                     if (_colorMapInputDataType == Date.class)
                     {
                        // One map lookup is made per tick, through the shared one-element arrays.
                        // Index 0 is overwritten each time, and the result is read before the next
                        // tick. For Date maps, the converted double is a day count that the
                        // calendar turns into a Date.
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i]
                              .getCurrencyValue()));
                        dates.setValue(0, getCalendar().daysToDate(doubles.getValue(0)));
                        val4 = iMap.mapValues(dates, null);
                     }
                     else if (_colorMapInputDataType == BigDecimal.class)
                     {
                        bigDecimals.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i]
                              .getCurrencyValue()));
                        val4 = iMap.mapValues(bigDecimals, null);
                     }
                     else
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i]
                              .getCurrencyValue()));
                        val4 = iMap.mapValues(doubles, null);
                     }
                  }
                  else
                  {
                     if (_colorMapInputDataType == Date.class)
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        dates.setValue(0, getCalendar().daysToDate(doubles.getValue(0)));
                        val4 = iMap.mapValues(dates, null);
                     }
                     else if (_colorMapInputDataType == BigDecimal.class)
                     {
                        bigDecimals.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i]
                              .getValue2()));
                        val4 = iMap.mapValues(bigDecimals, null);
                     }
                     else
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        val4 = iMap.mapValues(doubles, null);
                     }
                  }

                  ArrayColor tempC = (ArrayColor) val4.getArray();
                  NullMask tempNull = val4.getNullMask();
                  // Both end points get the same color, so the whole segment has one color. When
                  // the map returns no null mask, both points are marked not null.
                  newMajorColors.setValue(j++, tempC.getValue(0));
                  newMajorColors.setValue(j++, tempC.getValue(0));
                  if (tempNull != null)
                  {
                     newMajorNullMask.setNull(j - 2, tempNull.getNull(0));
                     newMajorNullMask.setNull(j - 1, tempNull.getNull(0));
                  }
                  else
                  {
                     newMajorNullMask.setNull(j - 2, false);
                     newMajorNullMask.setNull(j - 1, false);
                  }
               }

               DataArray dataArr = new DataArray(newMajorColors);
               dataArr.setNullMask(newMajorNullMask);
               dataArr.setTag(DataTagEnum.COLOR);
               field.addNodeData(dataArr);
            }

            // Create or edit geometry scene nodes
            if (_majorTickMarkGeom.size() < 1)
            {
               // This branch runs only while the list is empty, so the node created here is slot
               // 0. Later calls reuse that slot: they replace its field and make it visible again.
               // Nodes are never removed in this method.
               i = _majorTickMarkGeom.size();
               _majorTickMarkGeom.add(new GeometrySceneNode(field));
               addChild(_majorTickMarkGeom.get(i));
            }
            else
            {
               i = 0;
               _majorTickMarkGeom.get(i).setField(field);
               _majorTickMarkGeom.get(i).setVisible(true);
            }
            // The three attributes are created together and only once, so entry 0 of the width,
            // style and color lists all sit on node 0.
            if (_majorTickMarkLineWidth.size() < 1)
            {
               i = _majorTickMarkLineWidth.size();
               attrlist = _majorTickMarkGeom.get(i).getAttributeList();
               _majorTickMarkLineWidth.add(new AttributeDouble("lineWidth",
                     AttributeBehaviorModeEnum.INHERITABLE));
               attrlist.addAttribute(_majorTickMarkLineWidth.get(i));
               _majorTickMarkLineStyle.add(new AttributeInt("linePatternIndex",
                     AttributeBehaviorModeEnum.INHERITABLE));
               attrlist.addAttribute(_majorTickMarkLineStyle.get(i));
               _majorTickMarkLineColor.add(new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE));
               attrlist.addAttribute(_majorTickMarkLineColor.get(i));
            }
            width = plainWidth;
            if (_majorTickMarkLineWidth.get(0) != null)
            {
               _majorTickMarkLineWidth.get(0).setValue(new Double(width));
            }
            if (_majorTickMarkLineStyle.get(0) != null)
            {
               _majorTickMarkLineStyle.get(0).setValue(_majorTickMarkStyle.getValue());
            }
            // The constant color is applied when CONSTANT is chosen, and as a fallback when
            // COLOR_SCALE found no map. Otherwise the line color attribute is left unchanged and
            // the node data carries the colors.
            if (_majorTickMarkColorStyle.getValue() == AxisColorStyleEnum.CONSTANT || mapNullLoc != 0)
            {
               if (_majorTickMarkLineColor.get(0) != null)
               {
                  _majorTickMarkLineColor.get(0).setValue(_majorTickMarkColor.getValue());
               }
            }
         }
      }

      /*********************************
       * Generate shortened line geometry
       *********************************/

      if (shortLineCount > 0)
      {
         // This block mirrors the plain-line block for shortened ticks only. Its point loop and
         // color loop must stay aligned with the counting loop in the same way.
         dims = new Dimensions(pointsPerLine, shortLineCount);
         inPoints = new ArrayPointFloat3(dims);
         for (i = 0, j = 0; i < _majorTickMarkDataCount; i++)
         {
            if (i == 0)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  // do nothing; it is suppressed
                  continue;
               }
            }
            else if (i == _majorTickMarkDataCount - 1)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  // do nothing; it is suppressed
                  continue;
               }
            }
            // Shortened (S) Line/Step (L)
            if (!_majorTickMarkData[i].isShortened() || !_majorTickMarkData[i].isInclude())
            {
               continue;
            }
            if (_majorTickMarkData[i].getDirection() != AxisDirectionEnum.Y && mapNullLoc == 0)
            {
               continue;
            }
            if (_coordinate == AxisCoordinateEnum.CURRENCY)
            {
               if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
               {
                  val = _transformedXEnd * (axleFunction(_majorTickMarkData[i].getCurrencyValue()).subtract(
                        axleFunction(_currencyAxleStart)).divide(
                        axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, 4))
                        .doubleValue();
               }
               else
               {
                  val = _majorTickMarkData[i].getCurrencyValue().doubleValue();
               }
            }
            else
            {
               if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
               {
                  val = (_transformedXEnd * (axleFunction(_majorTickMarkData[i].getValue2()) - axleFunction(_axleStart)))
                        / (axleFunction(_axleEnd) - axleFunction(_axleStart));
               }
               else
               {
                  val = _majorTickMarkData[i].getValue2();
               }
            }

            if (_majorTickMarkData[i].getDirection() == AxisDirectionEnum.Y)
            {
               topX = val + _transformedXStart;
               topY = _transformedYStart + _majorTickMarkData[i].getYOffset();
               botX = topX;
               botY = topY + _majorTickMarkData[i].getLength();
            }
            else
            {
               if (_coordinate == AxisCoordinateEnum.CURRENCY)
               {
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     dist = _transformedXEnd * (axleFunction(_majorTickMarkData[i].getCurrencyLength())
                           .subtract(axleFunction(_currencyAxleStart)).divide(
                                 axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)),
                                 28, 4)).doubleValue();
                  }
                  else
                  {
                     dist = _majorTickMarkData[i].getCurrencyLength().doubleValue();
                  }
               }
               else
               {
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     dist = (_transformedXEnd * (axleFunction(_majorTickMarkData[i].getLength()) - axleFunction(_axleStart)))
                           / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                  }
                  else
                  {
                     dist = _majorTickMarkData[i].getLength();
                  }
               }

               topX = val + _transformedXStart;
               botX = dist + _transformedXStart;
               topY = _transformedYStart + _majorTickMarkData[i].getYOffset();
               botY = topY;
            }

            // Using back transformed positions, calculate screen positions
            point = new PointFloat3();
            point.setValue(xCo, (float) (topX * _d1 + topY * _e1 + _f1));
            point.setValue(yCo, (float) (topX * _d2 + topY * _e2 + _f2));
            point.setValue(zCo, (float) _planeLevel);
            inPoints.setValue(j++, point);

            // Same for bottom one
            point = new PointFloat3();
            point.setValue(xCo, (float) (botX * _d1 + botY * _e1 + _f1));
            point.setValue(yCo, (float) (botX * _d2 + botY * _e2 + _f2));
            point.setValue(zCo, (float) _planeLevel);
            inPoints.setValue(j++, point);

         }
         if (_createPolarAxis)
         {
            toPolarPoints(inPoints);
         }
         if (_measuring == true)
         {
            updateAxisExtents(inPoints);
         }
         else
         {
            field = new UnstructuredField(inPoints);
            lineCells = new LineCellSet(shortLineCount);
            field.addCellSet(lineCells);
            // If necessary, generate geometry color data using colormap
            if (mapNullLoc == 0)
            {
               ArrayColor newMajorColors;
               NullMask newMajorNullMask;
               ArrayResult val4;
               dims = new Dimensions(pointsPerLine, shortLineCount);
               newMajorColors = new ArrayColor(dims);
               newMajorNullMask = new NullMask(dims);

               for (i = 0, j = 0; i < _majorTickMarkDataCount; i++)
               {
                  if (i == 0)
                  {
                     if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                           || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
                     {
                        // do nothing; it is suppressed
                        continue;
                     }
                  }
                  else if (i == _majorTickMarkDataCount - 1)
                  {
                     if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                           || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
                     {
                        // do nothing; it is suppressed
                        continue;
                     }
                  }

                  if (!_majorTickMarkData[i].isInclude() || !_majorTickMarkData[i].isShortened())
                  {
                     continue;
                  }

                  // Shortened (S) Line/Step (L)
                  if (_majorTickMarkData[i].getDirection() != AxisDirectionEnum.Y && mapNullLoc == 0)
                  {
                     continue;
                  }

                  if (_coordinate == AxisCoordinateEnum.CURRENCY)
                  {
                     if (_colorMapInputDataType == Date.class)
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i]
                              .getCurrencyValue()));
                        dates.setValue(0, getCalendar().daysToDate(doubles.getValue(0)));
                        val4 = iMap.mapValues(dates, null);
                     }
                     else if (_colorMapInputDataType == BigDecimal.class)
                     {
                        bigDecimals.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i]
                              .getCurrencyValue()));
                        val4 = iMap.mapValues(bigDecimals, null);
                     }
                     else
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i]
                              .getCurrencyValue()));
                        val4 = iMap.mapValues(doubles, null);
                     }
                  }
                  else
                  {
                     if (_colorMapInputDataType == Date.class)
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        dates.setValue(0, getCalendar().daysToDate(doubles.getValue(0)));
                        val4 = iMap.mapValues(dates, null);
                     }
                     else if (_colorMapInputDataType == BigDecimal.class)
                     {
                        bigDecimals.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i]
                              .getValue2()));
                        val4 = iMap.mapValues(bigDecimals, null);
                     }
                     else
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        val4 = iMap.mapValues(doubles, null);
                     }
                  }

                  ArrayColor tempC = (ArrayColor) val4.getArray();
                  NullMask tempNull = val4.getNullMask();
                  newMajorColors.setValue(j++, tempC.getValue(0));
                  newMajorColors.setValue(j++, tempC.getValue(0));
                  if (tempNull != null)
                  {
                     newMajorNullMask.setNull(j - 2, tempNull.getNull(0));
                     newMajorNullMask.setNull(j - 1, tempNull.getNull(0));
                  }
                  else
                  {
                     newMajorNullMask.setNull(j - 2, false);
                     newMajorNullMask.setNull(j - 1, false);
                  }
               }

               DataArray dataArr = new DataArray(newMajorColors);
               dataArr.setNullMask(newMajorNullMask);
               dataArr.setTag(DataTagEnum.COLOR);
               field.addNodeData(dataArr);
            }

            // Create or edit geometry scene nodes
            if (_majorTickMarkGeom.size() < 2)
            {
               // Slot 1 is reused once the list holds two nodes. Until then the node is appended
               // at the current end, so its index depends on how many nodes earlier calls created.
               geomIndex = _majorTickMarkGeom.size();
               _majorTickMarkGeom.add(new GeometrySceneNode(field));
               addChild(_majorTickMarkGeom.get(geomIndex));
            }
            else
            {
               geomIndex = 1;
               _majorTickMarkGeom.get(geomIndex).setField(field);
               _majorTickMarkGeom.get(geomIndex).setVisible(true);
            }
            if (_majorTickMarkLineWidth.size() < 2)
            {
               i = _majorTickMarkLineWidth.size();
               attrlist = _majorTickMarkGeom.get(geomIndex).getAttributeList();
               _majorTickMarkLineWidth.add(new AttributeDouble("lineWidth",
                     AttributeBehaviorModeEnum.INHERITABLE));
               attrlist.addAttribute(_majorTickMarkLineWidth.get(i));
               _majorTickMarkLineStyle.add(new AttributeInt("linePatternIndex",
                     AttributeBehaviorModeEnum.INHERITABLE));
               attrlist.addAttribute(_majorTickMarkLineStyle.get(i));
               _majorTickMarkLineColor.add(new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE));
               attrlist.addAttribute(_majorTickMarkLineColor.get(i));
            }
            else
            {
               i = 1;
            }
            width = shortWidth;
            _majorTickMarkLineWidth.get(i).setValue(new Double(width));
            if (_majorTickMarkLineStyle.get(i) != null)
            {
               _majorTickMarkLineStyle.get(i).setValue(_majorTickMarkStyle.getValue());
            }
            if (_majorTickMarkColorStyle.getValue() == AxisColorStyleEnum.CONSTANT || mapNullLoc != 0)
            {
               if (_majorTickMarkLineColor.get(i) != null)
               {
                  _majorTickMarkLineColor.get(i).setValue(_majorTickMarkColor.getValue());
               }
            }
         }
      }

      /*********************************
       * Generate plain step geometry
       *********************************/

      if (plainOtherCount > 0)
      {
         // homeIndex counts the strips built so far in this block. Strip n uses geometry slot n +
         // 2 and the matching attribute slot.
         int homeIndex = 0;
         int stepCount;

         for (index = 0; index < _majorTickMarkDataCount; index++)
         {
            if (index == 0)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  continue;
               }
            }
            else if (index == _majorTickMarkDataCount - 1)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  continue;
               }
            }

            // Shortened (S) Line/Step (L)
            if (_majorTickMarkData[index].isShortened() || !_majorTickMarkData[index].isInclude())
            {
               continue;
            }
            if (_majorTickMarkData[index].getDirection() == AxisDirectionEnum.Y || mapNullLoc != 0)
            {
               continue;
            }

            // While measuring, only the two end points are computed and the intermediate colors
            // are ignored.
            if (!_measuring)
            {
               // Clamping at 0 guarantees at least two points. That keeps newStepCount - 1 at 1 or
               // more and gives the strip at least one segment. For example, 3 intermediate colors
               // from 10 to 30 give 5 points (10, 15, 20, 25, 30) and 4 segments.
               numIntermediate = Math.max(_majorTickMarkData[index].getNumIntermediateColors(), 0);
               stepCount = numIntermediate + 2;
            }
            else
            {
               stepCount = 2;
            }
            dims = new Dimensions(stepCount);
            inPoints = new ArrayPointFloat3(dims);

            int dsize = 0;
            int dsize2 = 0;
            // Only the array that matches the map input type gets stepCount entries; the other is
            // sized 0. Date maps fill the double array and convert it to dates afterwards.
            if (_colorMapInputDataType == BigDecimal.class)
            {
               dsize = stepCount;
            }
            else
            {
               dsize2 = stepCount;
            }

            // Reassigning these dimensions does not resize doubles and bigDecimals, which were
            // made earlier and stay one element long.
            doubleDims = new Dimensions(dsize2);
            bigDecimalDims = new Dimensions(dsize);

            topY = _transformedYStart + _majorTickMarkData[index].getYOffset();

            k = 0;
            int newStepCount = stepCount;
            step = 0;
            step2 = null;
            if (_coordinate == AxisCoordinateEnum.CURRENCY)
            {
               // This is the spacing between strip points: the span from getCurrencyValue to
               // getCurrencyLength split into stepCount - 1 equal parts, at scale 28 with HALF_UP
               // rounding.
               step2 = _majorTickMarkData[index].getCurrencyLength().subtract(
                     _majorTickMarkData[index].getCurrencyValue()).divide(BigDecimal.valueOf(newStepCount - 1), 28, 4);
               step2 = Common.rescale(step2);
            }
            else
            {
               step = (_majorTickMarkData[index].getLength() - _majorTickMarkData[index].getValue2())
                     / (newStepCount - 1);
            }
            // Every point of a strip sits at topY. k = 0 is the start value and k = stepCount - 1
            // is the end value, each mapped the same way as a line end.
            for (k = 0; k < stepCount; k++)
            {
               if (_coordinate == AxisCoordinateEnum.CURRENCY)
               {
                  BigDecimal val3C = _majorTickMarkData[index].getCurrencyValue().add(
                        step2.multiply(BigDecimal.valueOf(k)));
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     val = _transformedXEnd * (axleFunction(val3C).subtract(
                           axleFunction(_currencyAxleStart)).divide(
                           axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, 4))
                           .doubleValue();
                  }
                  else
                  {
                     val = val3C.doubleValue();
                  }
               }
               else
               {
                  val2 = _majorTickMarkData[index].getValue2() + ((double) k) * step;
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     val = (_transformedXEnd * (axleFunction(val2) - axleFunction(_axleStart)))
                           / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                  }
                  else
                  {
                     val = val2;
                  }
               }
               topX = val + _transformedXStart;
               // Using back transformed positions, calculate screen positions
               point = new PointFloat3();
               point.setValue(xCo, (float) (topX * _d1 + topY * _e1 + _f1));
               point.setValue(yCo, (float) (topX * _d2 + topY * _e2 + _f2));
               point.setValue(zCo, (float) _planeLevel);
               inPoints.setValue(k, point);
            }
            if (_createPolarAxis)
            {
               toPolarPoints(inPoints);
            }
            if (_measuring == true)
            {
               updateAxisExtents(inPoints);
            }
            else
            {
               field = new UnstructuredField(inPoints);
               // -1 because a strip of n points has n - 1 segments
               lineCells2 = new LineStripCellSet(stepCount - 1);
               field.addCellSet(lineCells2);

               // This is always true here, because ticks without a color map never reach the step
               // blocks. The strip gets its colors only from this node data; no line color
               // attribute is set for steps.
               if (mapNullLoc == 0)
               {
                  ArrayDouble sieveData = new ArrayDouble(doubleDims);
                  ArrayBigDecimal sieveDataBig = new ArrayBigDecimal(bigDecimalDims);
                  ArrayDate sieveDataDate = null;
                  ArrayColor newMajorColors = new ArrayColor(dims);
                  ArrayResult val4 = null;

                  // This recomputes the same spacing as the point loop. Both must agree so that
                  // color k belongs to point k.
                  k = 0;
                  newStepCount = stepCount;
                  step = 0;
                  step2 = null;
                  if (_coordinate == AxisCoordinateEnum.CURRENCY)
                  {
                     step2 = _majorTickMarkData[index].getCurrencyLength().subtract(
                           _majorTickMarkData[index].getCurrencyValue()).divide(
                           BigDecimal.valueOf(newStepCount - 1), 28, 4);
                     step2 = Common.rescale(step2);
                  }
                  else
                  {
                     step = (_majorTickMarkData[index].getLength() - _majorTickMarkData[index].getValue2())
                           / (newStepCount - 1);
                  }
                  for (k = 0; k < stepCount; k++)
                  {
                     if (_coordinate == AxisCoordinateEnum.CURRENCY)
                     {
                        BigDecimal val3C = _majorTickMarkData[index].getCurrencyValue().add(
                              step2.multiply(BigDecimal.valueOf(k)));
                        if (_colorMapInputDataType == Date.class)
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val3C));
                        }
                        else if (_colorMapInputDataType == BigDecimal.class)
                        {
                           sieveDataBig.setValue(k, AxisValueToColorMapInputCurrencyValue(val3C));
                        }
                        else
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val3C));
                        }
                     }
                     else
                     {
                        val2 = _majorTickMarkData[index].getValue2() + ((double) k) * step;
                        if (_colorMapInputDataType == Date.class)
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val2));
                        }
                        else
                           if (_colorMapInputDataType == BigDecimal.class)
                        {
                           sieveDataBig.setValue(k, AxisValueToColorMapInputCurrencyValue(val2));
                        }
                        else
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val2));
                        }
                     }
                  }

                  // mapValues is called once with all stepCount values, not once per point.
                  if (_colorMapInputDataType == Date.class)
                  {
                     sieveDataDate = new ArrayDate(dims);
                     for (k = 0; k < stepCount; k++)
                     {
                        // Convert day counts to dates
                        sieveDataDate.setValue(k, getCalendar().daysToDate(sieveData.getValue(k)));
                     }
                     val4 = iMap.mapValues(sieveDataDate, null);
                  }
                  else if (_colorMapInputDataType == BigDecimal.class)
                  {
                     val4 = iMap.mapValues(sieveDataBig, null);
                  }
                  else
                  {
                     val4 = iMap.mapValues(sieveData, null);
                  }

                  // The color array from the map is attached as it is, one color per strip point,
                  // so the color can change along the strip.
                  ArrayColor tempC = (ArrayColor) val4.getArray();
                  NullMask tempNull = val4.getNullMask();
                  DataArray dataArr = new DataArray(tempC);
                  dataArr.setNullMask(tempNull);
                  dataArr.setTag(DataTagEnum.COLOR);
                  field.addNodeData(dataArr);
               }

               // Create or edit geometry scene nodes
               if (_majorTickMarkGeom.size() < homeIndex + 3)
               {
                  geomIndex = _majorTickMarkGeom.size();
                  _majorTickMarkGeom.add(new GeometrySceneNode(field));
                  addChild(_majorTickMarkGeom.get(geomIndex));
               }
               else
               {
                  geomIndex = homeIndex + 2;
                  _majorTickMarkGeom.get(geomIndex).setField(field);
                  _majorTickMarkGeom.get(geomIndex).setVisible(true);
               }
               if (_majorTickMarkLineWidth.size() < homeIndex + 3)
               {
                  i = _majorTickMarkLineWidth.size();
                  attrlist = _majorTickMarkGeom.get(geomIndex).getAttributeList();
                  _majorTickMarkLineWidth.add(new AttributeDouble("lineWidth",
                        AttributeBehaviorModeEnum.INHERITABLE));
                  attrlist.addAttribute(_majorTickMarkLineWidth.get(i));
                  _majorTickMarkLineStyle.add(new AttributeInt("linePatternIndex",
                        AttributeBehaviorModeEnum.INHERITABLE));
                  attrlist.addAttribute(_majorTickMarkLineStyle.get(i));
                  _majorTickMarkLineColor.add(new AttributeColor("lineColor",
                        AttributeBehaviorModeEnum.INHERITABLE));
                  attrlist.addAttribute(_majorTickMarkLineColor.get(i));
               }
               else
               {
                  i = homeIndex + 2;
               }
               width = plainWidth;
               if (_majorTickMarkLineWidth.get(i) != null)
               {
                  _majorTickMarkLineWidth.get(i).setValue(new Double(width));
               }
               if (_majorTickMarkLineStyle.get(i) != null)
               {
                  _majorTickMarkLineStyle.get(i).setValue(_majorTickMarkStyle.getValue());
               }
               homeIndex++;
            }
         }
      }

      /*********************************
       * Generate shortened step geometry
       *********************************/

      if (shortOtherCount > 0)
      {
         // This mirrors the plain-step block for shortened ticks, except that strip n uses slot n
         // + 3.
         int homeIndex = 0;
         int stepCount;

         for (index = 0; index < _majorTickMarkDataCount; index++)
         {
            if (index == 0)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  continue;
               }
            }
            else if (index == _majorTickMarkDataCount - 1)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  continue;
               }
            }

            // Shortened (S) Line/Step (L)
            if (!_majorTickMarkData[index].isShortened() || !_majorTickMarkData[index].isInclude())
            {
               continue;
            }
            if (_majorTickMarkData[index].getDirection() == AxisDirectionEnum.Y || mapNullLoc != 0)
            {
               continue;
            }

            if (!_measuring)
            {
               numIntermediate = Math.max(_majorTickMarkData[index].getNumIntermediateColors(), 0);
               stepCount = numIntermediate + 2;
            }
            else
            {
               stepCount = 2;
            }
            dims = new Dimensions(stepCount);
            inPoints = new ArrayPointFloat3(dims);

            int dsize = 0;
            int dsize2 = 0;
            if (_colorMapInputDataType == BigDecimal.class)
            {
               dsize = stepCount;
            }
            else
            {
               dsize2 = stepCount;
            }

            doubleDims = new Dimensions(dsize2);
            bigDecimalDims = new Dimensions(dsize);

            topY = _transformedYStart + _majorTickMarkData[index].getYOffset();

            k = 0;
            int newStepCount = stepCount;
            step = 0;
            step2 = null;
            if (_coordinate == AxisCoordinateEnum.CURRENCY)
            {
               step2 = _majorTickMarkData[index].getCurrencyLength().subtract(
                     _majorTickMarkData[index].getCurrencyValue()).divide(BigDecimal.valueOf(newStepCount - 1), 28, 4);
               step2 = Common.rescale(step2);
            }
            else
            {
               step = (_majorTickMarkData[index].getLength() - _majorTickMarkData[index].getValue2())
                     / (newStepCount - 1);
            }
            for (k = 0; k < stepCount; k++)
            {
               if (_coordinate == AxisCoordinateEnum.CURRENCY)
               {
                  BigDecimal val3C = _majorTickMarkData[index].getCurrencyValue().add(
                        step2.multiply(BigDecimal.valueOf(k)));
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     val = _transformedXEnd * (axleFunction(val3C).subtract(
                           axleFunction(_currencyAxleStart)).divide(
                           axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, 4))
                           .doubleValue();
                  }
                  else
                  {
                     val = val3C.doubleValue();
                  }
               }
               else
               {
                  val2 = _majorTickMarkData[index].getValue2() + ((double) k) * step;
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     val = (_transformedXEnd * (axleFunction(val2) - axleFunction(_axleStart)))
                           / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                  }
                  else
                  {
                     val = val2;
                  }
               }
               topX = val + _transformedXStart;
               // Using back transformed positions, calculate screen positions
               point = new PointFloat3();
               point.setValue(xCo, (float) (topX * _d1 + topY * _e1 + _f1));
               point.setValue(yCo, (float) (topX * _d2 + topY * _e2 + _f2));
               point.setValue(zCo, (float) _planeLevel);
               inPoints.setValue(k, point);
            }
            if (_createPolarAxis)
            {
               toPolarPoints(inPoints);
            }
            if (_measuring == true)
            {
               updateAxisExtents(inPoints);
            }
            else
            {
               field = new UnstructuredField(inPoints);
               // -1 because a strip of n points has n - 1 segments
               lineCells2 = new LineStripCellSet(stepCount - 1);
               field.addCellSet(lineCells2);

               if (mapNullLoc == 0)
               {
                  ArrayDouble sieveData = new ArrayDouble(doubleDims);
                  ArrayBigDecimal sieveDataBig = new ArrayBigDecimal(bigDecimalDims);
                  ArrayDate sieveDataDate = null;
                  ArrayColor newMajorColors = new ArrayColor(dims);
                  ArrayResult val4 = null;

                  k = 0;
                  newStepCount = stepCount;
                  step = 0;
                  step2 = null;
                  if (_coordinate == AxisCoordinateEnum.CURRENCY)
                  {
                     step2 = _majorTickMarkData[index].getCurrencyLength().subtract(
                           _majorTickMarkData[index].getCurrencyValue()).divide(
                           BigDecimal.valueOf(newStepCount - 1), 28, 4);
                     step2 = Common.rescale(step2);
                  }
                  else
                  {
                     step = (_majorTickMarkData[index].getLength() - _majorTickMarkData[index].getValue2())
                           / (newStepCount - 1);
                  }
                  for (k = 0; k < stepCount; k++)
                  {
                     if (_coordinate == AxisCoordinateEnum.CURRENCY)
                     {
                        BigDecimal val3C = _majorTickMarkData[index].getCurrencyValue().add(
                              step2.multiply(BigDecimal.valueOf(k)));
                        if (_colorMapInputDataType == Date.class)
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val3C));
                        }
                        else if (_colorMapInputDataType == BigDecimal.class)
                        {
                           sieveDataBig.setValue(k, AxisValueToColorMapInputCurrencyValue(val3C));
                        }
                        else
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val3C));
                        }
                     }
                     else
                     {
                        val2 = _majorTickMarkData[index].getValue2() + ((double) k) * step;
                        if (_colorMapInputDataType == Date.class)
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val2));
                        }
                        else
                           if (_colorMapInputDataType == BigDecimal.class)
                        {
                           sieveDataBig.setValue(k, AxisValueToColorMapInputCurrencyValue(val2));
                        }
                        else
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val2));
                        }
                     }
                  }

                  if (_colorMapInputDataType == Date.class)
                  {
                     sieveDataDate = new ArrayDate(dims);
                     for (k = 0; k < stepCount; k++)
                     {
                        // Convert day counts to dates
                        sieveDataDate.setValue(k, getCalendar().daysToDate(sieveData.getValue(k)));
                     }
                     val4 = iMap.mapValues(sieveDataDate, null);
                  }
                  else if (_colorMapInputDataType == BigDecimal.class)
                  {
                     val4 = iMap.mapValues(sieveDataBig, null);
                  }
                  else
                  {
                     val4 = iMap.mapValues(sieveData, null);
                  }

                  ArrayColor tempC = (ArrayColor) val4.getArray();
                  NullMask tempNull = val4.getNullMask();
                  DataArray dataArr = new DataArray(tempC);
                  dataArr.setNullMask(tempNull);
                  dataArr.setTag(DataTagEnum.COLOR);
                  field.addNodeData(dataArr);
               }

               // Create or edit geometry scene nodes
               if (_majorTickMarkGeom.size() < homeIndex + 4)
               {
                  geomIndex = _majorTickMarkGeom.size();
                  _majorTickMarkGeom.add(new GeometrySceneNode(field));
                  addChild(_majorTickMarkGeom.get(geomIndex));
               }
               else
               {
                  geomIndex = homeIndex + 3;
                  _majorTickMarkGeom.get(geomIndex).setField(field);
                  _majorTickMarkGeom.get(geomIndex).setVisible(true);
               }
               if (_majorTickMarkLineWidth.size() < homeIndex + 4)
               {
                  i = _majorTickMarkLineWidth.size();
                  attrlist = _majorTickMarkGeom.get(geomIndex).getAttributeList();
                  _majorTickMarkLineWidth.add(new AttributeDouble("lineWidth",
                        AttributeBehaviorModeEnum.INHERITABLE));
                  attrlist.addAttribute(_majorTickMarkLineWidth.get(i));
                  _majorTickMarkLineStyle.add(new AttributeInt("linePatternIndex",
                        AttributeBehaviorModeEnum.INHERITABLE));
                  attrlist.addAttribute(_majorTickMarkLineStyle.get(i));
                  _majorTickMarkLineColor.add(new AttributeColor("lineColor",
                        AttributeBehaviorModeEnum.INHERITABLE));
                  attrlist.addAttribute(_majorTickMarkLineColor.get(i));
               }
               else
               {
                  i = homeIndex + 3;
               }
               width = shortWidth;
               if (_majorTickMarkLineWidth.get(i) != null)
               {
                  _majorTickMarkLineWidth.get(i).setValue(new Double(width));
               }
               if (_majorTickMarkLineStyle.get(i) != null)
               {
                  _majorTickMarkLineStyle.get(i).setValue(_majorTickMarkStyle.getValue());
               }
               homeIndex++;
            }
         }
      }
   }
}

package com.zalnono.openviz3.filter;
import com.zalnono.openviz3.fw.NullMask;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Maps data values of several types to colours by blending between two adjacent destination bound
 * colours, in RGB or along one of four hue directions. Each array fill walks m_count entries, and
 * the range methods pass a min and max instead of an array.
 */
public class LinearMapper
{
  /**
   * Supplies the interpolation mode and both destination bound arrays. It is read on every map
   * call, so a mode change takes effect on the next call.
   */
  private ContinuousDataMap.DataMapBase m_dataMap;
  int m_valueCount;
  double[] m_doubleValues;
  Date[] m_dateValues;
  BigDecimal[] m_decimalValues;
  /**
   * When null, no entry is treated as null.
   */
  NullMask m_nullMask;
  /**
   * Number of entries every fill loop processes.
   */
  int m_count;
  // Position of the current value between the two bracketing colours.
  double m_fraction;
  // Index of the lower of the two bracketing colours.
  int m_index;
  /**
   * Decimal counterpart of m_fraction, filled by mapDecimalToColors.
   */
  BigDecimal m_fractionDecimal;

  /**
   * Short values widen exactly to double and keep their sign, so -1 maps as -1.0. The hue is
   * blended along the shorter arc between the bracketing colours.
   */
  void fillShortsShortestHsv(short[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    // The mask is tested once, outside the loop. A null mask means no entry is treated as null and
    // every value is mapped.
    boolean hasNull = (m_nullMask != null);

    // The loop is bounded by m_count, not a.length. Both a and indexColors need at least m_count
    // entries, or the loop throws ArrayIndexOutOfBoundsException part way, with earlier entries
    // already written.
    for (int idx = 0; idx < m_count; ++idx)
    {
      // Masked entries go to setNullAt and are never blended. Otherwise the blend reads m_index
      // and m_fraction as left by mapDoubleToColors, so that call must run first and set both
      // whenever it returns true. dstArray must then hold index m_index + 1.
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueShortArc(m_fraction, dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * Same loop as fillShortsShortestHsv, with the blend taken along the longer hue arc.
   */
  void fillShortsLongestHsv(short[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueLongArc(m_fraction, dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * Same loop as fillShortsShortestHsv, with the hue blended by blendHueUpward.
   */
  void fillShortsClockwiseHsv(short[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueUpward(m_fraction, dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * Same loop as fillShortsShortestHsv, with the hue blended by blendHueDownward.
   */
  void fillShortsCounterclockwiseHsv(short[] a, Color[] dstArray,
    Color[] contColors, Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueDownward(m_fraction, dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * Byte values are blended in RGB between the bracketing colours of dstArray.
   */
  void fillBytesRgb(byte[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    // A byte widens to double with its sign kept, so a stored 0xFF maps as -1.0, not 255.0. Bounds
    // for byte data have to be set in the -128 to 127 range.
    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendRgb(m_fraction, dstArray[m_index], dstArray[m_index + 1]);
    }
  }

  /**
   * Byte values with a shortest-arc hue blend. The same null and bounds rules apply as for shorts.
   */
  void fillBytesShortestHsv(byte[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueShortArc(m_fraction, dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * Byte values with a longest-arc hue blend.
   */
  void fillBytesLongestHsv(byte[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueLongArc(m_fraction, dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * Byte values blended with blendHueUpward.
   */
  void fillBytesClockwiseHsv(byte[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueUpward(m_fraction, dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * Byte values blended with blendHueDownward.
   */
  void fillBytesCounterclockwiseHsv(byte[] a, Color[] dstArray,
    Color[] contColors, Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueDownward(m_fraction, dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * Date values are bracketed by mapDateToColors, which must set m_index and m_fraction before the
   * RGB blend reads them.
   */
  void fillDatesRgb(Date[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDateToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendRgb(m_fraction, dstArray[m_index], dstArray[m_index + 1]);
    }
  }

  /**
   * Date values with a shortest-arc hue blend.
   */
  void fillDatesShortestHsv(Date[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDateToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueShortArc(m_fraction, dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * Date values with a longest-arc hue blend.
   */
  void fillDatesLongestHsv(Date[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDateToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueLongArc(m_fraction, dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * Date values blended with blendHueUpward.
   */
  void fillDatesClockwiseHsv(Date[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDateToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueUpward(m_fraction, dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * Date values blended with blendHueDownward.
   */
  void fillDatesCounterclockwiseHsv(Date[] a, Color[] dstArray,
    Color[] contColors, Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDateToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueDownward(m_fraction, dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * BigDecimal values are bracketed by mapDecimalToColors and blended in RGB using
   * m_fractionDecimal.
   */
  void fillDecimalsRgb(BigDecimal[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      // Decimal values take their fraction from m_fractionDecimal, which mapDecimalToColors must
      // set, not from m_fraction. It is narrowed to double only for the blend, so digits beyond
      // double precision do not change the colour.
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDecimalToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendRgb(m_fractionDecimal.doubleValue(), dstArray[m_index],
          dstArray[m_index + 1]);
    }
  }

  /**
   * BigDecimal values with a shortest-arc hue blend.
   */
  void fillDecimalsShortestHsv(BigDecimal[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDecimalToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueShortArc(m_fractionDecimal.doubleValue(),
          dstArray[m_index], dstArray[m_index + 1]);
    }
  }

  /**
   * BigDecimal values with a longest-arc hue blend.
   */
  void fillDecimalsLongestHsv(BigDecimal[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDecimalToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueLongArc(m_fractionDecimal.doubleValue(),
          dstArray[m_index], dstArray[m_index + 1]);
    }
  }

  /**
   * BigDecimal values blended with blendHueUpward.
   */
  void fillDecimalsClockwiseHsv(BigDecimal[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDecimalToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueUpward(m_fractionDecimal.doubleValue(),
          dstArray[m_index], dstArray[m_index + 1]);
    }
  }

  /**
   * BigDecimal values blended with blendHueDownward.
   */
  void fillDecimalsCounterclockwiseHsv(BigDecimal[] a, Color[] dstArray,
    Color[] contColors, Color[] indexColors)
  {
    boolean hasNull = (m_nullMask != null);

    for (int idx = 0; idx < m_count; ++idx)
    {
      if (hasNull && m_nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDecimalToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueDownward(m_fractionDecimal.doubleValue(),
          dstArray[m_index], dstArray[m_index + 1]);
    }
  }

  /**
   * RGB mode reads getDstBounds, and every HSV mode reads getHSVDstBounds. A mode matching none of
   * the five branches writes nothing to either output array.
   */
  void mapDoubles(double[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      interpolateColorsFromDoubles(a, (Color[]) m_dataMap.getDstBounds().
        getNativeArray(), contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        interpolateHueUpFromDoubles(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        interpolateHueDownFromDoubles(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        interpolateHueLongFromDoubles(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        interpolateHueShortFromDoubles(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Dispatches a min and max pair by interpolation mode. The bounds source follows the same rule
   * as mapDoubles.
   */
  void mapDoubleRange(double min, double max, Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillRgbDoubleRange(min, max, (Color[]) m_dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillHsvShortestDoubleRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvLongestDoubleRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvClockwiseDoubleRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvCounterclockwiseDoubleRange(min, max, dstArray, contColors, indexColors);
    }
  }

  /**
   * Float counterpart of mapDoubles, with the same bounds choice and the same no-op for an
   * unmatched mode.
   */
  void mapFloats(float[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      interpolateColorsFromFloats(a, (Color[]) m_dataMap.getDstBounds().
        getNativeArray(), contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        interpolateHueUpFromFloats(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        interpolateHueDownFromFloats(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        interpolateHueLongFromFloats(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        interpolateHueShortFromFloats(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Float counterpart of mapDoubleRange.
   */
  void mapFloatRange(float min, float max, Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillRgbFloatRange(min, max, (Color[]) m_dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillHsvShortestFloatRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvLongestFloatRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvClockwiseFloatRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvCounterclockwiseFloatRange(min, max, dstArray, contColors, indexColors);
    }
  }

  /**
   * Long counterpart of mapDoubles.
   */
  void mapLongs(long[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      interpolateColorsFromLongs(a, (Color[]) m_dataMap.getDstBounds().
        getNativeArray(), contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        interpolateHueUpFromLongs(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        interpolateHueDownFromLongs(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        interpolateHueLongFromLongs(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        interpolateHueShortFromLongs(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Long counterpart of mapDoubleRange.
   */
  void mapLongRange(long min, long max, Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillRgbLongRange(min, max, (Color[]) m_dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillHsvShortestLongRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvLongestLongRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvClockwiseLongRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvCounterclockwiseLongRange(min, max, dstArray, contColors, indexColors);
    }
  }

  /**
   * Int counterpart of mapDoubles.
   */
  void mapInts(int[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      interpolateColorsFromInts(a, (Color[]) m_dataMap.getDstBounds().
        getNativeArray(), contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        interpolateHueUpFromInts(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        interpolateHueDownFromInts(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        interpolateHueLongFromInts(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        interpolateHueShortFromInts(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Int counterpart of mapDoubleRange.
   */
  void mapIntRange(int min, int max, Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillRgbIntRange(min, max, (Color[]) m_dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillHsvShortestIntRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvLongestIntRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvClockwiseIntRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvCounterclockwiseIntRange(min, max, dstArray, contColors, indexColors);
    }
  }

  /**
   * Short data goes through the fillShorts loops for HSV modes, so the null mask and m_count rules
   * of those loops apply.
   */
  void mapShorts(short[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      interpolateColorsFromShorts(a, (Color[]) m_dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillShortsShortestHsv(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillShortsLongestHsv(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillShortsClockwiseHsv(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillShortsCounterclockwiseHsv(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Short counterpart of mapDoubleRange.
   */
  void mapShortRange(short min, short max, Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillRgbShortRange(min, max, (Color[]) m_dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillHsvShortestShortRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvLongestShortRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvClockwiseShortRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvCounterclockwiseShortRange(min, max, dstArray, contColors, indexColors);
    }
  }

  /**
   * Every mode, RGB included, goes through a fillBytes loop, so bytes always honour the null mask
   * and the m_count bound.
   */
  void mapBytes(byte[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillBytesRgb(a, (Color[]) m_dataMap.getDstBounds().getNativeArray(), contColors,
        indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillBytesShortestHsv(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillBytesLongestHsv(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillBytesClockwiseHsv(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillBytesCounterclockwiseHsv(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Byte counterpart of mapDoubleRange.
   */
  void mapByteRange(byte min, byte max, Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillRgbByteRange(min, max, (Color[]) m_dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillHsvShortestByteRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvLongestByteRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvClockwiseByteRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvCounterclockwiseByteRange(min, max, dstArray, contColors, indexColors);
    }
  }

  /**
   * Every mode routes to a fillDates loop, which bounds its work by m_count and honours the null
   * mask.
   */
  void mapDates(Date[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
    {
      fillDatesRgb(a, (Color[]) m_dataMap.getDstBounds().getNativeArray(), contColors,
        indexColors);
    }
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillDatesShortestHsv(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillDatesLongestHsv(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillDatesClockwiseHsv(a, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillDatesCounterclockwiseHsv(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Dispatches a min and max date pair by interpolation mode. A mode outside the five branches
   * writes nothing.
   */
  void mapDateRange(Date min, Date max, Color[] contColors, Color[] indexColors)
  {
    if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillHsvLongestDateRange(min, max, (Color[]) m_dataMap.getDstBounds().
        getNativeArray(), contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) m_dataMap.getHSVDstBounds().getNativeArray();

      if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillRgbDateRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvShortestDateRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvCounterclockwiseDateRange(min, max, dstArray, contColors, indexColors);
      else if (m_dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvClockwiseDateRange(min, max, dstArray, contColors, indexColors);
    }
  }

}

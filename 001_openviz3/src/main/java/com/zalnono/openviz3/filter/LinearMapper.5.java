package com.zalnono.openviz3.filter;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.util.Common;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Maps data through a lookup table by blending the two neighbouring table entries. Each
 * per-element step reads index, fraction and fractionDecimal right after a map... call, so these
 * fields are scratch state and one instance serves one mapping at a time.
 */
public class LinearMapper {
  private ContinuousDataMap.DataMapBase dataMap;
  int pointCount;
  double[] values;
  Date[] dateValues;
  BigDecimal[] decimalValues;
  NullMask nullMask;
  /**
   * Loop bound for every method and the divisor for sampled steps. Data and limits arrays need at
   * least count entries.
   */
  int count;
  double fraction;
  /**
   * Read as mapTable[index] and mapTable[index + 1], so it must stay below mapTable.length - 1
   * whenever a map... call returns true.
   */
  int index;
  BigDecimal fractionDecimal;

  /**
   * Samples count evenly spaced values from min upward and writes one interpolated Date per sample
   * into limits. For example, min 0, max 10 and count 5 give 0, 2, 4, 6, 8; max itself is never
   * sampled.
   */
  void interpolateDatesFromDouble(double min, double max, Date[] mapTable, Date[] dates, Date[] limits) {
    double val = min;
    // With count 0 the loop never runs, so the infinite or NaN step is never used.
    double step = (max - min) / count;
    for (int i = 0; i < count; i++) {
      // This call must run before index and fraction are read. When it returns false, this method
      // writes nothing to limits[i].
      if (mapDoubleToDates(val, i, dates, limits)) {
        // Blends in epoch milliseconds and truncates toward zero. With table times 1000 and 3000
        // and fraction 0.25, the result is 1500.
        long time = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      // val is accumulated rather than computed as min + i * step, so rounding in step builds up
      // over long runs.
      val += step;
    }
  }

  void interpolateDatesFromFloat(float min, float max, Date[] mapTable, Date[] dates, Date[] limits) {
    double val = min;
    // max - min is taken in float before widening, so the span carries float precision.
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDates(val, i, dates, limits)) {
        long time = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      val += step;
    }
  }

  void interpolateDatesFromLong(long min, long max, Date[] mapTable, Date[] dates, Date[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDates(val, i, dates, limits)) {
        long time = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      val += step;
    }
  }

  void interpolateDatesFromInt(int min, int max, Date[] mapTable, Date[] dates, Date[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDates(val, i, dates, limits)) {
        long time = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      val += step;
    }
  }

  void interpolateDatesFromShort(short min, short max, Date[] mapTable, Date[] dates, Date[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDates(val, i, dates, limits)) {
        long time = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      val += step;
    }
  }

  void interpolateDatesFromByte(byte min, byte max, Date[] mapTable, Date[] dates, Date[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDates(val, i, dates, limits)) {
        long time = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      val += step;
    }
  }

  /**
   * Maps each data element in turn. Entries flagged in nullMask go to setNullAt and are never
   * looked up.
   */
  void interpolateDecimalsFromDoubles(double[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    // Tested once here so a missing mask costs nothing per element.
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToDecimals(data[i], i, dates, limits))
        continue;
      // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
      // 0.1000000000000000055511151231257827021181583404541015625. The result's scale grows to
      // match.
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  void interpolateDecimalsFromFloats(float[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToDecimals(data[i], i, dates, limits))
        continue;
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  /**
   * Each long widens to double on the call, so magnitudes above 2^53 lose their low digits before
   * mapping.
   */
  void interpolateDecimalsFromLongs(long[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToDecimals(data[i], i, dates, limits))
        continue;
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  void interpolateDecimalsFromInts(int[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToDecimals(data[i], i, dates, limits))
        continue;
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  void interpolateDecimalsFromShorts(short[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToDecimals(data[i], i, dates, limits))
        continue;
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  void interpolateDecimalsFromBytes(byte[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToDecimals(data[i], i, dates, limits))
        continue;
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  /**
   * Same as the numeric forms, but each Date goes through mapDateToDecimals.
   */
  void interpolateDecimalsFromDates(Date[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDateToDecimals(data[i], i, dates, limits))
        continue;
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  /**
   * Sampled counterpart of the From... forms; it uses the same evenly spaced values as
   * interpolateDatesFromDouble.
   */
  void interpolateDecimalsByDouble(double min, double max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    double val = min;
    double step = (max - min) / count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDecimals(val, i, dates, limits)) {
        limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val += step;
    }
  }

  void interpolateDecimalsByFloat(float min, float max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDecimals(val, i, dates, limits)) {
        limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val += step;
    }
  }

  void interpolateDecimalsByLong(long min, long max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDecimals(val, i, dates, limits)) {
        limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val += step;
    }
  }

  void interpolateDecimalsByInt(int min, int max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDecimals(val, i, dates, limits)) {
        limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val += step;
    }
  }

  void interpolateDecimalsByShort(short min, short max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDecimals(val, i, dates, limits)) {
        limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val += step;
    }
  }

  void interpolateDecimalsByByte(byte min, byte max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDecimals(val, i, dates, limits)) {
        limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val += step;
    }
  }

  void interpolateDatesFromDecimal(BigDecimal min, BigDecimal max, Date[] mapTable, Date[] dates, Date[] limits) {
    BigDecimal val = min;
    // Divides to scale 28 with mode 4, which is BigDecimal.ROUND_HALF_UP; a span of 1 over count 3
    // gives 0.3333333333333333333333333333. Count 0 throws ArithmeticException here, before the
    // loop, unlike the double forms.
    BigDecimal incr = Common.rescale(max.subtract(min).divide(new BigDecimal(count), 28, 4));
    for (int i = 0; i < count; i++) {
      if (mapDecimalToDates(val, i, dates, limits)) {
        // Decimal sampling sets fractionDecimal, not fraction, so that field is the one read here.
        long time = (long) (mapTable[index].getTime() + fractionDecimal.doubleValue() * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      val = val.add(incr);
    }
  }

  /**
   * Samples count instants from min onward and interpolates a Date for each.
   */
  void interpolateDatesFromDate(Date min, Date max, Date[] mapTable, Date[] dates, Date[] limits) {
    long m = min.getTime();
    double step = (max.getTime() - m) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDateToDates(new Date(m), i, dates, limits)) {
        long millis = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(millis);
      }
      // Compound += narrows m + step back to long, dropping the fraction each time. A step of 2.5
      // from 0 gives 0, 2, 4, 6.
      m += step;
    }
  }

  void interpolateDecimalsByDecimal(BigDecimal min, BigDecimal max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    BigDecimal val = min;
    BigDecimal incr = Common.rescale(max.subtract(min).divide(new BigDecimal(count), 28, 4));
    for (int i = 0; i < count; i++) {
      if (mapDecimalToDecimals(val, i, dates, limits)) {
        // Uses fractionDecimal directly, so no double conversion enters the blend.
        limits[i] = mapTable[index].add(fractionDecimal.multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val = val.add(incr);
    }
  }

  /**
   * Straight per-channel blend; each channel is truncated toward zero.
   */
  private Color blendRgb(double factor, Color c1, Color c2) {
    int r = (int) (c1.getRed() + factor * (c2.getRed() - c1.getRed()));
    int g = (int) (c1.getGreen() + factor * (c2.getGreen() - c1.getGreen()));
    int b = (int) (c1.getBlue() + factor * (c2.getBlue() - c1.getBlue()));
    // Channels stay within 0..255 only while factor lies between 0 and 1. Outside that range the
    // Color constructor throws IllegalArgumentException.
    return new Color(r, g, b);
  }

  // The hue blends read hue, saturation and brightness from the red, green and blue channels.
  private Color blendHueUpward(double factor, Color c1, Color c2) {
    int h;
    // Always moves hue upward on a 255-step wheel. A rising difference is taken directly;
    // otherwise it goes up through the wrap.
    int middle = c2.getRed() - c1.getRed();
    if (middle > 0) {
      h = (int) (c1.getRed() + factor * middle);
    } else {
      // From 200 to 50 the path is 105 steps up. Factor 0.5 gives 252, and factor 1 gives 305,
      // which wraps to 50. Equal hues land here and make a full turn.
      h = (int) (c1.getRed() + factor * (middle + 255));
      if (h > 255)
        h -= 255;
    }

    int s = (int) (c1.getGreen() + factor * (c2.getGreen() - c1.getGreen()));
    int b = (int) (c1.getBlue() + factor * (c2.getBlue() - c1.getBlue()));
    return Color.getHSBColor(h / 255f, s / 255f, b / 255f);
  }

  /**
   * Mirror of the upward blend: hue always moves downward, and equal hues make a full turn.
   */
  private Color blendHueDownward(double factor, Color c1, Color c2) {
    int h;
    int middle = c2.getRed() - c1.getRed();
    if (middle < 0) {
      h = (int) (c1.getRed() + factor * middle);
    } else {
      // From 50 to 200 the path is 105 steps down. Factor 0.5 gives -2, since the cast truncates
      // toward zero, which wraps to 253.
      h = (int) (c1.getRed() + factor * (middle - 255));
      if (h < 0)
        h += 255;
    }

    int s = (int) (c1.getGreen() + factor * (c2.getGreen() - c1.getGreen()));
    int b = (int) (c1.getBlue() + factor * (c2.getBlue() - c1.getBlue()));
    return Color.getHSBColor(h / 255f, s / 255f, b / 255f);
  }

  /**
   * Takes whichever way round the wheel is longer. A direct difference above 127 is already the
   * long way.
   */
  private Color blendHueLongArc(double factor, Color c1, Color c2)  {
    int h;
    int middle = c2.getRed() - c1.getRed();
    if (Math.abs(middle) > 127) {
      h = (int) (c1.getRed() + factor * middle);
    } else if (middle > 0) {
      // From 10 to 60 it goes 205 steps down; factor 1 gives -195, which wraps to 60. Equal hues
      // reach the last branch and make a full upward turn.
      h = (int) (c1.getRed() + factor * (middle - 255));
      if (h < 0)
        h += 255;
    } else {
      h = (int) (c1.getRed() + factor * (middle + 255));
      if (h > 255)
        h -= 255;
    }

    int s = (int) (c1.getGreen() + factor * (c2.getGreen() - c1.getGreen()));
    int b = (int) (c1.getBlue() + factor * (c2.getBlue() - c1.getBlue()));
    return Color.getHSBColor(h / 255f, s / 255f, b / 255f);
  }

  /**
   * Takes the shorter way round, and equal hues stay put.
   */
  private Color blendHueShortArc(double factor, Color c1, Color c2) {
    int h;
    int middle = c2.getRed() - c1.getRed();
    // A difference of exactly 127 fails this test and goes round the wheel, which takes 128 steps.
    if (Math.abs(middle) < 127) {
      h = (int) (c1.getRed() + factor * middle);
    } else if (middle > 0) {
      // From 10 to 240 it goes 25 steps down; factor 1 gives -15, which wraps to 240.
      h = (int) (c1.getRed() + factor * (middle - 255));
      if (h < 0)
        h += 255;
    } else {
      h = (int) (c1.getRed() + factor * (middle + 255));
      if (h > 255)
        h -= 255;
    }

    int s = (int) (c1.getGreen() + factor * (c2.getGreen() - c1.getGreen()));
    int b = (int) (c1.getBlue() + factor * (c2.getBlue() - c1.getBlue()));
    return Color.getHSBColor(h / 255f, s / 255f, b / 255f);
  }

  /**
   * RGB blend between neighbouring table colours; null handling matches the numeric forms.
   */
  void interpolateColorsFromDoubles(double[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendRgb(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Hue takes the shorter way round the wheel.
   */
  void interpolateHueUpFromDoubles(double[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueShortArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Hue takes the longer way round the wheel.
   */
  void interpolateHueDownFromDoubles(double[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueLongArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Hue always moves upward round the wheel.
   */
  void interpolateHueLongFromDoubles(double[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueUpward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Hue always moves downward round the wheel.
   */
  void interpolateHueShortFromDoubles(double[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueDownward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  void interpolateColorsFromFloats(float[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendRgb(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Shorter way round.
   */
  void interpolateHueUpFromFloats(float[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueShortArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Longer way round.
   */
  void interpolateHueDownFromFloats(float[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueLongArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Always upward.
   */
  void interpolateHueLongFromFloats(float[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueUpward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Always downward.
   */
  void interpolateHueShortFromFloats(float[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueDownward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  void interpolateColorsFromLongs(long[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendRgb(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Shorter way round.
   */
  void interpolateHueUpFromLongs(long[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueShortArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Longer way round.
   */
  void interpolateHueDownFromLongs(long[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueLongArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Always upward.
   */
  void interpolateHueLongFromLongs(long[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueUpward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Always downward.
   */
  void interpolateHueShortFromLongs(long[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueDownward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  void interpolateColorsFromInts(int[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendRgb(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Shorter way round.
   */
  void interpolateHueUpFromInts(int[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueShortArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Longer way round.
   */
  void interpolateHueDownFromInts(int[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueLongArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Always upward.
   */
  void interpolateHueLongFromInts(int[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueUpward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Always downward.
   */
  void interpolateHueShortFromInts(int[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueDownward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  void interpolateColorsFromShorts(short[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendRgb(fraction, mapTable[index], mapTable[index + 1]);
    }
  }
}

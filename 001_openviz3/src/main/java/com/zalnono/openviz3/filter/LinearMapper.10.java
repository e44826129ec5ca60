package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.layout.LogBaseEnum;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Each mapping call keeps its working state (count, dimensions, masks, fraction, index) in
 * instance fields, so one instance cannot serve overlapping calls.
 */
public class LinearMapper {
	/**
	 * Only one of values, dateValues and decimalValues is filled per load, chosen by the bounds
	 * type.
	 */
	double[] values; // the source bounds as doubles
	Date[] dateValues;
	BigDecimal[] decimalValues;
	double[] doubleScales;
	BigDecimal[] decimalScales;
	int pointCount; // number of source bound values

	private ContinuousDataMap.DataMapBase dataMap;
	private boolean logScale = false;

	double lowerBound, maxValue;
	BigDecimal lowerDecimal, maxDecimal;
	NullMask nullMask; //null mask for input array
	NullMask outputNullMask; // null mask for output array
	int count; // local copy of interpolation count 
	Dimensions dimensions; // Local copy of dimensions.
	/**
	 * fraction and index are set per sample by prepareSegment and read straight afterwards by the
	 * interpolation step.
	 */
	double fraction;
	int index;
	/**
	 * Used in place of fraction by the BigDecimal overloads.
	 */
	BigDecimal fractionDecimal;

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(short fromValue, short endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		// Runs once per call, before any sample, since interpolateSegment works from the whole
		// srcPoints array and an index rather than from a pair of points.
		computeAngles(srcPoints);
		// The short subtraction is done in int, so it cannot wrap. Sample i is fromValue + i *
		// increment for i below count, so endValue itself is never produced: 0 to 10 with a count
		// of 5 gives 0, 2, 4, 6, 8. A zero count yields an infinite or NaN increment that is never
		// used, because the loop does not run.
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			// The next line reads the fraction and index fields as prepareSegment left them for
			// this sample, so the call must come first. When it returns false, this loop does not
			// write dest[i].
			if (prepareSegment(f, i, nullPoints, dest)) {
				dest[i] = interpolateSegment(fraction, index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(short fromValue, short endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			if (prepareSegment(f, i, nullPoints, dest)) {
				// Reads srcPoints[index + 1], so index must stay at least one below the last
				// point.
				dest[i] = interpolatePoint(fraction, srcPoints[index], srcPoints[index+1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(short fromValue, short endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		// Runs once per call, before any sample, since rotatePointAlongSegment works from the
		// whole srcPoints array and an index rather than from a pair of points.
		prepareSegmentRotations(srcPoints);
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			if (prepareSegment(f, i, nullPoints, dest)) {
				dest[i] = rotatePointAlongSegment(fraction, index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(byte fromValue, byte endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		// The byte subtraction is done in int, so 127 - (-128) is 255 rather than a wrapped byte.
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			if (prepareSegment(f, i, nullPoints, dest)) {
				dest[i] = lerpPoint(fraction, srcPoints[index], srcPoints[index+1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(byte fromValue, byte endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		computeAngles(srcPoints);
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			if (prepareSegment(f, i, nullPoints, dest)) {
				dest[i] = interpolateSegment(fraction, index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(byte fromValue, byte endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			if (prepareSegment(f, i, nullPoints, dest)) {
				dest[i] = interpolatePoint(fraction, srcPoints[index], srcPoints[index+1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(byte fromValue, byte endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		prepareSegmentRotations(srcPoints);
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			if (prepareSegment(f, i, nullPoints, dest)) {
				dest[i] = rotatePointAlongSegment(fraction, index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(Date fromValue, Date endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		long f = fromValue.getTime();
		double increment = (endValue.getTime() - f) / (double) count;
		// f is a long, so the compound += casts each sum back to long and drops fractional
		// milliseconds at every step. For 10 ms over a count of 3 the increment is 3.33, and the
		// samples fall at 0, 3 and 6 ms past fromValue.
		for (int i = 0; i < count; i++, f += increment) {
			if (prepareSegment(new Date(f), i, nullPoints, dest)) {
				dest[i] = lerpPoint(fraction, srcPoints[index], srcPoints[index + 1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(Date fromValue, Date endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		computeAngles(srcPoints);
		long f = fromValue.getTime();
		double increment = (endValue.getTime() - f) / (double) count;
		// f stays a long, so each += truncates the fractional milliseconds of the double increment
		// before the next step.
		for (int i = 0; i < count; i++, f += increment) {
			if (prepareSegment(new Date(f), i, nullPoints, dest)) {
				dest[i] = interpolateSegment(fraction, index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(Date fromValue, Date endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		long f = fromValue.getTime();
		double increment = (endValue.getTime() - f) / (double) count;
		// f stays a long, so each += truncates the fractional milliseconds of the double increment
		// before the next step.
		for (int i = 0; i < count; i++, f += increment) {
			if (prepareSegment(new Date(f), i, nullPoints, dest)) {
				dest[i] = interpolatePoint(fraction, srcPoints[index], srcPoints[index + 1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(Date fromValue, Date endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		prepareSegmentRotations(srcPoints);
		long f = fromValue.getTime();
		double increment = (endValue.getTime() - f) / (double) count;
		// f stays a long, so each += truncates the fractional milliseconds of the double increment
		// before the next step.
		for (int i = 0; i < count; i++, f += increment) {
			if (prepareSegment(new Date(f), i, nullPoints, dest)) {
				dest[i] = rotatePointAlongSegment(fraction, index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(BigDecimal fromValue, BigDecimal endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		BigDecimal f = fromValue;
		// divide keeps 28 decimal places with rounding mode 4, which is half-up. A zero count
		// makes divide throw ArithmeticException before the loop starts, whereas the double
		// overloads simply never enter their loop.
		BigDecimal span = Common.rescale(endValue.subtract(fromValue).divide(new BigDecimal((double) count), 28, 4));
		for (int i = 0; i < count; i++, f = f.add(span)) {
			if (prepareSegment(f, i, nullPoints, dest)) {
				// The BigDecimal overloads read fractionDecimal rather than fraction, converting
				// it to double only at the interpolation.
				dest[i] = lerpPoint(fractionDecimal.doubleValue(), srcPoints[index], srcPoints[index + 1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(BigDecimal fromValue, BigDecimal endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		computeAngles(srcPoints);
		BigDecimal f = fromValue;
		// Same 28-place half-up step as the other BigDecimal overloads. A zero count throws
		// ArithmeticException here.
		BigDecimal span = Common.rescale(endValue.subtract(fromValue).divide(new BigDecimal((double) count), 28, 4));
		for (int i = 0; i < count; i++, f = f.add(span)) {
			if (prepareSegment(f, i, nullPoints, dest)) {
				dest[i] = interpolateSegment(fractionDecimal.doubleValue(), index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(BigDecimal fromValue, BigDecimal endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		BigDecimal f = fromValue;
		// Same 28-place half-up step as the other BigDecimal overloads. A zero count throws
		// ArithmeticException here.
		BigDecimal span = Common.rescale(endValue.subtract(fromValue).divide(new BigDecimal((double) count), 28, 4));
		for (int i = 0; i < count; i++, f = f.add(span)) {
			if (prepareSegment(f, i, nullPoints, dest)) {
				dest[i] = interpolatePoint(fractionDecimal.doubleValue(), srcPoints[index], srcPoints[index + 1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(BigDecimal fromValue, BigDecimal endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		prepareSegmentRotations(srcPoints);
		BigDecimal f = fromValue;
		// Same 28-place half-up step as the other BigDecimal overloads. A zero count throws
		// ArithmeticException here.
		BigDecimal span = Common.rescale(endValue.subtract(fromValue).divide(new BigDecimal((double) count), 28, 4));
		for (int i = 0; i < count; i++, f = f.add(span)) {
			if (prepareSegment(f, i, nullPoints, dest)) {
				dest[i] = rotatePointAlongSegment(fractionDecimal.doubleValue(), index, srcPoints);
			}
		}
	}

	void loadSourceBounds() {
		Array srcBounds = dataMap.getSrcBounds();
		Array srcScales = dataMap.getSrcScales();

		pointCount = srcBounds.getNumValues();

		// Only the array matching the bounds type is assigned; the other two keep whatever an
		// earlier call stored. Any type other than Date or BigDecimal is cast to double[], so any
		// other native array throws ClassCastException.
		if (srcBounds.getDataType() == Date.class) {
			dateValues = (Date[]) srcBounds.getNativeArray();
		} else if (srcBounds.getDataType() == BigDecimal.class) {
			decimalValues = (BigDecimal[]) srcBounds.getNativeArray();
		} else {
			values = (double[]) srcBounds.getNativeArray();
		}

		// As with the bounds, only one scales array is assigned per load. Any type other than
		// BigDecimal must have a double[] native array.
		if (srcScales.getDataType() == BigDecimal.class) {
			decimalScales = (BigDecimal[]) srcScales.getNativeArray();
		} else {
			doubleScales = (double[]) srcScales.getNativeArray();
		}

		// Cleared so that a mask set during the previous mapping is not returned with the next
		// result.
		outputNullMask = null;
		// Only BASE_10 turns on log scale; every other base leaves the mapping linear.
		logScale = (dataMap.getBase() == LogBaseEnum.BASE_10);
	}

	public ArrayResult mapValues(Dimensions dims, double[] src, NullMask nulls) {
		// Must run before the type branches, because it reloads the bounds from dataMap and clears
		// outputNullMask, which is returned at the end.
		loadSourceBounds();

		dimensions = dims;
		// count is the element total across all dimensions; for example, 4 by 3 gives 12.
		count = dimensions.calculateProduct();
		nullMask = nulls;
		Class dataType = dataMap.getDstBounds().getDataType();

		Array dest = null;
		if (dataType == double.class) {
			ArrayDouble d = new ArrayDouble(dimensions);
			interpolateDoubleSamplesIntoDoubles(src, (double[]) (double[]) dataMap.getDstBounds().getNativeArray(), getDefaultDoubles(), d.getNativeArrayDouble());
			dest = d;
		} else if (dataType == float.class) {
			ArrayFloat d = new ArrayFloat(dimensions);
			interpolateDoubleSamplesIntoFloats(src, (float[]) (float[]) dataMap.getDstBounds().getNativeArray(), getDefaultFloats(), d.getNativeArrayFloat());
			dest = d;
		} else if (dataType == long.class) {
			ArrayLong d = new ArrayLong(dimensions);
			interpolateLongByDoubleArray(src, (long[]) (long[]) dataMap.getDstBounds().getNativeArray(), getDefaultLongs(), d.getNativeArrayLong());
			dest = d;
		} else if (dataType == int.class) {
			ArrayInt d = new ArrayInt(dimensions);
			interpolateIntByDoubleArray(src, (int[]) (int[]) dataMap.getDstBounds().getNativeArray(), getDefaultInts(), d.getNativeArrayInt());
			dest = d;
		} else if (dataType == short.class) {
			ArrayShort d = new ArrayShort(dimensions);
			interpolateShortByDoubleArray(src, (short[]) (short[]) dataMap.getDstBounds().getNativeArray(), getDefaultShorts(), d.getNativeArrayShort());
			dest = d;
		} else if (dataType == byte.class) {
			ArrayByte d = new ArrayByte(dimensions);
			interpolateByteByDoubleArray(src, (byte[]) (byte[]) dataMap.getDstBounds().getNativeArray(), getDefaultBytes(), d.getNativeArrayByte());
			dest = d;
		} else if (dataType == PointFloat3.class) {
			ArrayPointFloat3 d = new ArrayPointFloat3(dimensions);
			interpolateValues(src, (PointFloat3[]) (PointFloat3[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat3s(),
					d.getNativeArrayPointFloat3());
			dest = d;
		} else if (dataType == PointFloat2.class) {
			ArrayPointFloat2 d = new ArrayPointFloat2(dimensions);
			interpolateValues(src, (PointFloat2[]) (PointFloat2[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat2s(),
					d.getNativeArrayPointFloat2());
			dest = d;
		} else if (dataType == Color.class) {
			ArrayColor d = new ArrayColor(dimensions);
			// Colors take only the defaults; no destination bounds array is passed.
			mapDoubles(src, getDefaultColors(), d.getNativeArrayColor());
			dest = d;
		} else if (dataType == Date.class) {
			ArrayDate d = new ArrayDate(dimensions);
			interpolateDoubleSamplesIntoDates(src, (Date[]) (Date[]) dataMap.getDstBounds().getNativeArray(), getDefaultDates(), d.getNativeArrayDate());
			dest = d;
		} else if (dataType == BigDecimal.class) {
			ArrayBigDecimal d = new ArrayBigDecimal(dimensions);
			interpolateDecimalsFromDoubles(src, (BigDecimal[]) (BigDecimal[]) dataMap.getDstBounds().getNativeArray(), getDefaultDecimals(),
					d.getNativeArrayBigDecimal());
			dest = d;
		} else {
			// This throws Error rather than Exception, so a caller catching Exception will not
			// intercept it.
			throw new Error("unknown or unsupported destination mapping type");
		}
		return new ArrayResult(dest, outputNullMask);
	}

	public ArrayResult mapUniformRange(int n, double from, double to) {
		loadSourceBounds();

		// A uniform range is always one-dimensional with n elements.
		dimensions = new Dimensions(n);
		count = n;
		// A generated range has no input nulls, so any mask from an earlier call is dropped.
		nullMask = null;
		Class dataType = dataMap.getDstBounds().getDataType();

		Array dest = null;
		if (dataType == double.class) {
			ArrayDouble d = new ArrayDouble(dimensions);
			interpolateDoubleRangeIntoDoubles(from, to, (double[]) (double[]) dataMap.getDstBounds().getNativeArray(), getDefaultDoubles(), d.getNativeArrayDouble());
			dest = d;
		} else if (dataType == float.class) {
			ArrayFloat d = new ArrayFloat(dimensions);
			interpolateDoubleRangeIntoFloats(from, to, (float[]) (float[]) dataMap.getDstBounds().getNativeArray(), getDefaultFloats(), d.getNativeArrayFloat());
			dest = d;
		} else if (dataType == long.class) {
			ArrayLong d = new ArrayLong(dimensions);
			interpolateLongOverDoubleRange(from, to, (long[]) (long[]) dataMap.getDstBounds().getNativeArray(), getDefaultLongs(), d.getNativeArrayLong());
			dest = d;
		} else if (dataType == int.class) {
			ArrayInt d = new ArrayInt(dimensions);
			interpolateIntOverDoubleRange(from, to, (int[]) (int[]) dataMap.getDstBounds().getNativeArray(), getDefaultInts(), d.getNativeArrayInt());
			dest = d;
		} else if (dataType == short.class) {
			ArrayShort d = new ArrayShort(dimensions);
			interpolateShortOverDoubleRange(from, to, (short[]) (short[]) dataMap.getDstBounds().getNativeArray(), getDefaultShorts(), d
					.getNativeArrayShort());
			dest = d;
		} else if (dataType == byte.class) {
			ArrayByte d = new ArrayByte(dimensions);
			interpolateByteOverDoubleRange(from, to, (byte[]) (byte[]) dataMap.getDstBounds().getNativeArray(), getDefaultBytes(), d.getNativeArrayByte());
			dest = d;
		} else if (dataType == PointFloat3.class) {
			ArrayPointFloat3 d = new ArrayPointFloat3(dimensions);
			interpolateRange(from, to, (PointFloat3[]) (PointFloat3[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat3s(),
					d.getNativeArrayPointFloat3());
			dest = d;
		} else if (dataType == PointFloat2.class) {
			ArrayPointFloat2 d = new ArrayPointFloat2(dimensions);
			interpolateRange(from, to, (PointFloat2[]) (PointFloat2[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat2s(),
					d.getNativeArrayPointFloat2());
			dest = d;
		} else if (dataType == Color.class) {
			ArrayColor d = new ArrayColor(dimensions);
			mapDoubleRange(from, to, getDefaultColors(), d.getNativeArrayColor());
			dest = d;
		} else if (dataType == Date.class) {
			ArrayDate d = new ArrayDate(dimensions);
			interpolateDatesFromDouble(from, to, (Date[]) (Date[]) dataMap.getDstBounds().getNativeArray(), getDefaultDates(), d.getNativeArrayDate());
			dest = d;
		} else if (dataType == BigDecimal.class) {
			ArrayBigDecimal d = new ArrayBigDecimal(dimensions);
			interpolateDecimalsByDouble(from, to, (BigDecimal[]) (BigDecimal[]) dataMap.getDstBounds().getNativeArray(),
					getDefaultDecimals(), d.getNativeArrayBigDecimal());
			dest = d;
		} else {
			// This throws Error rather than Exception, so a caller catching Exception will not
			// intercept it.
			throw new Error("unknown or unsupported destination mapping type");
		}
		return new ArrayResult(dest, outputNullMask);
	}

	public ArrayResult mapValues(Dimensions dims, float[] src, NullMask nulls) {

		// Must run first so that the bounds are current and outputNullMask starts cleared for this
		// result.
		loadSourceBounds();

		dimensions = dims;
		// count is the element total across all dimensions, which every interpolation loop uses as
		// its length.
		count = dimensions.calculateProduct();
		nullMask = nulls;
		Class dataType = dataMap.getDstBounds().getDataType();

		Array dest = null;
		if (dataType == double.class) {
			ArrayDouble d = new ArrayDouble(dimensions);
			interpolateFloatSamplesIntoDoubles(src, (double[]) (double[]) dataMap.getDstBounds().getNativeArray(), getDefaultDoubles(), d
					.getNativeArrayDouble());
			dest = d;
		} else if (dataType == float.class) {
			ArrayFloat d = new ArrayFloat(dimensions);
			interpolateFloatSamplesIntoFloats(src, (float[]) (float[]) dataMap.getDstBounds().getNativeArray(), getDefaultFloats(), d.getNativeArrayFloat());
			dest = d;
		} else if (dataType == long.class) {
			ArrayLong d = new ArrayLong(dimensions);
			interpolateLongByFloatArray(src, (long[]) (long[]) dataMap.getDstBounds().getNativeArray(), getDefaultLongs(), d.getNativeArrayLong());
			dest = d;
		} else if (dataType == int.class) {
			ArrayInt d = new ArrayInt(dimensions);
			interpolateIntByFloatArray(src, (int[]) (int[]) dataMap.getDstBounds().getNativeArray(), getDefaultInts(), d.getNativeArrayInt());
			dest = d;
		} else if (dataType == short.class) {
			ArrayShort d = new ArrayShort(dimensions);
			interpolateShortByFloatArray(src, (short[]) (short[]) dataMap.getDstBounds().getNativeArray(), getDefaultShorts(), d.getNativeArrayShort());
			dest = d;
		} else if (dataType == byte.class) {
			ArrayByte d = new ArrayByte(dimensions);
			interpolateByteByFloatArray(src, (byte[]) (byte[]) dataMap.getDstBounds().getNativeArray(), getDefaultBytes(), d.getNativeArrayByte());
			dest = d;
		} else if (dataType == PointFloat3.class) {
			ArrayPointFloat3 d = new ArrayPointFloat3(dimensions);
			interpolateValues(src, (PointFloat3[]) (PointFloat3[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat3s(),
					d.getNativeArrayPointFloat3());
			dest = d;
		} else if (dataType == PointFloat2.class) {
			ArrayPointFloat2 d = new ArrayPointFloat2(dimensions);
			interpolateValues(src, (PointFloat2[]) (PointFloat2[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat2s(),
					d.getNativeArrayPointFloat2());
			dest = d;
		} else if (dataType == Color.class) {
			ArrayColor d = new ArrayColor(dimensions);
			mapFloats(src, getDefaultColors(), d.getNativeArrayColor());
			dest = d;
		} else if (dataType == Date.class) {
			ArrayDate d = new ArrayDate(dimensions);
			interpolateFloatSamplesIntoDates(src, (Date[]) (Date[]) dataMap.getDstBounds().getNativeArray(), getDefaultDates(), d.getNativeArrayDate());
			dest = d;
		} else if (dataType == BigDecimal.class) {
			ArrayBigDecimal d = new ArrayBigDecimal(dimensions);
			interpolateDecimalsFromFloats(src, (BigDecimal[]) (BigDecimal[]) dataMap.getDstBounds().getNativeArray(), getDefaultDecimals(),
					d.getNativeArrayBigDecimal());
			dest = d;
		} else {
			throw new Error("unknown or unsupported destination mapping type");
		}
		return new ArrayResult(dest, outputNullMask);
	}

	public ArrayResult mapUniformRange(int n, float from, float to) {
		// Must run first so that the bounds are current and outputNullMask starts cleared for this
		// result.
		loadSourceBounds();

		dimensions = new Dimensions(n);
		count = n;
		// A generated range has no input nulls, so any mask from an earlier call is dropped.
		nullMask = null;
		Class dataType = dataMap.getDstBounds().getDataType();

		Array dest = null;
		if (dataType == double.class) {
			ArrayDouble d = new ArrayDouble(dimensions);
			interpolateFloatRangeIntoDoubles(from, to, (double[]) (double[]) dataMap.getDstBounds().getNativeArray(), getDefaultDoubles(), d
					.getNativeArrayDouble());
			dest = d;
		} else if (dataType == float.class) {
			ArrayFloat d = new ArrayFloat(dimensions);
			interpolateFloatRangeIntoFloats(from, to, (float[]) (float[]) dataMap.getDstBounds().getNativeArray(), getDefaultFloats(), d.getNativeArrayFloat());
			dest = d;
		} else if (dataType == long.class) {
			ArrayLong d = new ArrayLong(dimensions);
			interpolateLongOverFloatRange(from, to, (long[]) (long[]) dataMap.getDstBounds().getNativeArray(), getDefaultLongs(), d.getNativeArrayLong());
			dest = d;
		} else if (dataType == int.class) {
			ArrayInt d = new ArrayInt(dimensions);
			interpolateIntOverFloatRange(from, to, (int[]) (int[]) dataMap.getDstBounds().getNativeArray(), getDefaultInts(), d.getNativeArrayInt());
			dest = d;
		} else if (dataType == short.class) {
			ArrayShort d = new ArrayShort(dimensions);
			interpolateShortOverFloatRange(from, to, (short[]) (short[]) dataMap.getDstBounds().getNativeArray(), getDefaultShorts(), d
					.getNativeArrayShort());
			dest = d;
		} else if (dataType == byte.class) {
			ArrayByte d = new ArrayByte(dimensions);
			interpolateByteOverFloatRange(from, to, (byte[]) (byte[]) dataMap.getDstBounds().getNativeArray(), getDefaultBytes(), d.getNativeArrayByte());
			dest = d;
		} else if (dataType == PointFloat3.class) {
			ArrayPointFloat3 d = new ArrayPointFloat3(dimensions);
			interpolateRange(from, to, (PointFloat3[]) (PointFloat3[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat3s(),
					d.getNativeArrayPointFloat3());
			dest = d;
		} else if (dataType == PointFloat2.class) {
			ArrayPointFloat2 d = new ArrayPointFloat2(dimensions);
			interpolateRange(from, to, (PointFloat2[]) (PointFloat2[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat2s(),
					d.getNativeArrayPointFloat2());
			dest = d;
		} else if (dataType == Color.class) {
			ArrayColor d = new ArrayColor(dimensions);
			mapFloatRange(from, to, getDefaultColors(), d.getNativeArrayColor());
			dest = d;
		} else if (dataType == Date.class) {
			ArrayDate d = new ArrayDate(dimensions);
			interpolateDatesFromFloat(from, to, (Date[]) (Date[]) dataMap.getDstBounds().getNativeArray(), getDefaultDates(), d.getNativeArrayDate());
			dest = d;
		} else if (dataType == BigDecimal.class) {
			ArrayBigDecimal d = new ArrayBigDecimal(dimensions);
			interpolateDecimalsByFloat(from, to, (BigDecimal[]) (BigDecimal[]) dataMap.getDstBounds().getNativeArray(), getDefaultDecimals(), d
					.getNativeArrayBigDecimal());
			dest = d;
		} else {
			throw new Error("unknown or unsupported destination mapping type");
		}
		return new ArrayResult(dest, outputNullMask);
	}
}

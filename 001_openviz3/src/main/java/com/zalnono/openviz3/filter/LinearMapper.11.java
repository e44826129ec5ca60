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

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A utility class that implements a linear mapping from continuous datasets to continuous data mapping
 * value ranges.
 */
public class LinearMapper {

	/**
	 * Every field below is rewritten at the start of each map call and then read by the per-type
	 * helpers. Two mapping calls must therefore never run on one instance at the same time. Every
	 * map call dereferences dataMap, so it must be set before the first call.
	 */
	private ContinuousDataMap.DataMapBase dataMap;

	int sourceType;

	double[] defaultDoubles;

	Date[] defaultDates;

	BigDecimal[] defaultDecimals;

	double[] destinationDoubles;

	BigDecimal[] destinationDecimals;

	double doubleScale;

	double doubleOffset;

	BigDecimal decimalScale;

	BigDecimal decimalOffset;

	/**
	 * This holds the caller's mask for the current mapValues call. The mapUniformRange overloads
	 * set it to null, because a generated range has no cells to skip.
	 */
	NullMask nullMask;

	/**
	 * Every map method returns this field unchanged. None of the methods shown assigns it, so the
	 * result carries whatever value the field holds once the helper has returned.
	 */
	NullMask outputNullMask;

	/**
	 * This is the cell count for the current call. For mapValues it is the product of the shape's
	 * extents; for example, a 4 x 3 shape gives 12. For mapUniformRange it is the requested count.
	 */
	int count;

	/**
	 * This is the shape of the current call. It is handed unchanged to the output array's
	 * constructor, so the result has the same shape.
	 */
	Dimensions dimensions;

	/**
	 * Maps values from a data map to a null mask.  This will map values from a long array to the 
	 * array including a null mask to indicate which cells should not been mapped.
	 * @param dimensions the shape of the array.
	 * @param input values to be mapped.
	 * @param mask the mask to indicate that positions in the long array that should be mapped or skipped.
	 * @return an ArrayResult of the same shape as the long array with the null mask providing the values
	 * mapped to that destination type from the associated data map.
	 */
	public ArrayResult mapValues(Dimensions dimensions, long[] input, NullMask mask) {

		// This runs before dimensions, count and nullMask are replaced. If it reads those fields,
		// it sees the previous call's values rather than this call's.
		this.loadSourceBounds();

		this.dimensions = dimensions;
		// The count comes from the shape, not from input.length. The caller must pass a shape that
		// matches the input it supplies.
		this.count = this.dimensions.calculateProduct();
		this.nullMask = mask;


		Array output = null;

		// This is an identity test on Class objects. The primitive double.class differs from
		// Double.class, so bounds that report a boxed wrapper type fall through to the Error at
		// the end.
		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		// The order of the branches carries no meaning. Exactly one Class can match, and each
		// branch allocates a fresh output of the call's shape.
		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			// The cast of getNativeArray throws ClassCastException if the bounds' native array
			// does not match the type that getDataType reported. The same rule holds for every
			// cast branch below.
			this
					.interpolateLongSamplesIntoDoubles(
							input,
							(double[]) this.dataMap.getDstBounds()
									.getNativeArray(), this.getDefaultDoubles(),
							buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateLongSamplesIntoFloats(input, (float[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultFloats(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongByLongArray(input,
					(long[]) this.dataMap.getDstBounds().getNativeArray(), this
							.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			this.interpolateIntByLongArray(input, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			this.interpolateShortByLongArray(input, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			this.interpolateByteByLongArray(input, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateLongs3D(input,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateLongs2D(input,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			// Colors are the one type mapped without destination bounds. The helper receives only
			// the input and the default colors.
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			this.mapLongs(input, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateLongSamplesIntoDates(input,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsFromLongs(input,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		// Execution reaches this line only when one branch matched. An unknown destination type
		// raises Error, which is unchecked and is not caught by a catch (Exception) block in
		// callers.
		return new ArrayResult(output, this.outputNullMask);

	}

	/**
	 * Maps values from a Range<long> mapping to a uniform range of values to a destination.
	 * @param count the number of elements in the uniform range.
	 * @param lb the lower bound the min of the range to be mapped across count elements.
	 * @param ub the upper bound the max of the range to be mapped across count elements.
	 * @return an uniform range of values mapped into the destination type from the associated data map.
	 */
	public ArrayResult mapUniformRange(int count, long lb, long ub) {

		// The steps follow the same order as mapValues: source bounds first, then the per-call
		// state, then dispatch on the destination type.
		this.loadSourceBounds();

		// A generated range is always one-dimensional, with count elements.
		this.dimensions = new Dimensions(count);
		this.count = count;
		// A null mask marks every generated cell for mapping. Without this reset, the mask from an
		// earlier mapValues call would still apply.
		this.nullMask = null;

		Array output = null;

		// The destination type is looked up again on every call, so a change to the data map's
		// bounds between calls takes effect on the next call.
		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			// lb and ub go to the helper as separate values instead of an input array. The output
			// is generated from the two endpoints and count alone.
			this.interpolateLongRangeIntoDoubles(lb, ub,
					(double[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultDoubles(), buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateLongRangeIntoFloats(lb, ub,
					(float[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultFloats(), buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongOverLongRange(lb, ub,
					(long[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			this.interpolateIntOverLongRange(lb, ub, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			this.interpolateShortOverLongRange(lb, ub, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			this.interpolateByteOverLongRange(lb, ub, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateLongRange3D(lb, ub,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateLongRange2D(lb, ub,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			// As in mapValues, the Color branch ignores the destination bounds and uses only the
			// endpoints and the default colors.
			this.mapLongRange(lb, ub, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateDatesFromLong(lb, ub,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsByLong(lb, ub,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		// An unmatched type throws Error before this line. The returned mask is the field as the
		// helper left it.
		return new ArrayResult(output, this.outputNullMask);

	}

	/**
	 * Maps values from a data map to a null mask.  This will map values from a int array to the 
	 * array including a null mask to indicate which cells should not been mapped.
	 * @param dimensions the shape of the array.
	 * @param input values to be mapped.
	 * @param mask the mask to indicate that positions in the int array that should be mapped or skipped.
	 * @return an ArrayResult of the same shape as the int array with the null mask providing the values
	 * mapped to that destination type from the associated data map.
	 */
	public ArrayResult mapValues(Dimensions dimensions, int[] input,
			NullMask mask) {

		// This is the int overload. It keeps the same order and state handling as the long
		// overload; only the input element type and the helper names differ.
		this.loadSourceBounds();

		this.dimensions = dimensions;
		// As with long input, the count comes from the shape, so a shape larger than the input
		// array leaves the helper without values to read.
		this.count = this.dimensions.calculateProduct();
		this.nullMask = mask;

		Array output = null;

		// The same identity dispatch applies here: primitive classes only, and a boxed wrapper
		// type ends in the Error branch.
		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			this
					.interpolateIntSamplesIntoDoubles(
							input,
							(double[]) this.dataMap.getDstBounds()
									.getNativeArray(), this.getDefaultDoubles(),
							buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateIntSamplesIntoFloats(input, (float[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultFloats(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongByIntArray(input,
					(long[]) this.dataMap.getDstBounds().getNativeArray(), this
							.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			// For an int-to-int map, the helper still receives the destination bounds and
			// defaults. The input is never copied to the output as it is.
			this.interpolateIntByIntArray(input, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			this.interpolateShortByIntArray(input, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			this.interpolateByteByIntArray(input, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateInts3D(input,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateInts2D(input,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			// The color mapping uses only the input and the defaults; the destination bounds are
			// never read for Color.
			this.mapInts(input, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateIntSamplesIntoDates(input,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsFromInts(input,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		// The mask is returned as it stands in the field, exactly as in the other overloads.
		return new ArrayResult(output, this.outputNullMask);

	}

	/**
	 * Maps values from a Range<int> mapping to a uniform range of values to a destination.
	 * @param count the number of elements in the uniform range.
	 * @param lb the lower bound the min of the range to be mapped across count elements.
	 * @param ub the upper bound the max of the range to be mapped across count elements.
	 * @return an uniform range of values mapped into the destination type from the associated data map.
	 */
	public ArrayResult mapUniformRange(int count, int lb, int ub) {

		// This is the int range overload. Bounds are loaded first, then the state is reset for a
		// one-dimensional range of count elements.
		this.loadSourceBounds();

		this.dimensions = new Dimensions(count);
		this.count = count;
		// Resetting the mask keeps a mask left by an earlier mapValues call from applying to the
		// generated range.
		this.nullMask = null;

		Array output = null;

		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			this.interpolateIntRangeIntoDoubles(lb, ub,
					(double[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultDoubles(), buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateIntRangeIntoFloats(lb, ub,
					(float[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultFloats(), buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongOverIntRange(lb, ub,
					(long[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			// Both endpoints and the destination bounds go to the helper; count reaches it only
			// through the field set above.
			this.interpolateIntOverIntRange(lb, ub, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			this.interpolateShortOverIntRange(lb, ub, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			this.interpolateByteOverIntRange(lb, ub, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateIntRange3D(lb, ub,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateIntRange2D(lb, ub,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			this.mapIntRange(lb, ub, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateDatesFromInt(lb, ub,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsByInt(lb, ub,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		// An unmatched destination type throws before this line is reached.
		return new ArrayResult(output, this.outputNullMask);

	}

	/**
	 * Maps values from a data map to a null mask.  This will map values from a short array to the 
	 * array including a null mask to indicate which cells should not been mapped.
	 * @param dimensions the shape of the array.
	 * @param input values to be mapped.
	 * @param mask the mask to indicate that positions in the short array that should be mapped or skipped.
	 * @return an ArrayResult of the same shape as the short array with the null mask providing the values
	 * mapped to that destination type from the associated data map.
	 */
	public ArrayResult mapValues(Dimensions dimensions, short[] input,
			NullMask mask) {

		// This is the short overload. It follows the same order as the long and int versions; only
		// the input element type and the helpers differ.
		this.loadSourceBounds();

		this.dimensions = dimensions;
		// The count comes from the shape rather than from the short array's length.
		this.count = this.dimensions.calculateProduct();
		this.nullMask = mask;

		Array output = null;

		// The same rule applies here: only the primitive classes and the listed object types are
		// accepted, and anything else ends in Error.
		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			this
					.interpolateShortSamplesIntoDoubles(
							input,
							(double[]) this.dataMap.getDstBounds()
									.getNativeArray(), this.getDefaultDoubles(),
							buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateShortSamplesIntoFloats(input,
					(float[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultFloats(), buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongByShortArray(input,
					(long[]) this.dataMap.getDstBounds().getNativeArray(), this
							.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			this.interpolateIntByShortArray(input, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			// Short-to-short still goes through interpolation between bounds and defaults rather
			// than a direct copy.
			this.interpolateShortByShortArray(input, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			this.interpolateByteByShortArray(input, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateShorts3D(input,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateShorts2D(input,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			// The color mapping reads only the input and the default colors.
			this.mapShorts(input, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateShortSamplesIntoDates(input,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsFromShorts(input,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		return new ArrayResult(output, this.outputNullMask);

	}

	/**
	 * Maps values from a Range<short> mapping to a uniform range of values to a destination.
	 * @param count the number of elements in the uniform range.
	 * @param lb the lower bound the min of the range to be mapped across count elements.
	 * @param ub the upper bound the max of the range to be mapped across count elements.
	 * @return an uniform range of values mapped into the destination type from the associated data map.
	 */
	public ArrayResult mapUniformRange(int count, short lb, short ub) {

		// This is the short range overload. Bounds are loaded first, then the shape is reset to
		// one dimension of count elements.
		this.loadSourceBounds();

		this.dimensions = new Dimensions(count);
		this.count = count;
		// The mask is cleared so that no earlier mapValues mask applies to the generated cells.
		this.nullMask = null;

		Array output = null;

		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			this.interpolateShortRangeIntoDoubles(lb, ub,
					(double[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultDoubles(), buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateShortRangeIntoFloats(lb, ub,
					(float[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultFloats(), buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongOverShortRange(lb, ub,
					(long[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			this.interpolateIntOverShortRange(lb, ub, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			// The short endpoints and the short destination bounds go to the helper together with
			// the defaults.
			this.interpolateShortOverShortRange(lb, ub, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			this.interpolateByteOverShortRange(lb, ub, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateShortRange3D(lb, ub,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateShortRange2D(lb, ub,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			this.mapShortRange(lb, ub, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateDatesFromShort(lb, ub,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsByShort(lb, ub,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		// The result carries the output and whatever mask the helper left in the field.
		return new ArrayResult(output, this.outputNullMask);

	}

	/**
	 * Maps values from a data map to a null mask.  This will map values from a byte array to the 
	 * array including a null mask to indicate which cells should not been mapped.
	 * @param dimensions the shape of the array.
	 * @param input values to be mapped.
	 * @param mask the mask to indicate that positions in the byte array that should be mapped or skipped.
	 * @return an ArrayResult of the same shape as the byte array with the null mask providing the values
	 * mapped to that destination type from the associated data map.
	 */
	public ArrayResult mapValues(Dimensions dimensions, byte[] input,
			NullMask mask) {

		// This is the byte overload, with the same sequence as the other mapValues methods.
		this.loadSourceBounds();

		this.dimensions = dimensions;
		// The count comes from the shape; the byte array's length is never checked here.
		this.count = this.dimensions.calculateProduct();
		this.nullMask = mask;

		Array output = null;

		// Class identity decides the branch, so byte.class matches but Byte.class does not.
		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			this
					.interpolateByteSamplesIntoDoubles(
							input,
							(double[]) this.dataMap.getDstBounds()
									.getNativeArray(), this.getDefaultDoubles(),
							buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateByteSamplesIntoFloats(input,
					(float[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultFloats(), buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongByByteArray(input,
					(long[]) this.dataMap.getDstBounds().getNativeArray(), this
							.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			this.interpolateIntByByteArray(input, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			this.interpolateShortByByteArray(input, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			// Byte-to-byte uses the destination bounds and defaults rather than copying the input.
			this.interpolateByteByByteArray(input, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateBytes3D(input,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateBytes2D(input,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			// The color mapping takes only the input and the defaults; the destination bounds are
			// never read.
			this.mapBytes(input, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateByteSamplesIntoDates(input,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsFromBytes(input,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		// An unknown type has already thrown Error before this line, so the return always carries
		// an output array.
		return new ArrayResult(output, this.outputNullMask);

	}

}

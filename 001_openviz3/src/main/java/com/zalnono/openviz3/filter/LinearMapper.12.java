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
 * Maps source values, or a source range from start to end, onto the data map's destination bounds.
 * The output element type follows the destination bounds' data type. Every public method
 * overwrites the per-call fields (dimensions, count, nullMask) that the interpolation helpers
 * read. So one instance serves one mapping at a time, and those fields always describe the most
 * recent call.
 */
public class LinearMapper {
    private ContinuousDataMap.DataMapBase dataMap;
    int pointCount;
    double[] doubleValues;
    Date[] dateValues;
    BigDecimal[] decimalValues;
    double[] doubleScales;
    BigDecimal[] decimalScales;
    double lowerBound, upperBound;
    BigDecimal lowerDecimal, upperDecimal;
    NullMask nullMask, outputNullMask;
    int count;
    Dimensions dimensions;

    /**
     * Builds count mapped values for the byte range from start to end and returns them with
     * outputNullMask. The destination data type selects the output array class.
     */
    public ArrayResult mapUniformRange(int count, byte start, byte end) {
        // This runs before any per-call field is set and before any helper, so the helpers see
        // source bounds loaded from the data map for this call.
        loadSourceBounds();
        // The generated output is one-dimensional with count elements. count is also kept in its
        // own field, as in mapValues, where it comes from the dimension product.
        this.dimensions = new Dimensions(count);
        this.count = count;
        // A generated range has no input nulls, so this clears any mask left by an earlier
        // mapValues call.
        this.nullMask = null;
        Class dl = dataMap.getDstBounds().getDataType();
        Object dstValues = null;
        Array values = null;
        // double.class is the same Class object as Double.TYPE, which the other overloads use, so
        // these identity comparisons behave the same as theirs.
        if (dl == double.class) {
            ArrayDouble arrayDouble = new ArrayDouble(this.dimensions);
            // Each native array cast must match the destination type tested just above, or it
            // throws ClassCastException. The helper's return value is ignored, so it must fill the
            // output's backing array in place.
            interpolateByteRangeIntoDoubles(start, end, (double[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultDoubles(), arrayDouble.getNativeArrayDouble());
            values = arrayDouble;
        } else if (dl == float.class) {
            ArrayFloat arrayFloat = new ArrayFloat(this.dimensions);
            interpolateByteRangeIntoFloats(start, end, (float[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultFloats(), arrayFloat.getNativeArrayFloat());
            values = arrayFloat;
        } else if (dl == long.class) {
            ArrayLong arrayLong = new ArrayLong(this.dimensions);
            interpolateLongOverByteRange(start, end, (long[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultLongs(), arrayLong.getNativeArrayLong());
            values = arrayLong;
        } else if (dl == int.class) {
            ArrayInt arrayInt = new ArrayInt(this.dimensions);
            interpolateIntOverByteRange(start, end, (int[]) dataMap.getDstBounds().getNativeArray(), getDefaultInts(),
                arrayInt.getNativeArrayInt());
            values = arrayInt;
        } else if (dl == short.class) {
            ArrayShort arrayShort = new ArrayShort(this.dimensions);
            interpolateShortOverByteRange(start, end, (short[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultShorts(), arrayShort.getNativeArrayShort());
            values = arrayShort;
        } else if (dl == byte.class) {
            ArrayByte arrayByte = new ArrayByte(this.dimensions);
            interpolateByteOverByteRange(start, end, (byte[]) dataMap.getDstBounds().getNativeArray(), getDefaultBytes(),
                arrayByte.getNativeArrayByte());
            values = arrayByte;
        } else if (dl == PointFloat3.class) {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(this.dimensions);
            interpolateByteRange3D(start, end, (PointFloat3[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultPointFloat3s(), arrayPointFloat3.getNativeArrayPointFloat3());
            values = arrayPointFloat3;
        } else if (dl == PointFloat2.class) {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2(this.dimensions);
            interpolateByteRange2D(start, end, (PointFloat2[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultPointFloat2s(), arrayPointFloat2.getNativeArrayPointFloat2());
            values = arrayPointFloat2;
        } else if (dl == Color.class) {
            ArrayColor arrayColor = new ArrayColor(this.dimensions);
            // The Color branch passes no destination bounds array. Only the default colors reach
            // the helper.
            mapByteRange(start, end, getDefaultColors(), arrayColor.getNativeArrayColor());
            values = arrayColor;
        } else if (dl == Date.class) {
            ArrayDate arrayDate = new ArrayDate(this.dimensions);
            interpolateDatesFromByte(start, end, (Date[]) dataMap.getDstBounds().getNativeArray(), getDefaultDates(),
                arrayDate.getNativeArrayDate());
            values = arrayDate;
        } else if (dl == java.math.BigDecimal.class) {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(this.dimensions);
            interpolateDecimalsByByte(start, end, (BigDecimal[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultDecimals(), arrayBigDecimal.getNativeArrayBigDecimal());
            values = arrayBigDecimal;
        } else
            throw new Error("unknown or unsupported destination mapping type");

        // outputNullMask is not assigned in this method. The result carries whatever the field
        // holds after the helper returns.
        return new ArrayResult(values, this.outputNullMask);
    }

    /**
     * Maps each Date sample through the data map. The output keeps the caller's dimensions rather
     * than being flattened.
     */
    public ArrayResult mapValues(Dimensions dimensions, java.util.Date[] values, NullMask nullMask) {
        loadSourceBounds();
        this.dimensions = dimensions;
        // The element count is the product of all dimension extents. For example, dimensions of 4
        // by 3 give a count of 12.
        this.count = this.dimensions.calculateProduct();
        // The caller's mask is stored for the helpers. Unlike the range overloads, it may be
        // non-null here.
        this.nullMask = nullMask;
        Class clazz = this.dataMap.getDstBounds().getDataType();
        Array mappedResult = null;
        Object dstValues = null;
        // Double.TYPE is the primitive double class. Because Class objects are compared with ==, a
        // boxed Double destination type would not match and would fall through to the Error.
        if (clazz == Double.TYPE) {
            ArrayDouble returnValues = new ArrayDouble(dimensions);
            // This passes the destination bounds, per-type defaults, and the output's backing
            // array. The helper must write into that array, because the array is what gets
            // returned.
            interpolateDateSamplesIntoDoubles(values, (double[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDoubles(), returnValues.getNativeArrayDouble());
            mappedResult = returnValues;
        }
        else if (clazz == Float.TYPE) {
            ArrayFloat returnValues = new ArrayFloat(dimensions);
            interpolateDateSamplesIntoFloats(values, (float[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultFloats(), returnValues.getNativeArrayFloat());
            mappedResult = returnValues;
        }
        else if (clazz == Long.TYPE) {
            ArrayLong returnValues = new ArrayLong(dimensions);
            interpolateLongByDateArray(values, (long[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultLongs(), returnValues.getNativeArrayLong());
            mappedResult = returnValues;
        }
        else if (clazz == Integer.TYPE) {
            ArrayInt returnValues = new ArrayInt(dimensions);
            interpolateIntByDateArray(values, (int[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultInts(), returnValues.getNativeArrayInt());
            mappedResult = returnValues;
        }
        else if (clazz == Short.TYPE) {
            ArrayShort returnValues = new ArrayShort(dimensions);
            interpolateShortByDateArray(values, (short[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultShorts(), returnValues.getNativeArrayShort());
            mappedResult = returnValues;
        }
        else if (clazz == Byte.TYPE) {
            ArrayByte returnValues = new ArrayByte(dimensions);
            interpolateByteByDateArray(values, (byte[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultBytes(), returnValues.getNativeArrayByte());
            mappedResult = returnValues;
        }
        else if (clazz == PointFloat3.class) {
            ArrayPointFloat3 returnValues = new ArrayPointFloat3(dimensions);
            interpolateDates3D(values, (PointFloat3[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultPointFloat3s(), returnValues.getNativeArrayPointFloat3());
            mappedResult = returnValues;
        }
        else if (clazz == PointFloat2.class) {
            ArrayPointFloat2 returnValues = new ArrayPointFloat2(dimensions);
            interpolateDates2D(values, (PointFloat2[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultPointFloat2s(), returnValues.getNativeArrayPointFloat2());
            mappedResult = returnValues;
        }
        else if (clazz == Color.class) {
            ArrayColor returnValues = new ArrayColor(dimensions);
            // As in the other Color branches, no destination bounds array is passed, only the
            // default colors.
            mapDates(values, this.getDefaultColors(), returnValues.getNativeArrayColor());
            mappedResult = returnValues;
        }
        else if (clazz == Date.class) {
        	ArrayDate returnValues = new ArrayDate(dimensions);
            interpolateDateSamplesIntoDates(values, (Date[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDates(), returnValues.getNativeArrayDate());
            mappedResult = returnValues;
        }
        else if (clazz == java.math.BigDecimal.class) {
            ArrayBigDecimal returnValues = new ArrayBigDecimal(dimensions);
            interpolateDecimalsFromDates(values, (BigDecimal[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDecimals(), returnValues.getNativeArrayBigDecimal());
            mappedResult = returnValues;
        }
        else {
            // This is reached for any destination type not listed above, including boxed wrapper
            // classes.
            throw new Error("unknown or unsupported destination mapping type");
        }

        // outputNullMask is not assigned in this method. The result takes whatever the field holds
        // once the helper has run.
        ArrayResult result = new ArrayResult(mappedResult, this.outputNullMask);
        return result;
    }

    /**
     * This is the Date range counterpart of the byte range overload. It follows the same steps and
     * produces the same output types; only the type of start and end differs.
     */
    public ArrayResult mapUniformRange(int count, Date start, Date end) {
        // This comes first, so the helpers see source bounds for this call before the per-call
        // fields are reset.
        loadSourceBounds();
        this.dimensions = new Dimensions(count);
        this.count = count;
        // There are no input nulls for a generated range, so any mask from an earlier mapValues
        // call is dropped.
        this.nullMask = null;
        Class clazz = this.dataMap.getDstBounds().getDataType();
        Array mappedResult = null;
        Object dstValues = null;
        if (clazz == Double.TYPE) {
            ArrayDouble returnValues = new ArrayDouble(this.dimensions);
            this.interpolateDateRangeIntoDoubles(start, end, (double[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDoubles(), returnValues.getNativeArrayDouble());
            mappedResult = returnValues;
        }
        else if (clazz == Float.TYPE) {
            ArrayFloat returnValues = new ArrayFloat(this.dimensions);
            this.interpolateDateRangeIntoFloats(start, end, (float[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultFloats(), returnValues.getNativeArrayFloat());
            mappedResult = returnValues;
        }
        else if (clazz == Long.TYPE) {
            ArrayLong returnValues = new ArrayLong(this.dimensions);
            this.interpolateDateRangeIntoLongs(start, end, (long[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultLongs(), returnValues.getNativeArrayLong());
            mappedResult = returnValues;
        }
        else if (clazz == Integer.TYPE) {
            ArrayInt returnValues = new ArrayInt(this.dimensions);
            this.interpolateDateRangeIntoInts(start, end, (int[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultInts(), returnValues.getNativeArrayInt());
            mappedResult = returnValues;
        }
        else if (clazz == Short.TYPE) {
            ArrayShort returnValues = new ArrayShort(this.dimensions);
            this.interpolateDateRangeIntoShorts(start, end, (short[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultShorts(), returnValues.getNativeArrayShort());
            mappedResult = returnValues;
        }
        else if (clazz == Byte.TYPE) {
            ArrayByte returnValues = new ArrayByte(this.dimensions);
            this.interpolateDateRangeIntoBytes(start, end, (byte[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultBytes(), returnValues.getNativeArrayByte());
            mappedResult = returnValues;
        }
        else if (clazz == PointFloat3.class) {
            ArrayPointFloat3 returnValues = new ArrayPointFloat3(this.dimensions);
            this.interpolateDateRange3D(start, end, (PointFloat3[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultPointFloat3s(), returnValues.getNativeArrayPointFloat3());
            mappedResult = returnValues;
        }
        else if (clazz == PointFloat2.class) {
            ArrayPointFloat2 returnValues = new ArrayPointFloat2(this.dimensions);
            this.interpolateDateRange2D(start, end, (PointFloat2[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultPointFloat2s(), returnValues.getNativeArrayPointFloat2());
            mappedResult = returnValues;
        }
        else if (clazz == Color.class) {
            ArrayColor returnValues = new ArrayColor(this.dimensions);
            // The Color branch passes only the default colors, with no destination bounds array.
            this.mapDateRange(start, end, this.getDefaultColors(), returnValues.getNativeArrayColor());
            mappedResult = returnValues;
        }
        else if (clazz == Date.class) {
        	ArrayDate returnValues = new ArrayDate(this.dimensions);
            this.interpolateDatesFromDate(start, end, (Date[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDates(), returnValues.getNativeArrayDate());
            mappedResult = returnValues;
        }
        else if (clazz == java.math.BigDecimal.class) {
        	ArrayBigDecimal returnValues = new ArrayBigDecimal(this.dimensions);
            this.interpolateDateRangeIntoDecimals(start, end, (BigDecimal[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDecimals(), returnValues.getNativeArrayBigDecimal());
            mappedResult = returnValues;
        }
        else {
            // This is an Error, not an Exception, so a general catch of Exception will not trap an
            // unsupported destination type.
            throw new Error("unknown or unsupported destination mapping type");
        }

        ArrayResult result = new ArrayResult(mappedResult, this.outputNullMask);
        return result;
    }

    /**
     * This is the BigDecimal counterpart of the Date mapValues overload. The caller's dimensions
     * and mask are kept, and count is their product.
     */
    public ArrayResult mapValues(Dimensions dimensions, java.math.BigDecimal[] values, NullMask nullMask) {
        loadSourceBounds();
        this.dimensions = dimensions;
        // For example, a single dimension of 7 gives a count of 7, and dimensions of 2 by 5 give
        // 10.
        this.count = this.dimensions.calculateProduct();
        // The caller's mask is kept here, whereas the range overloads always reset it to null.
        this.nullMask = nullMask;
        Class clazz = this.dataMap.getDstBounds().getDataType();
        Array mappedResult = null;
        Object dstValues = null;
        if (clazz == Double.TYPE) {
            ArrayDouble returnValues = new ArrayDouble(dimensions);
            interpolateDecimalSamplesIntoDoubles(values, (double[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDoubles(), returnValues.getNativeArrayDouble());
            mappedResult = returnValues;
        }
        else if (clazz == Float.TYPE) {
            ArrayFloat returnValues = new ArrayFloat(dimensions);
            interpolateDecimalSamplesIntoFloats(values, (float[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultFloats(), returnValues.getNativeArrayFloat());
            mappedResult = returnValues;
        }
        else if (clazz == Long.TYPE) {
            ArrayLong returnValues = new ArrayLong(dimensions);
            interpolateLongByBigDecimalArray(values, (long[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultLongs(), returnValues.getNativeArrayLong());
            mappedResult = returnValues;
        }
        else if (clazz == Integer.TYPE) {
            ArrayInt returnValues = new ArrayInt(dimensions);
            interpolateIntByBigDecimalArray(values, (int[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultInts(), returnValues.getNativeArrayInt());
            mappedResult = returnValues;
        }
        else if (clazz == Short.TYPE) {
            ArrayShort returnValues = new ArrayShort(dimensions);
            interpolateShortByBigDecimalArray(values, (short[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultShorts(), returnValues.getNativeArrayShort());
            mappedResult = returnValues;
        }
        else if (clazz == Byte.TYPE) {
            ArrayByte returnValues = new ArrayByte(dimensions);
            interpolateByteByBigDecimalArray(values, (byte[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultBytes(), returnValues.getNativeArrayByte());
            mappedResult = returnValues;
        }
        else if (clazz == PointFloat3.class) {
            ArrayPointFloat3 returnValues = new ArrayPointFloat3(dimensions);
            interpolateDecimals3D(values, (PointFloat3[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultPointFloat3s(), returnValues.getNativeArrayPointFloat3());
            mappedResult = returnValues;
        }
        else if (clazz == PointFloat2.class) {
            ArrayPointFloat2 returnValues = new ArrayPointFloat2(dimensions);
            interpolateDecimals2D(values, (PointFloat2[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultPointFloat2s(), returnValues.getNativeArrayPointFloat2());
            mappedResult = returnValues;
        }
        else if (clazz == Color.class) {
            ArrayColor returnValues = new ArrayColor(dimensions);
            // Only the default colors are passed to the helper; no destination bounds array is
            // cast for Color.
            this.fillColorsForValues(values, this.getDefaultColors(), returnValues.getNativeArrayColor());
            mappedResult = returnValues;
        }
        else if (clazz == Date.class) {
        	ArrayDate returnValues = new ArrayDate(dimensions);
            interpolateDecimalSamplesIntoDates(values, (Date[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDates(), returnValues.getNativeArrayDate());
            mappedResult = returnValues;
        }
        else if (clazz == java.math.BigDecimal.class) {
        	ArrayBigDecimal returnValues = new ArrayBigDecimal(dimensions);
            interpolateDecimalSamplesIntoDecimals(values, (BigDecimal[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDecimals(), returnValues.getNativeArrayBigDecimal());
            mappedResult = returnValues;
        }
        else {
            throw new Error("unknown or unsupported destination mapping type");
        }

        // outputNullMask is not assigned here. The result uses the field's value after the helper
        // call.
        ArrayResult result = new ArrayResult(mappedResult, this.outputNullMask);
        return result;
    }

    /**
     * This is the BigDecimal range counterpart of the byte and Date range overloads. The output is
     * one-dimensional with count elements.
     */
    public ArrayResult mapUniformRange(int count, BigDecimal start, BigDecimal end) {
        // Source bounds are loaded before the per-call fields change and before any helper runs.
        loadSourceBounds();
        this.dimensions = new Dimensions(count);
        this.count = count;
        // A generated range carries no input nulls, so a mask from an earlier mapValues call must
        // not leak into this mapping.
        this.nullMask = null;
        Class clazz = this.dataMap.getDstBounds().getDataType();
        Array mappedResult = null;
        Object dstValues = null;
		if (clazz == Double.TYPE) {
			ArrayDouble returnValues = new ArrayDouble(this.dimensions);
			// The cast type must agree with the destination data type checked in this branch. The
			// helper fills the output's backing array in place, because its return value is not
			// used.
			this.interpolateDecimalRangeIntoDoubles(start, end, (double[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultDoubles(), returnValues.getNativeArrayDouble());
			mappedResult = returnValues;
		} else if (clazz == Float.TYPE) {
			ArrayFloat returnValues = new ArrayFloat(this.dimensions);
			this.interpolateDecimalRangeIntoFloats(start, end, (float[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultFloats(), returnValues.getNativeArrayFloat());
			mappedResult = returnValues;
		} else if (clazz == Long.TYPE) {
			ArrayLong returnValues = new ArrayLong(this.dimensions);
			this.interpolateDecimalRangeIntoLongs(start, end, (long[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultLongs(), returnValues.getNativeArrayLong());
			mappedResult = returnValues;
		} else if (clazz == Integer.TYPE) {
			ArrayInt returnValues = new ArrayInt(this.dimensions);
			this.interpolateDecimalRangeIntoInts(start, end, (int[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultInts(), returnValues.getNativeArrayInt());
			mappedResult = returnValues;
		} else if (clazz == Short.TYPE) {
			ArrayShort returnValues = new ArrayShort(this.dimensions);
			this.interpolateDecimalRangeIntoShorts(start, end, (short[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultShorts(), returnValues.getNativeArrayShort());
			mappedResult = returnValues;
		} else if (clazz == Byte.TYPE) {
			ArrayByte returnValues = new ArrayByte(this.dimensions);
			this.interpolateDecimalRangeIntoBytes(start, end, (byte[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultBytes(), returnValues.getNativeArrayByte());
			mappedResult = returnValues;
		} else if (clazz == PointFloat3.class) {
			ArrayPointFloat3 returnValues = new ArrayPointFloat3(this.dimensions);
			this.interpolateDecimalRange3D(start, end, (PointFloat3[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultPointFloat3s(), returnValues.getNativeArrayPointFloat3());
			mappedResult = returnValues;
		} else if (clazz == PointFloat2.class) {
			ArrayPointFloat2 returnValues = new ArrayPointFloat2(this.dimensions);
			this.interpolateDecimalRange2D(start, end, (PointFloat2[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultPointFloat2s(), returnValues.getNativeArrayPointFloat2());
			mappedResult = returnValues;
		} else if (clazz == Color.class) {
			ArrayColor returnValues = new ArrayColor(this.dimensions);
			// Only the default colors are passed; the Color branch casts no destination bounds
			// array.
			this.fillColorsForRange(start, end, this.getDefaultColors(), returnValues.getNativeArrayColor());
			mappedResult = returnValues;
		} else if (clazz == Date.class) {
			ArrayDate returnValues = new ArrayDate(this.dimensions);
			this.interpolateDatesFromDecimal(start, end, (Date[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultDates(), returnValues.getNativeArrayDate());
			mappedResult = returnValues;
		} else if (clazz == java.math.BigDecimal.class) {
			ArrayBigDecimal returnValues = new ArrayBigDecimal(this.dimensions);
			this.interpolateDecimalsFromDecimal(start, end, (BigDecimal[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultDecimals(), returnValues.getNativeArrayBigDecimal());
			mappedResult = returnValues;
		} else {
			// This is an Error rather than an Exception. The destination type must be one of the
			// eleven listed above.
			throw new Error("unknown or unsupported destination mapping type");
		}

        ArrayResult result = new ArrayResult(mappedResult, this.outputNullMask);
        return result;
    }
}

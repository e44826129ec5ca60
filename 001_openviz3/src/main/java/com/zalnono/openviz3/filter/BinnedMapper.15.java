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
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * mapping engine used to map legal input values to destination (output) values
 * using the DataMap transformation
 */
public class BinnedMapper {
    private BinnedDataMap.DataMap dataMap;		// the map being applied

    /**
     * Number of input values mapped per call; it must hold the input count before any mapping
     * call.
     */
    int binCount;								// how many input values (bins) we have
    int numValues;								// number of destination values
    int edgeCount;								// number of binBounds entries
    /**
     * Null means all inputs are valid. It is indexed by input position and is never assigned by
     * the mapping calls themselves.
     */
    NullMask inputNullMask;						// nulls in the input values
    /**
     * Replaced on every mapValues call from the map's destination null mask. Null means all
     * destinations are valid. It is indexed by interval.
     */
    NullMask inputNullMask2;					// nulls in the destination values
    /**
     * Cleared at the start of each mapValues call and returned at its end.
     */
    NullMask outputNullMask;					// our output
    /**
     * Replaced by each nonUniformMapValues call with the bounds for that map.
     */
    BigDecimal[] binBounds;						// source intervals or relative interval bounds

    /**
     * Maps each of the first binCount entries of values to a destination string; the interval
     * index from findInterval selects newValues[index]. binCount, inputNullMask and dataMap must
     * be set before the call, and values and result must hold at least binCount entries. Only
     * defaultValue[0] is ever read, so a longer default array adds nothing.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] values, String[] newValues, String[] defaultValue, String[] result) {
        // load up bounds (absolute) and validate
        edgeCount = binBounds.length;							// re-number
        // Both fields are set before the first findInterval call in this method, since
        // findInterval receives only the value being looked up.
        this.binBounds = binBounds;

        // A null mask means every entry counts as valid. When both are null, neither mask is read.
        boolean autoValid = (inputNullMask == null);			// no input mask: all input valid
        boolean autoValid2 = (inputNullMask2 == null);			// no destination mask: all destinations valid
        boolean valid, valid2;

        // has input validity info?
        if (autoValid && autoValid2) {
            for (int bin = 0; bin < binCount; bin++) {
                int index = findInterval (values[bin]);
                // -1 is the only index treated as out of range. Any other value is used directly
                // as an index into newValues (and into the destination mask in the loop below), so
                // both must cover every index findInterval can return.
                if (index == -1) {		// if out of bounds, use default
                    // When the behavior is neither USE_DEFAULT nor USE_NULL, result[bin] is not
                    // written and the bin is not marked. Whatever the caller left in result for
                    // that bin stays as it was.
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        // USE_DEFAULT with no default falls back to a null bin rather than leaving
                        // the result unset.
                        if (defaultValue == null) {
                            markNull(bin);
                        } else {
                            result[bin] = defaultValue[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(bin);
                    }
                } else {
                    result[bin] = newValues[index];
                }
            }
        } else {
            for (int bin = 0; bin < binCount; bin++) {
                // The input mask is indexed by bin, the position in values.
                valid = (autoValid || (!inputNullMask.getNull(bin)));
                if (!valid) {
                    markNull(bin);
                } else {
                    // do test, find interval in sorted array
                    int index = findInterval (values[bin]);

                    if (index == -1) {		// if out of bounds, use default
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(bin);
                            } else {
                                result[bin] = defaultValue[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(bin);
                        }
                    } else {
                        // validate output
                        valid2 = (autoValid2 || (!inputNullMask2.getNull(index)));
                        // The destination mask is indexed by interval, not by bin. If findInterval
                        // returns 2 for bin 7, bin 7 is marked null exactly when destination 2 is
                        // null. Otherwise bin 7 gets newValues[2].
                        if (!valid2) {
                            markNull(bin);
                        } else {
                            result[bin] = newValues[index];
                        }
                    }
                }
            }
        }
    }

    /**
     * Same steps as the String overload, for Object destinations, with the same preconditions and
     * out-of-range rules. The two must be kept in step.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] values, Object[] newValues, Object[] defaultValue, Object[] result) {
        // load up bounds (absolute) and validate
        edgeCount = binBounds.length;							// re-number
        this.binBounds = binBounds;

        boolean autoValid = (inputNullMask == null);			// no input mask: all input valid
        boolean autoValid2 = (inputNullMask2 == null);			// no destination mask: all destinations valid
        boolean valid, valid2;

        // has input validity info?
        if (autoValid && autoValid2) {
            for (int bin = 0; bin < binCount; bin++) {
                int index = findInterval (values[bin]);
                if (index == -1) {		// if out of bounds, use default
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(bin);
                        } else {
                            result[bin] = defaultValue[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(bin);
                    }
                } else {
                    result[bin] = newValues[index];
                }
            }
        } else {
            for (int bin = 0; bin < binCount; bin++) {
                valid = (autoValid || (!inputNullMask.getNull(bin)));
                if (!valid) {
                    markNull(bin);
                } else {
                    // do test, find interval in sorted array
                    int index = findInterval (values[bin]);

                    if (index == -1) {		// if out of bounds, use default
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(bin);
                            } else {
                                result[bin] = defaultValue[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(bin);
                        }
                    } else {
                        // validate output
                        valid2 = (autoValid2 || (!inputNullMask2.getNull(index)));
                        if (!valid2) {
                            markNull(bin);
                        } else {
                            result[bin] = newValues[index];
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps values into result using the destination values, destination null mask, default and bin
     * mapping held by dataMap. Returns the null mask for this call, which stays null unless
     * marking during this call sets it. inputNullMask is not touched here, so it must already
     * describe the input.
     */
    public NullMask mapValues (BigDecimal[] values, double[] result){
        Array v = dataMap.getDestinationValues();
        // The destination native array must be a double[]. Any other element type fails here with
        // a ClassCastException, which is not caught.
        double[] newValues = (double[]) v.getNativeArray();
        numValues = v.getNumValues();
        // Read fresh on every call, so a destination mask from an earlier map is never reused.
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        double[] defaultArray = null;
        double[] coercedArray = null;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                // An array default is converted through ArrayDouble, so its elements need not
                // already be double. A scalar default goes into a one-element array. Either way
                // only element 0 is used later.
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayDouble coercedDefaultData = new ArrayDouble(defaultData);

                    coercedArray = (double[]) coercedDefaultData.getNativeArrayDouble();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayDouble coercedDefaultDataNotArray = new ArrayDouble(dimensions);
                    // The scalar must be a boxed Double exactly. For example, an Integer 5 throws
                    // a ClassCastException here and surfaces as the Error below, not as 5.0.
                    coercedDefaultDataNotArray.setValue(0, (double) ((Double) defaultValue));
                    coercedArray = (double[]) coercedDefaultDataNotArray.getNativeArrayDouble();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Reset before mapping so a mask left from the previous call is never returned for this
        // one.
        outputNullMask = null;
        // Relative maps use the scaled bounds and absolute maps use the source bounds. Both native
        // arrays must be BigDecimal[] or the cast fails uncaught. Every other mapping mode builds
        // its bounds with uniformDecimals.
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with float destinations and defaults. The destination
     * native array must be a float[].
     */
    public NullMask mapValues (BigDecimal[] values, float[] result){
        Array v = dataMap.getDestinationValues();
        float[] newValues = (float[]) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        float[] defaultArray = null;
        float[] coercedArray = null;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayFloat coercedDefaultData = new ArrayFloat(defaultData);

                    coercedArray = (float[]) coercedDefaultData.getNativeArrayFloat();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayFloat coercedDefaultDataNotArray = new ArrayFloat(dimensions);
                    // A scalar default must be a boxed Float; a Double such as 1.5 fails the cast
                    // and becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (float) ((Float) defaultValue));
                    coercedArray = (float[]) coercedDefaultDataNotArray.getNativeArrayFloat();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with long destinations and defaults. The destination
     * native array must be a long[].
     */
    public NullMask mapValues (BigDecimal[] values, long[] result){
        Array v = dataMap.getDestinationValues();
        long[] newValues = (long[]) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        long[] defaultArray = null;
        long[] coercedArray = null;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayLong coercedDefaultData = new ArrayLong(defaultData);

                    coercedArray = (long[]) coercedDefaultData.getNativeArrayLong();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayLong coercedDefaultDataNotArray = new ArrayLong(dimensions);
                    // A scalar default must be a boxed Long; an Integer such as 4 fails the cast
                    // and becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (long) ((Long) defaultValue));
                    coercedArray = (long[]) coercedDefaultDataNotArray.getNativeArrayLong();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with int destinations and defaults. The destination
     * native array must be an int[].
     */
    public NullMask mapValues (BigDecimal[] values, int[] result){
        Array v = dataMap.getDestinationValues();
        int[] newValues = (int[]) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        int[] defaultArray = null;
        int[] coercedArray = null;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayInt coercedDefaultData = new ArrayInt(defaultData);

                    coercedArray = (int[]) coercedDefaultData.getNativeArrayInt();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayInt coercedDefaultDataNotArray = new ArrayInt(dimensions);
                    // A scalar default must be a boxed Integer; a Long or a Short fails the cast
                    // and becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (int) ((Integer) defaultValue));
                    coercedArray = (int[]) coercedDefaultDataNotArray.getNativeArrayInt();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with short destinations and defaults. The destination
     * native array must be a short[].
     */
    public NullMask mapValues (BigDecimal[] values, short[] result){
        Array v = dataMap.getDestinationValues();
        short[] newValues = (short[]) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        short[] defaultArray = null;
        short[] coercedArray = null;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayShort coercedDefaultData = new ArrayShort(defaultData);
                    coercedArray = (short[]) coercedDefaultData.getNativeArrayShort();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayShort coercedDefaultDataNotArray = new ArrayShort(dimensions);
                    // A scalar default must be a boxed Short; an Integer such as 3 fails, since a
                    // reference cast does not narrow.
                    coercedDefaultDataNotArray.setValue(0, (short) ((Short) defaultValue));
                    coercedArray = (short[]) coercedDefaultDataNotArray.getNativeArrayShort();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }
    /**
     * Same steps as the double overload, with byte destinations and defaults. The destination
     * native array must be a byte[].
     */
    public NullMask mapValues (BigDecimal[] values, byte[] result){
        Array v = dataMap.getDestinationValues();
        byte[] newValues = (byte[]) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        byte[] defaultArray = null;
        byte[] coercedArray = null;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayByte coercedDefaultData = new ArrayByte(defaultData);
                    coercedArray = (byte[]) coercedDefaultData.getNativeArrayByte();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayByte coercedDefaultDataNotArray = new ArrayByte(dimensions);
                    // A scalar default must be a boxed Byte; an Integer such as 3 fails the cast
                    // and becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (byte) ((Byte) defaultValue));
                    coercedArray = (byte[]) coercedDefaultDataNotArray.getNativeArrayByte();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }
    /**
     * Same steps as the double overload, with PointFloat2 destinations. The destination native
     * array must be a PointFloat2[].
     */
    public NullMask mapValues (BigDecimal[] values, PointFloat2[] result){
        Array v = dataMap.getDestinationValues();
        PointFloat2[] newValues = (PointFloat2 []) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        PointFloat2[] defaultArray = null;
        PointFloat2[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayPointFloat2 coercedDefaultData = new ArrayPointFloat2(defaultData);
                    coercedArray = (PointFloat2[]) coercedDefaultData.getNativeArrayPointFloat2();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayPointFloat2 coercedDefaultDataNotArray = new ArrayPointFloat2(dimensions);
                    // A scalar default must itself be a PointFloat2; anything else becomes the
                    // Error below.
                    coercedDefaultDataNotArray.setValue(0, (PointFloat2) defaultValue);
                    coercedArray = (PointFloat2[]) coercedDefaultDataNotArray.getNativeArrayPointFloat2();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }
    /**
     * Same steps as the double overload, with PointFloat3 destinations. The destination native
     * array must be a PointFloat3[].
     */
    public NullMask mapValues (BigDecimal[] values, PointFloat3[] result){
        Array v = dataMap.getDestinationValues();
        PointFloat3[] newValues = (PointFloat3 []) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        PointFloat3[] defaultArray = null;
        PointFloat3[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayPointFloat3 coercedDefaultData = new ArrayPointFloat3(defaultData);
                    coercedArray = (PointFloat3[]) coercedDefaultData.getNativeArrayPointFloat3();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayPointFloat3 coercedDefaultDataNotArray = new ArrayPointFloat3(dimensions);
                    // A scalar default must itself be a PointFloat3; anything else becomes the
                    // Error below.
                    coercedDefaultDataNotArray.setValue(0, (PointFloat3) defaultValue);
                    coercedArray = (PointFloat3[]) coercedDefaultDataNotArray.getNativeArrayPointFloat3();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }
    /**
     * Same steps as the double overload, with Date destinations. The destination native array must
     * be a Date[].
     */
    public NullMask mapValues (BigDecimal[] values, Date[] result){
        Array v = dataMap.getDestinationValues();
        Date[] newValues = (Date []) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        Date[] defaultArray = null;
        Date[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayDate coercedDefaultData = new ArrayDate(defaultData);
                    coercedArray = (Date[]) coercedDefaultData.getNativeArrayDate();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayDate coercedDefaultDataNotArray = new ArrayDate(dimensions);
                    // A scalar default must itself be a Date; a number or a string is not
                    // converted and becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (Date) defaultValue);
                    coercedArray = (Date[]) coercedDefaultDataNotArray.getNativeArrayDate();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with BigDecimal destinations. The destination native
     * array must be a BigDecimal[].
     */
    public NullMask mapValues (BigDecimal[] values, BigDecimal[] result){
        Array v = dataMap.getDestinationValues();
        BigDecimal[] newValues = (BigDecimal []) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        BigDecimal[] defaultArray = null;
        BigDecimal[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayBigDecimal coercedDefaultData = new ArrayBigDecimal(defaultData);
                    coercedArray = (BigDecimal[]) coercedDefaultData.getNativeArrayBigDecimal();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayBigDecimal coercedDefaultDataNotArray = new ArrayBigDecimal(dimensions);
                    // A scalar default must itself be a BigDecimal; a Double such as 2.5 is not
                    // converted and becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (BigDecimal) defaultValue);
                    coercedArray = (BigDecimal[]) coercedDefaultDataNotArray.getNativeArrayBigDecimal();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with Color destinations. The destination native array
     * must be a Color[].
     */
    public NullMask mapValues (BigDecimal[] values, Color[] result){
        Array v = dataMap.getDestinationValues();
        Color[] newValues = (Color []) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        Color[] defaultArray = null;
        Color[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayColor coercedDefaultData = new ArrayColor(defaultData);
                    coercedArray = (Color[]) coercedDefaultData.getNativeArrayColor();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayColor coercedDefaultDataNotArray = new ArrayColor(dimensions);
                    // A scalar default must itself be a Color; anything else becomes the Error
                    // below.
                    coercedDefaultDataNotArray.setValue(0, (Color) defaultValue);
                    coercedArray = (Color[]) coercedDefaultDataNotArray.getNativeArrayColor();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with String destinations. The destination native array
     * must be a String[].
     */
    public NullMask mapValues (BigDecimal[] values, String[] result){
        Array v = dataMap.getDestinationValues();
        String[] newValues = (String[]) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        String[] defaultArray = null;
        String[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayString coercedDefaultData = new ArrayString(defaultData);
                    coercedArray = (String[]) coercedDefaultData.getNativeArrayString();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayString coercedDefaultDataNotArray = new ArrayString(dimensions);
                    // A scalar default must itself be a String; a number is not converted and
                    // becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (String) defaultValue);
                    coercedArray = (String[]) coercedDefaultDataNotArray.getNativeArrayString();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with Object destinations. The destination native array
     * must be an Object[].
     */
    public NullMask mapValues (BigDecimal[] values, Object[] result){
        Array v = dataMap.getDestinationValues();
        Object[] newValues = (Object []) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        Object[] defaultArray = null;
        Object[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayObject coercedDefaultData = new ArrayObject(defaultData);
                    coercedArray = (Object[]) coercedDefaultData.getNativeArrayObject();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayObject coercedDefaultDataNotArray = new ArrayObject(dimensions);
                    // Any scalar default is accepted here, since no cast is applied before storing
                    // it.
                    coercedDefaultDataNotArray.setValue(0, defaultValue);
                    coercedArray = (Object[]) coercedDefaultDataNotArray.getNativeArrayObject();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }
}

package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Maps each data element to the value of the interval it falls in among bin boundaries, recording
 * nulls through markNull. All working state lives in fields that every call overwrites, so calls
 * on one instance must not overlap.
 */
public class BinnedMapper
{
    private BinnedDataMap.DataMap dataMap;
    /**
     * binCount bounds every mapping loop, so data and result must hold at least binCount elements.
     * numValues is reset from the value array on each mapValues call.
     */
    int binCount, numValues, edgeCount;
    /**
     * inputNullMask is indexed by data position, inputNullMask2 by interval index into the mapped
     * values. outputNullMask is cleared at the start of every mapValues call.
     */
    NullMask inputNullMask, inputNullMask2, outputNullMask;
    double boundaries[];

    /** Nonuniform-bins mapping: each data value is looked up among the bin boundaries.
     * Values are byte. */
    public void nonUniformMapValues(double[] boundaries, byte[] data, byte[] values, byte[] defaults, byte[]
                result) {
        // Kept in fields because findInterval receives only the value being looked up.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        // checkNull and checkNulls always hold the same flag.
        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        // The loop is written twice. This copy tests the masks per element; the no-nulls copy
        // skips those tests when neither mask exists. Any change to the out-of-range rules has to
        // be made in both copies.
        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                // Null data is settled before the lookup, so a null element never reaches the
                // out-of-range rules, even if its stored value lies outside the boundaries.
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                // The byte widens as signed, so a stored 0xFF looks up -1.0, not 255.0. A return
                // of -1 means the value lies outside every interval.
                if ((index = findInterval((double) data[i])) == -1) {
                    // The behavior is read again for each out-of-range element. When it is neither
                    // USE_DEFAULT nor USE_NULL, result[i] keeps whatever it held before and is not
                    // marked null.
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            // Only the first default is used, whatever the length of defaults.
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                // The values mask is indexed by interval, not by i. Every data element that lands
                // in a bin whose value is null becomes null.
                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            // Same rules as the masked loop, without the null tests.
            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are PointFloat2 */

    public void nonUniformMapValues(double[] boundaries, byte[] data, PointFloat2[] values, PointFloat2[] defaults,
                              PointFloat2[] result) {
        // Same rules as the byte-valued overload. Array assignment copies references, so equal
        // bins share one PointFloat2 object with values, and every defaulted element shares
        // defaults[0].
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are PointFloat3 */

    public void nonUniformMapValues(double[] boundaries, byte[] data, PointFloat3[] values, PointFloat3[] defaults,
                              PointFloat3[] result) {
        // Same rules as the byte-valued overload. Results hold references to the PointFloat3
        // objects in values and defaults, so changing a point through result also changes it for
        // every element in that bin.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are Date[] */
    public void nonUniformMapValues(double[] boundaries, byte[] data, Date[] values, Date[] defaults,
                              Date[] result) {
        // Same rules as the byte-valued overload. Date is mutable and is shared by reference here,
        // so changing one result changes every element mapped to that bin and the value in the
        // map.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are Color[] */
    public void nonUniformMapValues(double[] boundaries, byte[] data, Color[] values, Color[] defaults,
                              Color[] result) {
        // Same rules as the byte-valued overload. Results reference the Color objects in values
        // and defaults.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are String[] */
    public void nonUniformMapValues(double[] boundaries, byte[] data, String[] values, String[] defaults,
                              String[] result) {
        // Same rules as the byte-valued overload. Results reference the strings in values and
        // defaults.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are BigDecimal[] */
    public void nonUniformMapValues(double[] boundaries, byte[] data, BigDecimal[] values, BigDecimal[] defaults,
                              BigDecimal[] result) {
        // Same rules as the byte-valued overload. Results reference the BigDecimal objects in
        // values and defaults.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are Object[] */
    public void nonUniformMapValues(double[] boundaries, byte[] data, Object[] values, Object[] defaults,
                              Object[] result) {
        // Same rules as the byte-valued overload, for any element type. Results share references
        // with values and defaults.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** Maps double data onto double values; returns the null mask of the result. */
    public NullMask mapValues(double[] data, double[] result) {
        // The values, their null mask and the default are read from dataMap on every call, so
        // changes to the map take effect on the next call.
        Array valueArray = dataMap.getValues();
        // This cast requires the native storage to be double[]. Any other element type throws
        // ClassCastException here, outside the try below.
        double[] values = (double[]) valueArray.getNativeArray();
        numValues = valueArray.getNumValues();
        // This replaces the mask left by the previous call.
        inputNullMask2 = dataMap.getValuesNullMask();
        Object defaultValue = dataMap.getDefaultValue();
        double[] defaults;
        if (defaultValue == null) {
            defaults = null;
        }
        else {
            try {
                ArrayDouble defaultArray;
                // An array default is converted through Array. A scalar must be exactly a Double:
                // an Integer 3 fails the cast and lands in the catch.
                if (defaultValue.getClass().isArray()) {
                    defaultArray = new ArrayDouble(new Array(defaultValue));
                }
                else {
                    defaultArray = new ArrayDouble(new Dimensions(1));
                    defaultArray.setValue(0, (Double) defaultValue);
                }
                defaults = defaultArray.getNativeArrayDouble();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared before mapping so the returned mask covers only this call. If no element is
        // marked null, this null is what gets returned.
        outputNullMask = null;
        // Relative and absolute boundaries are both taken as double[]. Any other bin mapping uses
        // uniformDoubles().
        if (dataMap.getBinMapping() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getRelativeBoundaries().getNativeArray(), data, values, defaults, result);
        }
        else if (dataMap.getBinMapping() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getAbsoluteBoundaries().getNativeArray(), data, values, defaults, result);
        }
        else {
            nonUniformMapValues(uniformDoubles(), data, values, defaults, result);
        }
        return outputNullMask;
    }

    /** Maps double data onto float values; returns the null mask of the result. */
    public NullMask mapValues(double[] data, float[] result) {
        Array valueArray = dataMap.getValues();
        // This cast requires float[] native storage and throws ClassCastException outside the try
        // otherwise.
        float[] values = (float[]) valueArray.getNativeArray();
        numValues = valueArray.getNumValues();
        inputNullMask2 = dataMap.getValuesNullMask();
        Object defaultValue = dataMap.getDefaultValue();
        float[] defaults;
        if (defaultValue == null) {
            defaults = null;
        }
        else {
            try {
                ArrayFloat defaultArray;
                // A scalar default must be exactly a Float: a Double 1.0 fails the cast and
                // becomes an Error.
                if (defaultValue.getClass().isArray()) {
                    defaultArray = new ArrayFloat(new Array(defaultValue));
                }
                else {
                    defaultArray = new ArrayFloat(new Dimensions(1));
                    defaultArray.setValue(0, (Float) defaultValue);
                }
                defaults = defaultArray.getNativeArrayFloat();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared so the returned mask covers only this call. It stays null if nothing is marked.
        outputNullMask = null;
        if (dataMap.getBinMapping() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getRelativeBoundaries().getNativeArray(), data, values, defaults, result);
        }
        else if (dataMap.getBinMapping() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getAbsoluteBoundaries().getNativeArray(), data, values, defaults, result);
        }
        else {
            nonUniformMapValues(uniformDoubles(), data, values, defaults, result);
        }
        return outputNullMask;
    }

    /** Maps double data onto long values; returns the null mask of the result. */
    public NullMask mapValues(double[] data, long[] result) {
        Array valueArray = dataMap.getValues();
        // This cast requires long[] native storage and throws ClassCastException outside the try
        // otherwise.
        long[] values = (long[]) valueArray.getNativeArray();
        numValues = valueArray.getNumValues();
        inputNullMask2 = dataMap.getValuesNullMask();
        Object defaultValue = dataMap.getDefaultValue();
        long[] defaults;
        if (defaultValue == null) {
            defaults = null;
        }
        else {
            try {
                ArrayLong defaultArray;
                // A scalar default must be exactly a Long: an Integer 5 fails the cast and becomes
                // an Error.
                if (defaultValue.getClass().isArray()) {
                    defaultArray = new ArrayLong(new Array(defaultValue));
                }
                else {
                    defaultArray = new ArrayLong(new Dimensions(1));
                    defaultArray.setValue(0, (Long) defaultValue);
                }
                defaults = defaultArray.getNativeArrayLong();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared so the returned mask covers only this call. It stays null if nothing is marked.
        outputNullMask = null;
        if (dataMap.getBinMapping() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getRelativeBoundaries().getNativeArray(), data, values, defaults, result);
        }
        else if (dataMap.getBinMapping() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getAbsoluteBoundaries().getNativeArray(), data, values, defaults, result);
        }
        else {
            nonUniformMapValues(uniformDoubles(), data, values, defaults, result);
        }
        return outputNullMask;
    }

    /** Maps double data onto int values; returns the null mask of the result. */
    public NullMask mapValues(double[] data, int[] result) {
        Array valueArray = dataMap.getValues();
        // This cast requires int[] native storage and throws ClassCastException outside the try
        // otherwise.
        int[] values = (int[]) valueArray.getNativeArray();
        numValues = valueArray.getNumValues();
        inputNullMask2 = dataMap.getValuesNullMask();
        Object defaultValue = dataMap.getDefaultValue();
        int[] defaults;
        if (defaultValue == null) {
            defaults = null;
        }
        else {
            try {
                ArrayInt defaultArray;
                // A scalar default must be exactly an Integer: a Long 5L fails the cast and
                // becomes an Error.
                if (defaultValue.getClass().isArray()) {
                    defaultArray = new ArrayInt(new Array(defaultValue));
                }
                else {
                    defaultArray = new ArrayInt(new Dimensions(1));
                    defaultArray.setValue(0, (Integer) defaultValue);
                }
                defaults = defaultArray.getNativeArrayInt();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared so the returned mask covers only this call. It stays null if nothing is marked.
        outputNullMask = null;
        if (dataMap.getBinMapping() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getRelativeBoundaries().getNativeArray(), data, values, defaults, result);
        }
        else if (dataMap.getBinMapping() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getAbsoluteBoundaries().getNativeArray(), data, values, defaults, result);
        }
        else {
            nonUniformMapValues(uniformDoubles(), data, values, defaults, result);
        }
        return outputNullMask;
    }

    /** Maps double data onto short values; returns the null mask of the result. */
    public NullMask mapValues(double[] data, short[] result) {
        Array valueArray = dataMap.getValues();
        // This cast requires short[] native storage and throws ClassCastException outside the try
        // otherwise.
        short[] values = (short[]) valueArray.getNativeArray();
        numValues = valueArray.getNumValues();
        inputNullMask2 = dataMap.getValuesNullMask();
        Object defaultValue = dataMap.getDefaultValue();
        short[] defaults;
        if (defaultValue == null) {
            defaults = null;
        }
        else {
            try {
                ArrayShort defaultArray;
                // A scalar default must be exactly a Short: a boxed int literal such as Integer 7
                // fails the cast and becomes an Error.
                if (defaultValue.getClass().isArray()) {
                    defaultArray = new ArrayShort(new Array(defaultValue));
                }
                else {
                    defaultArray = new ArrayShort(new Dimensions(1));
                    defaultArray.setValue(0, (Short) defaultValue);
                }
                defaults = defaultArray.getNativeArrayShort();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared so the returned mask covers only this call. It stays null if nothing is marked.
        outputNullMask = null;
        if (dataMap.getBinMapping() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getRelativeBoundaries().getNativeArray(), data, values, defaults, result);
        }
        else if (dataMap.getBinMapping() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getAbsoluteBoundaries().getNativeArray(), data, values, defaults, result);
        }
        else {
            nonUniformMapValues(uniformDoubles(), data, values, defaults, result);
        }
        return outputNullMask;
    }

    /** Maps double data onto byte values; returns the null mask of the result. */
    public NullMask mapValues(double[] data, byte[] result) {
        Array valueArray = dataMap.getValues();
        // This cast requires byte[] native storage and throws ClassCastException outside the try
        // otherwise.
        byte[] values = (byte[]) valueArray.getNativeArray();
        numValues = valueArray.getNumValues();
        inputNullMask2 = dataMap.getValuesNullMask();
        Object defaultValue = dataMap.getDefaultValue();
        byte[] defaults;
        if (defaultValue == null) {
            defaults = null;
        }
        else {
            try {
                ArrayByte defaultArray;
                // A scalar default must be exactly a Byte: an Integer 1 fails the cast and becomes
                // an Error.
                if (defaultValue.getClass().isArray()) {
                    defaultArray = new ArrayByte(new Array(defaultValue));
                }
                else {
                    defaultArray = new ArrayByte(new Dimensions(1));
                    defaultArray.setValue(0, (Byte) defaultValue);
                }
                defaults = defaultArray.getNativeArrayByte();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared so the returned mask covers only this call. It stays null if nothing is marked.
        outputNullMask = null;
        if (dataMap.getBinMapping() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getRelativeBoundaries().getNativeArray(), data, values, defaults, result);
        }
        else if (dataMap.getBinMapping() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getAbsoluteBoundaries().getNativeArray(), data, values, defaults, result);
        }
        else {
            nonUniformMapValues(uniformDoubles(), data, values, defaults, result);
        }
        return outputNullMask;
    }


}

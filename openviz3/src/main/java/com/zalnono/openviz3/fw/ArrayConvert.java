package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Every member is static and the class keeps no fields, so calls share no state. A NullMask
 * travels only inside the Result a call returns.
 */
public class ArrayConvert {


    // Extract the null stand-in as the requested type, descending into the first element of
    // nested arrays; an Error is thrown when no value of that type can be found
    public static Object getNullAsNumber(Object nullValue) {
        if (TypeUtil.isNumber(nullValue)) {
            return nullValue;
        }
        // The null check guards the getClass call. Only arrays are unwrapped, and any other
        // non-numeric input reaches the Error.
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsNumber(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract Number from nullValue");
    }

    public static String getNullAsString(Object nullValue) {
        if (nullValue == null) {
            throw new Error("failed to extract String from nullValue");
        }
        if (nullValue.getClass().isArray()) {
            return getNullAsString(ArrayUtil.getArrayElement(nullValue, 0));
        } else {
            return nullValue.toString();
        }
    }

    public static double getNullAsDouble(Object nullValue) {
        if (TypeUtil.isNumber(nullValue)) {
            return TypeUtil.doubleValue(nullValue);
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsDouble(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract double from nullValue");
    }

    public static float getNullAsFloat(Object nullValue) {
        if (TypeUtil.isNumber(nullValue)) {
            return TypeUtil.floatValue(nullValue);
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsFloat(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract float from nullValue");
    }

    public static long getNullAsLong(Object nullValue) {
        if (TypeUtil.isNumber(nullValue)) {
            return TypeUtil.longValue(nullValue);
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsLong(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract long from nullValue");
    }

    /**
     * int counterpart of getNullAsLong, used by the int[] and Integer[] helpers and by the
     * int-based point conversions.
     */
    public static int getNullAsInt(Object nullValue) {
        if (TypeUtil.isNumber(nullValue)) {
            return TypeUtil.intValue(nullValue);
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsInt(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract int from nullValue");
    }

    /**
     * short counterpart, used by the short[] and Short[] helpers. Arrays are unwrapped through
     * element 0 just as for the other numeric types.
     */
    public static short getNullAsShort(Object nullValue) {
        if (TypeUtil.isNumber(nullValue)) {
            return TypeUtil.shortValue(nullValue);
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsShort(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract short from nullValue");
    }

    public static byte getNullAsByte(Object nullValue) {
        if (TypeUtil.isNumber(nullValue)) {
            return TypeUtil.byteValue(nullValue);
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsByte(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract byte from nullValue");
    }

    public static PointFloat2 getNullAsPointFloat2(Object nullValue) {
        if (PointFloat2.class.isInstance(nullValue)) {
            return (PointFloat2) nullValue;
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsPointFloat2(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract PointFloat2 from nullValue");
    }

    /**
     * Same scheme for PointFloat3. The extracted point is later compared with PointFloat3.equals
     * by the callers.
     */
    public static PointFloat3 getNullAsPointFloat3(Object nullValue) {
        if (PointFloat3.class.isInstance(nullValue)) {
            return (PointFloat3) nullValue;
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsPointFloat3(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract PointFloat3 from nullValue");
    }

    /**
     * Same scheme for PointFloat4, used by copyPointFloat4ArrayNullAs and
     * pointFloat4ArrayToStringsNullAs.
     */
    public static PointFloat4 getNullAsPointFloat4(Object nullValue) {
        if (PointFloat4.class.isInstance(nullValue)) {
            return (PointFloat4) nullValue;
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsPointFloat4(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract PointFloat4 from nullValue");
    }

    public static Color getNullAsColor(Object nullValue) {
        if (Color.class.isInstance(nullValue)) {
            return (Color) nullValue;
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsColor(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract Color from nullValue");
    }

    public static Date getNullAsDate(Object nullValue) {
        if (Date.class.isInstance(nullValue)) {
            return (Date) nullValue;
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsDate(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract Date from nullValue");
    }

    public static BigDecimal getNullAsBigDecimal(Object nullValue) {
        if (BigDecimal.class.isInstance(nullValue)) {
            return (BigDecimal) nullValue;
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsBigDecimal(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract BigDecimal from nullValue");
    }

    /**
     * Returns the declared component type of the given array's class.
     *
     * @param nullValue any Object
     * @return the component type, or null when the object is not an array
     */
    public static Class<?> getActualArrayComponentType(Object nullValue) {
        // This reports the array's declared element class, not what its elements hold. An Object[]
        // filled with Doubles yields Object, which sends convertArray to the parse helpers instead
        // of the Double ones. A null argument throws NullPointerException from getClass.
        return nullValue.getClass().getComponentType();
    }


    /**
     * Groups consecutive numbers into points: point i is built from source slots 2i and 2i+1. So
     * {1, 2, 3, 4} gives (1,2) and (3,4). An odd length throws before anything is allocated.
     */
    private static Result toPointFloat2Array(Object[] valuesSource) {
        if (valuesSource.length % 2 != 0) {
            throw new Error("number array must make a complete set of pointfloat2 values to convert ");
        }
        int numPointFloat2s = valuesSource.length / 2;
        PointFloat2[] values = new PointFloat2[numPointFloat2s];
        NullMask nullMask = null;
        for (int i = 0; i < numPointFloat2s; i++) {
            int index1 = i * 2;
            int index2 = (i * 2) + 1;
            // One missing coordinate masks the whole point and leaves its output slot null. The
            // mask is sized by the point count, so six numbers give a three-slot mask.
            if (valuesSource[index1] == null || valuesSource[index2] == null) {
                if (nullMask == null) {
                    nullMask = new NullMask(new Dimensions(numPointFloat2s));
                }
                nullMask.setNull(i, true);
                continue;
            }
            // TypeUtil.floatValue converts each boxed coordinate. A Double of 0.1 is stored as the
            // float nearest to it.
            values[i] = new PointFloat2(TypeUtil.floatValue(valuesSource[index1]), TypeUtil.floatValue(valuesSource[index2]));
        }
        return new Result(values, nullMask);
    }

    private static Result toPointFloat2ArrayWithNull(Object[] valuesSource, Object nullValueSource, boolean allowBreaking) {
        if (valuesSource.length % 2 != 0) {
            throw new Error("number array must make a complete set of pointfloat2 values to convert ");
        }
        int numPointFloat2s = valuesSource.length / 2;
        PointFloat2[] values = new PointFloat2[numPointFloat2s];
        Object nullValue = getNullAsNumber(nullValueSource);
        NullMask nullMask = null;
        for (int i = 0; i < numPointFloat2s; i++) {
            int index1 = i * 2;
            int index2 = (i * 2) + 1;
            if (valuesSource[index1] == null || valuesSource[index2] == null || valuesSource[index1].equals(nullValue) || valuesSource[index2].equals(nullValue)) {
                if (nullMask == null) {
                    nullMask = new NullMask(new Dimensions(numPointFloat2s));
                }
                nullMask.setNull(i, true);
                continue;
            }
            values[i] = new PointFloat2(TypeUtil.floatValue(valuesSource[index1]), TypeUtil.floatValue(valuesSource[index2]));
        }
        return new Result(values, nullMask);
    }

    /**
     * Triples: point i reads slots 3i, 3i+1 and 3i+2, so nine numbers yield three points. A length
     * such as 7 throws before the loop starts.
     */
    private static Result toPointFloat3Array(Object[] valuesSource) {
        if (valuesSource.length % 3 != 0) {
            throw new Error("number array must make a complete set of pointfloat3 values to convert ");
        }
        int numPointFloat3s = valuesSource.length / 3;
        NullMask nullMask = null;
        PointFloat3[] values = new PointFloat3[numPointFloat3s];
        for (int i = 0; i < numPointFloat3s; i++) {
            int index1 = i * 3;
            int index2 = (i * 3) + 1;
            int index3 = (i * 3) + 2;
            // Any null among the three coordinates masks point i and leaves its output slot null.
            // The other points still convert.
            if (valuesSource[index1] == null || valuesSource[index2] == null || valuesSource[index3] == null) {
                if (nullMask == null) {
                    nullMask = new NullMask(new Dimensions(numPointFloat3s));
                }
                nullMask.setNull(i, true);
                continue;
            }
            values[i] = new PointFloat3(TypeUtil.floatValue(valuesSource[index1]), TypeUtil.floatValue(valuesSource[index2]),
                    TypeUtil.floatValue(valuesSource[index3]));
        }
        return new Result(values, nullMask);
    }

    private static Result toPointFloat3ArrayWithNull(Object[] valuesSource, Object nullValueSource, boolean allowBreaking) {
        if (valuesSource.length % 3 != 0) {
            throw new Error("number array must make a complete set of pointfloat3 values to convert ");
        }
        int numPointFloat3s = valuesSource.length / 3;
        PointFloat3[] values = new PointFloat3[numPointFloat3s];
        Object nullValue = getNullAsNumber(nullValueSource);
        NullMask nullMask = null;
        for (int i = 0; i < numPointFloat3s; i++) {
            int index1 = i * 3;
            int index2 = (i * 3) + 1;
            int index3 = (i * 3) + 2;
            // Nulls are checked for all three slots before any equals call, so a null in slot 3i+2
            // cannot raise a NullPointerException on the equals of an earlier slot.
            if (valuesSource[index1] == null || valuesSource[index2] == null || valuesSource[index3] == null || valuesSource[index1].equals(nullValue)
                    || valuesSource[index2].equals(nullValue) || valuesSource[index3].equals(nullValue)) {
                if (nullMask == null) {
                    nullMask = new NullMask(new Dimensions(numPointFloat3s));
                }
                nullMask.setNull(i, true);
                continue;
            }
            values[i] = new PointFloat3(TypeUtil.floatValue(valuesSource[index1]), TypeUtil.floatValue(valuesSource[index2]),
                    TypeUtil.floatValue(valuesSource[index3]));
        }
        return new Result(values, nullMask);
    }

    /**
     * Quadruples: point i reads slots 4i to 4i+3, so twelve numbers make three PointFloat4 values.
     * The length must divide by 4.
     */
    private static Result toPointFloat4Array(Object[] valuesSource) {
        if (valuesSource.length % 4 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
        }
        int numPointFloat4s = valuesSource.length / 4;
        PointFloat4[] values = new PointFloat4[numPointFloat4s];
        NullMask nullMask = null;
        for (int i = 0; i < numPointFloat4s; i++) {
            int index1 = i * 4;
            int index2 = (i * 4) + 1;
            int index3 = (i * 4) + 2;
            int index4 = (i * 4) + 3;
            // Missing is decided per point: a null in any of the four slots masks the whole point.
            if (valuesSource[index1] == null || valuesSource[index2] == null || valuesSource[index3] == null || valuesSource[index4] == null) {
                if (nullMask == null) {
                    nullMask = new NullMask(new Dimensions(numPointFloat4s));
                }
                nullMask.setNull(i, true);
                continue;
            }
            values[i] = new PointFloat4(
                    TypeUtil.floatValue(valuesSource[index1]),
                    TypeUtil.floatValue(valuesSource[index2]),
                    TypeUtil.floatValue(valuesSource[index3]),
                    TypeUtil.floatValue(valuesSource[index4]));
        }
        return new Result(values, nullMask);
    }

    private static Result toPointFloat4ArrayWithNull(Object[] valueSource, Object nullValueSource, boolean allowBreaking) {
        if (valueSource.length % 4 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
        }
        int numPointFloat4s = valueSource.length / 4;
        PointFloat4[] values = new PointFloat4[numPointFloat4s];
        Object nullValue = getNullAsNumber(nullValueSource);
        NullMask nullMask = null;
        for (int i = 0; i < numPointFloat4s; i++) {
            int index1 = i * 4;
            int index2 = (i * 4) + 1;
            int index3 = (i * 4) + 2;
            int index4 = (i * 4) + 3;
            if (valueSource[index1] == null || valueSource[index2] == null || valueSource[index3] == null || valueSource[index4] == null ||
                    valueSource[index1].equals(nullValue) || valueSource[index2].equals(nullValue) || valueSource[index3].equals(nullValue) ||
                    valueSource[index4].equals(nullValue)
            ) {
                if (nullMask == null) {
                    nullMask = new NullMask(new Dimensions(numPointFloat4s));
                }
                nullMask.setNull(i, true);
                continue;
            }
            values[i] = new PointFloat4(
                    TypeUtil.floatValue(valueSource[index1]),
                    TypeUtil.floatValue(valueSource[index2]),
                    TypeUtil.floatValue(valueSource[index3]),
                    TypeUtil.floatValue(valueSource[index4]));
        }
        return new Result(values, nullMask);
    }

    /**
     * Each element is converted with its own toString, keeping positions. Nulls stay null in the
     * output and are flagged in a mask sized to the source length.
     */
    private static Result toStringArray(Object[] valueSource) {
        String[] values = new String[valueSource.length];
        NullMask nullMask = null;
        for (int i = 0; i < valueSource.length; i++) {
            if (valueSource[i] == null) {
                if (nullMask == null) {
                    nullMask = new NullMask(new Dimensions(valueSource.length));
                }
                nullMask.setNull(i, true);
                continue;
            }
            values[i] = valueSource[i].toString();
        }
        return new Result(values, nullMask);
    }

    private static Result toStringArrayWithNull(Object[] valueSource, Object nullValueSource, boolean allowBreaking) {
        String[] values = new String[valueSource.length];
        Object nullValue = getNullAsNumber(nullValueSource);
        NullMask nullMask = null;
        for (int i = 0; i < valueSource.length; i++) {
            if (valueSource[i] == null || valueSource[i].equals(nullValue)) {
                if (nullMask == null) {
                    nullMask = new NullMask(new Dimensions(valueSource.length));
                }
                nullMask.setNull(i, true);
                continue;
            }
            values[i] = valueSource[i].toString();
        }
        return new Result(values, nullMask);
    }

    /**
     * Each number becomes a grey Color with equal red, green and blue. Color's float constructor
     * accepts only 0 to 1: 0.5 gives (128,128,128), while 2.0 throws IllegalArgumentException and
     * ends the whole conversion.
     */
    private static Result toColorArray(Object[] valueSource) {
        Color[] values = new Color[valueSource.length];
        NullMask nullMask = null;
        for (int i = 0; i < valueSource.length; i++) {
            if (valueSource[i] == null) {
                if (nullMask == null) {
                    nullMask = new NullMask(new Dimensions(valueSource.length));
                }
                nullMask.setNull(i, true);
                continue;
            }
            values[i] = new Color(TypeUtil.floatValue(valueSource[i]), TypeUtil.floatValue(valueSource[i]), TypeUtil.floatValue(valueSource[i]));
        }
        return new Result(values, nullMask);
    }

    private static Result toColorArrayWithNull(Object[] valueSource, Object nullValueSource, boolean allowBreaking) {
        Color[] values = new Color[valueSource.length];
        Object nullValue = getNullAsNumber(nullValueSource);
        NullMask nullMask = null;
        for (int i = 0; i < valueSource.length; i++) {
            if (valueSource[i] == null || valueSource[i].equals(nullValue)) {
                if (nullMask == null) {
                    nullMask = new NullMask(new Dimensions(valueSource.length));
                }
                nullMask.setNull(i, true);
                continue;
            }
            values[i] = new Color(TypeUtil.floatValue(valueSource[i]), TypeUtil.floatValue(valueSource[i]), TypeUtil.floatValue(valueSource[i]));
        }
        return new Result(values, nullMask);
    }

    /**
     * Numbers are never turned into dates. Every call throws without looking at the array, even an
     * empty one.
     */
    private static Result toDateArray(Object[] valueSource) {
        throw new Error("Can't automatically convert from value to date");
    }

    private static Result toDateArrayWithNull(Object[] valueSource, Object nullValueSource, boolean allowBreaking) {
        throw new Error("Can't automatically convert from value to date");
    }

    // element-wise conversions between primitive arrays; the result is always a new array
    // and carries no null mask
    public static Result convertToDouble(double[] valuesSource) {
        // A fresh array is allocated even though the type matches, so the Result never shares
        // storage with the caller's array.
        double[] valuesResult = new double[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Narrowing to float rounds to the nearest float and overflows to infinity: 1e40 becomes
     * Infinity, and 0.1 becomes 0.1f.
     */
    public static Result convertToFloat(double[] valuesSource) {
        float[] valuesResult = new float[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (float) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * The cast truncates toward zero and saturates: -2.7 gives -2, NaN gives 0, and 1e30 gives
     * Long.MAX_VALUE.
     */
    public static Result convertToLong(double[] valuesSource) {
        long[] valuesResult = new long[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (long) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Same truncation, saturating at the int range: 3e9 becomes 2147483647, and -3e9 becomes
     * -2147483648.
     */
    public static Result convertToInt(double[] valuesSource) {
        int[] valuesResult = new int[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (int) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * A double cast to short goes through int and then keeps the low 16 bits: 70000.9 becomes
     * 70000 and then 4464.
     */
    public static Result convertToShort(double[] valuesSource) {
        short[] valuesResult = new short[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (short) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * A double cast to byte goes through int and then keeps the low 8 bits: 300.7 becomes 300 and
     * then 44, while -129 wraps to 127.
     */
    public static Result convertToByte(double[] valuesSource) {
        byte[] valuesResult = new byte[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (byte) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Widening is exact, but the float's binary error becomes visible in double: 0.1f becomes
     * 0.10000000149011612.
     */
    public static Result convertToDouble(float[] valuesSource) {
        double[] valuesResult = new double[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Plain element copy into a new float array. No rounding takes place.
     */
    public static Result convertToFloat(float[] valuesSource) {
        float[] valuesResult = new float[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Truncates toward zero: 2.9f gives 2, NaN gives 0, and values beyond the long range saturate.
     */
    public static Result convertToLong(float[] valuesSource) {
        long[] valuesResult = new long[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (long) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Truncates toward zero and saturates at the int range, so 3e9f becomes 2147483647.
     */
    public static Result convertToInt(float[] valuesSource) {
        int[] valuesResult = new int[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (int) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Goes through int and keeps the low 16 bits: 40000.5f becomes 40000 and then -25536.
     */
    public static Result convertToShort(float[] valuesSource) {
        short[] valuesResult = new short[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (short) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Goes through int and keeps the low 8 bits: 200f becomes -56.
     */
    public static Result convertToByte(float[] valuesSource) {
        byte[] valuesResult = new byte[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (byte) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Widening from long may round: values above 2^53 lose their low bits, so 9007199254740993
     * becomes 9007199254740992.0.
     */
    public static Result convertToDouble(long[] valuesSource) {
        double[] valuesResult = new double[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * A float holds 24 significant bits, so 16777217 becomes 16777216.0 and large longs keep only
     * their leading digits.
     */
    public static Result convertToFloat(long[] valuesSource) {
        float[] valuesResult = new float[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Plain copy into a new long array.
     */
    public static Result convertToLong(long[] valuesSource) {
        long[] valuesResult = new long[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Keeps the low 32 bits: 4294967297 becomes 1, and 2147483648 becomes -2147483648.
     */
    public static Result convertToInt(long[] valuesSource) {
        int[] valuesResult = new int[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (int) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Keeps the low 16 bits: 65537 becomes 1.
     */
    public static Result convertToShort(long[] valuesSource) {
        short[] valuesResult = new short[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (short) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Keeps the low 8 bits: 257 becomes 1 and 200 becomes -56.
     */
    public static Result convertToByte(long[] valuesSource) {
        byte[] valuesResult = new byte[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (byte) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Every int fits exactly in a double, so no value changes.
     */
    public static Result convertToDouble(int[] valuesSource) {
        double[] valuesResult = new double[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Ints beyond 2^24 may round: 16777217 becomes 16777216.0.
     */
    public static Result convertToFloat(int[] valuesSource) {
        float[] valuesResult = new float[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Sign-extending widening; every value is preserved.
     */
    public static Result convertToLong(int[] valuesSource) {
        long[] valuesResult = new long[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Plain copy into a new int array.
     */
    public static Result convertToInt(int[] valuesSource) {
        int[] valuesResult = new int[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Keeps the low 16 bits: 40000 becomes -25536.
     */
    public static Result convertToShort(int[] valuesSource) {
        short[] valuesResult = new short[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (short) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Keeps the low 8 bits: 128 becomes -128.
     */
    public static Result convertToByte(int[] valuesSource) {
        byte[] valuesResult = new byte[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (byte) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Exact widening from short.
     */
    public static Result convertToDouble(short[] valuesSource) {
        double[] valuesResult = new double[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Exact, since every short fits in a float's 24-bit significand.
     */
    public static Result convertToFloat(short[] valuesSource) {
        float[] valuesResult = new float[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Sign-extending widening: -1 stays -1.
     */
    public static Result convertToLong(short[] valuesSource) {
        long[] valuesResult = new long[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Sign-extending widening to int.
     */
    public static Result convertToInt(short[] valuesSource) {
        int[] valuesResult = new int[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Plain copy into a new short array.
     */
    public static Result convertToShort(short[] valuesSource) {
        short[] valuesResult = new short[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Keeps the low 8 bits: 300 becomes 44.
     */
    public static Result convertToByte(short[] valuesSource) {
        byte[] valuesResult = new byte[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (byte) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Widening from byte is exact and keeps the sign: -1 stays -1, not 255.
     */
    public static Result convertToDouble(byte[] valuesSource) {
        double[] valuesResult = new double[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Exact widening; the sign is preserved.
     */
    public static Result convertToFloat(byte[] valuesSource) {
        float[] valuesResult = new float[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Sign-extending widening, so the byte 0xFF becomes -1L.
     */
    public static Result convertToLong(byte[] valuesSource) {
        long[] valuesResult = new long[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Sign-extending widening to int.
     */
    public static Result convertToInt(byte[] valuesSource) {
        int[] valuesResult = new int[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Sign-extending widening to short.
     */
    public static Result convertToShort(byte[] valuesSource) {
        short[] valuesResult = new short[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    /**
     * Plain copy into a new byte array.
     */
    public static Result convertToByte(byte[] valuesSource) {
        byte[] valuesResult = new byte[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }


    // when allowBreaking is set the non-null values are copied into a new array,
    // otherwise the source array itself is returned
    private static Result sameWithOverrideOfNulls(double[] valuesSource, Object nullValueSource, boolean allowBreaking) {
        double[] values;
        double nullValue = getNullAsDouble(nullValueSource);
        NullMask nullMask = null;
        if (allowBreaking) {
            values = new double[valuesSource.length];
            for (int i = 0; i < valuesSource.length; i++) {
                if (Double.doubleToLongBits(valuesSource[i]) == Double.doubleToLongBits(nullValue)) {
                    if (nullMask == null) {
                        nullMask = new NullMask(new Dimensions(valuesSource.length));
                    }
                    nullMask.setNull(i, true);
                } else {
                    values[i] = valuesSource[i];
                }
            }
        } else {
            values = valuesSource;
            for (int i = 0; i < valuesSource.length; i++) {
                if (Double.doubleToLongBits(valuesSource[i]) == Double.doubleToLongBits(nullValue)) {
                    if (nullMask == null) {
                        nullMask = new NullMask(new Dimensions(valuesSource.length));
                    }
                    nullMask.setNull(i, true);
                }
            }
        }
        return new Result(values, nullMask);
    }

    private static Result sameWithOverrideOfNulls(float[] valuesSource, Object nullValueSource, boolean allowBreaking) {
        float[] values;
        float nullValue = getNullAsFloat(nullValueSource);
        NullMask nullMask = null;
        if (allowBreaking) {
            // New array whose masked slots stay 0.0f. Only unmasked values are copied across.
            values = new float[valuesSource.length];
            for (int i = 0; i < valuesSource.length; i++) {
                if (Float.floatToIntBits(valuesSource[i]) == Float.floatToIntBits(nullValue)) {
                    if (nullMask == null) {
                        nullMask = new NullMask(new Dimensions(valuesSource.length));
                    }
                    nullMask.setNull(i, true);
                } else {
                    values[i] = valuesSource[i];
                }
            }
        } else {
            // Aliases the input; the loop below only builds the mask.
            values = valuesSource;
            for (int i = 0; i < valuesSource.length; i++) {
                if (Float.floatToIntBits(valuesSource[i]) == Float.floatToIntBits(nullValue)) {
                    if (nullMask == null) {
                        nullMask = new NullMask(new Dimensions(valuesSource.length));
                    }
                    nullMask.setNull(i, true);
                }
            }
        }
        return new Result(values, nullMask);
    }

	
	// Keeps the element type; copies the array only if returnCopy is set, null elements are left as 0 in the copy.
	private static Result sameWithOverrideOfNulls(long[] obj, Object nullValue,
			boolean returnCopy) {
		long[] newObj = obj;
		long nvalue = getNullAsLong(nullValue);
		NullMask nullMask = null; 
		if(returnCopy == true){
			newObj = new long[obj.length];
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}
				else{
					newObj[i] = obj[i];
				}
			}
		} else {
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}										
			}			
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result sameWithOverrideOfNulls(int[] obj, Object nullValue,
			boolean returnCopy) {
		int[] newObj = obj;
		int nvalue = getNullAsInt(nullValue);
		NullMask nullMask = null; 
		if(returnCopy == true){
			newObj = new int[obj.length];
			for (int i = 0; i < obj.length; i++) {
				// Exact equality; the copy branch writes only unmasked values, so masked slots
				// read 0.
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}
				else{
					newObj[i] = obj[i];
				}
			}
		} else {
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}										
			}			
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result sameWithOverrideOfNulls(short[] obj, Object nullValue,
			boolean returnCopy) {
		short[] newObj = obj;
		short nvalue = getNullAsShort(nullValue);
		NullMask nullMask = null; 
		if(returnCopy == true){
			newObj = new short[obj.length];
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}
				else{
					newObj[i] = obj[i];
				}
			}
		} else {
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}										
			}			
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result sameWithOverrideOfNulls(byte[] obj, Object nullValue,
			boolean returnCopy) {
		byte[] newObj = obj;
		byte nvalue = getNullAsByte(nullValue);
		NullMask nullMask = null; 
		if(returnCopy == true){
			newObj = new byte[obj.length];
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}
				else{
					newObj[i] = obj[i];
				}
			}
		} else {
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}										
			}			
		}
		return new Result(newObj, nullMask);
	}	
	
	// The conversions below always return a new array; the copy flag is not used.
	private static Result doublesToFloatsMasked(double[] obj, Object nullValue, boolean copy){
		float[] newObj = new float[obj.length];
		double dnvalue = getNullAsDouble(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){							
 			if (Double.doubleToLongBits(obj[i]) == Double.doubleToLongBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Narrowing may round or overflow: 1e40 is stored as Infinity.
	 			newObj[i] = (float)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Masked slots and truncated values can both read 0, so only the mask tells them apart.
	 */
	private static Result doublesToLongsMasked(double[] obj, Object nullValue, boolean copy) {
		long[] newObj = new long[obj.length];
		double dnvalue = getNullAsDouble(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Double.doubleToLongBits(obj[i]) == Double.doubleToLongBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (long)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result doublesToIntsMasked(double[] obj, Object nullValue, boolean copy) {
		int[] newObj = new int[obj.length];
		double dnvalue = getNullAsDouble(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Double.doubleToLongBits(obj[i]) == Double.doubleToLongBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (int)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Kept values go through int to short: 70000.0 wraps to 4464.
	 */
	private static Result doublesToShortsMasked(double[] obj, Object nullValue, boolean copy) {
		short[] newObj = new short[obj.length];
		double dnvalue = getNullAsDouble(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Double.doubleToLongBits(obj[i]) == Double.doubleToLongBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (short)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	/**
	 * Kept values go through int to byte: 300.0 wraps to 44.
	 */
	private static Result doublesToBytesMasked(double[] obj, Object nullValue, boolean copy) {
		byte[] newObj = new byte[obj.length];
		double dnvalue = getNullAsDouble(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Double.doubleToLongBits(obj[i]) == Double.doubleToLongBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (byte)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result floatsToDoublesMasked(float[] obj, Object nullValue, boolean copy){
		double[] newObj = new double[obj.length];
		float dnvalue = getNullAsFloat(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){							
 			if (Float.floatToIntBits(obj[i]) == Float.floatToIntBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result floatsToLongsMasked(float[] obj, Object nullValue, boolean copy) {
		long[] newObj = new long [obj.length];
		float dnvalue = getNullAsFloat(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Float.floatToIntBits(obj[i]) == Float.floatToIntBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (long)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Kept values truncate and saturate at the int range: 3e9f gives 2147483647.
	 */
	private static Result floatsToIntsMasked(float[] obj, Object nullValue, boolean copy) {
		int[] newObj = new int[obj.length];
		float dnvalue = getNullAsFloat(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Float.floatToIntBits(obj[i]) == Float.floatToIntBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (int)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Kept values go through int and keep 16 bits: 40000f becomes -25536.
	 */
	private static Result floatsToShortsMasked(float[] obj, Object nullValue, boolean copy) {
		short[] newObj = new short[obj.length];
		float dnvalue = getNullAsFloat(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Float.floatToIntBits(obj[i]) == Float.floatToIntBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (short)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	/**
	 * Kept values go through int and keep 8 bits: 200f becomes -56.
	 */
	private static Result floatsToBytesMasked(float[] obj, Object nullValue, boolean copy) {
		byte[] newObj = new byte[obj.length];
		float dnvalue = getNullAsFloat(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Float.floatToIntBits(obj[i]) == Float.floatToIntBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (byte)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	/**
	 * Matching is exact on the long before widening. Kept values above 2^53 may round when stored
	 * as double.
	 */
	private static Result longsToDoublesMasked(long[] obj, Object nullValue, boolean copy){
		double[] newObj = new double[obj.length];
		long lnvalue = getNullAsLong(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){							
 			if (obj[i] == lnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Kept values round to 24 significant bits: 16777217 is stored as 16777216.0.
	 */
	private static Result longsToFloatsMasked(long[] obj, Object nullValue, boolean copy) {
		float[] newObj = new float[obj.length];
		long lnvalue = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == lnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * The low 32 bits are kept: 4294967297 is stored as 1, and the mask does not flag such wrapped
	 * values.
	 */
	private static Result longsToIntsMasked(long[] obj, Object nullValue, boolean copy) {
		int[] newObj = new int[obj.length];
		long lnvalue = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == lnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (int)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * The low 16 bits are kept: 65537 is stored as 1.
	 */
	private static Result longsToShortsMasked(long[] obj, Object nullValue, boolean copy) {
		short[] newObj = new short[obj.length];
		long lnvalue = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == lnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (short)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	/**
	 * The low 8 bits are kept: 257 is stored as 1.
	 */
	private static Result longsToBytesMasked(long[] obj, Object nullValue, boolean copy) {
		byte[] newObj = new byte[obj.length];
		long lnvalue = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == lnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (byte)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	/**
	 * Exact equality on the int, then exact widening to double.
	 */
	private static Result intsToDoublesMasked(int[] obj, Object nullValue, boolean copy){
		double[] newObj = new double[obj.length];
		int invalue = getNullAsInt(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){							
 			if (obj[i] == invalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Matching is exact, but kept values beyond 2^24 round: 16777217 becomes 16777216.0.
	 */
	private static Result intsToFloatsMasked(int[] obj, Object nullValue, boolean copy) {
		float[] newObj = new float[obj.length];
		int invalue = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == invalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Exact sign-extending widening after the int compare.
	 */
	private static Result intsToLongsMasked(int[] obj, Object nullValue, boolean copy) {
		long[] newObj = new long[obj.length];
		int invalue = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == invalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Kept values keep their low 16 bits: 40000 becomes -25536.
	 */
	private static Result intsToShortsMasked(int[] obj, Object nullValue, boolean copy) {
		short[] newObj = new short[obj.length];
		int invalue = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == invalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (short)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	/**
	 * Kept values keep their low 8 bits: 128 becomes -128.
	 */
	private static Result intsToBytesMasked(int[] obj, Object nullValue, boolean copy) {
		byte[] newObj = new byte[obj.length];
		int invalue = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == invalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (byte)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	/**
	 * The short compare promotes both sides to int, so it is exact. Kept values widen without
	 * loss.
	 */
	private static Result shortsToDoublesMasked(short[] obj, Object nullValue, boolean copy){
		double[] newObj = new double[obj.length];
		short snvalue = getNullAsShort(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){							
 			if (obj[i] == snvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result shortsToFloatsMasked(short[] obj, Object nullValue, boolean copy) {
		float[] newObj = new float[obj.length];
		short snvalue = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == snvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);			
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Sign-extending widening; masked slots stay 0L.
	 */
	private static Result shortsToLongsMasked(short[] obj, Object nullValue, boolean copy) {
		long[] newObj = new long[obj.length];
		short snvalue = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == snvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Sign-extending widening; masked slots stay 0.
	 */
	private static Result shortsToIntsMasked(short[] obj, Object nullValue, boolean copy) {
		int[] newObj = new int[obj.length];
		short snvalue = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == snvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] =  obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}		
	
	/**
	 * Kept values keep their low 8 bits: 300 becomes 44.
	 */
	private static Result shortsToBytesMasked(short[] obj, Object nullValue, boolean copy) {
		byte[] newObj = new byte[obj.length];
		short snvalue = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == snvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (byte)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result bytesToDoublesMasked(byte[] obj, Object nullValue, boolean copy){
		double[] newObj = new double[obj.length];
		byte bnvalue = getNullAsByte(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){							
 			if (obj[i] == bnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Exact widening; masked slots read 0.0f.
	 */
	private static Result bytesToFloatsMasked(byte[] obj, Object nullValue, boolean copy) {
		float[] newObj = new float[obj.length];
		byte bnvalue = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == bnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}

	/**
	 * Sign-extending widening; masked slots read 0L.
	 */
	private static Result bytesToLongsMasked(byte[] obj, Object nullValue, boolean copy) {
		long[] newObj = new long[obj.length];
		byte bnvalue = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == bnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Sign-extending widening; masked slots read 0.
	 */
	private static Result bytesToIntsMasked(byte[] obj, Object nullValue, boolean copy) {
		int[] newObj = new int[obj.length];
		byte bnvalue = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == bnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	/**
	 * Sign-extending widening; masked slots read 0.
	 */
	private static Result bytesToShortsMasked(byte[] obj, Object nullValue, boolean copy) {
		short[] newObj = new short[obj.length];
		byte bnvalue = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == bnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	// Converts every element to BigDecimal without checking for null values.
	private static Result doublesToDecimals(double[] obj) {
		BigDecimal[] newObj = new BigDecimal[obj.length];
		for (int i = 0; i<obj.length; i++){
			// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
			// 0.1000000000000000055511151231257827021181583404541015625. A NaN or an infinity
			// makes the constructor throw NumberFormatException, which this method does not catch.
			newObj[i] = new BigDecimal(obj[i]);
		}
		return new Result(newObj, null);
	}
	
	/**
	 * The float widens to double first, so 0.1f becomes 0.100000001490116119384765625.
	 */
	private static Result floatsToDecimals(float[] obj) {
		BigDecimal[] newObj = new BigDecimal[obj.length];
		for (int i = 0; i<obj.length; i++){
			newObj[i] = new BigDecimal(obj[i]);
		}
		return new Result(newObj, null);
	}
	
	/**
	 * Going through double rounds longs above 2^53: 9007199254740993 becomes 9007199254740992.
	 */
	private static Result longsToDecimals(long[] obj) {
		BigDecimal[] newObj = new BigDecimal[obj.length];
		for (int i = 0; i<obj.length; i++){
			newObj[i] = new BigDecimal((double)obj[i]);
		}
		return new Result(newObj, null);
	}
	
	/**
	 * Exact, because every int is representable as a double.
	 */
	private static Result intsToDecimals(int[] obj) {
			BigDecimal[] newObj = new BigDecimal[obj.length];
			for (int i = 0; i<obj.length; i++){
			newObj[i] = new BigDecimal((double)obj[i]);
		}
		return new Result(newObj, null);
	}
	
	/**
	 * Exact; every short survives the trip through double.
	 */
	private static Result shortsToDecimals(short[] obj) {
		BigDecimal[] newObj = new BigDecimal[obj.length];
		for (int i = 0; i<obj.length; i++){
			newObj[i] = new BigDecimal((double)obj[i]);
		}
		return new Result(newObj, null);
	}
	
	/**
	 * Exact; bytes keep their sign, so -1 becomes -1.
	 */
	private static Result bytesToDecimals(byte[] obj) {
			BigDecimal[] newObj = new BigDecimal[obj.length];
			for (int i = 0; i<obj.length; i++){
			newObj[i] = new BigDecimal((double)obj[i]);
		}
		return new Result(newObj, null);
	}
	
	// Values BigDecimal cannot represent (NaN, infinities) are marked as null as well.
	private static Result doublesToDecimalsMasked(double[] obj, Object nullValue, boolean copy){
		BigDecimal[] newObj = new BigDecimal[obj.length];
		double dnvalue = getNullAsDouble(nullValue);
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){
			try {
				if (Double.doubleToLongBits(obj[i]) == Double.doubleToLongBits(dnvalue)) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}								
		 		else{
		 			newObj[i] = new BigDecimal(obj[i]);
		 		}
			} catch (NumberFormatException e){
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);
			}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result floatsToDecimalsMasked(float[] obj, Object nullValue, boolean copy){
		BigDecimal[] newObj = new BigDecimal[obj.length];
		float fnvalue = getNullAsFloat(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){
			try {
				if (Float.floatToIntBits(obj[i]) == Float.floatToIntBits(fnvalue)) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}								
		 		else{
		 			newObj[i] = new BigDecimal(obj[i]);
		 		}
			} catch (NumberFormatException e){
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);
			}
		}
		return new Result(newObj, nullMask);
	}


   /**
    * Uses a restartable loop. The inner for advances index; when a conversion throws, the catch
    * masks that index and steps past it, and the outer while resumes the for at the next element.
    * A new array is always allocated.
    */
   private static Result longsToDecimalsMasked(long[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      long nil = getNullAsLong(nullAs);

      NullMask nullMask = null;
      // an element that fails to convert is marked null and conversion goes on
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               long d = arry[index];
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * int form of the restartable loop. Every int converts exactly through double.
    */
   private static Result intsToDecimalsMasked(int[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      int nil = getNullAsInt(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               int d = arry[index];
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * short form of the restartable loop. Values convert exactly through double.
    */
   private static Result shortsToDecimalsMasked(short[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      short nil = getNullAsShort(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               short d = arry[index];
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * byte form. Signed values convert exactly, so -128 becomes -128.
    */
   private static Result bytesToDecimalsMasked(byte[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      byte nil = getNullAsByte(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               byte d = arry[index];
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Null elements are masked. A NaN or infinite Double makes BigDecimal throw, which the catch
    * turns into a masked slot before resuming at the next index. Example: {1.5, NaN, null} gives
    * {1.5, null, null} with slots 1 and 2 masked.
    */
   private static Result toDecimals(Double[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Double d = arry[index];
               if (d == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal(d.doubleValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result toDecimalsExcept(Double[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      double nil = getNullAsDouble(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Double d = arry[index];
               if (d == null || d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal(arry[index]);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }

   /**
    * The constructor call unboxes each Float and widens it to double, so 0.1f becomes
    * 0.100000001490116119384765625. Non-finite values are masked through the catch.
    */
   private static Result toDecimals(Float[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Float d = arry[index];
               if (d == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal(arry[index]);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result toDecimalsExcept(Float[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      float nil = getNullAsFloat(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Float d = arry[index];
               if (d == null || d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal(arry[index]);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Long elements pass through double, so values beyond 2^53 are rounded. Nulls are masked.
    */
   private static Result toDecimals(Long[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Long d = arry[index];
               if (d == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d.longValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * The Long is unboxed for the == compare only after the null check. Kept values are rounded
    * through double as in toDecimals(Long[]).
    */
   private static Result toDecimalsExcept(Long[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      long nil = getNullAsLong(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Long d = arry[index];
               if (d == null || d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)arry[index].longValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Short elements convert exactly, and nulls are masked.
    */
   private static Result toDecimals(Short[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Short d = arry[index];
               if (d == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d.shortValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result toDecimalsExcept(Short[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      short nil = getNullAsShort(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Short d = arry[index];
               if (d == null || d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)arry[index].shortValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Byte elements convert exactly with their sign, and nulls are masked.
    */
   private static Result toDecimals(Byte[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Byte d = arry[index];
               if (d == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d.byteValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result toDecimalsExcept(Byte[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      byte nil = getNullAsByte(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Byte d = arry[index];
               if (d == null || d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)arry[index].byteValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Integer elements convert exactly through double, and nulls are masked.
    */
   private static Result toDecimals(Integer[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Integer d = arry[index];
               if (d == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d.intValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Exact int compare after unboxing. Only non-matching, non-null values become decimals.
    */
   private static Result toDecimalsExcept(Integer[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      int nil = getNullAsInt(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Integer d = arry[index];
               if (d == null || d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)arry[index].intValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Parses each string with BigDecimal's own grammar, so "1e3" and "-0.50" parse, but " 1" with a
    * space or "NaN" throw and are masked. Parsing is exact, unlike the double-based helpers, so
    * "0.1" stays 0.1.
    */
   private static Result toDecimals(String[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               String s = arry[index];
               if (s == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal(arry[index]);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }

   private static Result toDecimalsExcept(String[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      String nil = getNullAsString(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               String s = arry[index];
               // Reference equality is tried before equals as a shortcut. The text must match
               // exactly, including case and spacing.
               if (s == nil || (s != null && s.equals(nil)))
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal(arry[index]);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Reads each element through ArrayUtil, so one method serves primitive and reference arrays
    * alike. Every value, null included, is placed in a new Object[], and nulls are also flagged.
    */
   private static Result toObjects(Object arry)
   {
      int count = ArrayUtil.getArrayLength(arry);
      Object[] outArray = new Object[count];
      NullMask nullMask = null;
      
      for (int i = 0; i < count; i++)
      {
         Object obj = ArrayUtil.getArrayElement(arry, i);
         if (obj == null)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(count));
            nullMask.setNull(i, true);
         }
         
         // Assigned even when null, so indexes in the output line up with the source.
         outArray[i] = obj;
      }
      return new Result(outArray, nullMask);
   }

   private static Result toObjectsExcept(Object arry, Object nullAs, boolean replaceNulls)
   {
      int count = ArrayUtil.getArrayLength(arry);
      Object[] outArray = new Object[count];
      NullMask nullMask = null;
      
      for (int i = 0; i < count; i++)
      {
         Object obj = ArrayUtil.getArrayElement(arry, i);
         if ((obj == null) || obj.equals(nullAs))
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(count));
            nullMask.setNull(i, true);
         }
         
         outArray[i] = obj;
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Each Date is rebuilt from its millisecond value, so calling setTime on an output element
    * leaves the input untouched.
    */
   private static Result toDates(Date[] arry)
   {
      Date[] outArray = new Date[arry.length];
      NullMask nullMask = null;
      
      for (int i = 0; i < arry.length; ++i)
      {
         Date d = arry[i];
         if (d == null)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
            outArray[i] = new Date(d.getTime());
      }
      
      return new Result(outArray, nullMask);
   }
   
   private static Result toDatesExcept(Date[] arry, Object nullAs, boolean replaceNulls)
   {
      Date[] outArray;
      NullMask nullMask = null;
      
      Date fNullAs = getNullAsDate(nullAs);
      // with replaceNulls the valid elements are copied into a new array,
      // otherwise the source array is returned as is
      if (replaceNulls)
         outArray = new Date[arry.length];
      else
         outArray = arry;
         
      for (int i = 0; i < arry.length; i++)
      {
         Date d = arry[i];
         if ((d == null) || d.equals(fNullAs))
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
         if (replaceNulls)
            outArray[i] = new Date(d.getTime());
      }
      
      return new Result(outArray, nullMask);
   }

   /**
    * Copies references into a new array, so the Color objects themselves are shared with the
    * input.
    */
   private static Result toColors(Color[] arry)
   {
      Color[] outArray = new Color[arry.length];
      NullMask nullMask = null;
      
      for (int i = 0; i < arry.length; ++i)
      {
         Color d = arry[i];
         if (d == null)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
            outArray[i] = arry[i];
      }
      
      return new Result(outArray, nullMask);
   }
   
   private static Result toColorsExcept(Color[] arry, Object nullAs, boolean replaceNulls)
   {
      Color[] outArray;
      NullMask nullMask = null;
      
      Color fNullAs = getNullAsColor(nullAs);
      if (replaceNulls)
         outArray = new Color[arry.length];
      else
         outArray = arry;
         
      for (int i = 0; i < arry.length; i++)
      {
         Color d = arry[i];
         // Color.equals compares the packed RGB and alpha value, so an equal colour built
         // separately is still masked.
         if ((d == null) || d.equals(fNullAs))
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
         if (replaceNulls)
            outArray[i] = arry[i];
      }
      
      return new Result(outArray, nullMask);
   }

   /**
    * A new array holding the same BigDecimal references, with nulls masked.
    */
   private static Result toBigDecimals(BigDecimal[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      NullMask nullMask = null;
      for (int i = 0; i < arry.length; ++i)
      {
         BigDecimal d = arry[i];
         if (d == null)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
            outArray[i] = arry[i];
      }
      return new Result(outArray, nullMask);
   }

   private static Result toBigDecimalsExcept(BigDecimal[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray;
      NullMask nullMask = null;
      
      BigDecimal fNullAs = getNullAsBigDecimal(nullAs);
      if (replaceNulls)
         outArray = new BigDecimal[arry.length];
      else
         outArray = arry;
         
      for (int i = 0; i < arry.length; i++)
      {
         BigDecimal d = arry[i];
         if ((d == null) || d.equals(fNullAs))
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
         if (replaceNulls)
            outArray[i] = arry[i];
      }
      
      return new Result(outArray, nullMask);
   }

   /**
    * Every non-null point is passed to the PointFloat2 constructor that takes a point, so the
    * output holds new instances.
    */
   private static Result toPointFloat2s(PointFloat2[] arry)
   {
      PointFloat2[] outArray = new PointFloat2[arry.length];
      NullMask nullMask = null;
      
      for (int i = 0; i < arry.length; ++i)
      {
         PointFloat2 pf = arry[i];
         if (pf == null)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
            outArray[i] = new PointFloat2(arry[i]);
      }
      
      return new Result(outArray, nullMask);
   }
   
   private static Result toPointFloat2sExcept(PointFloat2[] arry, Object nullAs, boolean replaceNulls)
   {
      PointFloat2[] outArray;
      NullMask nullMask = null;
      
      PointFloat2 fNullAs = getNullAsPointFloat2(nullAs);
      if (replaceNulls)
         outArray = new PointFloat2[arry.length];
      else
         outArray = arry;
         
      for (int i = 0; i < arry.length; i++)
      {
         PointFloat2 pf = arry[i];
         if ((pf == null) || pf.equals(fNullAs))
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
         if (replaceNulls)
            outArray[i] = new PointFloat2(arry[i]);
      }
      
      return new Result(outArray, nullMask);
   }

   /**
    * Rebuilds each non-null point through the PointFloat3 constructor that takes a point; nulls
    * are masked.
    */
   private static Result toPointFloat3s(PointFloat3[] arry)
   {
      PointFloat3[] outArray = new PointFloat3[arry.length];
      NullMask nullMask = null;
      
      for (int i = 0; i < arry.length; ++i)
      {
         PointFloat3 pf = arry[i];
         if (pf == null)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
            outArray[i] = new PointFloat3(arry[i]);
      }
      
      return new Result(outArray, nullMask);
   }
   
   /**
    * Replace-or-alias pattern for PointFloat3, matching by PointFloat3.equals.
    */
   private static Result toPointFloat3sExcept(PointFloat3[] arry, Object nullAs, boolean replaceNulls)
   {
      PointFloat3[] outArray;
      NullMask nullMask = null;
      
      PointFloat3 fNullAs = getNullAsPointFloat3(nullAs);
      if (replaceNulls)
         outArray = new PointFloat3[arry.length];
      else
         outArray = arry;
         
      for (int i = 0; i < arry.length; i++)
      {
         PointFloat3 pf = arry[i];
         // Nulls are tested first, so equals is called only on real points.
         if ((pf == null) || pf.equals(fNullAs))
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
         if (replaceNulls)
            outArray[i] = new PointFloat3(arry[i]);
      }
      
      return new Result(outArray, nullMask);
   }


   /**
    * New PointFloat4 array; each non-null point goes through the PointFloat4 constructor that
    * takes a point, and nulls are masked.
    */
   private static Result copyPointFloat4Array(PointFloat4[] pfs)
   {
      PointFloat4[] pfs1 = new PointFloat4[pfs.length];
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            pfs1[i] = new PointFloat4(pfs[i]);
         }
      }
      return new Result(pfs1, mask);
   }

   // When except is false, the input array itself is returned and only the mask is built.
   private static Result copyPointFloat4ArrayNullAs(PointFloat4[] pfs, Object nullAs, boolean except)
   {
      PointFloat4 nullAsPointFloat4 = ArrayConvert.getNullAsPointFloat4(nullAs);
      NullMask mask = null;
      PointFloat4[] pfs1;
      if (except)
      {
         pfs1 = new PointFloat4[pfs.length];
         for (int i = 0; i < pfs.length; i++)
         {
            if (pfs[i] == null || pfs[i].equals(nullAsPointFloat4))
            {
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(pfs.length));
               }
               mask.setNull(i, true);
            }
            else
            {
               // Only the copying branch builds fresh PointFloat4 objects; the other branch leaves
               // the input's points in place.
               pfs1[i] = new PointFloat4(pfs[i]);
            }
         }
      }
      else
      {
         pfs1 = pfs;
         for (int i = 0; i < pfs.length; i++)
         {
            if (pfs[i] == null || pfs[i].equals(nullAsPointFloat4))
            {
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(pfs.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(pfs1, mask);
   }

   /**
    * Text comes from PointFloat2.toString. Nulls stay null and are masked.
    */
   private static Result pointFloat2ArrayToStrings(PointFloat2[] pfs)
   {
      String[] ss = new String[pfs.length];
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = pfs[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result pointFloat2ArrayToStringsNullAs(PointFloat2[] pfs, Object nullAs, boolean except)
   {
      String[] ss = new String[pfs.length];
      PointFloat2 nullAsPointFloat2 = ArrayConvert.getNullAsPointFloat2(nullAs);
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null || pfs[i].equals(nullAsPointFloat2))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = pfs[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   /**
    * Text comes from PointFloat3.toString; null points are masked.
    */
   private static Result pointFloat3ArrayToStrings(PointFloat3[] pfs)
   {
      String[] ss = new String[pfs.length];
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = pfs[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result pointFloat3ArrayToStringsNullAs(PointFloat3[] pfs, Object nullAs, boolean except)
   {
      String[] ss = new String[pfs.length];
      PointFloat3 nullAsPointFloat3 = ArrayConvert.getNullAsPointFloat3(nullAs);
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null || pfs[i].equals(nullAsPointFloat3))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = pfs[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   /**
    * Text comes from PointFloat4.toString; null points are masked.
    */
   private static Result pointFloat4ArrayToStrings(PointFloat4[] pfs)
   {
      String[] ss = new String[pfs.length];
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = pfs[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result pointFloat4ArrayToStringsNullAs(PointFloat4[] pfs, Object nullAs, boolean except)
   {
      String[] ss = new String[pfs.length];
      PointFloat4 nullAsPointFloat4 = ArrayConvert.getNullAsPointFloat4(nullAs);
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null || pfs[i].equals(nullAsPointFloat4))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = pfs[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   /**
    * Color.toString gives text such as java.awt.Color[r=255,g=0,b=0], with no alpha.
    */
   private static Result colorArrayToStrings(Color[] colors)
   {
      String[] ss = new String[colors.length];
      NullMask mask = null;
      for (int i = 0; i < colors.length; i++)
      {
         if (colors[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(colors.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = colors[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result colorArrayToStringsNullAs(Color[] colors, Object nullAs, boolean except)
   {
      String[] ss = new String[colors.length];
      Color nullAsColor = ArrayConvert.getNullAsColor(nullAs);
      NullMask mask = null;
      for (int i = 0; i < colors.length; i++)
      {
         if (colors[i] == null || colors[i].equals(nullAsColor))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(colors.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = colors[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   /**
    * Date.toString renders in the JVM's default time zone, so the same instant can produce
    * different text on differently configured machines.
    */
   private static Result dateArrayToStrings(Date[] dates)
   {
      String[] ss = new String[dates.length];
      NullMask mask = null;
      for (int i = 0; i < dates.length; i++)
      {
         if (dates[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(dates.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = dates[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result dateArrayToStringsNullAs(Date[] dates, Object nullAs, boolean except)
   {
      String[] ss = new String[dates.length];
      Date nullAsDate = ArrayConvert.getNullAsDate(nullAs);
      NullMask mask = null;
      for (int i = 0; i < dates.length; i++)
      {
         if (dates[i] == null || dates[i].equals(nullAsDate))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(dates.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = dates[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   /**
    * String.toString returns the same instance, so the strings are shared while the array is new.
    */
   private static Result copyStringArray(String[] ss)
   {
      String[] ss1 = new String[ss.length];
      NullMask mask = null;
      for (int i = 0; i < ss.length; i++)
      {
         if (ss[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(ss.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss1[i] = ss[i].toString();
         }
      }
      return new Result(ss1, mask);
   }

   private static Result copyStringArrayNullAs(String[] ss, Object nullAs, boolean except)
   {
      String[] ss1 = new String[ss.length];
      String nullAsString = ArrayConvert.getNullAsString(nullAs);
      NullMask mask = null;
      for (int i = 0; i < ss.length; i++)
      {
         if (ss[i] == null || ss[i].equals(nullAsString))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(ss.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss1[i] = ss[i].toString();
         }
      }
      return new Result(ss1, mask);
   }

   /**
    * Each non-null element goes through TypeUtil.doubleValue, and masked slots read 0.0. It serves
    * boxed number and BigDecimal sources, whose elements are all numbers.
    */
   private static Result toDoubleArray(Object[] os)
   {
      double[] ds = new double[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ds[i] = TypeUtil.doubleValue(os[i]);
         }
      }
      return new Result(ds, mask);
   }

   private static Result toDoubleArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      double[] ds = new double[os.length];
      Object nullAsNumber = ArrayConvert.getNullAsNumber(nullAs);
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null || os[i].equals(nullAsNumber))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ds[i] = TypeUtil.doubleValue(os[i]);
         }
      }
      return new Result(ds, mask);
   }

   /**
    * Float target for boxed sources; conversion goes through TypeUtil.floatValue, and nulls are
    * masked and left at 0.0f.
    */
   private static Result toFloatArray(Object[] os)
   {
      float[] fs = new float[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            fs[i] = TypeUtil.floatValue(os[i]);
         }
      }
      return new Result(fs, mask);
   }

   private static Result toFloatArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      float[] fs = new float[os.length];
      Object nullAsNumber = ArrayConvert.getNullAsNumber(nullAs);
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null || os[i].equals(nullAsNumber))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            fs[i] = TypeUtil.floatValue(os[i]);
         }
      }
      return new Result(fs, mask);
   }

   /**
    * Long target; TypeUtil.longValue decides how fractional numbers such as a Double 2.9 are
    * converted.
    */
   private static Result toLongArray(Object[] os)
   {
      long[] ls = new long[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ls[i] = TypeUtil.longValue(os[i]);
         }
      }
      return new Result(ls, mask);
   }

   private static Result toLongArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      long[] ls = new long[os.length];
      Object nullAsNumber = ArrayConvert.getNullAsNumber(nullAs);
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null || os[i].equals(nullAsNumber))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ls[i] = TypeUtil.longValue(os[i]);
         }
      }
      return new Result(ls, mask);
   }

   /**
    * int target through TypeUtil.intValue; masked slots read 0.
    */
   private static Result toIntArray(Object[] os)
   {
      int[] is = new int[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            is[i] = TypeUtil.intValue(os[i]);
         }
      }
      return new Result(is, mask);
   }

   private static Result toIntArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      int[] is = new int[os.length];
      Object nullAsNumber = ArrayConvert.getNullAsNumber(nullAs);
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null || os[i].equals(nullAsNumber))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            is[i] = TypeUtil.intValue(os[i]);
         }
      }
      return new Result(is, mask);
   }

   /**
    * short target through TypeUtil.shortValue; masked slots read 0.
    */
   private static Result toShortArray(Object[] os)
   {
      short[] ss = new short[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = TypeUtil.shortValue(os[i]);
         }
      }
      return new Result(ss, mask);
   }

   private static Result toShortArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      short[] ss = new short[os.length];
      Object nullAsNumber = ArrayConvert.getNullAsNumber(nullAs);
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null || os[i].equals(nullAsNumber))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = TypeUtil.shortValue(os[i]);
         }
      }
      return new Result(ss, mask);
   }

   /**
    * byte target through TypeUtil.byteValue; masked slots read 0.
    */
   private static Result toByteArray(Object[] os)
   {
      byte[] bs = new byte[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            bs[i] = TypeUtil.byteValue(os[i]);
         }
      }
      return new Result(bs, mask);
   }

   private static Result toByteArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      byte[] bs = new byte[os.length];
      Object nullAsNumber = ArrayConvert.getNullAsNumber(nullAs);
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null || os[i].equals(nullAsNumber))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            bs[i] = TypeUtil.byteValue(os[i]);
         }
      }
      return new Result(bs, mask);
   }

   /**
    * Handles mixed Object[] input: numbers convert through TypeUtil, and anything else is parsed
    * from its toString with Double.valueOf. That parser trims surrounding spaces and accepts forms
    * such as "1e3", "NaN" and "Infinity". Text that fails to parse is masked and left at 0.0.
    */
   private static Result parseDoubleArray(Object[] os)
   {
      double[] ds = new double[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            ds[i] = TypeUtil.doubleValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               ds[i] = Double.valueOf(s);
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(ds, mask);
   }

   private static Result parseDoubleArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      double[] ds = new double[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null || os[i].equals(nullAs))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            ds[i] = TypeUtil.doubleValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               ds[i] = Double.valueOf(s);
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(ds, mask);
   }

   /**
    * Float.valueOf rounds to float: "0.1" becomes 0.1f and "1e40" becomes Infinity rather than
    * failing.
    */
   private static Result parseFloatArray(Object[] os)
   {
      float[] fs = new float[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            fs[i] = TypeUtil.floatValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               fs[i] = Float.valueOf(s);
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(fs, mask);
   }

   private static Result parseFloatArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      float[] fs = new float[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null || os[i].equals(nullAs))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            fs[i] = TypeUtil.floatValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               fs[i] = Float.valueOf(s);
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(fs, mask);
   }

   /**
    * Long.decode accepts decimal, hexadecimal with 0x, 0X or #, and octal with a leading 0: "010"
    * decodes to 8 and "#1F" to 31. It rejects fractions, exponents and surrounding spaces, so
    * "2.5" or " 7" are masked.
    */
   private static Result parseLongArray(Object[] os)
   {
      long[] ls = new long[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            ls[i] = TypeUtil.longValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               ls[i] = Long.decode(s);
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(ls, mask);
   }

   private static Result parseLongArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      long[] ls = new long[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null || os[i].equals(nullAs))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            ls[i] = TypeUtil.longValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               ls[i] = Long.decode(s);
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(ls, mask);
   }

   /**
    * Text is parsed as a long and then narrowed, so out-of-range text wraps instead of failing:
    * "4294967297" yields 1.
    */
   private static Result parseIntArray(Object[] os)
   {
      int[] is = new int[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            is[i] = TypeUtil.intValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               is[i] = Long.decode(s).intValue();
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(is, mask);
   }

   private static Result parseIntArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      int[] is = new int[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null || os[i].equals(nullAs))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            is[i] = TypeUtil.intValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               is[i] = Long.decode(s).intValue();
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(is, mask);
   }

   /**
    * Decoded as a long, then the low 16 bits are kept: "65537" yields 1.
    */
   private static Result parseShortArray(Object[] os)
   {
      short[] ss = new short[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            ss[i] = TypeUtil.shortValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               ss[i] = Long.decode(s).shortValue();
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(ss, mask);
   }

   private static Result parseShortArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      short[] ss = new short[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null || os[i].equals(nullAs))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            ss[i] = TypeUtil.shortValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               ss[i] = Long.decode(s).shortValue();
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(ss, mask);
   }

   /**
    * Decoded as a long, then the low 8 bits are kept: "257" yields 1 and "#FF" yields -1.
    */
   private static Result parseByteArray(Object[] os)
   {
      byte[] bs = new byte[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            bs[i] = TypeUtil.byteValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               bs[i] = Long.decode(s).byteValue();
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(bs, mask);
   }

   private static Result parseByteArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      byte[] bs = new byte[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null || os[i].equals(nullAs))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            bs[i] = TypeUtil.byteValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               bs[i] = Long.decode(s).byteValue();
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(bs, mask);
   }


    /**
     * BigDecimal elements are reused as they are. Other numbers go through double, so a Long above
     * 2^53 loses low digits. Text is parsed with Double.valueOf rather than the BigDecimal parser,
     * so "0.1" becomes 0.1000000000000000055511151231257827021181583404541015625. "NaN" parses as
     * a double but then makes the BigDecimal constructor throw, which the catch also masks.
     */
    private static Result convertToDecimals(Object[] array) {
        BigDecimal[] ret = new BigDecimal[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else if (array[i] instanceof BigDecimal) {
                ret[i] = (BigDecimal)array[i];
            } else if (TypeUtil.isNumber(array[i])) {
                ret[i] = new BigDecimal(TypeUtil.doubleValue(array[i]));
            } else {
                String val = array[i].toString();
                try {
                    Double d = Double.valueOf(val);
                    ret[i] = new BigDecimal(d.doubleValue());
                } catch (NumberFormatException e) {
                    if(mask == null){
                        mask =  new NullMask(new Dimensions(array.length));
                    }
                    mask.setNull(i, true);
                }
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToDecimalsWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        BigDecimal[] ret = new BigDecimal[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else if (array[i] instanceof BigDecimal) {
                ret[i] = (BigDecimal)array[i];
            } else if (TypeUtil.isNumber(array[i])) {
                ret[i] = new BigDecimal(TypeUtil.doubleValue(array[i]));
            } else {
                String val = array[i].toString();
                try {
                    Double d = Double.valueOf(val);
                    ret[i] = new BigDecimal(d.doubleValue());
                } catch (NumberFormatException e) {
                    if(mask == null){
                        mask =  new NullMask(new Dimensions(array.length));
                    }
                    mask.setNull(i, true);
                }
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Any non-null object becomes its toString text; nulls are masked.
     */
    private static Result convertToStrings(Object[] array) {
        String[] ret = new String[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = array[i].toString();
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToStringsWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        String[] ret = new String[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = array[i].toString();
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Elements of any other class are masked rather than converted or rejected: a Double in the
     * array becomes a masked null slot. Accepted points are placed in the output by reference.
     */
    private static Result convertToPointFloat2s(Object[] array) {
        PointFloat2[] ret = new PointFloat2[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof PointFloat2)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (PointFloat2)array[i];
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToPointFloat2sWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        PointFloat2[] ret = new PointFloat2[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof PointFloat2) || array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (PointFloat2)array[i];
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Only PointFloat3 instances pass; everything else, including PointFloat2 or PointFloat4
     * points, is masked.
     */
    private static Result convertToPointFloat3s(Object[] array) {
        PointFloat3[] ret = new PointFloat3[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof PointFloat3)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (PointFloat3)array[i];
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToPointFloat3sWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        PointFloat3[] ret = new PointFloat3[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof PointFloat3)|| array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (PointFloat3)array[i];
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Only PointFloat4 instances pass, by reference; other elements are masked.
     */
    private static Result convertToPointFloat4s(Object[] array) {
        PointFloat4[] ret = new PointFloat4[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof PointFloat4) ){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (PointFloat4)array[i];
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToPointFloat4sWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        PointFloat4[] ret = new PointFloat4[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof PointFloat4) || array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (PointFloat4)array[i];
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Only Color instances pass; a number that could stand for a grey is masked, not converted.
     */
    private static Result convertToColors(Object[] array) {
        Color[] ret = new Color[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof Color)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (Color)array[i];
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToColorsWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        Color[] ret = new Color[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null|| ! (array[i] instanceof Color) || array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (Color)array[i];
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Only existing Date objects pass; strings holding dates are masked, never parsed. The same
     * Date instances are placed in the output.
     */
    private static Result convertToDates(Object[] array) {
        Date[] ret = new Date[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof Date)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (Date)array[i];
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToDatesWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        Date[] ret = new Date[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null|| ! (array[i] instanceof Date) || array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (Date)array[i];
            }
        }
        return new Result(ret, mask);
    }


    /**
     * No mask is ever produced, since a double[] cannot hold nulls: {0.5, 1.5, 2.5, 3.5} yields
     * (0.5,1.5) and (2.5,3.5).
     */
    private static Result doublesToPointFloat2s(double[] array) {
        if(array.length % 2 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");
        }
        PointFloat2[] ret = new PointFloat2[array.length/2];
        for(int i = 0; i<ret.length;i++){
            ret[i] = new PointFloat2((float)array[2*i],  (float)array[2*i+1]);
        }
        return new Result(ret, null);
    }

    private static Result doublesToPointFloat2sWithNull(double[] array, Object nullValue, boolean useNullValue) {
        if(array.length % 2 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");
        }
        NullMask mask = null;
        PointFloat2[] ret = new PointFloat2[array.length/2];
        double nullAsDouble = getNullAsDouble(nullValue);
        for(int i = 0; i<ret.length;i++){
            if(array[2*i] == nullAsDouble || array[2*i+1] == nullAsDouble){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(ret.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new PointFloat2((float) array[2 * i], (float) array[2 * i + 1]);
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Triples of doubles narrowed to float; nine values give three points.
     */
    private static Result doublesToPointFloat3s(double[] array) {
        if(array.length % 3 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");
        }
        PointFloat3[] ret = new PointFloat3[array.length/3];
        for(int i = 0; i<ret.length;i++){
            ret[i] = new PointFloat3((float)array[3*i],  (float)array[3*i+1], (float)array[3*i+2]);
        }
        return new Result(ret, null);
    }

    private static Result doublesToPointFloat3sWithNull(double[] array, Object nullValue, boolean useNullValue) {
        if(array.length % 3 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");
        }
        NullMask mask = null;
        PointFloat3[] ret = new PointFloat3[array.length/3];
        double nullAsDouble = getNullAsDouble(nullValue);
        for(int i = 0; i<ret.length;i++){
            if(array[3*i] == nullAsDouble || array[3*i+1] == nullAsDouble || array[3*i+2] == nullAsDouble){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(ret.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new PointFloat3((float) array[3 * i], (float) array[3 * i + 1], (float) array[3 * i + 2]);
            }
        }
        return new Result(ret, mask);
    }


    /**
     * Quadruples narrowed to float; the length must be a multiple of 4.
     */
    private static Result doublesToPointFloat4s(double[] array) {
        if(array.length % 4 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
        }
        PointFloat4[] ret = new PointFloat4[array.length/4];
        for(int i = 0; i<ret.length;i++){
            ret[i] = new PointFloat4((float)array[4*i],  (float)array[4*i+1],(float)array[4*i+2],
                                     (float)array[4*i+3]);
        }
        return new Result(ret, null);
    }

    private static Result doublesToPointFloat4sWithNull(double[] array, Object nullValue, boolean useNullValue) {
        if(array.length % 4 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
        }
        NullMask mask = null;
        PointFloat4[] ret = new PointFloat4[array.length/4];
        double nullAsDouble = getNullAsDouble(nullValue);
        for(int i = 0; i<ret.length;i++){
            if(array[4*i] == nullAsDouble || array[4*i+1] == nullAsDouble || array[4*i+2] == nullAsDouble || array[4*i+3]==nullAsDouble){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(ret.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new PointFloat4((float) array[4 * i], (float) array[4 * i + 1], (float) array[4 * i + 2],
                        (float) array[4 * i + 3]);
            }
        }
        return new Result(ret, mask);
    }

    /**
     * String.valueOf gives Java's shortest round-trip form: 1.0 prints as "1.0" and 1e-7 as
     * "1.0E-7".
     */
    private static Result doublesToStrings(double[] array) {
        String[] ret = new String[array.length];
        for(int i = 0; i<array.length;i++){
            ret[i] = String.valueOf(array[i]);
        }
        return new Result(ret, null);
    }

    private static Result doublesToStringsWithNull(double[] array, Object nullValue, boolean useNullValue) {
        String[] ret = new String[array.length];

        NullMask mask = null;
        double nullAsDouble = getNullAsDouble(nullValue);
        for(int i = 0; i<array.length;i++){
            if(array[i] == nullAsDouble){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = String.valueOf(array[i]);
            }
        }
        return new Result(ret, mask);
    }

    /**
     * The inner loop increments i only after a successful element, so when Double.valueOf throws,
     * i still names the failing string. The catch masks it, steps past it, and the outer loop
     * re-enters. Example: {"1", "x", null, "2"} gives {1.0, 0.0, 0.0, 2.0} with slots 1 and 2
     * masked.
     */
    private static Result stringsToDoubles(String[] array) {
        double[] ret = new double[array.length];
        int i = 0;
        NullMask mask = null;
        // unparsable entries are masked and the conversion resumes after them
        while(i < array.length) {
            try{
                while(i < array.length) {
                    if (array[i] == null) {
                        if (mask == null) {
                            mask = new NullMask(new Dimensions(array.length));
                        }
                        mask.setNull(i, true);
                    } else {
                        ret[i] = Double.valueOf(array[i]);
                    }
                    i++;
                }
            } catch(NumberFormatException nfe){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
                i++;
            }
        }
        return new Result(ret, mask);
    }

    private static Result stringsToDoublesWithNull(String[] array, Object nullValue, boolean useNullValue) {
        double[] ret = new double[array.length];
        String nullStr = getNullAsString(nullValue);
        int i = 0;
        NullMask mask = null;
        while(i < array.length) {
            try{
                while(i < array.length) {
                    if (array[i] == null || array[i].equals(nullStr)) {
                        if (mask == null) {
                            mask = new NullMask(new Dimensions(array.length));
                        }
                        mask.setNull(i, true);
                    } else {
                        ret[i] = Double.valueOf(array[i]);
                    }
                    i++;
                }
            } catch(NumberFormatException nfe){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
                i++;
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Points are never flattened to scalars; every call throws, whatever the array holds.
     */
    private static Result pointFloat2sToDoubles(PointFloat2[] array) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    private static Result pointFloat2sToDoublesWithNull(PointFloat2[] array, Object nullValue, boolean useNullValue) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    private static Result pointFloat3sToDoubles(PointFloat3[] array) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    private static Result pointFloat3sToDoublesWithNull(PointFloat3[] array, Object nullValue, boolean useNullValue) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    private static Result pointFloat4sToDoubles(PointFloat4[] array) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    private static Result pointFloat4sToDoublesWithNull(PointFloat4[] array, Object nullValue, boolean useNullValue) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    /**
     * Each value becomes a grey through Color's float constructor, which accepts only 0 to 1: 0.25
     * gives (64,64,64), while 1.5 throws IllegalArgumentException.
     */
    private static Result doublesToColors(double[] array) {
        Color[] ret = new Color[array.length];
        for(int i = 0; i<array.length;i++){
            ret[i] = new Color((float)array[i], (float)array[i], (float)array[i]) ;
        }
        return new Result(ret, null);
    }

    private static Result doublesToColorsWithNull(double[] array, Object nullValue, boolean useNullValue) {
        Color[] ret = new Color[array.length];

        NullMask mask = null;
        double nullAsDouble = getNullAsDouble(nullValue);
        for(int i = 0; i<array.length;i++){
            if(array[i] == nullAsDouble){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new Color((float)array[i], (float)array[i], (float)array[i]) ;
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Colours are never reduced to a single number; the call always throws.
     */
    private static Result colorsToDoubles(Color[] array) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    private static Result colorsToDoublesWithNull(Color[] array, Object nullValue, boolean useNullValue) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    /**
     * Doubles are never read as timestamps; the call always throws.
     */
    private static Result doublesToDates(double[] array) {
        throw new Error("Can't automatically convert from value to date");
    }

    private static Result doublesToDatesWithNull(double[] array, Object nullValue, boolean useNullValue) {
        throw new Error("Can't automatically convert from value to date");
    }

    /**
     * Dates are never turned into numbers; the call always throws.
     */
    private static Result datesToDoubles(Date[] array) {
        throw new Error("Can't automatically convert from date to value");
    }

    private static Result datesToDoublesWithNull(Date[] array, Object nullValue, boolean useNullValue) {
        throw new Error("Can't automatically convert from date to value");
    }

    /**
     * Floats pair up directly with no narrowing; an odd length throws.
     */
    private static Result floatsToPointFloat2s(float[] array) {
        if(array.length % 2 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");
        }
        PointFloat2[] ret = new PointFloat2[array.length/2];
        for(int i = 0; i<ret.length;i++){
            ret[i] = new PointFloat2(array[2*i],  array[2*i+1]);
        }
        return new Result(ret, null);
    }

    private static Result floatsToPointFloat2sWithNull(float[] array, Object nullValue, boolean useNullValue) {
        if(array.length % 2 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");
        }
        NullMask mask = null;
        PointFloat2[] ret = new PointFloat2[array.length/2];
        float nullAsFloat = getNullAsFloat(nullValue);
        for(int i = 0; i<ret.length;i++){
            if(array[2*i] == nullAsFloat || array[2*i+1] == nullAsFloat){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(ret.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new PointFloat2(array[2 * i], array[2 * i + 1]);
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Float triples into points; the length must divide by 3.
     */
    private static Result floatsToPointFloat3s(float[] array) {
        if(array.length % 3 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");
        }
        PointFloat3[] ret = new PointFloat3[array.length/3];
        for(int i = 0; i<ret.length;i++){
            ret[i] = new PointFloat3(array[3*i],  array[3*i+1], array[3*i+2]);
        }
        return new Result(ret, null);
    }

    private static Result floatsToPointFloat3sWithNull(float[] array, Object nullValue, boolean useNullValue) {
        if(array.length % 3 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");
        }
        NullMask mask = null;
        PointFloat3[] ret = new PointFloat3[array.length/3];
        float nullAsFloat = getNullAsFloat(nullValue);
        for(int i = 0; i<ret.length;i++){
            if(array[3*i] == nullAsFloat || array[3*i+1] == nullAsFloat || array[3*i+2] == nullAsFloat){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(ret.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new PointFloat3(array[3 * i], array[3 * i + 1], array[3 * i + 2]);
            }
        }
        return new Result(ret, mask);
    }


    /**
     * Float quadruples into points; the length must divide by 4.
     */
    private static Result floatsToPointFloat4s(float[] array) {
        if(array.length % 4 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
        }
        PointFloat4[] ret = new PointFloat4[array.length/4];
        for(int i = 0; i<ret.length;i++){
            ret[i] = new PointFloat4(array[4*i],  array[4*i+1],array[4*i+2],
                    array[4*i+3]);
        }
        return new Result(ret, null);
    }

    private static Result floatsToPointFloat4sWithNull(float[] array, Object nullValue, boolean useNullValue) {
        if(array.length % 4 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
        }
        NullMask mask = null;
        PointFloat4[] ret = new PointFloat4[array.length/4];
        float nullAsFloat = getNullAsFloat(nullValue);
        for(int i = 0; i<ret.length;i++){
            if(array[4*i] == nullAsFloat || array[4*i+1] == nullAsFloat || array[4*i+2] == nullAsFloat || array[4*i+3]==nullAsFloat){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(ret.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new PointFloat4(array[4 * i], array[4 * i + 1], array[4 * i + 2],
                        array[4 * i + 3]);
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Float.toString keeps float precision: 0.1f prints as "0.1", not its double expansion.
     */
    private static Result floatsToStrings(float[] array) {
        String[] ret = new String[array.length];
        for(int i = 0; i<array.length;i++){
            ret[i] = String.valueOf(array[i]);
        }
        return new Result(ret, null);
    }

    private static Result floatsToStringsWithNull(float[] array, Object nullValue, boolean useNullValue) {
        String[] ret = new String[array.length];

        NullMask mask = null;
        float nullAsFloat = getNullAsFloat(nullValue);
        for(int i = 0; i<array.length;i++){
            if(array[i] == nullAsFloat){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = String.valueOf(array[i]);
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Parsed as double and then narrowed, so "1e40" becomes Infinity rather than failing, and
     * "0.1" becomes 0.1f.
     */
    private static Result stringsToFloats(String[] array) {
        float[] ret = new float[array.length];
        int i = 0;
        NullMask mask = null;
        while(i < array.length) {
            try{
                while(i < array.length) {
                    if (array[i] == null) {
                        if (mask == null) {
                            mask = new NullMask(new Dimensions(array.length));
                        }
                        mask.setNull(i, true);
                    } else {
                        ret[i] = Double.valueOf(array[i]).floatValue();
                    }
                    i++;
                }
            } catch(NumberFormatException nfe){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
                i++;
            }
        }
        return new Result(ret, mask);
    }


	/**
	 * Converts from String to float array
	 *
	 */
	private static Result stringsToFloats(String[] in, 
			Object nullValue, boolean fillFlag) {
		// This variant wraps each element in its own try, which gives the same
		// resume-after-failure result as the nested loops elsewhere.
		float[] out = new float[in.length];
		//Don't initialize out, since it's already zeros.
		String nullAsString = getNullAsString(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < in.length; i++)
		{
			try 
			{
				if (in[i] == null || in[i].equals(nullAsString))
				{
					if ( nullMask == null )
						nullMask = new NullMask(new Dimensions(in.length));

					nullMask.setNull(i, true);
				}
				else
				{
				   // Parses like Double.valueOf, trimming spaces; floatValue then rounds to float.
				   out[i] = new Double(in[i]).floatValue();
				}
			} 
			catch (NumberFormatException e) 
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			} 
		}
		return new Result(out, nullMask);
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat2sAsScalar(PointFloat2[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat2sAsScalarWithDefault(
			PointFloat2[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}


	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat3sAsScalar(PointFloat3[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat3sAsScalarWithDefault(
			PointFloat3[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat4sAsScalar(PointFloat4[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat4sAsScalarWithDefault(
			PointFloat4[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Converts from float to Color array
	 *
	 */
	private static Result floatsToColors(float[] in) {
		// Values map straight to Color's 0-to-1 float components, so 1.0f is white and 0.5f is
		// (128,128,128); anything outside the range throws.
		Color[] out = new Color[in.length];
		for (int i = 0; i < in.length; i++) 
		{
			out[i] = new Color(in[i],in[i],in[i]);
		}
		return new Result(out, null);
	}

	/**
	 * Converts from float to Color array
	 *
	 */
	private static Result floatsToColorsWithNull(float[] in,
			Object nullValue, boolean fillFlag) {
		Color[] out = new Color[in.length];
		float nullFloat = getNullAsFloat(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < in.length; i++)
		{
			if ( in[i] == nullFloat )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new Color(in[i],in[i],in[i]);
			}
		}
		return new Result(out, nullMask);
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectColorsAsScalar(Color[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectColorsAsScalarWithDefault(
			Color[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Don't allow conversion float to Date
	 */
	private static Result rejectFloatsAsDates(float[] in) {
		throw new Error(
			"Can't automatically convert from value to date");
	}
	/**
	 * Don't allow conversion float to Date
	 */
	private static Result rejectFloatsAsDatesWithDefault(float[] in, 
			Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from value to date");
	}

	/**
	 * Don't allow Date to value.
	 */
	private static Result rejectDatesAsValues(Date[] in) {
		throw new Error(
			"Can't automatically convert from date to value");
	}
	/**
	 * Don't allow Date to value.
	 */
	private static Result rejectDatesAsValuesWithDefault(
			Date[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from date to value");
	}

	/**
	 * Longs become float coordinates by implicit widening, rounding beyond 2^24: 16777217 becomes
	 * 16777216.0.
	 */
	private static Result longPairsToPointFloat2s(long[] in)
	{
		if (in.length % 2 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");

		PointFloat2[] out = new PointFloat2[in.length / 2];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat2(in[i*2], in[i*2+1]);
		}
		return new Result(out, null);
	}
	private static Result longPairsToPointFloat2sWithNull(
			long[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 2 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");

		PointFloat2[] out = new PointFloat2[in.length / 2];
		long nullLong = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			if ( in[i*2] == nullLong || in[i*2 + 1] == nullLong )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat2(in[i*2], in[i*2+1]);
			}
		}
		return new Result(out, nullMask);
	}


	/**
	 * Long triples widened to float coordinates.
	 */
	private static Result longTriplesToPointFloat3s(long[] in)
	{
		if (in.length % 3 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");

		PointFloat3[] out = new PointFloat3[in.length / 3];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat3(in[i*3], in[i*3+1], in[i*3+2]);
		}
		return new Result(out, null);
	}
	private static Result longTriplesToPointFloat3sWithNull(
			long[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 3 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");

		PointFloat3[] out = new PointFloat3[in.length / 3];
		long nullLong = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			if ( in[i*3] == nullLong || in[i*3 + 1] == nullLong || in[i*3 + 2] == nullLong )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat3(in[i*3], in[i*3 + 1], in[i*3 + 2]);
			}
		}
		return new Result(out, nullMask);
	}


	/**
	 * Long quadruples widened to float coordinates; the length must divide by 4.
	 */
	private static Result longQuadsToPointFloat4s(long[] in)
	{
		if (in.length % 4 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");

		PointFloat4[] out = new PointFloat4[in.length / 4];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat4(in[i*4], in[i*4 + 1], in[i*4 + 2], in[i*4 + 3]);
		}
		return new Result(out, null);
	}
	private static Result longQuadsToPointFloat4sWithNull(
			long[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 4 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");

		PointFloat4[] out = new PointFloat4[in.length / 4];
		long nullLong = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			if ( in[i*4] == nullLong || in[i*4 + 1] == nullLong || in[i*4 + 2] == nullLong || in[i*4 + 3] == nullLong )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat4(in[i*4], in[i*4 + 1], in[i*4 + 2], in[i*4 + 3]);
			}
		}
		return new Result(out, nullMask);
	}

	/**
	 * Decimal text of each long, e.g. -5 becomes "-5".
	 */
	private static Result longsToStrings(long[] in)
	{
		String[] out = new String[in.length];
		for (int i=0; i<in.length; i++) 
		{
			out[i] = String.valueOf(in[i]);
		}
		return new Result(out, null);
	}
	private static Result longsToStringsWithNull(
			long[] in, Object nullValue, boolean fillFlag) {

		String[] out = new String[in.length];
		long nullLong = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i=0; i<in.length; i++) 
		{
			if ( in[i] == nullLong )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = String.valueOf(in[i]);
			}
		}
		return new Result(out, nullMask);
	}

	/**
	 * Parses through Double, so "1e3" gives 1000 and "2.9" truncates to 2. Text such as "0x10" is
	 * not a valid double and is masked. Values beyond 2^53 round: "9007199254740993" becomes
	 * 9007199254740992.
	 */
	private static Result stringsToLongs(String[] in) {
		int i;
		long[] out = new long[in.length];
		//Don't initialize out since it's already zeros.
		NullMask nullMask = null;
		for (i = 0; i < in.length; i++)
		{
			try 
			{
				if (in[i] == null)
				{
					if ( nullMask == null )
						nullMask = new NullMask(new Dimensions(in.length));

					nullMask.setNull(i, true);
				}
				else 
				{
				   out[i] = new Double(in[i]).longValue();
				}
			} 
			catch  (NumberFormatException e) 
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
		}
		return new Result(out, nullMask);
	}
	private static Result stringsToLongsWithNull(
			String[] in, Object nullValue, boolean fillFlag) {
		int i;
		long[] out = new long[in.length];
		//Don't initialize out since it's already zeros.
		String nullAsString = getNullAsString(nullValue);
		NullMask nullMask = null;
		for (i = 0; i < in.length; i++)
		{
			try 
			{
				if (in[i] == null || in[i].equals(nullAsString))
				{
					if ( nullMask == null )
						nullMask = new NullMask(new Dimensions(in.length));

					nullMask.setNull(i, true);
				}
				else 
				{
				   out[i] = new Double(in[i]).longValue();
				}
			} 
			catch  (NumberFormatException e) 
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
		}
		return new Result(out, nullMask);
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat2sAsScalar2(PointFloat2[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat2sAsScalarWithDefault2(
			PointFloat2[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}


	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat3sAsScalar2(PointFloat3[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat3sAsScalarWithDefault2(
			PointFloat3[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat4sAsScalar2(PointFloat4[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat4sAsScalarWithDefault2(
			PointFloat4[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Converts from long to Color array
	 *
	 */
	private static Result longsToColors(long[] in) {
		Color[] out = new Color[in.length];
		for (int i = 0; i < in.length; i++) 
		{
			out[i] = new Color((float)in[i],(float)in[i],(float)in[i]);
		}
		return new Result(out, null);
	}

	/**
	 * Converts from long to Color array
	 *
	 */
	private static Result longsToColorsWithNull(
			long[] in, Object nullValue, boolean fillFlag) {
		Color[] out = new Color[in.length];
		long nullLong = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < in.length; i++)
		{
			if ( in[i] == nullLong )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new Color((float)in[i],(float)in[i],(float)in[i]);
			}
		}
		return new Result(out, nullMask);
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectColorsAsScalar2(Color[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectColorsAsScalarWithDefault2(
			Color[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Don't allow conversion long to Date
	 */
	private static Result rejectLongsAsDates(long[] in) {
		throw new Error(
			"Can't automatically convert from value to date");
	}
	/**
	 * Don't allow conversion long to Date
	 */
	private static Result rejectLongsAsDatesWithDefault(long[] in, 
			Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from value to date");
	}

	/**
	 * Don't allow Date to value.
	 */
	private static Result rejectDatesAsValues2(Date[] in) {
		throw new Error(
			"Can't automatically convert from date to value");
	}
	/**
	 * Don't allow Date to value.
	 */
	private static Result rejectDatesAsValuesWithDefault2(
			Date[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from date to value");
	}

	/**
	 * Int pairs widened to float coordinates; ints beyond 2^24 may round.
	 */
	private static Result intPairsToPointFloat2s(int[] in)
	{
		if (in.length % 2 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");

		PointFloat2[] out = new PointFloat2[in.length / 2];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat2(in[i*2], in[i*2+1]);
		}
		return new Result(out, null);
	}
	/**
	 * Exact int compare on each coordinate; a match masks the pair.
	 */
	private static Result intPairsToPointFloat2sWithNull(
			int[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 2 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");

		PointFloat2[] out = new PointFloat2[in.length / 2];
		int nullInt = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			if ( in[i*2] == nullInt || in[i*2 + 1] == nullInt )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat2(in[i*2], in[i*2+1]);
			}
		}
		return new Result(out, nullMask);
	}


	/**
	 * Int triples widened to float coordinates.
	 */
	private static Result intTriplesToPointFloat3s(int[] in)
	{
		if (in.length % 3 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");

		PointFloat3[] out = new PointFloat3[in.length / 3];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat3(in[i*3], in[i*3+1], in[i*3+2]);
		}
		return new Result(out, null);
	}
	private static Result intTriplesToPointFloat3sWithNull(
			int[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 3 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");

		PointFloat3[] out = new PointFloat3[in.length / 3];
		int nullInt = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			if ( in[i*3] == nullInt || in[i*3 + 1] == nullInt || in[i*3 + 2] == nullInt )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat3(in[i*3], in[i*3 + 1], in[i*3 + 2]);
			}
		}
		return new Result(out, nullMask);
	}


	/**
	 * Int quadruples widened to float coordinates.
	 */
	private static Result intQuadsToPointFloat4s(int[] in)
	{
		if (in.length % 4 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");

		PointFloat4[] out = new PointFloat4[in.length / 4];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat4(in[i*4], in[i*4 + 1], in[i*4 + 2], in[i*4 + 3]);
		}
		return new Result(out, null);
	}
	private static Result intQuadsToPointFloat4sWithNull(
			int[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 4 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");

		PointFloat4[] out = new PointFloat4[in.length / 4];
		int nullInt = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			if ( in[i*4] == nullInt || in[i*4 + 1] == nullInt || in[i*4 + 2] == nullInt || in[i*4 + 3] == nullInt )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat4(in[i*4], in[i*4 + 1], in[i*4 + 2], in[i*4 + 3]);
			}
		}
		return new Result(out, nullMask);
	}

	/**
	 * Decimal text of each int.
	 */
	private static Result intsToStrings(int[] in)
	{
		String[] out = new String[in.length];
		for (int i=0; i<in.length; i++) 
		{
			out[i] = String.valueOf(in[i]);
		}
		return new Result(out, null);
	}
	private static Result intsToStringsWithNull(
			int[] in, Object nullValue, boolean fillFlag) {

		String[] out = new String[in.length];
		int nullInt = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i=0; i<in.length; i++) 
		{
			if ( in[i] == nullInt )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = String.valueOf(in[i]);
			}
		}
		return new Result(out, nullMask);
	}

	/**
	 * (int) of a double saturates: "3e9" gives 2147483647, while parseIntArray would wrap. "2.9"
	 * truncates to 2.
	 */
	private static Result stringsToInts(String[] in) {
		int i;
		int[] out = new int[in.length];
		//Don't initialize out since it's already zeros.
		NullMask nullMask = null;
		for (i = 0; i < in.length; i++)
		{
			try 
			{
				if (in[i] == null)
				{
					if ( nullMask == null )
						nullMask = new NullMask(new Dimensions(in.length));

					nullMask.setNull(i, true);
				}
				else 
				{
				   out[i] = new Double(in[i]).intValue();
				}
			} 
			catch  (NumberFormatException e) 
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
		}
		return new Result(out, nullMask);
	}
	private static Result stringsToIntsWithNull(
			String[] in, Object nullValue, boolean fillFlag) {
		int i;
		int[] out = new int[in.length];
		//Don't initialize out since it's already zeros.
		String nullAsString = getNullAsString(nullValue);
		NullMask nullMask = null;
		for (i = 0; i < in.length; i++)
		{
			try 
			{
				if (in[i] == null || in[i].equals(nullAsString))
				{
					if ( nullMask == null )
						nullMask = new NullMask(new Dimensions(in.length));

					nullMask.setNull(i, true);
				}
				else 
				{
				   out[i] = new Double(in[i]).intValue();
				}
			} 
			catch  (NumberFormatException e) 
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
		}
		return new Result(out, nullMask);
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat2sAsScalar3(PointFloat2[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat2sAsScalarWithDefault3(
			PointFloat2[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}


	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat3sAsScalar3(PointFloat3[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat3sAsScalarWithDefault3(
			PointFloat3[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat4sAsScalar3(PointFloat4[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat4sAsScalarWithDefault3(
			PointFloat4[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Converts from int to Color array
	 *
	 */
	private static Result intsToColors(int[] in) {
		// Ints cast to float must lie in 0 to 1, so only 0 and 1 convert; other values throw
		// IllegalArgumentException.
		Color[] out = new Color[in.length];
		for (int i = 0; i < in.length; i++) 
		{
			out[i] = new Color((float)in[i],(float)in[i],(float)in[i]);
		}
		return new Result(out, null);
	}

	/**
	 * Converts from int to Color array
	 *
	 */
	private static Result intsToColorsWithNull(
			int[] in, Object nullValue, boolean fillFlag) {
		Color[] out = new Color[in.length];
		int nullInt = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < in.length; i++)
		{
			if ( in[i] == nullInt )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new Color((float)in[i],(float)in[i],(float)in[i]);
			}
		}
		return new Result(out, nullMask);
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectColorsAsScalar3(Color[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectColorsAsScalarWithDefault3(
			Color[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Don't allow conversion int to Date
	 */
	private static Result rejectIntsAsDates(int[] in) {
		throw new Error(
			"Can't automatically convert from value to date");
	}
	/**
	 * Don't allow conversion int to Date
	 */
	private static Result rejectIntsAsDatesWithDefault(int[] in, 
			Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from value to date");
	}

	/**
	 * Don't allow Date to value.
	 */
	private static Result rejectDatesAsValues3(Date[] in) {
		throw new Error(
			"Can't automatically convert from date to value");
	}
	/**
	 * Don't allow Date to value.
	 */
	private static Result rejectDatesAsValuesWithDefault3(
			Date[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from date to value");
	}

	/**
	 * Short pairs widened exactly to float coordinates.
	 */
	private static Result shortPairsToPointFloat2s(short[] in)
	{
		if (in.length % 2 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");

		PointFloat2[] out = new PointFloat2[in.length / 2];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat2(in[i*2], in[i*2+1]);
		}
		return new Result(out, null);
	}
	private static Result shortPairsToPointFloat2sWithNull(
			short[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 2 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");

		PointFloat2[] out = new PointFloat2[in.length / 2];
		short nullShort = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			if ( in[i*2] == nullShort || in[i*2 + 1] == nullShort )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat2(in[i*2], in[i*2+1]);
			}
		}
		return new Result(out, nullMask);
	}


	/**
	 * Short triples widened exactly to float.
	 */
	private static Result shortTriplesToPointFloat3s(short[] in)
	{
		if (in.length % 3 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");

		PointFloat3[] out = new PointFloat3[in.length / 3];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat3(in[i*3], in[i*3+1], in[i*3+2]);
		}
		return new Result(out, null);
	}
	private static Result shortTriplesToPointFloat3sWithNull(
			short[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 3 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");

		PointFloat3[] out = new PointFloat3[in.length / 3];
		short nullShort = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			if ( in[i*3] == nullShort || in[i*3 + 1] == nullShort || in[i*3 + 2] == nullShort )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat3(in[i*3], in[i*3 + 1], in[i*3 + 2]);
			}
		}
		return new Result(out, nullMask);
	}


	/**
	 * Short quadruples widened exactly to float; the length must divide by 4.
	 */
	private static Result shortsToPointFloat4(short[] shorts)
	{
		if ((shorts.length % 4) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
		}
		int numVals = shorts.length / 4;
		PointFloat4[] vals = new PointFloat4[numVals];
		for (int i = 0; i < numVals; i++)
		{
			vals[i] = new PointFloat4(shorts[i * 4], shorts[i * 4 + 1], shorts[i * 4 + 2], shorts[i * 4 + 3]);
		}
		return new Result(vals, null);
	}

	private static Result shortsToPointFloat4WithNull(short[] shorts, Object nullValue, boolean doConvert)
	{
		if ((shorts.length % 4) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
		}
		int numVals = shorts.length / 4;
		PointFloat4[] vals = new PointFloat4[numVals];
		short nullValueAsShort = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < numVals; i++)
		{
			if (shorts[i * 4] == nullValueAsShort || shorts[i * 4 + 1] == nullValueAsShort || shorts[i * 4 + 2] == nullValueAsShort || shorts[i * 4 + 3] == nullValueAsShort)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(numVals));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				vals[i] = new PointFloat4(shorts[i * 4], shorts[i * 4 + 1], shorts[i * 4 + 2], shorts[i * 4 + 3]);
			}
		}
		return new Result(vals, nullMask);
	}

	/**
	 * Decimal text of each short.
	 */
	private static Result shortsToStrings(short[] shorts)
	{
		String[] vals = new String[shorts.length];
		for (int i = 0; i < shorts.length; i++)
		{
			vals[i] = String.valueOf(shorts[i]);
		}
		return new Result(vals, null);
	}

	private static Result shortsToStringsWithNull(short[] shorts, Object nullValue, boolean doConvert)
	{
		String[] vals = new String[shorts.length];
		short nullValueAsShort = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < shorts.length; i++)
		{
			if (shorts[i] == nullValueAsShort)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(shorts.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				vals[i] = String.valueOf(shorts[i]);
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result stringsToShorts(String[] strings)
	{
		short[] vals = new short[strings.length];
		NullMask nullMask = null;
		int i = 0;
		// an unparsable entry is masked as null and parsing resumes after it
		while (i < strings.length)
		{
			try
			{
				for (; i < strings.length; i++)
				{
					if (strings[i] == null)
					{
						if (nullMask == null)
						{
							nullMask = new NullMask(new Dimensions(strings.length));
						}
						nullMask.setNull(i, true);
					}
					else
					{
						// Double.shortValue narrows through int, so "70000" wraps to 4464 while
						// "2.9" truncates to 2.
						vals[i] = Double.valueOf(strings[i]).shortValue();
					}
				}
			}
			catch (NumberFormatException e)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(strings.length));
				}
				nullMask.setNull(i, true);
				i = i + 1;
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result stringsToShortsWithNull(String[] strings, Object nullValue, boolean doConvert)
	{
		short[] vals = new short[strings.length];
		String nullValueAsString = getNullAsString(nullValue);
		NullMask nullMask = null;
		int i = 0;
		// an unparsable entry is masked as null and parsing resumes after it
		while (i < strings.length)
		{
			try
			{
				for (; i < strings.length; i++)
				{
					if (strings[i] == null || strings[i].equals(nullValueAsString))
					{
						if (nullMask == null)
						{
							nullMask = new NullMask(new Dimensions(strings.length));
						}
						nullMask.setNull(i, true);
					}
					else
					{
						vals[i] = Double.valueOf(strings[i]).shortValue();
					}
				}
			}
			catch (NumberFormatException e)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(strings.length));
				}
				nullMask.setNull(i, true);
				i = i + 1;
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result unsupportedPointFloat2sToShortScalar(PointFloat2[] point2s)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat2sToShortScalarWithNull(PointFloat2[] point2s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat3sToShortScalar(PointFloat3[] point3s)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat3sToShortScalarWithNull(PointFloat3[] point3s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat4sToShortScalar(PointFloat4[] point4s)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat4sToShortScalarWithNull(PointFloat4[] point4s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	/**
	 * Only shorts 0 and 1 lie in Color's float range; other values throw IllegalArgumentException.
	 */
	private static Result shortsToColors(short[] shorts)
	{
		Color[] colors = new Color[shorts.length];
		for (int i = 0; i < shorts.length; i++)
		{
			colors[i] = new Color((float) shorts[i], (float) shorts[i], (float) shorts[i]);
		}
		return new Result(colors, null);
	}

	private static Result shortsToColorsWithNull(short[] shorts, Object nullValue, boolean doConvert)
	{
		Color[] colors = new Color[shorts.length];
		short nullValueAsShort = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < shorts.length; i++)
		{
			if (shorts[i] == nullValueAsShort)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(shorts.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				colors[i] = new Color((float) shorts[i], (float) shorts[i], (float) shorts[i]);
			}
		}
		return new Result(colors, nullMask);
	}

	private static Result unsupportedColorsToShortScalar(Color[] colors)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedColorsToShortScalarWithNull(Color[] colors, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedShortsToDates(short[] shorts)
	{
		throw new Error("Can't automatically convert from value to date");
	}

	private static Result unsupportedShortsToDatesWithNull(short[] shorts, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from value to date");
	}

	private static Result unsupportedDatesToShortScalar(Date[] dates)
	{
		throw new Error("Can't automatically convert from date to value");
	}

	private static Result unsupportedDatesToShortScalarWithNull(Date[] dates, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from date to value");
	}

	/**
	 * Byte pairs widened exactly, keeping the sign, so -1 gives coordinate -1.0.
	 */
	private static Result bytesToPointFloat2(byte[] bytes)
	{
		if ((bytes.length % 2) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");
		}
		int numVals = bytes.length / 2;
		PointFloat2[] vals = new PointFloat2[numVals];
		for (int i = 0; i < numVals; i++)
		{
			vals[i] = new PointFloat2(bytes[i * 2], bytes[i * 2 + 1]);
		}
		return new Result(vals, null);
	}

	private static Result bytesToPointFloat2WithNull(byte[] bytes, Object nullValue, boolean doConvert)
	{
		if ((bytes.length % 2) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");
		}
		int numVals = bytes.length / 2;
		PointFloat2[] vals = new PointFloat2[numVals];
		byte nullValueAsByte = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < numVals; i++)
		{
			if (bytes[i * 2] == nullValueAsByte || bytes[i * 2 + 1] == nullValueAsByte)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(numVals));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				vals[i] = new PointFloat2(bytes[i * 2], bytes[i * 2 + 1]);
			}
		}
		return new Result(vals, nullMask);
	}

	/**
	 * Byte triples widened exactly to float.
	 */
	private static Result bytesToPointFloat3(byte[] bytes)
	{
		if ((bytes.length % 3) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");
		}
		int numVals = bytes.length / 3;
		PointFloat3[] vals = new PointFloat3[numVals];
		for (int i = 0; i < numVals; i++)
		{
			vals[i] = new PointFloat3(bytes[i * 3], bytes[i * 3 + 1], bytes[i * 3 + 2]);
		}
		return new Result(vals, null);
	}

	private static Result bytesToPointFloat3WithNull(byte[] bytes, Object nullValue, boolean doConvert)
	{
		if ((bytes.length % 3) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");
		}
		int numVals = bytes.length / 3;
		PointFloat3[] vals = new PointFloat3[numVals];
		byte nullValueAsByte = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < numVals; i++)
		{
			if (bytes[i * 3] == nullValueAsByte || bytes[i * 3 + 1] == nullValueAsByte || bytes[i * 3 + 2] == nullValueAsByte)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(numVals));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				vals[i] = new PointFloat3(bytes[i * 3], bytes[i * 3 + 1], bytes[i * 3 + 2]);
			}
		}
		return new Result(vals, nullMask);
	}

	/**
	 * Byte quadruples widened exactly to float.
	 */
	private static Result bytesToPointFloat4(byte[] bytes)
	{
		if ((bytes.length % 4) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
		}
		int numVals = bytes.length / 4;
		PointFloat4[] vals = new PointFloat4[numVals];
		for (int i = 0; i < numVals; i++)
		{
			vals[i] = new PointFloat4(bytes[i * 4], bytes[i * 4 + 1], bytes[i * 4 + 2], bytes[i * 4 + 3]);
		}
		return new Result(vals, null);
	}

	private static Result bytesToPointFloat4WithNull(byte[] bytes, Object nullValue, boolean doConvert)
	{
		if ((bytes.length % 4) != 0)
		{
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
		}
		int numVals = bytes.length / 4;
		PointFloat4[] vals = new PointFloat4[numVals];
		byte nullValueAsByte = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < numVals; i++)
		{
			if (bytes[i * 4] == nullValueAsByte || bytes[i * 4 + 1] == nullValueAsByte || bytes[i * 4 + 2] == nullValueAsByte || bytes[i * 4 + 3] == nullValueAsByte)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(numVals));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				vals[i] = new PointFloat4(bytes[i * 4], bytes[i * 4 + 1], bytes[i * 4 + 2], bytes[i * 4 + 3]);
			}
		}
		return new Result(vals, nullMask);
	}

	/**
	 * Decimal text of each signed byte, so 0xFF becomes "-1".
	 */
	private static Result bytesToStrings(byte[] bytes)
	{
		String[] vals = new String[bytes.length];
		for (int i = 0; i < bytes.length; i++)
		{
			vals[i] = String.valueOf(bytes[i]);
		}
		return new Result(vals, null);
	}

	private static Result bytesToStringsWithNull(byte[] bytes, Object nullValue, boolean doConvert)
	{
		String[] vals = new String[bytes.length];
		byte nullValueAsByte = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < bytes.length; i++)
		{
			if (bytes[i] == nullValueAsByte)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(bytes.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				vals[i] = String.valueOf(bytes[i]);
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result stringsToBytes(String[] strings)
	{
		byte[] vals = new byte[strings.length];
		NullMask nullMask = null;
		int i = 0;
		// an unparsable entry is masked as null and parsing resumes after it
		while (i < strings.length)
		{
			try
			{
				for (; i < strings.length; i++)
				{
					if (strings[i] == null)
					{
						if (nullMask == null)
						{
							nullMask = new NullMask(new Dimensions(strings.length));
						}
						nullMask.setNull(i, true);
					}
					else
					{
						// Narrowing through int keeps 8 bits, so "200" wraps to -56.
						vals[i] = Double.valueOf(strings[i]).byteValue();
					}
				}
			}
			catch (NumberFormatException e)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(strings.length));
				}
				nullMask.setNull(i, true);
				i = i + 1;
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result stringsToBytesWithNull(String[] strings, Object nullValue, boolean doConvert)
	{
		byte[] vals = new byte[strings.length];
		String nullValueAsString = getNullAsString(nullValue);
		NullMask nullMask = null;
		int i = 0;
		// an unparsable entry is masked as null and parsing resumes after it
		while (i < strings.length)
		{
			try
			{
				for (; i < strings.length; i++)
				{
					if (strings[i] == null || strings[i].equals(nullValueAsString))
					{
						if (nullMask == null)
						{
							nullMask = new NullMask(new Dimensions(strings.length));
						}
						nullMask.setNull(i, true);
					}
					else
					{
						vals[i] = Double.valueOf(strings[i]).byteValue();
					}
				}
			}
			catch (NumberFormatException e)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(strings.length));
				}
				nullMask.setNull(i, true);
				i = i + 1;
			}
		}
		return new Result(vals, nullMask);
	}

	private static Result unsupportedPointFloat2sToByteScalar(PointFloat2[] point2s)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat2sToByteScalarWithNull(PointFloat2[] point2s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat3sToByteScalar(PointFloat3[] point3s)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat3sToByteScalarWithNull(PointFloat3[] point3s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat4sToByteScalar(PointFloat4[] point4s)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedPointFloat4sToByteScalarWithNull(PointFloat4[] point4s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	/**
	 * Only bytes 0 and 1 are valid float components; negative bytes and larger values throw
	 * IllegalArgumentException.
	 */
	private static Result bytesToColors(byte[] bytes)
	{
		Color[] colors = new Color[bytes.length];
		for (int i = 0; i < bytes.length; i++)
		{
			colors[i] = new Color((float) bytes[i], (float) bytes[i], (float) bytes[i]);
		}
		return new Result(colors, null);
	}

	/**
	 * Masked bytes skip Color construction.
	 */
	private static Result bytesToColorsWithNull(byte[] bytes, Object nullValue, boolean doConvert)
	{
		Color[] colors = new Color[bytes.length];
		byte nullValueAsByte = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < bytes.length; i++)
		{
			if (bytes[i] == nullValueAsByte)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(bytes.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				colors[i] = new Color((float) bytes[i], (float) bytes[i], (float) bytes[i]);
			}
		}
		return new Result(colors, nullMask);
	}

	private static Result unsupportedColorsToByteScalar(Color[] colors)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedColorsToByteScalarWithNull(Color[] colors, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from vector to scalar");
	}

	private static Result unsupportedBytesToDates(byte[] bytes)
	{
		throw new Error("Can't automatically convert from value to date");
	}

	private static Result unsupportedBytesToDatesWithNull(byte[] bytes, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from value to date");
	}

	private static Result unsupportedDatesToByteScalar(Date[] dates)
	{
		throw new Error("Can't automatically convert from date to value");
	}

	private static Result unsupportedDatesToByteScalarWithNull(Date[] dates, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from date to value");
	}

	/**
	 * floatValue of each decimal must lie in 0 to 1: 0.5 gives (128,128,128).
	 */
	private static Result bigDecimalsToColors(BigDecimal[] bigDecimals)
	{
		Color[] colors = new Color[bigDecimals.length];
		for (int i = 0; i < bigDecimals.length; i++)
		{
			colors[i] = new Color(bigDecimals[i].floatValue(), bigDecimals[i].floatValue(), bigDecimals[i].floatValue());
		}
		return new Result(colors, null);
	}

	private static Result bigDecimalsToColorsWithNull(BigDecimal[] bigDecimals, Object nullValue, boolean doConvert)
	{
		Color[] colors = new Color[bigDecimals.length];
		BigDecimal nullValueAsBigDecimal = getNullAsBigDecimal(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < bigDecimals.length; i++)
		{
			if (bigDecimals[i] == null || bigDecimals[i].equals(nullValueAsBigDecimal))
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(bigDecimals.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				colors[i] = new Color(bigDecimals[i].floatValue(), bigDecimals[i].floatValue(), bigDecimals[i].floatValue());
			}
		}
		return new Result(colors, nullMask);
	}

	/**
	 * Each point is passed to a PointFloat4 constructor that takes a PointFloat3; how the fourth
	 * component is filled is decided by that constructor.
	 */
	private static Result pointFloat3sToPointFloat4s(PointFloat3[] point3s)
	{
		PointFloat4[] point4s = new PointFloat4[point3s.length];
		NullMask nullMask = null;
		for (int i = 0; i < point3s.length; i++)
		{
			if (point3s[i] == null)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point3s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point4s[i] = new PointFloat4(point3s[i]);
			}
		}
		return new Result(point4s, nullMask);
	}

	private static Result pointFloat3sToPointFloat4sWithNull(PointFloat3[] point3s, Object nullValue, boolean doConvert)
	{
		PointFloat4[] point4s = new PointFloat4[point3s.length];
		PointFloat3 nullValueAsPointFloat3 = getNullAsPointFloat3(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < point3s.length; i++)
		{
			if (point3s[i] == null || point3s[i].equals(nullValueAsPointFloat3))
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point3s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point4s[i] = new PointFloat4(point3s[i]);
			}
		}
		return new Result(point4s, nullMask);
	}

	/**
	 * Widens each point through the PointFloat4 constructor that takes a PointFloat2; nulls are
	 * masked.
	 */
	private static Result pointFloat2sToPointFloat4s(PointFloat2[] point2s)
	{
		PointFloat4[] point4s = new PointFloat4[point2s.length];
		NullMask nullMask = null;
		for (int i = 0; i < point2s.length; i++)
		{
			if (point2s[i] == null)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point2s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point4s[i] = new PointFloat4(point2s[i]);
			}
		}
		return new Result(point4s, nullMask);
	}

	private static Result pointFloat2sToPointFloat4sWithNull(PointFloat2[] point2s, Object nullValue, boolean doConvert)
	{
		PointFloat4[] point4s = new PointFloat4[point2s.length];
		PointFloat2 nullValueAsPointFloat2 = getNullAsPointFloat2(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < point2s.length; i++)
		{
			if (point2s[i] == null || point2s[i].equals(nullValueAsPointFloat2))
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point2s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point4s[i] = new PointFloat4(point2s[i]);
			}
		}
		return new Result(point4s, nullMask);
	}

	/**
	 * Widens each point through the PointFloat3 constructor that takes a PointFloat2.
	 */
	private static Result pointFloat2sToPointFloat3s(PointFloat2[] point2s)
	{
		PointFloat3[] point3s = new PointFloat3[point2s.length];
		NullMask nullMask = null;
		for (int i = 0; i < point2s.length; i++)
		{
			if (point2s[i] == null)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point2s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point3s[i] = new PointFloat3(point2s[i]);
			}
		}
		return new Result(point3s, nullMask);
	}

	private static Result pointFloat2sToPointFloat3sWithNull(PointFloat2[] point2s, Object nullValue, boolean doConvert)
	{
		PointFloat3[] point3s = new PointFloat3[point2s.length];
		PointFloat2 nullValueAsPointFloat2 = getNullAsPointFloat2(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < point2s.length; i++)
		{
			if (point2s[i] == null || point2s[i].equals(nullValueAsPointFloat2))
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point2s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point3s[i] = new PointFloat3(point2s[i]);
			}
		}
		return new Result(point3s, nullMask);
	}

	/**
	 * Components come from getRed, getGreen and getBlue, so they lie in 0 to 255, not 0 to 1, and
	 * alpha is dropped. Pure red gives (255, 0, 0).
	 */
	private static Result colorsToPointFloat3s(Color[] colors)
	{
		PointFloat3[] point3s = new PointFloat3[colors.length];
		NullMask nullMask = null;
		for (int i = 0; i < colors.length; i++)
		{
			if (colors[i] == null)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(colors.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point3s[i] = new PointFloat3(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue());
			}
		}
		return new Result(point3s, nullMask);
	}

	private static Result colorsToPointFloat3sWithNull(Color[] colors, Object nullValue, boolean doConvert)
	{
		PointFloat3[] point3s = new PointFloat3[colors.length];
		Color nullValueAsColor = getNullAsColor(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < colors.length; i++)
		{
			if (colors[i] == null || colors[i].equals(nullValueAsColor))
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(colors.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				point3s[i] = new PointFloat3(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue());
			}
		}
		return new Result(point3s, nullMask);
	}

	/**
	 * Passes getX, getY and getZ to a Color constructor. The coordinates' declared type selects
	 * which one, and so whether the values must lie in 0 to 1 or 0 to 255.
	 */
	private static Result pointFloat3sToColors(PointFloat3[] point3s)
	{
		Color[] colors = new Color[point3s.length];
		NullMask nullMask = null;
		for (int i = 0; i < point3s.length; i++)
		{
			if (point3s[i] == null)
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point3s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				colors[i] = new Color(point3s[i].getX(), point3s[i].getY(), point3s[i].getZ());
			}
		}
		return new Result(colors, nullMask);
	}

	private static Result pointFloat3sToColorsWithNull(PointFloat3[] point3s, Object nullValue, boolean doConvert)
	{
		Color[] colors = new Color[point3s.length];
		PointFloat3 nullValueAsPointFloat3 = getNullAsPointFloat3(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < point3s.length; i++)
		{
			if (point3s[i] == null || point3s[i].equals(nullValueAsPointFloat3))
			{
				if (nullMask == null)
				{
					nullMask = new NullMask(new Dimensions(point3s.length));
				}
				nullMask.setNull(i, true);
			}
			else
			{
				colors[i] = new Color(point3s[i].getX(), point3s[i].getY(), point3s[i].getZ());
			}
		}
		return new Result(colors, nullMask);
	}

	/**
	 * Dropping a coordinate is refused; the call always throws.
	 */
	private static Result unsupportedPointFloat3sToPointFloat2s(PointFloat3[] point3s)
	{
		throw new Error("Can't automatically convert from PointFloat3 to PointFloat2");
	}

	private static Result unsupportedPointFloat3sToPointFloat2sWithNull(PointFloat3[] point3s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from PointFloat3 to PointFloat2");
	}

	private static Result unsupportedPointFloat4sToPointFloat2s(PointFloat4[] point4s)
	{
		throw new Error("Can't automatically convert from PointFloat4 to PointFloat2");
	}

	private static Result unsupportedPointFloat4sToPointFloat2sWithNull(PointFloat4[] point4s, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from PointFloat4 to PointFloat2");
	}

	private static Result unsupportedColorsToPointFloat2s(Color[] colors)
	{
		throw new Error("Can't automatically convert from Color to PointFloat2");
	}

	private static Result unsupportedColorsToPointFloat2sWithNull(Color[] colors, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from Color to PointFloat2");
	}

	private static Result unsupportedDatesToPointFloat2s(Date[] dates)
	{
		throw new Error("Can't automatically convert from Date to PointFloat2");
	}

	private static Result unsupportedDatesToPointFloat2sWithNull(Date[] dates, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from Date to PointFloat2");
	}

	private static Result unsupportedStringsToPointFloat2s(String[] strings)
	{
		throw new Error("Can't automatically convert from String to PointFloat2");
	}

	private static Result unsupportedStringsToPointFloat2sWithNull(String[] strings, Object nullValue, boolean doConvert)
	{
		throw new Error("Can't automatically convert from String to PointFloat2");
	}


    /**
     * Maps an array to another element type by checking component-type pairs in order and
     * returning only the converted array. The mask each helper builds is dropped, so a null source
     * element comes back null or 0 with no marker. Pairs not listed, such as any String or Object
     * source or a PointFloat2 target, reach the final Error.
     */
    public static Object convert(Object inarray, Class<?> toClass) {

        // For a non-array this is null, which returns the input unchanged if toClass is also null
        // and otherwise matches no pair.
        Class<?> fromClass = getActualArrayComponentType(inarray);

        // Identical types hand back the caller's own array, not a copy.
        if (fromClass == toClass) {
            return inarray;
        }
        if (fromClass == double.class && toClass == double.class) {
            return convertToDouble((double[]) inarray).getArray();
        }
        if (fromClass == double.class && toClass == float.class) {
            return convertToFloat((double[]) inarray).getArray();
        }
        if (fromClass == double.class && toClass == long.class) {
            return convertToLong((double[]) inarray).getArray();
        }
        if (fromClass == double.class && toClass == int.class) {
            return convertToInt((double[]) inarray).getArray();
        }
        if (fromClass == double.class && toClass == short.class) {
            return convertToShort((double[]) inarray).getArray();
        }
        if (fromClass == double.class && toClass == byte.class) {
            return convertToByte((double[]) inarray).getArray();
        }
        // Groups doubles into triples, so the source length must be a multiple of 3 or an Error is
        // thrown.
        if (fromClass == double.class && toClass == PointFloat3.class) {
            return doublesToPointFloat3s((double[]) inarray).getArray();
        }
        if (fromClass == double.class && toClass == PointFloat4.class) {
            return doublesToPointFloat4s((double[]) inarray).getArray();
        }
        if (fromClass == double.class && toClass == Color.class) {
            return doublesToColors((double[]) inarray).getArray();
        }
        if (fromClass == double.class && toClass == Date.class) {
            return doublesToDates((double[]) inarray).getArray();
        }
        if (fromClass == double.class && toClass == BigDecimal.class) {
            // Decimals built from doubles keep their binary expansion, and a NaN element makes the
            // BigDecimal constructor throw.
            return doublesToDecimals((double[]) inarray).getArray();
        }
        if (fromClass == float.class && toClass == double.class) {
            return convertToDouble((float[]) inarray).getArray();
        }
        if (fromClass == float.class && toClass == float.class) {
            return convertToFloat((float[]) inarray).getArray();
        }
        if (fromClass == float.class && toClass == long.class) {
            return convertToLong((float[]) inarray).getArray();
        }
        if (fromClass == float.class && toClass == int.class) {
            return convertToInt((float[]) inarray).getArray();
        }
        if (fromClass == float.class && toClass == short.class) {
            return convertToShort((float[]) inarray).getArray();
        }
        if (fromClass == float.class && toClass == byte.class) {
            return convertToByte((float[]) inarray).getArray();
        }
        if (fromClass == float.class && toClass == PointFloat3.class) {
            return floatsToPointFloat3s((float[]) inarray).getArray();
        }
        if (fromClass == float.class && toClass == PointFloat4.class) {
            return floatsToPointFloat4s((float[]) inarray).getArray();
        }
        if (fromClass == float.class && toClass == Color.class) {
            return floatsToColors((float[]) inarray).getArray();
        }
        if (fromClass == float.class && toClass == Date.class) {
            return rejectFloatsAsDates((float[]) inarray).getArray();
        }
        if (fromClass == float.class && toClass == BigDecimal.class) {
            return floatsToDecimals((float[]) inarray).getArray();
        }
        if (fromClass == long.class && toClass == double.class) {
            return convertToDouble((long[]) inarray).getArray();
        }
        if (fromClass == long.class && toClass == float.class) {
            return convertToFloat((long[]) inarray).getArray();
        }
        if (fromClass == long.class && toClass == long.class) {
            return convertToLong((long[]) inarray).getArray();
        }
        if (fromClass == long.class && toClass == int.class) {
            return convertToInt((long[]) inarray).getArray();
        }
        if (fromClass == long.class && toClass == short.class) {
            return convertToShort((long[]) inarray).getArray();
        }
        if (fromClass == long.class && toClass == byte.class) {
            return convertToByte((long[]) inarray).getArray();
        }
        if (fromClass == long.class && toClass == PointFloat3.class) {
            return longTriplesToPointFloat3s((long[]) inarray).getArray();
        }
        if (fromClass == long.class && toClass == PointFloat4.class) {
            return longQuadsToPointFloat4s((long[]) inarray).getArray();
        }
        if (fromClass == long.class && toClass == Color.class) {
            return longsToColors((long[]) inarray).getArray();
        }
        if (fromClass == long.class && toClass == Date.class) {
            return rejectLongsAsDates((long[]) inarray).getArray();
        }
        if (fromClass == long.class && toClass == BigDecimal.class) {
            return longsToDecimals((long[]) inarray).getArray();
        }
        if (fromClass == int.class && toClass == double.class) {
            return convertToDouble((int[]) inarray).getArray();
        }
        if (fromClass == int.class && toClass == float.class) {
            return convertToFloat((int[]) inarray).getArray();
        }
        if (fromClass == int.class && toClass == long.class) {
            return convertToLong((int[]) inarray).getArray();
        }
        if (fromClass == int.class && toClass == int.class) {
            return convertToInt((int[]) inarray).getArray();
        }
        if (fromClass == int.class && toClass == short.class) {
            return convertToShort((int[]) inarray).getArray();
        }
        if (fromClass == int.class && toClass == byte.class) {
            return convertToByte((int[]) inarray).getArray();
        }
        if (fromClass == int.class && toClass == PointFloat3.class) {
            return intTriplesToPointFloat3s((int[]) inarray).getArray();
        }
        if (fromClass == int.class && toClass == PointFloat4.class) {
            return intQuadsToPointFloat4s((int[]) inarray).getArray();
        }
        if (fromClass == int.class && toClass == Color.class) {
            return intsToColors((int[]) inarray).getArray();
        }
        if (fromClass == int.class && toClass == Date.class) {
            return rejectIntsAsDates((int[]) inarray).getArray();
        }
        if (fromClass == int.class && toClass == BigDecimal.class) {
            return intsToDecimals((int[]) inarray).getArray();
        }
        if (fromClass == short.class && toClass == double.class) {
            return convertToDouble((short[]) inarray).getArray();
        }
        if (fromClass == short.class && toClass == float.class) {
            return convertToFloat((short[]) inarray).getArray();
        }
        if (fromClass == short.class && toClass == long.class) {
            return convertToLong((short[]) inarray).getArray();
        }
        if (fromClass == short.class && toClass == int.class) {
            return convertToInt((short[]) inarray).getArray();
        }
        if (fromClass == short.class && toClass == short.class) {
            return convertToShort((short[]) inarray).getArray();
        }
        if (fromClass == short.class && toClass == byte.class) {
            return convertToByte((short[]) inarray).getArray();
        }
        if (fromClass == short.class && toClass == PointFloat3.class) {
            return shortTriplesToPointFloat3s((short[]) inarray).getArray();
        }
        if (fromClass == short.class && toClass == PointFloat4.class) {
            return shortsToPointFloat4((short[]) inarray).getArray();
        }
        if (fromClass == short.class && toClass == Color.class) {
            return shortsToColors((short[]) inarray).getArray();
        }
        if (fromClass == short.class && toClass == Date.class) {
            return unsupportedShortsToDates((short[]) inarray).getArray();
        }
        if (fromClass == short.class && toClass == BigDecimal.class) {
            return shortsToDecimals((short[]) inarray).getArray();
        }
        if (fromClass == byte.class && toClass == double.class) {
            return convertToDouble((byte[]) inarray).getArray();
        }
        if (fromClass == byte.class && toClass == float.class) {
            return convertToFloat((byte[]) inarray).getArray();
        }
        if (fromClass == byte.class && toClass == long.class) {
            return convertToLong((byte[]) inarray).getArray();
        }
        if (fromClass == byte.class && toClass == int.class) {
            return convertToInt((byte[]) inarray).getArray();
        }
        if (fromClass == byte.class && toClass == short.class) {
            return convertToShort((byte[]) inarray).getArray();
        }
        if (fromClass == byte.class && toClass == byte.class) {
            return convertToByte((byte[]) inarray).getArray();
        }
        if (fromClass == byte.class && toClass == PointFloat3.class) {
            return bytesToPointFloat3((byte[]) inarray).getArray();
        }
        if (fromClass == byte.class && toClass == PointFloat4.class) {
            return bytesToPointFloat4((byte[]) inarray).getArray();
        }
        if (fromClass == byte.class && toClass == Color.class) {
            return bytesToColors((byte[]) inarray).getArray();
        }
        if (fromClass == byte.class && toClass == Date.class) {
            return unsupportedBytesToDates((byte[]) inarray).getArray();
        }
        if (fromClass == byte.class && toClass == BigDecimal.class) {
            return bytesToDecimals((byte[]) inarray).getArray();
        }
        // Point, Color and Date sources refuse every scalar target through helpers that always
        // throw.
        if (fromClass == PointFloat3.class && toClass == double.class) {
            return pointFloat3sToDoubles((PointFloat3[]) inarray).getArray();
        }
        if (fromClass == PointFloat3.class && toClass == float.class) {
            return rejectPointFloat3sAsScalar((PointFloat3[]) inarray).getArray();
        }
        if (fromClass == PointFloat3.class && toClass == long.class) {
            return rejectPointFloat3sAsScalar2((PointFloat3[]) inarray).getArray();
        }
        if (fromClass == PointFloat3.class && toClass == int.class) {
            return rejectPointFloat3sAsScalar3((PointFloat3[]) inarray).getArray();
        }
        if (fromClass == PointFloat3.class && toClass == short.class) {
            return unsupportedPointFloat3sToShortScalar((PointFloat3[]) inarray).getArray();
        }
        if (fromClass == PointFloat3.class && toClass == byte.class) {
            return unsupportedPointFloat3sToByteScalar((PointFloat3[]) inarray).getArray();
        }
        if (fromClass == PointFloat3.class && toClass == PointFloat3.class) {
            return toPointFloat3s((PointFloat3[]) inarray).getArray();
        }
        if (fromClass == PointFloat3.class && toClass == PointFloat4.class) {
            return pointFloat3sToPointFloat4s((PointFloat3[]) inarray).getArray();
        }
        if (fromClass == PointFloat3.class && toClass == Color.class) {
            return pointFloat3sToColors((PointFloat3[]) inarray).getArray();
        }
        if (fromClass == PointFloat3.class && toClass == Date.class) {
            return unsupportedToColorOrDate((PointFloat3[]) inarray).getArray();
        }
        if (fromClass == PointFloat3.class && toClass == BigDecimal.class) {
            return unsupportedToBigDecimal((PointFloat3[]) inarray).getArray();
        }
        if (fromClass == PointFloat4.class && toClass == double.class) {
            return pointFloat4sToDoubles((PointFloat4[]) inarray).getArray();
        }
        if (fromClass == PointFloat4.class && toClass == float.class) {
            return rejectPointFloat4sAsScalar((PointFloat4[]) inarray).getArray();
        }
        if (fromClass == PointFloat4.class && toClass == long.class) {
            return rejectPointFloat4sAsScalar2((PointFloat4[]) inarray).getArray();
        }
        if (fromClass == PointFloat4.class && toClass == int.class) {
            return rejectPointFloat4sAsScalar3((PointFloat4[]) inarray).getArray();
        }
        if (fromClass == PointFloat4.class && toClass == short.class) {
            return unsupportedPointFloat4sToShortScalar((PointFloat4[]) inarray).getArray();
        }
        if (fromClass == PointFloat4.class && toClass == byte.class) {
            return unsupportedPointFloat4sToByteScalar((PointFloat4[]) inarray).getArray();
        }
        if (fromClass == PointFloat4.class && toClass == PointFloat3.class) {
            return unsupportedToPointFloat3((PointFloat4[]) inarray).getArray();
        }
        if (fromClass == PointFloat4.class && toClass == PointFloat4.class) {
            return copyPointFloat4Array((PointFloat4[]) inarray).getArray();
        }
        if (fromClass == PointFloat4.class && toClass == Color.class) {
            return unsupportedToPointFloat4OrColor((PointFloat4[]) inarray).getArray();
        }
        if (fromClass == PointFloat4.class && toClass == Date.class) {
            return unsupportedToColorOrDate((PointFloat4[]) inarray).getArray();
        }
        if (fromClass == PointFloat4.class && toClass == BigDecimal.class) {
            return unsupportedToBigDecimal((PointFloat4[]) inarray).getArray();
        }
        if (fromClass == Color.class && toClass == double.class) {
            return colorsToDoubles((Color[]) inarray).getArray();
        }
        if (fromClass == Color.class && toClass == float.class) {
            return rejectColorsAsScalar((Color[]) inarray).getArray();
        }
        if (fromClass == Color.class && toClass == long.class) {
            return rejectColorsAsScalar2((Color[]) inarray).getArray();
        }
        if (fromClass == Color.class && toClass == int.class) {
            return rejectColorsAsScalar3((Color[]) inarray).getArray();
        }
        if (fromClass == Color.class && toClass == short.class) {
            return unsupportedColorsToShortScalar((Color[]) inarray).getArray();
        }
        if (fromClass == Color.class && toClass == byte.class) {
            return unsupportedColorsToByteScalar((Color[]) inarray).getArray();
        }
        if (fromClass == Color.class && toClass == PointFloat3.class) {
            return colorsToPointFloat3s((Color[]) inarray).getArray();
        }
        if (fromClass == Color.class && toClass == PointFloat4.class) {
            return unsupportedToPointFloat4OrColor((Color[]) inarray).getArray();
        }
        if (fromClass == Color.class && toClass == Color.class) {
            return toColors((Color[]) inarray).getArray();
        }
        if (fromClass == Color.class && toClass == Date.class) {
            return unsupportedToColorOrDate((Color[]) inarray).getArray();
        }
        if (fromClass == Color.class && toClass == BigDecimal.class) {
            return unsupportedToBigDecimal((Color[]) inarray).getArray();
        }
        if (fromClass == Date.class && toClass == double.class) {
            return datesToDoubles((Date[]) inarray).getArray();
        }
        if (fromClass == Date.class && toClass == float.class) {
            return rejectDatesAsValues((Date[]) inarray).getArray();
        }
        if (fromClass == Date.class && toClass == long.class) {
            return rejectDatesAsValues2((Date[]) inarray).getArray();
        }
        if (fromClass == Date.class && toClass == int.class) {
            return rejectDatesAsValues3((Date[]) inarray).getArray();
        }
        if (fromClass == Date.class && toClass == short.class) {
            return unsupportedDatesToShortScalar((Date[]) inarray).getArray();
        }
        if (fromClass == Date.class && toClass == byte.class) {
            return unsupportedDatesToByteScalar((Date[]) inarray).getArray();
        }
        if (fromClass == Date.class && toClass == PointFloat3.class) {
            return unsupportedToPointFloat3((Date[]) inarray).getArray();
        }
        if (fromClass == Date.class && toClass == PointFloat4.class) {
            return unsupportedToPointFloat4OrColor((Date[]) inarray).getArray();
        }
        if (fromClass == Date.class && toClass == Color.class) {
            return unsupportedToColorOrDate((Date[]) inarray).getArray();
        }
        if (fromClass == Date.class && toClass == Date.class) {
            return toDates((Date[]) inarray).getArray();
        }
        if (fromClass == Date.class && toClass == BigDecimal.class) {
            return unsupportedToBigDecimal((Date[]) inarray).getArray();
        }
        // BigDecimal[] is passed to the boxed-number helpers, which accept it as an Object[].
        if (fromClass == BigDecimal.class && toClass == double.class) {
            return toDoubleArray((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == float.class) {
            return toFloatArray((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == long.class) {
            return toLongArray((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == int.class) {
            return toIntArray((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == short.class) {
            return toShortArray((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == byte.class) {
            return toByteArray((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == PointFloat3.class) {
            // The Object[] cast only widens the static type; the same array is passed on.
            return toPointFloat3Array((Object[]) (BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == PointFloat4.class) {
            return toPointFloat4Array((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == Color.class) {
            return bigDecimalsToColors((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == Date.class) {
            return toDateArray((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == BigDecimal.class) {
            return toBigDecimals((BigDecimal[]) inarray).getArray();
        }
        // Reached for every pair without a branch above.
        throw new Error("we should never get here");
    }


    // Conversions that are not supported; each of them throws.

    private static Result unsupportedToPointFloat3(PointFloat4[] points) {
        throw new Error("Can't automatically convert from PointFloat4 to PointFloat3");
    }

    private static Result unsupportedToPointFloat3(PointFloat4[] points, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from PointFloat4 to PointFloat3");
    }

    private static Result unsupportedToPointFloat3(Date[] dates) {
        throw new Error("Can't automatically convert from Date to PointFloat3");
    }

    private static Result unsupportedToPointFloat3(Date[] dates, Object defaultValue, boolean useDefaultValue) {
        throw new Error("Can't automatically convert from Date to PointFloat3");
    }

    private static Result unsupportedToPointFloat3(String[] strings) {
        throw new Error("Can't automatically convert from String to PointFloat3");
    }

    private static Result unsupportedToPointFloat3(String[] strings, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from String to PointFloat3");
    }

    private static Result unsupportedToPointFloat4OrColor(Color[] colors) {
        throw new Error("Can't automatically convert from Color to PointFloat4");
    }

    private static Result unsupportedToPointFloat4OrColor(Color[] colors, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from Color to PointFloat4");
    }

    private static Result unsupportedToPointFloat4OrColor(Date[] dates) {
        throw new Error("Can't automatically convert from Date to PointFloat4");
    }

    private static Result unsupportedToPointFloat4OrColor(Date[] dates, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from Date to PointFloat4");
    }

    private static Result unsupportedToPointFloat4OrColor(String[] strings) {
        throw new Error("Can't automatically convert from String to PointFloat4");
    }

    private static Result unsupportedToPointFloat4OrColor(String[] strings, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from String to PointFloat4");
    }

    /**
     * Overloads with this name throw for either a PointFloat4 or a Color target; each message
     * names the actual pair, here PointFloat2 to Color.
     */
    private static Result unsupportedToPointFloat4OrColor(PointFloat2[] points) {
        throw new Error("Can't automatically convert from PointFloat2 to Color");
    }

    private static Result unsupportedToPointFloat4OrColor(PointFloat2[] points, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from PointFloat2 to Color");
    }

    private static Result unsupportedToPointFloat4OrColor(PointFloat4[] points) {
        throw new Error("Can't automatically convert from PointFloat4 to Color");
    }

    private static Result unsupportedToPointFloat4OrColor(PointFloat4[] points, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from PointFloat4 to Color");
    }

    /**
     * Overloads with this name cover both Color and Date targets; the message states which pair
     * was refused.
     */
    private static Result unsupportedToColorOrDate(Date[] dates) {
        throw new Error("Can't automatically convert from Date to Color");
    }

    private static Result unsupportedToColorOrDate(Date[] dates, Object defaultValue, boolean useDefaultValue) {
        throw new Error("Can't automatically convert from Date to Color");
    }

    private static Result unsupportedToColorOrDate(String[] strings) {
        throw new Error("Can't automatically convert from String to Color");
    }

    private static Result unsupportedToColorOrDate(String[] strings, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from String to Color");
    }

    private static Result unsupportedToColorOrDate(Color[] colors) {
        throw new Error("Can't automatically convert from Color to Date");
    }

    private static Result unsupportedToColorOrDate(Color[] colors, Object defaultValue, boolean useDefaultValue) {
        throw new Error("Can't automatically convert from Color to Date");
    }

    private static Result unsupportedToColorOrDate(PointFloat2[] points) {
        throw new Error("Can't automatically convert from PointFloat2 to Date");
    }

    private static Result unsupportedToColorOrDate(PointFloat2[] points, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from PointFloat2 to Date");
    }

    private static Result unsupportedToColorOrDate(PointFloat3[] points) {
        throw new Error("Can't automatically convert from PointFloat3 to Date");
    }

    private static Result unsupportedToColorOrDate(PointFloat3[] points, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from PointFloat3 to Date");
    }

    private static Result unsupportedToColorOrDate(PointFloat4[] points) {
        throw new Error("Can't automatically convert from PointFloat4 to Date");
    }

    private static Result unsupportedToColorOrDate(PointFloat4[] points, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from PointFloat4 to Date");
    }

    private static Result unsupportedStringsToDate(String[] strings) {
        throw new Error("Can't automatically convert from String to Date");
    }

    private static Result unsupportedStringsToDate(String[] strings, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from String to Date");
    }

    private static Result unsupportedToBigDecimal(Color[] colors) {
        throw new Error("Can't automatically convert from Color to BigDecimal");
    }

    private static Result unsupportedToBigDecimal(Color[] colors, Object defaultValue, boolean useDefaultValue) {
        throw new Error("Can't automatically convert from Color to BigDecimal");
    }

    private static Result unsupportedToBigDecimal(PointFloat2[] points) {
        throw new Error("Can't automatically convert from PointFloat2 to BigDecimal");
    }

    private static Result unsupportedToBigDecimal(PointFloat2[] points, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from PointFloat2 to BigDecimal");
    }

    private static Result unsupportedToBigDecimal(PointFloat3[] points) {
        throw new Error("Can't automatically convert from PointFloat3 to BigDecimal");
    }

    private static Result unsupportedToBigDecimal(PointFloat3[] points, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from PointFloat3 to BigDecimal");
    }

    private static Result unsupportedToBigDecimal(PointFloat4[] points) {
        throw new Error("Can't automatically convert from PointFloat4 to BigDecimal");
    }

    private static Result unsupportedToBigDecimal(PointFloat4[] points, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from PointFloat4 to BigDecimal");
    }

    private static Result unsupportedToBigDecimal(Date[] dates) {
        throw new Error("Can't automatically convert from Date to BigDecimal");
    }

    private static Result unsupportedToBigDecimal(Date[] dates, Object defaultValue, boolean useDefaultValue) {
        throw new Error("Can't automatically convert from Date to BigDecimal");
    }

    /**
     * boolean is absent from the list, so convertArray treats a boolean[] as a non-primitive
     * array.
     */
    public static boolean isPrimitiveType(Class<?> type) {
        if (type == char.class ||
                type == byte.class ||
                type == short.class ||
                type == int.class ||
                type == long.class ||
                type == float.class ||
                type == double.class) {
            return true;
        }
        return false;
    }


    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromDoubles(Class<?> t, double[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        // The flag changes behaviour only for the double target, where false returns the caller's
        // array with a mask. Every other target gets a freshly built array.
        if (t == double.class) return sameWithOverrideOfNulls(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == float.class) return doublesToFloatsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == long.class) return doublesToLongsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == int.class) return doublesToIntsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == short.class) return doublesToShortsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == byte.class) return doublesToBytesMasked(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == PointFloat2.class) return doublesToPointFloat2sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return doublesToPointFloat3sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat4.class) return doublesToPointFloat4sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return doublesToStringsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return doublesToColorsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Date.class) return doublesToDatesWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == BigDecimal.class) return doublesToDecimalsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Object.class) return toObjectsExcept((Object) array, nullReplaceValue, nullReplaceDetectFlag);
        // The message separates a missing target type from one that no branch handles.
        throw new Error((t == null) ? "conversion type unknown or not specified" : "unsupported conversion type " + t.toString());
    }

    // dispatches on the target type, without null replacement
    private static Result convertFromDoubles(Class<?> t, double[] array) {
        // Reached only when the types differ or copying was requested; a double target still
        // allocates a new array.
        if (t == double.class) return convertToDouble(array);

        if (t == float.class) return convertToFloat(array);
        if (t == long.class) return convertToLong(array);
        if (t == int.class) return convertToInt(array);
        if (t == short.class) return convertToShort(array);
        if (t == byte.class) return convertToByte(array);

        // Unlike convert, this path does serve a PointFloat2 target, pairing consecutive values.
        if (t == PointFloat2.class) return doublesToPointFloat2s(array);
        if (t == PointFloat3.class) return doublesToPointFloat3s(array);
        if (t == PointFloat4.class) return doublesToPointFloat4s(array);
        if (t == String.class) return doublesToStrings(array);
        if (t == Color.class) return doublesToColors(array);
        if (t == Date.class) return doublesToDates(array);
        if (t == BigDecimal.class) return doublesToDecimals(array);
        if (t == Object.class) return toObjects((Object) array);
        throw new Error(t == null ? "conversion type unknown or not specified" : "unsupported conversion type " + t.toString());
    }

    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromFloats(Class<?> t, float[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        if (t == double.class) return floatsToDoublesMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == float.class) return sameWithOverrideOfNulls(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == long.class) return floatsToLongsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == int.class) return floatsToIntsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == short.class) return floatsToShortsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == byte.class) return floatsToBytesMasked(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == PointFloat2.class) return floatsToPointFloat2sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return floatsToPointFloat3sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat4.class) return floatsToPointFloat4sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return floatsToStringsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return floatsToColorsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Date.class) return rejectFloatsAsDatesWithDefault(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == BigDecimal.class) return floatsToDecimalsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Object.class) return toObjectsExcept((Object) array, nullReplaceValue, nullReplaceDetectFlag);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, without null replacement
    private static Result convertFromFloats(Class<?> t, float[] array) {
        if (t == double.class) return convertToDouble(array);

        if (t == float.class) return convertToFloat(array);
        if (t == long.class) return convertToLong(array);
        if (t == int.class) return convertToInt(array);
        if (t == short.class) return convertToShort(array);
        if (t == byte.class) return convertToByte(array);

        if (t == PointFloat2.class) return floatsToPointFloat2s(array);
        if (t == PointFloat3.class) return floatsToPointFloat3s(array);
        if (t == PointFloat4.class) return floatsToPointFloat4s(array);

        if (t == String.class) return floatsToStrings(array);
        if (t == Color.class) return floatsToColors(array);
        if (t == Date.class) return rejectFloatsAsDates(array);
        if (t == BigDecimal.class) return floatsToDecimals(array);
        if (t == Object.class) return toObjects((Object) array);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromLongs(Class<?> t, long[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        if (t == double.class) return longsToDoublesMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == float.class) return longsToFloatsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == long.class) return sameWithOverrideOfNulls(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == int.class) return longsToIntsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == short.class) return longsToShortsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == byte.class) return longsToBytesMasked(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == PointFloat2.class) return longPairsToPointFloat2sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return longTriplesToPointFloat3sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat4.class) return longQuadsToPointFloat4sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return longsToStringsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return longsToColorsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Date.class) return rejectLongsAsDatesWithDefault(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == BigDecimal.class) return longsToDecimalsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Object.class) return toObjectsExcept((Object) array, nullReplaceValue, nullReplaceDetectFlag);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, without null replacement
    private static Result convertFromLongs(Class<?> t, long[] array) {
        if (t == double.class) return convertToDouble(array);
        if (t == float.class) return convertToFloat(array);
        if (t == long.class) return convertToLong(array);

        if (t == int.class) return convertToInt(array);
        if (t == short.class) return convertToShort(array);
        if (t == byte.class) return convertToByte(array);

        if (t == PointFloat2.class) return longPairsToPointFloat2s(array);
        if (t == PointFloat3.class) return longTriplesToPointFloat3s(array);
        if (t == PointFloat4.class) return longQuadsToPointFloat4s(array);
        if (t == String.class) return longsToStrings(array);
        if (t == Color.class) return longsToColors(array);
        if (t == Date.class) return rejectLongsAsDates(array);
        if (t == BigDecimal.class) return longsToDecimals(array);
        if (t == Object.class) return toObjects((Object) array);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromInts(Class<?> t, int[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        if (t == double.class) return intsToDoublesMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == float.class) return intsToFloatsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == long.class) return intsToLongsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == int.class) return sameWithOverrideOfNulls(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == short.class) return intsToShortsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == byte.class) return intsToBytesMasked(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == PointFloat2.class) return intPairsToPointFloat2sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return intTriplesToPointFloat3sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat4.class) return intQuadsToPointFloat4sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return intsToStringsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return intsToColorsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Date.class) return rejectIntsAsDatesWithDefault(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == BigDecimal.class) return intsToDecimalsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Object.class) return toObjectsExcept((Object) array, nullReplaceValue, nullReplaceDetectFlag);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, without null replacement
    private static Result convertFromInts(Class<?> t, int[] array) {
        if (t == double.class) return convertToDouble(array);
        if (t == float.class) return convertToFloat(array);
        if (t == long.class) return convertToLong(array);
        if (t == int.class) return convertToInt(array);

        if (t == short.class) return convertToShort(array);
        if (t == byte.class) return convertToByte(array);

        if (t == PointFloat2.class) return intPairsToPointFloat2s(array);
        if (t == PointFloat3.class) return intTriplesToPointFloat3s(array);
        if (t == PointFloat4.class) return intQuadsToPointFloat4s(array);
        if (t == String.class) return intsToStrings(array);
        if (t == Color.class) return intsToColors(array);
        if (t == Date.class) return rejectIntsAsDates(array);
        if (t == BigDecimal.class) return intsToDecimals(array);
        if (t == Object.class) return toObjects((Object) array);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromShorts(Class<?> t, short[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        if (t == double.class) return shortsToDoublesMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == float.class) return shortsToFloatsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == long.class) return shortsToLongsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == int.class) return shortsToIntsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == short.class) return sameWithOverrideOfNulls(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == byte.class) return shortsToBytesMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat2.class) return shortPairsToPointFloat2sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return shortTriplesToPointFloat3sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat4.class) return shortsToPointFloat4WithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return shortsToStringsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return shortsToColorsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Date.class) return unsupportedShortsToDatesWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == BigDecimal.class) return shortsToDecimalsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Object.class) return toObjectsExcept((Object) array, nullReplaceValue, nullReplaceDetectFlag);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, without null replacement
    private static Result convertFromShorts(Class<?> t, short[] array) {
        if (t == double.class) return convertToDouble(array);
        if (t == float.class) return convertToFloat(array);
        if (t == long.class) return convertToLong(array);
        if (t == int.class) return convertToInt(array);
        if (t == short.class) return convertToShort(array);
        if (t == byte.class) return convertToByte(array);

        if (t == PointFloat2.class) return shortPairsToPointFloat2s(array);
        if (t == PointFloat3.class) return shortTriplesToPointFloat3s(array);
        if (t == PointFloat4.class) return shortsToPointFloat4(array);
        if (t == String.class) return shortsToStrings(array);
        if (t == Color.class) return shortsToColors(array);
        if (t == Date.class) return unsupportedShortsToDates(array);
        if (t == BigDecimal.class) return shortsToDecimals(array);
        if (t == Object.class) return toObjects((Object) array);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromBytes(Class<?> t, byte[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        if (t == double.class) return bytesToDoublesMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == float.class) return bytesToFloatsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == long.class) return bytesToLongsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == int.class) return bytesToIntsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == short.class) return bytesToShortsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == byte.class) return sameWithOverrideOfNulls(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == PointFloat2.class) return bytesToPointFloat2WithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return bytesToPointFloat3WithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat4.class) return bytesToPointFloat4WithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return bytesToStringsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return bytesToColorsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Date.class) return unsupportedBytesToDatesWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == BigDecimal.class) return bytesToDecimalsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Object.class) return toObjectsExcept((Object) array, nullReplaceValue, nullReplaceDetectFlag);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, without null replacement
    private static Result convertFromBytes(Class<?> t, byte[] array) {
        if (t == double.class) return convertToDouble(array);
        if (t == float.class) return convertToFloat(array);
        if (t == long.class) return convertToLong(array);
        if (t == int.class) return convertToInt(array);
        if (t == short.class) return convertToShort(array);
        if (t == byte.class) return convertToByte(array);

        if (t == PointFloat2.class) return bytesToPointFloat2(array);
        if (t == PointFloat3.class) return bytesToPointFloat3(array);
        if (t == PointFloat4.class) return bytesToPointFloat4(array);
        if (t == String.class) return bytesToStrings(array);
        if (t == Color.class) return bytesToColors(array);
        if (t == Date.class) return unsupportedBytesToDates(array);
        if (t == BigDecimal.class) return bytesToDecimals(array);
        if (t == Object.class) return toObjects((Object) array);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromDoubleObjects(Class<?> t, Double[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        if (t == double.class) return toDoubleArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == float.class) return toFloatArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == long.class) return toLongArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == int.class) return toIntArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == short.class) return toShortArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == byte.class) return toByteArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat2.class) return toPointFloat2ArrayWithNull((Object[]) array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return toPointFloat3ArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == PointFloat4.class) return toPointFloat4ArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return toStringArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return toColorArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Date.class) return toDateArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == BigDecimal.class) return toDecimalsExcept(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Object.class) return toObjectsExcept((Object) array, nullReplaceValue, nullReplaceDetectFlag);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, without null replacement
    private static Result convertFromDoubleObjects(Class<?> t, Double[] array) {
        if (t == double.class) return toDoubleArray(array);
        if (t == float.class) return toFloatArray(array);
        if (t == long.class) return toLongArray(array);
        if (t == int.class) return toIntArray(array);

        if (t == short.class) return toShortArray(array);
        if (t == byte.class) return toByteArray(array);

        if (t == PointFloat2.class) return toPointFloat2Array((Object[]) array);
        if (t == PointFloat3.class) return toPointFloat3Array(array);
        if (t == PointFloat4.class) return toPointFloat4Array(array);

        if (t == String.class) return toStringArray(array);
        if (t == Color.class) return toColorArray(array);

        if (t == Date.class) return toDateArray(array);
        if (t == BigDecimal.class) return toDecimals(array);
        if (t == Object.class) return toObjects((Object) array);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromFloatObjects(Class<?> t, Float[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        if (t == double.class) return toDoubleArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == float.class) return toFloatArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == long.class) return toLongArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == int.class) return toIntArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == short.class) return toShortArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == byte.class) return toByteArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == PointFloat2.class) return toPointFloat2ArrayWithNull((Object[]) array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return toPointFloat3ArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat4.class) return toPointFloat4ArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return toStringArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return toColorArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Date.class) return toDateArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == BigDecimal.class) return toDecimalsExcept(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Object.class) return toObjectsExcept((Object) array, nullReplaceValue, nullReplaceDetectFlag);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            :  "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, without null replacement
    private static Result convertFromFloatObjects(Class<?> t, Float[] array) {
        if (t == double.class) return toDoubleArray(array);
        if (t == float.class) return toFloatArray(array);
        if (t == long.class) return toLongArray(array);
        if (t == int.class) return toIntArray(array);
        if (t == short.class) return toShortArray(array);
        if (t == byte.class) return toByteArray(array);

        if (t == PointFloat2.class) return toPointFloat2Array((Object[]) array);
        if (t == PointFloat3.class) return toPointFloat3Array(array);
        if (t == PointFloat4.class) return toPointFloat4Array(array);

        if (t == String.class) return toStringArray(array);
        if (t == Color.class) return toColorArray(array);
        if (t == Date.class) return toDateArray(array);
        if (t == BigDecimal.class) return toDecimals(array);
        if (t == Object.class) return toObjects((Object) array);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromLongObjects(Class<?> t, Long[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        if (t == double.class) return toDoubleArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == float.class) return toFloatArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == long.class) return toLongArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == int.class) return toIntArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == short.class) return toShortArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == byte.class) return toByteArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat2.class) return toPointFloat2ArrayWithNull((Object[]) array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return toPointFloat3ArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == PointFloat4.class) return toPointFloat4ArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return toStringArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return toColorArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Date.class) return toDateArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == BigDecimal.class) return toDecimalsExcept(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Object.class) return toObjectsExcept((Object) array, nullReplaceValue, nullReplaceDetectFlag);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, without null replacement
    private static Result convertFromLongObjects(Class<?> t, Long[] array) {
        if (t == double.class) return toDoubleArray(array);
        if (t == float.class) return toFloatArray(array);
        if (t == long.class) return toLongArray(array);
        if (t == int.class) return toIntArray(array);
        if (t == short.class) return toShortArray(array);
        if (t == byte.class) return toByteArray(array);

        if (t == PointFloat2.class) return toPointFloat2Array((Object[]) array);
        if (t == PointFloat3.class) return toPointFloat3Array(array);
        if (t == PointFloat4.class) return toPointFloat4Array(array);

        if (t == String.class) return toStringArray(array);
        if (t == Color.class) return toColorArray(array);
        if (t == Date.class) return toDateArray(array);
        if (t == BigDecimal.class) return toDecimals(array);
        if (t == Object.class) return toObjects((Object) array);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromIntegerObjects(Class<?> t, Integer[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        if (t == double.class) return toDoubleArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == float.class) return toFloatArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == long.class) return toLongArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == int.class) return toIntArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == short.class) return toShortArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == byte.class) return toByteArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat2.class) return toPointFloat2ArrayWithNull((Object[]) array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return toPointFloat3ArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == PointFloat4.class) return toPointFloat4ArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return toStringArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return toColorArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Date.class) return toDateArrayWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == BigDecimal.class) return toDecimalsExcept(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Object.class) return toObjectsExcept((Object) array, nullReplaceValue, nullReplaceDetectFlag);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, without null replacement
    private static Result convertFromIntegerObjects(Class<?> t, Integer[] array) {
        if (t == double.class) return toDoubleArray(array);
        if (t == float.class) return toFloatArray(array);
        if (t == long.class) return toLongArray(array);
        if (t == int.class) return toIntArray(array);
        if (t == short.class) return toShortArray(array);
        if (t == byte.class) return toByteArray(array);

        if (t == PointFloat2.class) return toPointFloat2Array((Object[]) array);
        if (t == PointFloat3.class) return toPointFloat3Array(array);
        if (t == PointFloat4.class) return toPointFloat4Array(array);

        if (t == String.class) return toStringArray(array);
        if (t == Color.class) return toColorArray(array);
        if (t == Date.class) return toDateArray(array);
        if (t == BigDecimal.class) return toDecimals(array);
        if (t == Object.class) return toObjects((Object) array);

        throw new Error((t == null) ? "conversion type unknown or not specified" : "unsupported conversion type " + t.toString());
    }

    /**
     * Holds the converted array together with its {@link NullMask mask of nulls}.
     */
    public static class Result
    {
        /**
         * Holds whatever array object a helper built, typed only as Object, so the caller casts it
         * to the target array type. The mask is null when nothing was flagged, since each helper
         * creates it only on the first missing element.
         */
        private NullMask nullMask;
        private Object array;

        /**
         * Stores both references as given with no copy, so an input array that was returned as is
         * stays shared with the caller.
         */
        public Result(Object array, NullMask nullMask) {
            this.array = array;
            this.nullMask = nullMask;
        }

        public Object getArray() {
            return array;
        }

        public NullMask getNullMask() {
            return nullMask;
        }
    }

    private static Result convertShortArrayWithDefault(Class<?> type, Short[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return toDoubleArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return toFloatArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return toLongArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return toIntArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return toShortArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return toByteArrayNullAs(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return toPointFloat2ArrayWithNull((Object[]) objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return toPointFloat3ArrayWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return toPointFloat4ArrayWithNull(objects, nullValue, useNullValue);
        else if (type == String.class)
            return toStringArrayWithNull(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return toColorArrayWithNull(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return toDateArrayWithNull(objects, nullValue, useNullValue);
        else if (type == BigDecimal.class)
            return toDecimalsExcept(objects, nullValue, useNullValue);
        else if (type == java.lang.Object.class)
            return toObjectsExcept((Object) objects, nullValue, useNullValue);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    private static Result convertShortArray(Class<?> type, Short[] objects) {
        if (type == Double.TYPE)
            return toDoubleArray(objects);
        else if (type == Float.TYPE)
            return toFloatArray(objects);
        else if (type == Long.TYPE)
            return toLongArray(objects);
        else if (type == Integer.TYPE)
            return toIntArray(objects);
        else if (type == Short.TYPE)
            return toShortArray(objects);
        else if (type == Byte.TYPE)
            return toByteArray(objects);
        else if (type == PointFloat2.class)
            return toPointFloat2Array((Object[]) objects);
        else if (type == PointFloat3.class)
            return toPointFloat3Array(objects);
        else if (type == PointFloat4.class)
            return toPointFloat4Array(objects);
        else if (type == String.class)
            return toStringArray(objects);
        else if (type == Color.class)
            return toColorArray(objects);
        else if (type == Date.class)
            return toDateArray(objects);
        else if (type == BigDecimal.class)
            return toDecimals(objects);
        else if (type == java.lang.Object.class)
            return toObjects((Object) objects);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    private static Result convertByteArrayWithDefault(Class<?> type, Byte[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return toDoubleArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return toFloatArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return toLongArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return toIntArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return toShortArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return toByteArrayNullAs(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return toPointFloat2ArrayWithNull((Object[]) objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return toPointFloat3ArrayWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return toPointFloat4ArrayWithNull(objects, nullValue, useNullValue);
        else if (type == String.class)
            return toStringArrayWithNull(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return toColorArrayWithNull(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return toDateArrayWithNull(objects, nullValue, useNullValue);
        else if (type == BigDecimal.class)
            return toDecimalsExcept(objects, nullValue, useNullValue);
        else if (type == java.lang.Object.class)
            return toObjectsExcept((Object) objects, nullValue, useNullValue);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    private static Result convertByteArray(Class<?> type, Byte[] objects) {
        if (type == Double.TYPE)
            return toDoubleArray(objects);
        else if (type == Float.TYPE)
            return toFloatArray(objects);
        else if (type == Long.TYPE)
            return toLongArray(objects);
        else if (type == Integer.TYPE)
            return toIntArray(objects);
        else if (type == Short.TYPE)
            return toShortArray(objects);
        else if (type == Byte.TYPE)
            return toByteArray(objects);
        else if (type == PointFloat2.class)
            return toPointFloat2Array((Object[]) objects);
        else if (type == PointFloat3.class)
            return toPointFloat3Array(objects);
        else if (type == PointFloat4.class)
            return toPointFloat4Array(objects);
        else if (type == String.class)
            return toStringArray(objects);
        else if (type == Color.class)
            return toColorArray(objects);
        else if (type == Date.class)
            return toDateArray(objects);
        else if (type == BigDecimal.class)
            return toDecimals(objects);
        else if (type == java.lang.Object.class)
            return toObjects((Object) objects);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    /**
     * PointFloat2 sources reach only point, String and Object targets; every scalar, Color, Date
     * and BigDecimal target throws.
     */
    private static Result convertPointFloat2ArrayWithDefault(Class<?> type, PointFloat2[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return pointFloat2sToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return rejectPointFloat2sAsScalarWithDefault(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return rejectPointFloat2sAsScalarWithDefault2(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return rejectPointFloat2sAsScalarWithDefault3(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return unsupportedPointFloat2sToShortScalarWithNull(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return unsupportedPointFloat2sToByteScalarWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return toPointFloat2sExcept(objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return pointFloat2sToPointFloat3sWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return pointFloat2sToPointFloat4sWithNull(objects, nullValue, useNullValue);
        else if (type == String.class)
            return pointFloat2ArrayToStringsNullAs(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return unsupportedToPointFloat4OrColor(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return unsupportedToColorOrDate(objects, nullValue, useNullValue);
        else if (type == BigDecimal.class)
            return unsupportedToBigDecimal(objects, nullValue, useNullValue);
        else if (type == java.lang.Object.class)
            return toObjectsExcept((Object) objects, nullValue, useNullValue);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    private static Result convertPointFloat2Array(Class<?> type, PointFloat2[] objects) {
        if (type == Double.TYPE)
            return pointFloat2sToDoubles(objects);
        else if (type == Float.TYPE)
            return rejectPointFloat2sAsScalar(objects);
        else if (type == Long.TYPE)
            return rejectPointFloat2sAsScalar2(objects);
        else if (type == Integer.TYPE)
            return rejectPointFloat2sAsScalar3(objects);
        else if (type == Short.TYPE)
            return unsupportedPointFloat2sToShortScalar(objects);
        else if (type == Byte.TYPE)
            return unsupportedPointFloat2sToByteScalar(objects);
        else if (type == PointFloat2.class)
            return toPointFloat2s(objects);
        else if (type == PointFloat3.class)
            return pointFloat2sToPointFloat3s(objects);
        else if (type == PointFloat4.class)
            return pointFloat2sToPointFloat4s(objects);
        else if (type == String.class)
            return pointFloat2ArrayToStrings(objects);
        else if (type == Color.class)
            return unsupportedToPointFloat4OrColor(objects);
        else if (type == Date.class)
            return unsupportedToColorOrDate(objects);
        else if (type == BigDecimal.class)
            return unsupportedToBigDecimal(objects);
        else if (type == java.lang.Object.class)
            return toObjects((Object) objects);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    /**
     * PointFloat3 sources can go to PointFloat4, Color and String; reduction to PointFloat2 or to
     * a scalar throws.
     */
    private static Result convertPointFloat3ArrayWithDefault(Class<?> type, PointFloat3[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return pointFloat3sToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return rejectPointFloat3sAsScalarWithDefault(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return rejectPointFloat3sAsScalarWithDefault2(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return rejectPointFloat3sAsScalarWithDefault3(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return unsupportedPointFloat3sToShortScalarWithNull(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return unsupportedPointFloat3sToByteScalarWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return unsupportedPointFloat3sToPointFloat2sWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return toPointFloat3sExcept(objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return pointFloat3sToPointFloat4sWithNull(objects, nullValue, useNullValue);
        else if (type == String.class)
            return pointFloat3ArrayToStringsNullAs(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return pointFloat3sToColorsWithNull(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return unsupportedToColorOrDate(objects, nullValue, useNullValue);
        else if (type == BigDecimal.class)
            return unsupportedToBigDecimal(objects, nullValue, useNullValue);
        else if (type == java.lang.Object.class)
            return toObjectsExcept((Object) objects, nullValue, useNullValue);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    private static Result convertPointFloat3Array(Class<?> type, PointFloat3[] objects) {
        if (type == Double.TYPE)
            return pointFloat3sToDoubles(objects);
        else if (type == Float.TYPE)
            return rejectPointFloat3sAsScalar(objects);
        else if (type == Long.TYPE)
            return rejectPointFloat3sAsScalar2(objects);
        else if (type == Integer.TYPE)
            return rejectPointFloat3sAsScalar3(objects);
        else if (type == Short.TYPE)
            return unsupportedPointFloat3sToShortScalar(objects);
        else if (type == Byte.TYPE)
            return unsupportedPointFloat3sToByteScalar(objects);
        else if (type == PointFloat2.class)
            return unsupportedPointFloat3sToPointFloat2s(objects);
        else if (type == PointFloat3.class)
            return toPointFloat3s(objects);
        else if (type == PointFloat4.class)
            return pointFloat3sToPointFloat4s(objects);
        else if (type == String.class)
            return pointFloat3ArrayToStrings(objects);
        else if (type == Color.class)
            return pointFloat3sToColors(objects);
        else if (type == Date.class)
            return unsupportedToColorOrDate(objects);
        else if (type == BigDecimal.class)
            return unsupportedToBigDecimal(objects);
        else if (type == java.lang.Object.class)
            return toObjects((Object) objects);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    /**
     * PointFloat4 sources convert only to themselves, String or Object. The same-type path honours
     * the flag: false returns the input with a mask.
     */
    private static Result convertPointFloat4ArrayWithDefault(Class<?> type, PointFloat4[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return pointFloat4sToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return rejectPointFloat4sAsScalarWithDefault(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return rejectPointFloat4sAsScalarWithDefault2(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return rejectPointFloat4sAsScalarWithDefault3(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return unsupportedPointFloat4sToShortScalarWithNull(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return unsupportedPointFloat4sToByteScalarWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return unsupportedPointFloat4sToPointFloat2sWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return unsupportedToPointFloat3(objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return copyPointFloat4ArrayNullAs(objects, nullValue, useNullValue);
        else if (type == String.class)
            return pointFloat4ArrayToStringsNullAs(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return unsupportedToPointFloat4OrColor(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return unsupportedToColorOrDate(objects, nullValue, useNullValue);
        else if (type == BigDecimal.class)
            return unsupportedToBigDecimal(objects, nullValue, useNullValue);
        else if (type == java.lang.Object.class)
            return toObjectsExcept((Object) objects, nullValue, useNullValue);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    /**
     * PointFloat4 to PointFloat4 always copies here, since copyPointFloat4Array builds new points.
     */
    private static Result convertPointFloat4Array(Class<?> type, PointFloat4[] objects) {
        if (type == Double.TYPE)
            return pointFloat4sToDoubles(objects);
        else if (type == Float.TYPE)
            return rejectPointFloat4sAsScalar(objects);
        else if (type == Long.TYPE)
            return rejectPointFloat4sAsScalar2(objects);
        else if (type == Integer.TYPE)
            return rejectPointFloat4sAsScalar3(objects);
        else if (type == Short.TYPE)
            return unsupportedPointFloat4sToShortScalar(objects);
        else if (type == Byte.TYPE)
            return unsupportedPointFloat4sToByteScalar(objects);
        else if (type == PointFloat2.class)
            return unsupportedPointFloat4sToPointFloat2s(objects);
        else if (type == PointFloat3.class)
            return unsupportedToPointFloat3(objects);
        else if (type == PointFloat4.class)
            return copyPointFloat4Array(objects);
        else if (type == String.class)
            return pointFloat4ArrayToStrings(objects);
        else if (type == Color.class)
            return unsupportedToPointFloat4OrColor(objects);
        else if (type == Date.class)
            return unsupportedToColorOrDate(objects);
        else if (type == BigDecimal.class)
            return unsupportedToBigDecimal(objects);
        else if (type == java.lang.Object.class)
            return toObjects((Object) objects);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    private static Result convertStringArrayWithDefault(Class<?> type, String[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return stringsToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return stringsToFloats(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return stringsToLongsWithNull(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return stringsToIntsWithNull(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return stringsToShortsWithNull(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return stringsToBytesWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return unsupportedStringsToPointFloat2sWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return unsupportedToPointFloat3(objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return unsupportedToPointFloat4OrColor(objects, nullValue, useNullValue);
        else if (type == String.class)
            return copyStringArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return unsupportedToColorOrDate(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return unsupportedStringsToDate(objects, nullValue, useNullValue);
        else if (type == BigDecimal.class)
            return toDecimalsExcept(objects, nullValue, useNullValue);
        else if (type == java.lang.Object.class)
            return toObjectsExcept((Object) objects, nullValue, useNullValue);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    /**
     * Parsers differ by target: double and float use Double.valueOf, long, int, short and byte go
     * through Double so "1e3" parses, and BigDecimal uses its own exact grammar.
     */
    private static Result convertStringArray(Class<?> type, String[] objects) {
        if (type == Double.TYPE)
            return stringsToDoubles(objects);
        else if (type == Float.TYPE)
            return stringsToFloats(objects);
        else if (type == Long.TYPE)
            return stringsToLongs(objects);
        else if (type == Integer.TYPE)
            return stringsToInts(objects);
        else if (type == Short.TYPE)
            return stringsToShorts(objects);
        else if (type == Byte.TYPE)
            return stringsToBytes(objects);
        else if (type == PointFloat2.class)
            return unsupportedStringsToPointFloat2s(objects);
        else if (type == PointFloat3.class)
            return unsupportedToPointFloat3(objects);
        else if (type == PointFloat4.class)
            return unsupportedToPointFloat4OrColor(objects);
        else if (type == String.class)
            return copyStringArray(objects);
        else if (type == Color.class)
            return unsupportedToColorOrDate(objects);
        else if (type == Date.class)
            return unsupportedStringsToDate(objects);
        else if (type == BigDecimal.class)
            return toDecimals(objects);
        else if (type == java.lang.Object.class)
            return toObjects((Object) objects);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    /**
     * Color sources go only to PointFloat3 (0-to-255 components), String, Color and Object.
     */
    private static Result convertColorArrayWithDefault(Class<?> type, Color[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return colorsToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return rejectColorsAsScalarWithDefault(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return rejectColorsAsScalarWithDefault2(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return rejectColorsAsScalarWithDefault3(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return unsupportedColorsToShortScalarWithNull(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return unsupportedColorsToByteScalarWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return unsupportedColorsToPointFloat2sWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return colorsToPointFloat3sWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return unsupportedToPointFloat4OrColor(objects, nullValue, useNullValue);
        else if (type == String.class)
            return colorArrayToStringsNullAs(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return toColorsExcept(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return unsupportedToColorOrDate(objects, nullValue, useNullValue);
        else if (type == BigDecimal.class)
            return unsupportedToBigDecimal(objects, nullValue, useNullValue);
        else if (type == java.lang.Object.class)
            return toObjectsExcept((Object) objects, nullValue, useNullValue);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    /**
     * Colours are copied by reference to a Color target and converted to 0-to-255 triples for
     * PointFloat3.
     */
    private static Result convertColorArray(Class<?> type, Color[] objects) {
        if (type == Double.TYPE)
            return colorsToDoubles(objects);
        else if (type == Float.TYPE)
            return rejectColorsAsScalar(objects);
        else if (type == Long.TYPE)
            return rejectColorsAsScalar2(objects);
        else if (type == Integer.TYPE)
            return rejectColorsAsScalar3(objects);
        else if (type == Short.TYPE)
            return unsupportedColorsToShortScalar(objects);
        else if (type == Byte.TYPE)
            return unsupportedColorsToByteScalar(objects);
        else if (type == PointFloat2.class)
            return unsupportedColorsToPointFloat2s(objects);
        else if (type == PointFloat3.class)
            return colorsToPointFloat3s(objects);
        else if (type == PointFloat4.class)
            return unsupportedToPointFloat4OrColor(objects);
        else if (type == String.class)
            return colorArrayToStrings(objects);
        else if (type == Color.class)
            return toColors(objects);
        else if (type == Date.class)
            return unsupportedToColorOrDate(objects);
        else if (type == BigDecimal.class)
            return unsupportedToBigDecimal(objects);
        else if (type == java.lang.Object.class)
            return toObjects((Object) objects);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    /**
     * Dates convert only to text, to dates or to Object. The Date path may return the caller's
     * array when the flag is false.
     */
    private static Result convertDateArrayWithDefault(Class<?> type, Date[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return datesToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return rejectDatesAsValuesWithDefault(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return rejectDatesAsValuesWithDefault2(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return rejectDatesAsValuesWithDefault3(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return unsupportedDatesToShortScalarWithNull(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return unsupportedDatesToByteScalarWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return unsupportedDatesToPointFloat2sWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return unsupportedToPointFloat3(objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return unsupportedToPointFloat4OrColor(objects, nullValue, useNullValue);
        else if (type == String.class)
            return dateArrayToStringsNullAs(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return unsupportedToColorOrDate(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return toDatesExcept(objects, nullValue, useNullValue);
        else if (type == BigDecimal.class)
            return unsupportedToBigDecimal(objects, nullValue, useNullValue);
        else if (type == java.lang.Object.class)
            return toObjectsExcept((Object) objects, nullValue, useNullValue);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    private static Result convertDateArray(Class<?> type, Date[] objects) {
        if (type == Double.TYPE)
            return datesToDoubles(objects);
        else if (type == Float.TYPE)
            return rejectDatesAsValues(objects);
        else if (type == Long.TYPE)
            return rejectDatesAsValues2(objects);
        else if (type == Integer.TYPE)
            return rejectDatesAsValues3(objects);
        else if (type == Short.TYPE)
            return unsupportedDatesToShortScalar(objects);
        else if (type == Byte.TYPE)
            return unsupportedDatesToByteScalar(objects);
        else if (type == PointFloat2.class)
            return unsupportedDatesToPointFloat2s(objects);
        else if (type == PointFloat3.class)
            return unsupportedToPointFloat3(objects);
        else if (type == PointFloat4.class)
            return unsupportedToPointFloat4OrColor(objects);
        else if (type == String.class)
            return dateArrayToStrings(objects);
        else if (type == Color.class)
            return unsupportedToColorOrDate(objects);
        else if (type == Date.class)
            return toDates(objects);
        else if (type == BigDecimal.class)
            return unsupportedToBigDecimal(objects);
        else if (type == java.lang.Object.class)
            return toObjects((Object) objects);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    private static Result convertBigDecimalArrayWithDefault(Class<?> type, BigDecimal[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return toDoubleArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return toFloatArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return toLongArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return toIntArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return toShortArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return toByteArrayNullAs(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return toPointFloat2ArrayWithNull((Object[]) objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return toPointFloat3ArrayWithNull((Object[]) objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return toPointFloat4ArrayWithNull(objects, nullValue, useNullValue);
        else if (type == String.class)
            return toStringArrayWithNull(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return bigDecimalsToColorsWithNull(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return toDateArrayWithNull(objects, nullValue, useNullValue);
        else if (type == BigDecimal.class)
            return toBigDecimalsExcept(objects, nullValue, useNullValue);
        else if (type == java.lang.Object.class)
            return toObjectsExcept((Object) objects, nullValue, useNullValue);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    /**
     * Decimals reach Color through floatValue and must lie in 0 to 1.
     */
    private static Result convertBigDecimalArray(Class<?> type, BigDecimal[] objects) {
        if (type == Double.TYPE)
            return toDoubleArray(objects);
        else if (type == Float.TYPE)
            return toFloatArray(objects);
        else if (type == Long.TYPE)
            return toLongArray(objects);
        else if (type == Integer.TYPE)
            return toIntArray(objects);
        else if (type == Short.TYPE)
            return toShortArray(objects);
        else if (type == Byte.TYPE)
            return toByteArray(objects);
        else if (type == PointFloat2.class)
            return toPointFloat2Array((Object[]) objects);
        else if (type == PointFloat3.class)
            return toPointFloat3Array((Object[]) objects);
        else if (type == PointFloat4.class)
            return toPointFloat4Array(objects);
        else if (type == String.class)
            return toStringArray(objects);
        else if (type == Color.class)
            return bigDecimalsToColors(objects);
        else if (type == Date.class)
            return toDateArray(objects);
        else if (type == BigDecimal.class)
            return toBigDecimals(objects);
        else if (type == java.lang.Object.class)
            return toObjects((Object) objects);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    private static Result convertObjectArrayWithDefault(Class<?> type, Object[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return parseDoubleArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return parseFloatArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return parseLongArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return parseIntArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return parseShortArrayNullAs(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return parseByteArrayNullAs(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return convertToPointFloat2sWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return convertToPointFloat3sWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return convertToPointFloat4sWithNull(objects, nullValue, useNullValue);
        else if (type == String.class)
            return convertToStringsWithNull(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return convertToColorsWithNull(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return convertToDatesWithNull(objects, nullValue, useNullValue);
        else if (type == BigDecimal.class)
            return convertToDecimalsWithNull(objects, nullValue, useNullValue);
        else if (type == java.lang.Object.class)
            return toObjectsExcept((Object) objects, nullValue, useNullValue);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    private static Result convertObjectArray(Class<?> type, Object[] objects) {
        if (type == Double.TYPE)
            return parseDoubleArray(objects);
        else if (type == Float.TYPE)
            return parseFloatArray(objects);
        else if (type == Long.TYPE)
            return parseLongArray(objects);
        else if (type == Integer.TYPE)
            return parseIntArray(objects);
        else if (type == Short.TYPE)
            return parseShortArray(objects);
        else if (type == Byte.TYPE)
            return parseByteArray(objects);
        else if (type == PointFloat2.class)
            return convertToPointFloat2s(objects);
        else if (type == PointFloat3.class)
            return convertToPointFloat3s(objects);
        else if (type == PointFloat4.class)
            return convertToPointFloat4s(objects);
        else if (type == String.class)
            return convertToStrings(objects);
        else if (type == Color.class)
            return convertToColors(objects);
        else if (type == Date.class)
            return convertToDates(objects);
        else if (type == BigDecimal.class)
            return convertToDecimals(objects);
        else if (type == java.lang.Object.class)
            return toObjects((Object) objects);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }


	public static Result convertArray(Class<?> method, Object data,
			boolean copyInputArray) {
		// Checked first, so later getClass calls and casts cannot meet null or a non-array.
		if (data == null || !data.getClass().isArray()) {
			throw new Error("input data must be a valid non-null array");
		}
		Class<?> inputComponentType = getActualArrayComponentType(data);
		// if method is null, deduce from data type
		if (method == null) {
			method = TypeUtil.getPromotedArrayComponentType(data);
		}
		int dataLength = ArrayUtil.getArrayLength(data);
		// Primitive elements cannot be null, so a same-type primitive array can be copied without
		// building a mask.
		boolean primitive = isPrimitiveType(inputComponentType);
		if (copyInputArray) {
			// Same-type reference arrays skip this branch even when copying and go on to their own
			// helper, which builds a new array and masks nulls.
			if (inputComponentType.equals(method) && primitive) {
				Object newData = ArrayUtil.newInstance(method,
						dataLength);
				// Copies all dataLength elements into the new array; the mask stays null.
				ArrayUtil.arraycopy(data, 0, newData, 0, dataLength);
				return new Result(newData, null);
			}
		} else {
			// Returns the very array passed in, so later writes by either side are visible to the
			// other, and null elements go unflagged.
			if (inputComponentType.equals(method)) {
				return new Result(data, null);
			}
		}
		// Dispatch uses == on Class objects, so an array of a subclass such as java.sql.Timestamp
		// matches none of these and falls to the last branches.
		if (inputComponentType == double.class) {
			return convertFromDoubles(method, (double[]) data);
		} else if (inputComponentType == float.class) {
			return convertFromFloats(method, (float[]) data);
		} else if (inputComponentType == long.class) {
			return convertFromLongs(method, (long[]) data);
		} else if (inputComponentType == int.class) {
			return convertFromInts(method, (int[]) data);
		} else if (inputComponentType == short.class) {
			return convertFromShorts(method, (short[]) data);
		} else if (inputComponentType == byte.class) {
			return convertFromBytes(method, (byte[]) data);
		} else if (inputComponentType == Double.class) {
			return convertFromDoubleObjects(method, (Double[]) data);
		} else if (inputComponentType == Float.class) {
			return convertFromFloatObjects(method, (Float[]) data);
		} else if (inputComponentType == Long.class) {
			return convertFromLongObjects(method, (Long[]) data);
		} else if (inputComponentType == Integer.class) {
			return convertFromIntegerObjects(method, (Integer[]) data);
		} else if (inputComponentType == Short.class) {
			return convertShortArray(method, (Short[]) data);
		} else if (inputComponentType == Byte.class) {
			return convertByteArray(method, (Byte[]) data);
		} else if (inputComponentType == PointFloat2.class) {
			return convertPointFloat2Array(method, (PointFloat2[]) data);
		} else if (inputComponentType == PointFloat3.class) {
			return convertPointFloat3Array(method, (PointFloat3[]) data);
		} else if (inputComponentType == PointFloat4.class) {
			return convertPointFloat4Array(method, (PointFloat4[]) data);
		} else if (inputComponentType == String.class) {
			return convertStringArray(method, (String[]) data);
		} else if (inputComponentType == Color.class) {
			return convertColorArray(method, (Color[]) data);
		} else if (inputComponentType == Date.class) {
			return convertDateArray(method, (Date[]) data);
		} else if (inputComponentType == BigDecimal.class) {
			return convertBigDecimalArray(method, (BigDecimal[]) data);
		} else if (inputComponentType == Object.class) {
			return convertObjectArray(method, (Object[]) data);
		} else if ((method.equals(Object.class)
				|| method.equals(inputComponentType)) && !primitive) {
			return toObjects((Object[]) data);
		} else {
			String typeStr = inputComponentType == null ? "empty or unknown input array type"
					: "unsupported input array type " + //$NON-NLS-1$
							inputComponentType.toString();
			throw new Error(typeStr);
		}
	}

	public static Result convertArray(Class<?> valueTypeCls, Object data,
			Object nullValue, boolean copyInputArray) {
		// if no null value, use default
		if (nullValue == null) {
			return convertArray(valueTypeCls, data, copyInputArray);
		}
		if (data == null || !data.getClass().isArray()) {
			throw new Error("input data must be a valid non-null array");
		}
		Class<?> inputComponentType = getActualArrayComponentType(data);
		// if valueTypeCls is null, deduce from data type
		if (valueTypeCls == null) {
			valueTypeCls = TypeUtil.getPromotedArrayComponentType(data);
		}
		// No catch-all exists here for other reference element types; such arrays reach the Error
		// below.
		if (inputComponentType == double.class) {
			return convertFromDoubles(valueTypeCls, (double[]) data,
					nullValue, copyInputArray);
		} else if (inputComponentType == float.class) {
			return convertFromFloats(valueTypeCls, (float[]) data, nullValue,
					copyInputArray);
		} else if (inputComponentType == long.class) {
			return convertFromLongs(valueTypeCls, (long[]) data, nullValue,
					copyInputArray);
		} else if (inputComponentType == int.class) {
			return convertFromInts(valueTypeCls, (int[]) data, nullValue,
					copyInputArray);
		} else if (inputComponentType == short.class) {
			return convertFromShorts(valueTypeCls, (short[]) data, nullValue,
					copyInputArray);
		} else if (inputComponentType == byte.class) {
			return convertFromBytes(valueTypeCls, (byte[]) data, nullValue,
					copyInputArray);
		} else if (inputComponentType == Double.class) {
			return convertFromDoubleObjects(valueTypeCls, (Double[]) data,
					nullValue, copyInputArray);
		} else if (inputComponentType == Float.class) {
			return convertFromFloatObjects(valueTypeCls, (Float[]) data,
					nullValue, copyInputArray);
		} else if (inputComponentType == Long.class) {
			return convertFromLongObjects(valueTypeCls, (Long[]) data,
					nullValue, copyInputArray);
		} else if (inputComponentType == Integer.class) {
			return convertFromIntegerObjects(valueTypeCls, (Integer[]) data,
					nullValue, copyInputArray);
		} else if (inputComponentType == Short.class) {
			return convertShortArrayWithDefault(valueTypeCls, (Short[]) data,
					nullValue, copyInputArray);
		} else if (inputComponentType == Byte.class) {
			return convertByteArrayWithDefault(valueTypeCls, (Byte[]) data,
					nullValue, copyInputArray);
		} else if (inputComponentType == PointFloat2.class) {
			return convertPointFloat2ArrayWithDefault(valueTypeCls,
					(PointFloat2[]) data, nullValue, copyInputArray);
		} else if (inputComponentType == PointFloat3.class) {
			return convertPointFloat3ArrayWithDefault(valueTypeCls,
					(PointFloat3[]) data, nullValue, copyInputArray);
		} else if (inputComponentType == PointFloat4.class) {
			return convertPointFloat4ArrayWithDefault(valueTypeCls,
					(PointFloat4[]) data, nullValue, copyInputArray);
		} else if (inputComponentType == String.class) {
			return convertStringArrayWithDefault(valueTypeCls, (String[]) data,
					nullValue, copyInputArray);
		} else if (inputComponentType == Color.class) {
			return convertColorArrayWithDefault(valueTypeCls, (Color[]) data,
					nullValue, copyInputArray);
		} else if (inputComponentType == Date.class) {
			return convertDateArrayWithDefault(valueTypeCls, (Date[]) data,
					nullValue, copyInputArray);
		} else if (inputComponentType == BigDecimal.class) {
			return convertBigDecimalArrayWithDefault(valueTypeCls,
					(BigDecimal[]) data, nullValue, copyInputArray);
		} else if (inputComponentType == Object.class) {
			return convertObjectArrayWithDefault(valueTypeCls, (Object[]) data,
					nullValue, copyInputArray);
		} else {
			String typeStr = inputComponentType == null ? "empty or unknown input array type"
					: "unsupported input array type " + //$NON-NLS-1$
							inputComponentType.toString();
			throw new Error(typeStr);
		}
	}
}

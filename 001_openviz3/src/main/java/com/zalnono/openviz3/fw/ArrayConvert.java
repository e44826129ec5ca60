package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

public class ArrayConvert {

    /**
     * Pairs a converted array with its null mask. In the results built here the mask is null when
     * no element was found null, so callers must treat a null mask as "no nulls".
     */
    public static class Result {
        private NullMask nullMask;
        private Object array;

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

    // Extract the null stand-in as the requested type, descending into the first element of
    // nested arrays; an Error is thrown when no value of that type can be found
    public static Object getNullAsNumber(Object nullValue) {
        if (TypeUtil.isNumber(nullValue)) {
            return nullValue;
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            // Only element 0 is inspected at each level of nesting; later elements are ignored. A
            // null at any level ends in the Error below.
            return getNullAsNumber(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract Number from nullValue");
    }

    public static String getNullAsString(Object nullValue) {
        // Unlike the numeric getters, any non-array object is accepted here and turned into text
        // by its toString.
        if (nullValue == null) {
            throw new Error("failed to extract String from nullValue");
        }
        if (nullValue.getClass().isArray()) {
            // Nested arrays are followed through their first element, as in the numeric getters.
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

    public static int getNullAsInt(Object nullValue) {
        if (TypeUtil.isNumber(nullValue)) {
            return TypeUtil.intValue(nullValue);
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsInt(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract int from nullValue");
    }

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

    public static PointFloat3 getNullAsPointFloat3(Object nullValue) {
        if (PointFloat3.class.isInstance(nullValue)) {
            return (PointFloat3) nullValue;
        }
        if (nullValue != null && nullValue.getClass().isArray()) {
            return getNullAsPointFloat3(ArrayUtil.getArrayElement(nullValue, 0));
        }
        throw new Error("failed to extract PointFloat3 from nullValue");
    }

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
        // A null argument throws NullPointerException, because getClass is called on it.
        return nullValue.getClass().getComponentType();
    }


    private static Result toPointFloat2Array(Object[] valuesSource) {
        // The flat source holds consecutive coordinate pairs, e.g. 6 values give 3 points, with
        // point i built from elements 2i and 2i+1. An empty source yields an empty array and no
        // mask.
        if (valuesSource.length % 2 != 0) {
            throw new Error("number array must make a complete set of pointfloat2 values to convert ");
        }
        int numPointFloat2s = valuesSource.length / 2;
        PointFloat2[] values = new PointFloat2[numPointFloat2s];
        NullMask nullMask = null;
        for (int i = 0; i < numPointFloat2s; i++) {
            int index1 = i * 2;
            int index2 = (i * 2) + 1;
            // A single missing component makes the whole point null; values[i] is left null and
            // only the mask records it.
            if (valuesSource[index1] == null || valuesSource[index2] == null) {
                if (nullMask == null) {
                    // The mask is created lazily on the first null and sized by point count, not
                    // source length. The Result therefore carries a null mask when no point is
                    // null.
                    nullMask = new NullMask(new Dimensions(numPointFloat2s));
                }
                nullMask.setNull(i, true);
                continue;
            }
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

    private static Result toPointFloat3Array(Object[] valuesSource) {
        if (valuesSource.length % 3 != 0) {
            throw new Error("number array must make a complete set of pointfloat3 values to convert ");
        }
        // Triples are consecutive: 9 values give 3 points, with point i from elements 3i, 3i+1 and
        // 3i+2.
        int numPointFloat3s = valuesSource.length / 3;
        NullMask nullMask = null;
        PointFloat3[] values = new PointFloat3[numPointFloat3s];
        for (int i = 0; i < numPointFloat3s; i++) {
            int index1 = i * 3;
            int index2 = (i * 3) + 1;
            int index3 = (i * 3) + 2;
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

    private static Result toPointFloat4Array(Object[] valuesSource) {
        if (valuesSource.length % 4 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
        }
        // Quadruples are consecutive: 8 values give 2 points, with point 1 from elements 4 to 7.
        int numPointFloat4s = valuesSource.length / 4;
        PointFloat4[] values = new PointFloat4[numPointFloat4s];
        NullMask nullMask = null;
        for (int i = 0; i < numPointFloat4s; i++) {
            int index1 = i * 4;
            int index2 = (i * 4) + 1;
            int index3 = (i * 4) + 2;
            int index4 = (i * 4) + 3;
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
            // Each element's own toString gives the text, so its form depends on the element's
            // class, e.g. Double 1.0 becomes "1.0".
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
            // Each number becomes a gray with equal red, green and blue, e.g. 0.5 gives a
            // component of 128 (0.5 * 255 + 0.5 truncated). The AWT float constructor rejects
            // values outside 0.0 to 1.0 with an IllegalArgumentException.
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

    private static Result toDateArray(Object[] valueSource) {
        throw new Error("Can't automatically convert from value to date");
    }

    private static Result toDateArrayWithNull(Object[] valueSource, Object nullValueSource, boolean allowBreaking) {
        throw new Error("Can't automatically convert from value to date");
    }

    // element-wise conversions between primitive arrays; the result is always a new array
    // and carries no null mask
    public static Result convertToDouble(double[] valuesSource) {
        // A fresh array is built even when the types match, so the result never aliases the
        // caller's array.
        double[] valuesResult = new double[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToFloat(double[] valuesSource) {
        float[] valuesResult = new float[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Values beyond the float range become infinity, and precision is rounded to about 7
            // significant digits.
            valuesResult[i] = (float) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToLong(double[] valuesSource) {
        long[] valuesResult = new long[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Casting a double truncates toward zero, NaN becomes 0, and values beyond the long
            // range saturate, e.g. 1e30 gives Long.MAX_VALUE.
            valuesResult[i] = (long) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToInt(double[] valuesSource) {
        int[] valuesResult = new int[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Same truncation and saturation at the int range, e.g. -2.7 gives -2 and 3e9 gives
            // 2147483647.
            valuesResult[i] = (int) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToShort(double[] valuesSource) {
        short[] valuesResult = new short[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // A double is first narrowed to int and then to short, so out-of-range values wrap
            // instead of saturating, e.g. 70000.0 gives 4464.
            valuesResult[i] = (short) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToByte(double[] valuesSource) {
        byte[] valuesResult = new byte[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Narrowed via int, so values wrap modulo 256, e.g. 300.0 gives 44 and 200.0 gives
            // -56.
            valuesResult[i] = (byte) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToDouble(float[] valuesSource) {
        double[] valuesResult = new double[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToFloat(float[] valuesSource) {
        float[] valuesResult = new float[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToLong(float[] valuesSource) {
        long[] valuesResult = new long[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (long) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToInt(float[] valuesSource) {
        int[] valuesResult = new int[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Truncates toward zero with NaN as 0 and saturates at the int range, e.g. 3e9f gives
            // 2147483647.
            valuesResult[i] = (int) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToShort(float[] valuesSource) {
        short[] valuesResult = new short[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Narrowed via int, so out-of-range values wrap, e.g. 70000f gives 4464.
            valuesResult[i] = (short) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToByte(float[] valuesSource) {
        byte[] valuesResult = new byte[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = (byte) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToDouble(long[] valuesSource) {
        double[] valuesResult = new double[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Longs above 2^53 in magnitude lose precision, e.g. 2^53 + 1 becomes 2^53.
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToFloat(long[] valuesSource) {
        float[] valuesResult = new float[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Widening a long to float keeps only 24 bits of precision, e.g. 16777217 becomes
            // 16777216.
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToLong(long[] valuesSource) {
        long[] valuesResult = new long[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToInt(long[] valuesSource) {
        int[] valuesResult = new int[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Only the low 32 bits survive, e.g. 4294967297L gives 1.
            valuesResult[i] = (int) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToShort(long[] valuesSource) {
        short[] valuesResult = new short[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Only the low 16 bits survive, e.g. 70000L gives 4464.
            valuesResult[i] = (short) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToByte(long[] valuesSource) {
        byte[] valuesResult = new byte[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Only the low 8 bits survive, e.g. 200L gives -56.
            valuesResult[i] = (byte) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToDouble(int[] valuesSource) {
        double[] valuesResult = new double[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToFloat(int[] valuesSource) {
        float[] valuesResult = new float[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Ints above 2^24 in magnitude lose precision as floats, e.g. 16777217 gives 16777216.
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToLong(int[] valuesSource) {
        long[] valuesResult = new long[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToInt(int[] valuesSource) {
        int[] valuesResult = new int[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToShort(int[] valuesSource) {
        short[] valuesResult = new short[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Only the low 16 bits survive, e.g. 70000 gives 4464.
            valuesResult[i] = (short) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToByte(int[] valuesSource) {
        byte[] valuesResult = new byte[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Only the low 8 bits survive, e.g. 200 gives -56 and 300 gives 44.
            valuesResult[i] = (byte) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToDouble(short[] valuesSource) {
        double[] valuesResult = new double[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToFloat(short[] valuesSource) {
        float[] valuesResult = new float[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToLong(short[] valuesSource) {
        long[] valuesResult = new long[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToInt(short[] valuesSource) {
        int[] valuesResult = new int[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToShort(short[] valuesSource) {
        short[] valuesResult = new short[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToByte(short[] valuesSource) {
        byte[] valuesResult = new byte[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            // Only the low 8 bits survive, e.g. (short) 300 gives 44.
            valuesResult[i] = (byte) valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToDouble(byte[] valuesSource) {
        double[] valuesResult = new double[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToFloat(byte[] valuesSource) {
        float[] valuesResult = new float[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToLong(byte[] valuesSource) {
        long[] valuesResult = new long[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToInt(byte[] valuesSource) {
        int[] valuesResult = new int[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToShort(byte[] valuesSource) {
        short[] valuesResult = new short[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }

    public static Result convertToByte(byte[] valuesSource) {
        byte[] valuesResult = new byte[valuesSource.length];
        for (int i = 0; i < valuesSource.length; i++) {
            valuesResult[i] = valuesSource[i];
        }
        return new Result(valuesResult, null);
    }


    // when allowBreaking is set the non-null values are copied into a new array,
    // otherwise the source array itself is returned
    private static Result applyNullMaskDouble(double[] valuesSource, Object nullValueSource, boolean allowBreaking) {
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

    private static Result applyNullMaskFloat(float[] valuesSource, Object nullValueSource, boolean allowBreaking) {
        float[] values;
        float nullValue = getNullAsFloat(nullValueSource);
        NullMask nullMask = null;
        if (allowBreaking) {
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

}

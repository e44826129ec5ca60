package com.zalnono.openviz3.fw;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Static dispatchers pick a converter from two things: the element type of the source array and a
 * target Class token. Every source type offers the same fourteen targets: the six numeric
 * primitives, PointFloat2, PointFloat3, PointFloat4, String, Color, Date, BigDecimal and Object. A
 * new target type needs a branch in all twenty dispatch methods, both the masked and the plain one
 * for each of the ten sources. If one is left out, that source reaches the Error while the others
 * convert.
 */
public class ArrayConvert {

    /**
     * Pairs the converted array with the NullMask that belongs to it. The array is typed as Object
     * because its runtime type follows the requested target. Both fields are set only in the
     * constructor and are stored as given, with no null check.
     */
    public static class Result {
        private NullMask nullMask;
        private Object array;

        public Result(Object array, NullMask nullMask) {
            this.array = array;
            this.nullMask = nullMask;
        }

        /**
         * Returns the stored reference itself, so every holder of this Result sees changes made
         * through it. Callers have to cast it according to the target they requested.
         */
        public Object getArray() {
            return array;
        }

        /**
         * This is null whenever the Result was built with a null mask; no default is put in its
         * place.
         */
        public NullMask getNullMask() {
            return nullMask;
        }
    }

    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromDoubles(Class<?> t, double[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        // Matching is by identity on the Class object, so only the primitive tokens select numeric
        // targets. Double.class, Integer.class and the other boxed classes match nothing here and
        // reach the Error below. A subclass token such as java.sql.Date.class does not match
        // Date.class either.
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
        // The source is passed as a plain Object, so one helper serves every source array type.
        // The replace value and flag go along with it.
        if (t == Object.class) return toObjectsExcept((Object) array, nullReplaceValue, nullReplaceDetectFlag);
        // A null t fails every comparison above and lands here with its own message. Otherwise
        // Class.toString() puts "class " before reference types, so Double.class gives
        // "unsupported conversion type class java.lang.Double", while a primitive prints bare, as
        // in "unsupported conversion type boolean". This is an Error, not an Exception, so a
        // caller that catches Exception will not stop it.
        throw new Error((t == null) ? "conversion type unknown or not specified" : "unsupported conversion type " + t.toString());
    }

    // dispatches on the target type, without null replacement
    private static Result convertFromDoubles(Class<?> t, double[] array) {
        // With no replace arguments, the unchanged double type goes through convertToDouble rather
        // than sameWithOverrideOfNulls.
        if (t == double.class) return convertToDouble(array);

        if (t == float.class) return convertToFloat(array);
        if (t == long.class) return convertToLong(array);
        if (t == int.class) return convertToInt(array);
        if (t == short.class) return convertToShort(array);
        if (t == byte.class) return convertToByte(array);

        if (t == PointFloat2.class) return doublesToPointFloat2s(array);
        if (t == PointFloat3.class) return doublesToPointFloat3s(array);
        if (t == PointFloat4.class) return doublesToPointFloat4s(array);
        if (t == String.class) return doublesToStrings(array);
        if (t == Color.class) return doublesToColors(array);
        if (t == Date.class) return doublesToDates(array);
        if (t == BigDecimal.class) return doublesToDecimals(array);
        // The source is passed as a plain Object, so toObjects serves every source array type.
        if (t == Object.class) return toObjects((Object) array);
        throw new Error(t == null ? "conversion type unknown or not specified" : "unsupported conversion type " + t.toString());
    }

    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromFloats(Class<?> t, float[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        // Here the same-type branch is float, not double, so double is a widening target with its
        // own masked helper.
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
        // For float sources, Date goes to its own helper instead of falling through to the Error.
        // A Date request therefore never produces this method's "unsupported conversion type"
        // message. convertFromDoubles, by contrast, sends Date to doublesToDatesWithNull.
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
        // Date is routed to its own helper here as well, so it never reaches the Error at the end
        // of this method.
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
        // The same-type branch for long sources still receives the replace value and flag.
        if (t == long.class) return sameWithOverrideOfNulls(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == int.class) return longsToIntsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == short.class) return longsToShortsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == byte.class) return longsToBytesMasked(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == PointFloat2.class) return longPairsToPointFloat2sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return longTriplesToPointFloat3sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat4.class) return longQuadsToPointFloat4sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return longsToStringsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return longsToColorsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        // Long sources also give Date its own helper rather than the closing Error.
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
        // As in the masked variant, Date is handled by a named helper and never reaches the Error.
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
        // The same-type branch for int sources still receives the replace value and flag.
        if (t == int.class) return sameWithOverrideOfNulls(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == short.class) return intsToShortsMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == byte.class) return intsToBytesMasked(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == PointFloat2.class) return intPairsToPointFloat2sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return intTriplesToPointFloat3sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat4.class) return intQuadsToPointFloat4sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return intsToStringsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return intsToColorsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        // Int sources route Date to a dedicated helper, so the closing Error is never reached for
        // it.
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
        // Date goes to its own helper here too, not to the Error.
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
        // The same-type branch for short sources still receives the replace value and flag.
        if (t == short.class) return sameWithOverrideOfNulls(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == byte.class) return shortsToBytesMasked(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat2.class) return shortPairsToPointFloat2sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return shortTriplesToPointFloat3sWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat4.class) return shortsToPointFloat4WithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return shortsToStringsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return shortsToColorsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        // Short sources route Date to a dedicated helper, so the closing Error is never reached
        // for it.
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
        // Date is handled by a named helper and never reaches the Error.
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
        // The same-type branch for byte sources still receives the replace value and flag.
        if (t == byte.class) return sameWithOverrideOfNulls(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == PointFloat2.class) return bytesToPointFloat2WithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat3.class) return bytesToPointFloat3WithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == PointFloat4.class) return bytesToPointFloat4WithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == String.class) return bytesToStringsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == Color.class) return bytesToColorsWithNull(array, nullReplaceValue, nullReplaceDetectFlag);
        // Byte sources route Date to a dedicated helper, so the closing Error is never reached for
        // it.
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
        // Date is handled by a named helper and never reaches the Error.
        if (t == Date.class) return unsupportedBytesToDates(array);
        if (t == BigDecimal.class) return bytesToDecimals(array);
        if (t == Object.class) return toObjects((Object) array);

        String msg = (t == null) ? "conversion type unknown or not specified" 
            : "unsupported conversion type " + t.toString();
        throw new Error(msg);
    }

    // dispatches on the target type, passing the null replace value and detection flag on
    private static Result convertFromDoubleObjects(Class<?> t, Double[] array, Object nullReplaceValue, boolean nullReplaceDetectFlag) {
        // Boxed sources send every numeric target through a NullAs helper with the replace value
        // and flag, double from Double included. Unlike the primitive dispatchers, there is no
        // same-type branch.
        if (t == double.class) return toDoubleArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == float.class) return toFloatArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == long.class) return toLongArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == int.class) return toIntArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);

        if (t == short.class) return toShortArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        if (t == byte.class) return toByteArrayNullAs(array, nullReplaceValue, nullReplaceDetectFlag);
        // The cast to Object[] makes overload resolution see Object[] for this call only. The
        // PointFloat3 and PointFloat4 calls below are resolved against Double[] itself. An
        // overload taking Double[] would therefore be picked by those two calls but never by this
        // one.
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

        // As in the masked variant, the Object[] cast binds this call to an Object[] parameter,
        // unlike the PointFloat3 and PointFloat4 calls after it.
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

        // The Object[] cast binds this call to an Object[] parameter, while the next two calls are
        // resolved against Float[].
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

        // The Object[] cast binds this call to an Object[] parameter, unlike the PointFloat3 and
        // PointFloat4 calls.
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
        // The Object[] cast binds this call to an Object[] parameter, while the next two calls are
        // resolved against Long[].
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

        // The Object[] cast binds this call to an Object[] parameter, unlike the PointFloat3 and
        // PointFloat4 calls.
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
        // The Object[] cast binds this call to an Object[] parameter, while the next two calls are
        // resolved against Integer[].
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

        // The Object[] cast binds this call to an Object[] parameter, unlike the PointFloat3 and
        // PointFloat4 calls.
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

}

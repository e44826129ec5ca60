package com.zalnono.openviz3.fw;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

// Converts arrays between element types. The overloads below pick the conversion by target
// type for each kind of input array and throw an Error for an unknown or missing target type.
public class ArrayConvert {
    /**
     * Holds the converted array together with its {@link NullMask mask of nulls}.
     */
    public static class Result
    {
        /**
         * The null mask travels with the array so that positions that were null in the input can
         * still be found after conversion, even when the target is a primitive array that has no
         * null.
         */
        private NullMask nullMask;
        /**
         * Typed as Object because this may be a primitive array such as double[] or an object
         * array such as String[], and Object is the only common supertype of both.
         */
        private Object array;

        /**
         * Both references are stored exactly as given, with no copy and no null check, so a caller
         * that later changes either array sees the change through this Result.
         */
        public Result(Object array, NullMask nullMask) {
            this.array = array;
            this.nullMask = nullMask;
        }

        /**
         * Returns the stored reference itself, so callers must cast it to the array type they
         * asked the converter for, for example double[] for Double.TYPE.
         */
        public Object getArray() {
            return array;
        }

        /**
         * Returns the stored mask reference unchanged; this class never builds or alters it.
         */
        public NullMask getNullMask() {
            return nullMask;
        }
    }

    /**
     * Picks the conversion for a Short[] input by target class. nullValue and useNullValue are
     * never read here and pass unchanged to the chosen helper. Every listed target has its own
     * branch, so the two Errors at the end are reached only for a null type or a class missing
     * from this list.
     */
    private static Result convertShortArrayWithDefault(Class<?> type, Short[] objects, Object nullValue, boolean useNullValue) {
        // Class objects are compared with ==, which is safe because each class has one Class
        // object per loader. Double.TYPE is the primitive double class and differs from
        // Double.class, so passing a wrapper class such as Double.class falls through to the
        // unsupported-type Error.
        if (type == Double.TYPE)
            return shortObjectsToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return shortObjectsToFloatsWithNull(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return shortObjectsToLongsWithNull(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return shortObjectsToIntsWithNull(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return shortObjectsToShortsWithNull(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return shortObjectsToBytesWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return toPointFloat2ArrayWithNull((Object[]) objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return shortObjectsToPointFloat3sWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return toPointFloat4ArrayWithNull(objects, nullValue, useNullValue);
        else if (type == String.class)
            return shortObjectsToStringsWithNull(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return shortObjectsToColorsWithNull(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return shortObjectsToDatesWithNull(objects, nullValue, useNullValue);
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
     * Uses the same target table as convertShortArrayWithDefault but calls the helpers without a
     * null value. The two must list the same targets, or a type supported by one would hit the
     * unsupported Error in the other. Casting to Object[] for PointFloat2 is a widening cast that
     * cannot fail at run time and only selects the Object[] overload. Casting to Object for the
     * Object target passes the whole array as one argument.
     */
    private static Result convertShortArray(Class<?> type, Short[] objects) {
        // The null check is placed just before the last else because only that branch calls
        // type.toString(). Removing it would turn a null type into a NullPointerException instead
        // of the Error with a message. Errors are unchecked and are not caught by catch
        // (Exception), so an unknown type ends the caller's work unless Error or Throwable is
        // caught.
        if (type == Double.TYPE)
            return shortObjectsToDoubles(objects);
        else if (type == Float.TYPE)
            return shortObjectsToFloats(objects);
        else if (type == Long.TYPE)
            return shortObjectsToLongs(objects);
        else if (type == Integer.TYPE)
            return shortObjectsToInts(objects);
        else if (type == Short.TYPE)
            return shortObjectsToShorts(objects);
        else if (type == Byte.TYPE)
            return shortObjectsToBytes(objects);
        else if (type == PointFloat2.class)
            return toPointFloat2Array((Object[]) objects);
        else if (type == PointFloat3.class)
            return shortObjectsToPointFloat3s(objects);
        else if (type == PointFloat4.class)
            return toPointFloat4Array(objects);
        else if (type == String.class)
            return shortObjectsToStrings(objects);
        else if (type == Color.class)
            return shortObjectsToColors(objects);
        else if (type == Date.class)
            return shortObjectsToDates(objects);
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
     * The Byte[] table mirrors the Short[] table row for row. A new target type needs a branch
     * here as well as in every other converter, or it reaches the unsupported Error. The
     * null-value arguments are passed through and never read in this method.
     */
    private static Result convertByteArrayWithDefault(Class<?> type, Byte[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return byteObjectsToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return byteObjectsToFloatsWithNull(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return byteObjectsToLongsWithNull(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return byteObjectsToIntsWithNull(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return byteObjectsToShortsWithNull(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return byteObjectsToBytesWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return toPointFloat2ArrayWithNull((Object[]) objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return byteObjectsToPointFloat3sWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return toPointFloat4ArrayWithNull(objects, nullValue, useNullValue);
        else if (type == String.class)
            return byteObjectsToStringsWithNull(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return byteObjectsToColorsWithNull(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return byteObjectsToDatesWithNull(objects, nullValue, useNullValue);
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
     * Same targets as convertByteArrayWithDefault with no null value. PointFloat2, PointFloat4,
     * BigDecimal and Object go to helpers that are also shared with other input kinds, so a change
     * to them affects more than byte input.
     */
    private static Result convertByteArray(Class<?> type, Byte[] objects) {
        if (type == Double.TYPE)
            return byteObjectsToDoubles(objects);
        else if (type == Float.TYPE)
            return byteObjectsToFloats(objects);
        else if (type == Long.TYPE)
            return byteObjectsToLongs(objects);
        else if (type == Integer.TYPE)
            return byteObjectsToInts(objects);
        else if (type == Short.TYPE)
            return byteObjectsToShorts(objects);
        else if (type == Byte.TYPE)
            return byteObjectsToBytes(objects);
        else if (type == PointFloat2.class)
            return toPointFloat2Array((Object[]) objects);
        else if (type == PointFloat3.class)
            return byteObjectsToPointFloat3s(objects);
        else if (type == PointFloat4.class)
            return toPointFloat4Array(objects);
        else if (type == String.class)
            return byteObjectsToStrings(objects);
        else if (type == Color.class)
            return byteObjectsToColors(objects);
        else if (type == Date.class)
            return byteObjectsToDates(objects);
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
     * For PointFloat2[] input, the short, byte, Color, Date and BigDecimal targets go to helpers
     * whose names mark them unsupported, rather than to the final throw. Any failure for those
     * pairs is therefore decided in the helper, and its message or type may differ from the Errors
     * below.
     */
    private static Result convertPointFloat2ArrayWithDefault(Class<?> type, PointFloat2[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return pointFloat2sToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return pointFloat2sToFloatsWithNull(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return pointFloat2sToLongsWithNull(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return pointFloat2sToIntsWithNull(objects, nullValue, useNullValue);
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

    /**
     * Without-null counterpart of convertPointFloat2ArrayWithDefault. When PointFloat2 is asked
     * for PointFloat2, the call still goes through toPointFloat2s, so the returned Result comes
     * from that helper and not from this method handing back the input.
     */
    private static Result convertPointFloat2Array(Class<?> type, PointFloat2[] objects) {
        if (type == Double.TYPE)
            return pointFloat2sToDoubles(objects);
        else if (type == Float.TYPE)
            return pointFloat2sToFloats(objects);
        else if (type == Long.TYPE)
            return pointFloat2sToLongs(objects);
        else if (type == Integer.TYPE)
            return pointFloat2sToInts(objects);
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
     * For PointFloat3[] input, Color is a real conversion target (pointFloat3sToColorsWithNull)
     * while PointFloat2 goes to an unsupported helper. The accepted targets are therefore not
     * symmetric across the point types, and each converter must be checked on its own.
     */
    private static Result convertPointFloat3ArrayWithDefault(Class<?> type, PointFloat3[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return pointFloat3sToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return pointFloat3sToFloatsWithNull(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return pointFloat3sToLongsWithNull(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return pointFloat3sToIntsWithNull(objects, nullValue, useNullValue);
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

    /**
     * Without-null counterpart of convertPointFloat3ArrayWithDefault; keep its branches in step
     * with that method. As in the other converters, a null type must be caught before the last
     * else dereferences it.
     */
    private static Result convertPointFloat3Array(Class<?> type, PointFloat3[] objects) {
        if (type == Double.TYPE)
            return pointFloat3sToDoubles(objects);
        else if (type == Float.TYPE)
            return pointFloat3sToFloats(objects);
        else if (type == Long.TYPE)
            return pointFloat3sToLongs(objects);
        else if (type == Integer.TYPE)
            return pointFloat3sToInts(objects);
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
     * For PointFloat4[] input, only the numeric double, float, long and int targets, String,
     * PointFloat4 and Object have conversion helpers. The PointFloat2 and PointFloat3 targets go
     * to unsupported helpers, so a wider point cannot be narrowed through this method.
     */
    private static Result convertPointFloat4ArrayWithDefault(Class<?> type, PointFloat4[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return pointFloat4sToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return pointFloat4sToFloatsWithNull(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return pointFloat4sToLongsWithNull(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return pointFloat4sToIntsWithNull(objects, nullValue, useNullValue);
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
     * Without-null counterpart of convertPointFloat4ArrayWithDefault. The PointFloat4 target is
     * routed through copyPointFloat4Array, so whether the result shares elements with the input is
     * decided there.
     */
    private static Result convertPointFloat4Array(Class<?> type, PointFloat4[] objects) {
        if (type == Double.TYPE)
            return pointFloat4sToDoubles(objects);
        else if (type == Float.TYPE)
            return pointFloat4sToFloats(objects);
        else if (type == Long.TYPE)
            return pointFloat4sToLongs(objects);
        else if (type == Integer.TYPE)
            return pointFloat4sToInts(objects);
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

    /**
     * For String[] input, the numeric targets go to stringsTo helpers, and how text that does not
     * parse is handled is decided in those helpers, not here. BigDecimal goes to the shared
     * toDecimalsExcept, and Object goes to toObjectsExcept, as for every other input kind.
     */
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
            return unsupportedToBigDecimal(objects, nullValue, useNullValue);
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
     * Without-null counterpart of convertStringArrayWithDefault. The String target still goes
     * through copyStringArray rather than returning the input, so the result array comes from that
     * helper.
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
            return unsupportedToBigDecimal(objects);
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
     * For Color[] input, PointFloat3 is the only point type with a conversion helper, and short
     * and byte are routed to unsupported helpers, unlike the Short[] and Byte[] inputs, which
     * accept every target.
     */
    private static Result convertColorArrayWithDefault(Class<?> type, Color[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return colorsToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return colorsToFloatsWithNull(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return colorsToLongsWithNull(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return colorsToIntsWithNull(objects, nullValue, useNullValue);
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
     * Without-null counterpart of convertColorArrayWithDefault; keep its branches in step with
     * that method. The Color target goes through toColors, so the result for a same-type request
     * also comes from a helper.
     */
    private static Result convertColorArray(Class<?> type, Color[] objects) {
        if (type == Double.TYPE)
            return colorsToDoubles(objects);
        else if (type == Float.TYPE)
            return colorsToFloats(objects);
        else if (type == Long.TYPE)
            return colorsToLongs(objects);
        else if (type == Integer.TYPE)
            return colorsToInts(objects);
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
     * For Date[] input, the double, float, long and int targets and String have conversion
     * helpers. The short, byte and all point targets are routed to unsupported helpers, so a date
     * can reach a narrow integer only through one of the wider targets.
     */
    private static Result convertDateArrayWithDefault(Class<?> type, Date[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return datesToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return datesToFloatsWithNull(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return datesToLongsWithNull(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return datesToIntsWithNull(objects, nullValue, useNullValue);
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

    /**
     * Without-null counterpart of convertDateArrayWithDefault, with the same branch order and the
     * same handling of a null or unlisted type.
     */
    private static Result convertDateArray(Class<?> type, Date[] objects) {
        if (type == Double.TYPE)
            return datesToDoubles(objects);
        else if (type == Float.TYPE)
            return datesToFloats(objects);
        else if (type == Long.TYPE)
            return datesToLongs(objects);
        else if (type == Integer.TYPE)
            return datesToInts(objects);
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

    /**
     * For BigDecimal[] input, every target has a conversion branch. The three point targets use
     * the generic helpers that also serve Short[] and Byte[], so a change to them affects all
     * three input kinds. The casts to Object[] are widening and cannot fail at run time.
     */
    private static Result convertBigDecimalArrayWithDefault(Class<?> type, BigDecimal[] objects, Object nullValue, boolean useNullValue) {
        if (type == Double.TYPE)
            return bigDecimalsToDoublesWithNull(objects, nullValue, useNullValue);
        else if (type == Float.TYPE)
            return bigDecimalsToFloatsWithNull(objects, nullValue, useNullValue);
        else if (type == Long.TYPE)
            return bigDecimalsToLongsWithNull(objects, nullValue, useNullValue);
        else if (type == Integer.TYPE)
            return bigDecimalsToIntsWithNull(objects, nullValue, useNullValue);
        else if (type == Short.TYPE)
            return bigDecimalsToShortsWithNull(objects, nullValue, useNullValue);
        else if (type == Byte.TYPE)
            return bigDecimalsToBytesWithNull(objects, nullValue, useNullValue);
        else if (type == PointFloat2.class)
            return toPointFloat2ArrayWithNull((Object[]) objects, nullValue, useNullValue);
        else if (type == PointFloat3.class)
            return toPointFloat3ArrayWithNull((Object[]) objects, nullValue, useNullValue);
        else if (type == PointFloat4.class)
            return toPointFloat4ArrayWithNull(objects, nullValue, useNullValue);
        else if (type == String.class)
            return bigDecimalsToStringsWithNull(objects, nullValue, useNullValue);
        else if (type == Color.class)
            return bigDecimalsToColorsWithNull(objects, nullValue, useNullValue);
        else if (type == Date.class)
            return bigDecimalsToDatesWithNull(objects, nullValue, useNullValue);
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
     * Without-null counterpart of convertBigDecimalArrayWithDefault. The BigDecimal target goes
     * through toBigDecimals rather than returning the input, so the result comes from that helper.
     */
    private static Result convertBigDecimalArray(Class<?> type, BigDecimal[] objects) {
        if (type == Double.TYPE)
            return bigDecimalsToDoubles(objects);
        else if (type == Float.TYPE)
            return bigDecimalsToFloats(objects);
        else if (type == Long.TYPE)
            return bigDecimalsToLongs(objects);
        else if (type == Integer.TYPE)
            return bigDecimalsToInts(objects);
        else if (type == Short.TYPE)
            return bigDecimalsToShorts(objects);
        else if (type == Byte.TYPE)
            return bigDecimalsToBytes(objects);
        else if (type == PointFloat2.class)
            return toPointFloat2Array((Object[]) objects);
        else if (type == PointFloat3.class)
            return toPointFloat3Array((Object[]) objects);
        else if (type == PointFloat4.class)
            return toPointFloat4Array(objects);
        else if (type == String.class)
            return bigDecimalsToStrings(objects);
        else if (type == Color.class)
            return bigDecimalsToColors(objects);
        else if (type == Date.class)
            return bigDecimalsToDates(objects);
        else if (type == BigDecimal.class)
            return toBigDecimals(objects);
        else if (type == java.lang.Object.class)
            return toObjects((Object) objects);
        else if (type == null)
            throw new Error("conversion type unknown or not specified");
        else
            throw new Error("unsupported conversion type " + type.toString());
    }

    /**
     * Catch-all converter for Object[] input whose elements may each have any runtime type. Every
     * target goes to a parse or convertTo helper that takes Object[], so the checks and failures
     * for each element happen there. This method only picks the helper by target class.
     */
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

    /**
     * Without-null counterpart of convertObjectArrayWithDefault. For the Object target, the array
     * is cast to Object so that toObjects receives it as one value, which is the same route every
     * other converter here uses for that target.
     */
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
}

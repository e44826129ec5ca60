package com.zalnono.openviz3.fw;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Converts a whole array from one element type to another. It dispatches on the source component
 * type and the target class. There are eleven element types on each side: double, float, long,
 * int, short, byte, PointFloat3, PointFloat4, Color, Date and BigDecimal. That gives 11 x 11 = 121
 * pairs. Pairs with no meaningful conversion go to helpers that throw Error.
 */
public class ArrayConvert {

    /**
     * Returns the converted array as an Object, so the caller must cast it to the array type that
     * matches toClass. Every helper returns a Result, but only its array is passed on here; its
     * NullMask is dropped.
     */
    public static Object convert(Object inarray, Class<?> toClass) {

        Class<?> fromClass = getActualArrayComponentType(inarray);

        // Class objects are compared by identity, so int.class and Integer.class never match each
        // other. When the types already match, the input array itself is returned, not a copy. A
        // caller that writes into the result therefore also writes into inarray.
        if (fromClass == toClass) {
            return inarray;
        }
        // Each branch casts inarray to the array type named by fromClass, such as double[] for
        // double.class, and passes it to one helper. The pairs do not overlap, so the order of the
        // branches does not change which one runs. A new element type needs a branch as a source
        // for each of the eleven targets and as a target for each of the eleven sources.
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
            // This overload takes PointFloat3[], so it throws with the "to Date" message. The same
            // name with a Date[] argument reports "to Color" instead.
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
            // This overload takes PointFloat4[], so it throws with the "to Color" message. With a
            // Color[] argument, as in the Color to PointFloat4 branch, the message says "to
            // PointFloat4".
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
        if (fromClass == BigDecimal.class && toClass == double.class) {
            return bigDecimalsToDoubles((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == float.class) {
            return bigDecimalsToFloats((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == long.class) {
            return bigDecimalsToLongs((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == int.class) {
            return bigDecimalsToInts((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == short.class) {
            return bigDecimalsToShorts((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == byte.class) {
            return bigDecimalsToBytes((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == PointFloat3.class) {
            // This branch passes the BigDecimal[] through an Object[] cast, unlike the other
            // BigDecimal branches, which take a typed array.
            return toPointFloat3Array((Object[]) (BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == PointFloat4.class) {
            return bigDecimalsToPointFloat4s((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == Color.class) {
            return bigDecimalsToColors((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == Date.class) {
            return bigDecimalsToDates((BigDecimal[]) inarray).getArray();
        }
        if (fromClass == BigDecimal.class && toClass == BigDecimal.class) {
            return toBigDecimals((BigDecimal[]) inarray).getArray();
        }
        // This line is reached only when fromClass or toClass is outside the eleven listed types.
        // Examples are char or boolean arrays, or a boxed target such as Integer.class. Error is
        // unchecked and is not a subclass of Exception, so a catch (Exception e) around convert
        // does not stop it.
        throw new Error("we should never get here");
    }

    /**
     * Pairs a converted array with its NullMask. Helpers return one of these, and convert uses
     * only getArray.
     */
    public static class Result {
        private NullMask nullMask;
        private Object array;

        // Constructors

        public Result(Object array, NullMask nullMask) {
            // Neither argument is checked or copied, so a Result holds exactly the references it
            // was given, including null.
            this.array = array;
            this.nullMask = nullMask;
        }

        // Accessors

        public Object getArray() {
            // Returns the stored reference, so changes made to the returned array are seen by
            // every holder of this Result.
            return array;
        }

        public NullMask getNullMask() {
            // May be null if the Result was built with a null mask, since the constructor accepts
            // one.
            return nullMask;
        }
    }

    // Conversions that are not supported; each of them throws.

    private static Result unsupportedToPointFloat3(PointFloat4[] points) {
        // Every helper in this group throws Error without reading its argument. The outcome is the
        // same for an empty array, a null array or any contents. Each one returns Result only to
        // match the shape of the working helpers.
        throw new Error("Can't automatically convert from PointFloat4 to PointFloat3");
    }

    private static Result unsupportedToPointFloat3(PointFloat4[] points, Object defaultValue,
            boolean useDefaultValue) {
        // The defaultValue and useDefaultValue parameters are ignored. Supplying a default does
        // not make this conversion succeed.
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

    /**
     * The error message follows the parameter type, not the method name. Color[] and Date[] report
     * "to PointFloat4", while PointFloat2[] and PointFloat4[] report "to Color". Java picks the
     * overload from the static type of the cast argument in convert, so changing a cast there
     * changes which message is thrown.
     */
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
     * As with the group above, the message depends on the argument type. Date[] and String[]
     * report "to Color", while Color[], PointFloat2[], PointFloat3[] and PointFloat4[] report "to
     * Date".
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

    /**
     * String arrays have no branch in convert, so the String overloads in this group are reachable
     * only through direct calls within this class.
     */
    private static Result unsupportedStringsToDate(String[] strings) {
        throw new Error("Can't automatically convert from String to Date");
    }

    private static Result unsupportedStringsToDate(String[] strings, Object defaultValue,
            boolean useDefaultValue) {
        throw new Error("Can't automatically convert from String to Date");
    }

    /**
     * Every source type here, including Date, throws instead of producing a BigDecimal. Only the
     * numeric primitives and BigDecimal itself have BigDecimal branches in convert.
     */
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

    public static boolean isPrimitiveType(Class<?> type) {
        // Returns true for char and for the six numeric primitives. It returns false for
        // boolean.class, void.class, boxed classes such as Integer.class, array classes and null.
        // convert has no char branch, so a true result here does not mean convert accepts that
        // type.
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

}

package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.ArrayUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Type tests, conversions and promotions for the values and arrays the framework handles.
 * <p>
 * The numeric types are promoted in the order byte, short, int, long, float, double,
 * BigDecimal; long and float together promote to double. Wrapper classes count as their
 * primitive types, and String absorbs every other type.
 */
public final class TypeUtil {
    private static final Class<?>[] NUMERIC_ORDER = { byte.class, short.class, int.class, long.class, float.class,
            double.class, BigDecimal.class };

    private TypeUtil() {
    }

    /** @return true if value is a Number (BigDecimal included) */
    public static boolean isNumber(Object value) {
        return value instanceof Number;
    }

    /** @return true if value is a BigDecimal */
    public static boolean isDecimal(Object value) {
        return value instanceof BigDecimal;
    }

    /** @return true if value is a String */
    public static boolean isString(Object value) {
        return value instanceof String;
    }

    /** @return true if value is a Date */
    public static boolean isDate(Object value) {
        return value instanceof Date;
    }

    /**
     * Returns value as a double: a Number's value, a Date's milliseconds or a parsed String.
     * Any other value throws an Error.
     */
    public static double doubleValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                throw new Error("cannot convert \"" + value + "\" to a number");
            }
        }
        throw new Error("cannot convert " + (value == null ? "null" : value.getClass().getName()) + " to a number");
    }

    /** Returns value as a float; see doubleValue. */
    public static float floatValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return (float) doubleValue(value);
    }

    /** Returns value as a long; see doubleValue. */
    public static long longValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return (long) doubleValue(value);
            }
        }
        return (long) doubleValue(value);
    }

    /** Returns value as an int; see doubleValue. */
    public static int intValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return (int) longValue(value);
    }

    /** Returns value as a short; see doubleValue. */
    public static short shortValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).shortValue();
        }
        return (short) longValue(value);
    }

    /** Returns value as a byte; see doubleValue. */
    public static byte byteValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).byteValue();
        }
        return (byte) longValue(value);
    }

    /**
     * Returns value as a BigDecimal: a BigDecimal as is, another Number or a String converted.
     * Any other value throws an Error.
     */
    public static BigDecimal decimalValue(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Double || value instanceof Float) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof Number) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        if (value instanceof String) {
            try {
                return new BigDecimal(((String) value).trim());
            } catch (NumberFormatException e) {
                throw new Error("cannot convert \"" + value + "\" to a decimal");
            }
        }
        throw new Error("cannot convert " + (value == null ? "null" : value.getClass().getName()) + " to a decimal");
    }

    /** @return value's text, or null for null */
    public static String stringValue(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * Returns value as a Date: a Date as is, a Number as milliseconds. Any other value throws an
     * Error.
     */
    public static Date dateValue(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        throw new Error("cannot convert " + (value == null ? "null" : value.getClass().getName()) + " to a Date");
    }

    /**
     * Returns the primitive class of a wrapper class (Double.class gives double.class); any
     * other class is returned unchanged.
     */
    public static Class<?> getPrimitiveType(Class<?> type) {
        if (type == Double.class) return double.class;
        if (type == Float.class) return float.class;
        if (type == Long.class) return long.class;
        if (type == Integer.class) return int.class;
        if (type == Short.class) return short.class;
        if (type == Byte.class) return byte.class;
        if (type == Boolean.class) return boolean.class;
        if (type == Character.class) return char.class;
        return type;
    }

    /** @return true for the primitive numeric classes, double.class to byte.class */
    public static boolean isDataTypePrimitiveNumeric(Class<?> type) {
        return type == double.class || type == float.class || type == long.class || type == int.class
                || type == short.class || type == byte.class;
    }

    /** @return true for the numeric wrapper classes, Double.class to Byte.class */
    public static boolean isDataTypeWrappedNumeric(Class<?> type) {
        return type == Double.class || type == Float.class || type == Long.class || type == Integer.class
                || type == Short.class || type == Byte.class;
    }

    private static int numericRank(Class<?> type) {
        for (int i = 0; i < NUMERIC_ORDER.length; i++) {
            if (NUMERIC_ORDER[i] == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the type both types can be held in: the wider numeric type (as a primitive class,
     * or BigDecimal), the type itself when both are the same, Object when either is Object,
     * String when either is a String, and null when there is none.
     */
    public static Class<?> promoteTypes(Class<?> type1, Class<?> type2) {
        if (type1 == null || type2 == null) {
            return null;
        }
        Class<?> t1 = getPrimitiveType(type1);
        Class<?> t2 = getPrimitiveType(type2);
        if (t1 == t2) {
            return t1;
        }
        if (t1 == Object.class || t2 == Object.class) {
            return Object.class;
        }
        if (t1 == String.class || t2 == String.class) {
            return String.class;
        }
        int r1 = numericRank(t1);
        int r2 = numericRank(t2);
        if (r1 < 0 || r2 < 0) {
            return null;
        }
        if ((t1 == long.class && t2 == float.class) || (t1 == float.class && t2 == long.class)) {
            return double.class;
        }
        return NUMERIC_ORDER[Math.max(r1, r2)];
    }

    /**
     * Returns the element type an array is best held in: a primitive array's component type,
     * the primitive class for a wrapper array, and for an Object array the promotion of its
     * non-null elements' classes (Object.class when they have none in common or all are null).
     */
    public static Class<?> getPromotedArrayComponentType(Object array) {
        Class<?> component = array.getClass().getComponentType();
        if (component == null) {
            return getPrimitiveType(array.getClass());
        }
        if (component != Object.class) {
            return getPrimitiveType(component);
        }
        Class<?> promoted = null;
        int n = ArrayUtil.getArrayLength(array);
        for (int i = 0; i < n; i++) {
            Object element = ArrayUtil.getArrayElement(array, i);
            if (element == null) {
                continue;
            }
            Class<?> type = getPrimitiveType(element.getClass());
            promoted = promoted == null ? type : promoteTypes(promoted, type);
            if (promoted == null) {
                return Object.class;
            }
        }
        return promoted == null ? Object.class : promoted;
    }
}

/*
 * Static helpers that create, copy, append, overwrite, reverse and convert typed Array wrappers by
 * dispatching on the array's element class. Most methods compare that class against one fixed
 * chain (double, float, long, int, short, byte, the PointFloat types, Color, String, Date,
 * Matrix4x4, BigDecimal, Object) and pick the matching Array subclass; several throw
 * IllegalArgumentException for any other class. The createArray overloads that take a raw Java
 * array get the element type from TypeUtil and convert through ArrayConvert.convertArray. They
 * return the nested Result, which pairs the typed Array with the NullMask the conversion produced.
 * createJavaArray goes the other way, turning an Array back into a plain Java array with masked
 * entries set to null; no state is kept between calls.
 */
package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The Class ArrayUtil.
 */
public class ArrayUtil {
    /** The Constant copyright. */
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /**
     * Pseudo clone array. creates an array of the
     * same type and size as the input argument but with uninitialized values
     *
     * @param arr
     *            the arr
     */
    public static Array pseudoCloneArray(DataArrayAdapter arr) {
        // Builds an empty array of the same element type as arr, shaped by arr's own Dimensions;
        // no values are copied. The same class chain appears in createArray(Class, Dimensions),
        // and both lists must be extended together when an element type is added.
        Class clazz = arr.getDataClass();

        // Classes are compared with ==, so only an exact match selects a branch. A subclass of
        // Date or Color, or a boxed class such as Double.class in place of the primitive
        // Double.TYPE, reaches the IllegalArgumentException.
        if (clazz == Double.TYPE)
            return new ArrayDouble(arr.getDimensions());
        else if (clazz == Float.TYPE)
            return new ArrayFloat(arr.getDimensions());
        else if (clazz == Long.TYPE)
            return new ArrayLong(arr.getDimensions());
        else if (clazz == Integer.TYPE)
            return new ArrayInt(arr.getDimensions());
        else if (clazz == Short.TYPE)
            return new ArrayShort(arr.getDimensions());
        else if (clazz == Byte.TYPE)
            return new ArrayByte(arr.getDimensions());
        else if (clazz == PointFloat4.class)
            return new ArrayPointFloat4(arr.getDimensions());
        else if (clazz == PointFloat3.class)
            return new ArrayPointFloat3(arr.getDimensions());
        else if (clazz == PointFloat2.class)
            return new ArrayPointFloat2(arr.getDimensions());
        else if (clazz == Color.class)
            return new ArrayColor(arr.getDimensions());
        else if (clazz == String.class)
            return new ArrayString(arr.getDimensions());
        else if (clazz == Date.class)
            return new ArrayDate(arr.getDimensions());
        else if (clazz == Matrix4x4.class)
            return new ArrayMatrix4x4(arr.getDimensions());
        else if (clazz == Object.class)
            return new ArrayObject(arr.getDimensions());
        else if (clazz == BigDecimal.class)
            return new ArrayBigDecimal(arr.getDimensions());
        else
            throw new IllegalArgumentException("Unknown data type");
    }

    /**
     * Keeps arr's element type but builds the shape as new Dimensions(size) through createArray.
     * For example an int source with size 10 yields an ArrayInt on new Dimensions(10), whatever
     * the source's own shape.
     */
    public static Array pseudoCloneArray(DataArrayAdapter arr, int size) {
        return createArray(arr.getDataClass(), new Dimensions(size));
    }

    /**
     * Keeps the source's element type but uses the caller's dims, so the result may be larger or
     * smaller than arr.
     */
    public static Array pseudoCloneArray(DataArrayAdapter arr, Dimensions dims) {
        return createArray(arr.getDataClass(), dims);
    }

    /**
     * Append array. appends the values in the input array to the output array
     *
     * @param output
     *            the output
     * @param input
     *            the input
     */
    public static void appendArray(Array output, Array input) {
        // The count comes from input, so every input value is pushed and output grows by
        // numValues. For example, an output holding 3 doubles plus an input holding 2 ends with 5
        // values, the input's two after the original three, in input order.
        int numValues = input.getNumValues();
        // The branch is chosen from output's type, not input's. Output must really be the matching
        // subclass (ArrayDouble for double, and so on), otherwise the cast inside the loop throws
        // ClassCastException.
        Class clazz = output.getDataClass();

        if (clazz == Double.TYPE) {
            // Wrapping input in the output's typed class gives a getValue(j) whose return type
            // fits pushBack. The loop reads flat indexes 0 to numValues-1.
            ArrayDouble arr = new ArrayDouble(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayDouble)output).pushBack(arr.getValue(j));
        }
        else if (clazz == Float.TYPE) {
            ArrayFloat arr = new ArrayFloat(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayFloat)output).pushBack(arr.getValue(j));
        }
        else if (clazz == Long.TYPE) {
            ArrayLong arr = new ArrayLong(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayLong)output).pushBack(arr.getValue(j));
        }
        else if (clazz == Integer.TYPE) {
            ArrayInt arr = new ArrayInt(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayInt)output).pushBack(arr.getValue(j));
        }
        else if (clazz == Short.TYPE) {
            ArrayShort arr = new ArrayShort(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayShort)output).pushBack(arr.getValue(j));
        }
        else if (clazz == Byte.TYPE) {
            ArrayByte arr = new ArrayByte(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayByte)output).pushBack(arr.getValue(j));
        }
        else if (clazz == PointFloat4.class) {
            ArrayPointFloat4 arr = new ArrayPointFloat4(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayPointFloat4)output).pushBack(arr.getValue(j));
        }
        else if (clazz == PointFloat3.class) {
            ArrayPointFloat3 arr = new ArrayPointFloat3(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayPointFloat3)output).pushBack(arr.getValue(j));
        }
        else if (clazz == PointFloat2.class) {
            ArrayPointFloat2 arr = new ArrayPointFloat2(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayPointFloat2)output).pushBack(arr.getValue(j));
        }
        else if (clazz == Color.class) {
            ArrayColor arr = new ArrayColor(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayColor)output).pushBack(arr.getValue(j));
        }
        else if (clazz == String.class) {
            ArrayString arr = new ArrayString(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayString)output).pushBack(arr.getValue(j));
        }
        else if (clazz == Date.class) {
            ArrayDate arr = new ArrayDate(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayDate)output).pushBack(arr.getValue(j));
        }
        else if (clazz == Matrix4x4.class) {
            ArrayMatrix4x4 arr = new ArrayMatrix4x4(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayMatrix4x4)output).pushBack(arr.getValue(j));
        }
        else if (clazz == BigDecimal.class) {
            ArrayBigDecimal arr = new ArrayBigDecimal(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayBigDecimal)output).pushBack(arr.getValue(j));
        }
        else if (clazz == Object.class) {
            ArrayObject arr = new ArrayObject(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayObject)output).pushBack(arr.getValue(j));
        }
        else
            throw new IllegalArgumentException("Unknown data type");
    }

    /**
     * Replace values. sets the values in the output array with those in the
     * input array at the specified index
     *
     * @param index
     *            the index
     * @param output
     *            the output
     * @param input
     *            the input
     */
    public static void replaceValues(int index, Array output, Array input) {
        // Writes input value j to output position index + j, so the input lands as one contiguous
        // block starting at index. For index 4 and 3 input values, output positions 4, 5 and 6 are
        // overwritten and every other position keeps its value.
        int numValues = input.getNumValues();
        // Unlike appendArray, the branch follows input's type. Output is cast to that same
        // subclass, so both arrays must share the element type or the cast throws
        // ClassCastException.
        Class clazz = input.getDataClass();

        if (clazz == Double.TYPE) {
            ArrayDouble arr = new ArrayDouble(input);
            for (int j = 0; j < numValues; ++j) {
                ((ArrayDouble)output).setValue(index + j, arr.getValue(j));
            }
        }
        else if (clazz == Float.TYPE) {
            ArrayFloat arr = new ArrayFloat(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayFloat)output).setValue(index + j, arr.getValue(j));
        }
        else if (clazz == Long.TYPE) {
            ArrayLong arr = new ArrayLong(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayLong)output).setValue(index + j, arr.getValue(j));
        }
        else if (clazz == Integer.TYPE) {
            ArrayInt arr = new ArrayInt(input);
            for (int j = 0; j < numValues; ++j) {
                ((ArrayInt)output).setValue(index + j, arr.getValue(j));
            }
        }
        else if (clazz == Short.TYPE) {
            ArrayShort arr = new ArrayShort(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayShort)output).setValue(index + j, arr.getValue(j));
        }
        else if (clazz == Byte.TYPE) {
            ArrayByte arr = new ArrayByte(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayByte)output).setValue(index + j, arr.getValue(j));
        }
        else if (clazz == PointFloat4.class) {
            ArrayPointFloat4 arr = new ArrayPointFloat4(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayPointFloat4)output).setValue(index + j, arr.getValue(j));
        }
        else if (clazz == PointFloat3.class) {
            ArrayPointFloat3 arr = new ArrayPointFloat3(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayPointFloat3)output).setValue(index + j, arr.getValue(j));
        }
        else if (clazz == PointFloat2.class) {
            ArrayPointFloat2 arr = new ArrayPointFloat2(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayPointFloat2)output).setValue(index + j, arr.getValue(j));
        }
        else if (clazz == Color.class) {
            ArrayColor arr = new ArrayColor(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayColor)output).setValue(index + j, arr.getValue(j));
        }
        else if (clazz == String.class) {
            ArrayString arr = new ArrayString(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayString)output).setValue(index + j, arr.getValue(j));
        }
        else if (clazz == Date.class) {
            ArrayDate arr = new ArrayDate(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayDate)output).setValue(index + j, arr.getValue(j));
        }
        else if (clazz == Matrix4x4.class) {
            ArrayMatrix4x4 arr = new ArrayMatrix4x4(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayMatrix4x4)output).setValue(index + j, arr.getValue(j));
        }
        else if (clazz == BigDecimal.class) {
            ArrayBigDecimal arr = new ArrayBigDecimal(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayBigDecimal)output).setValue(index + j, arr.getValue(j));
        }
        else if (clazz == Object.class) {
            ArrayObject arr = new ArrayObject(input);
            for (int j = 0; j < numValues; ++j)
                ((ArrayObject)output).setValue(index + j, arr.getValue(j));
        }
        else
            throw new IllegalArgumentException("Unknown data type");
    }

    /**
     * Treats the six primitive numeric types, PointFloat3, PointFloat2 and BigDecimal as numeric.
     * Every other class gives false, including PointFloat4, Matrix4x4, Color, String, Date and
     * Object.
     */
    public static boolean isNumericType(DataArrayAdapter arr) {
        Class clazz = arr.getDataClass();
        if (clazz == Double.TYPE)
            return true;
        else if (clazz == Float.TYPE)
            return true;
        else if (clazz == Long.TYPE)
            return true;
        else if (clazz == Integer.TYPE)
            return true;
        else if (clazz == Short.TYPE)
            return true;
        else if (clazz == Byte.TYPE)
            return true;
        else if (clazz == PointFloat3.class)
            return true;
        else if (clazz == PointFloat2.class)
            return true;
        else if (clazz == BigDecimal.class)
            return true;
        else
            return false;
    }

    /**
     * Accepts only the six primitive numeric types and BigDecimal, so the point types that
     * isNumericType accepts give false here.
     */
    public static boolean isNumericScalarType(DataArrayAdapter arr) {
        Class clazz = arr.getDataClass();
        if (clazz == Double.TYPE)
            return true;
        else if (clazz == Float.TYPE)
            return true;
        else if (clazz == Long.TYPE)
            return true;
        else if (clazz == Integer.TYPE)
            return true;
        else if (clazz == Short.TYPE)
            return true;
        else if (clazz == Byte.TYPE)
            return true;
        else if (clazz == BigDecimal.class)
            return true;
        else
            return false;
    }

    /**
     * Invert null mask.
     *  
     * @param nullMask the null mask to reverse the order of entries
     */
    public static void invertNullMask(NullMask nullMask) {
        // A null mask is ignored rather than rejected, so callers may pass the mask of an array
        // that has none.
        if (nullMask == null) {
            return;
        }

        int length = nullMask.getNumValues();
        // Swapping each position i below length / 2 with its mirror lengthMinusOne - i reverses
        // the mask. For length 5 the midpoint is 2, so 0 swaps with 4, 1 swaps with 3, and 2 stays
        // in place; lengths 0 and 1 skip the loop.
        int midpoint = length / 2;
        int lengthMinusOne = length - 1;

        for (int i = 0; i < midpoint; i++) {
            // The flag at i is saved before it is overwritten, because the second setNull needs
            // the old value.
            boolean nullValue = nullMask.getNull(i);
            nullMask.setNull(i, nullMask.getNull(lengthMinusOne - i));
            nullMask.setNull(lengthMinusOne - i, nullValue);
        }
    }

    /**
     * Invert array.
     *  
     * @param arr the array to reverse the order of elements
     */
    public static void invertArray(Array arr) {
        // Null input returns without effect, as in invertNullMask. Because both methods use the
        // same index arithmetic, reversing an array and its mask of equal length keeps each value
        // paired with its null flag.
        if (arr == null) {
            return;
        }

        // Only the first getNumValues() entries are reversed; if the native array is longer, the
        // entries beyond that stay where they are.
        int length = arr.getNumValues();
        int midpoint = length / 2;
        int lengthMinusOne = length - 1;

        // This method asks getDataType, while the rest of the class uses getDataClass.
        Class clazz = arr.getDataType();
        if (clazz == Double.TYPE) {
            // The swap works directly on the array returned by getNativeArray, so no new array is
            // made. Each primitive type needs its own branch because a double[] or int[] cannot be
            // cast to Object[].
            double[] darr = (double[])arr.getNativeArray();
            for (int i = 0; i < midpoint; i++) {
                double value = darr[i];
                darr[i] = darr[lengthMinusOne - i];
                darr[lengthMinusOne - i] = value;
            }
        }
        else if (clazz == Float.TYPE) {
            float[] farr = (float[])arr.getNativeArray();
            for (int i = 0; i < midpoint; i++) {
                float value = farr[i];
                farr[i] = farr[lengthMinusOne - i];
                farr[lengthMinusOne - i] = value;
            }
        }
        else if (clazz == Long.TYPE) {
            long[] larr = (long[])arr.getNativeArray();
            for (int i = 0; i < midpoint; i++) {
                long value = larr[i];
                larr[i] = larr[lengthMinusOne - i];
                larr[lengthMinusOne - i] = value;
            }
        }
        else if (clazz == Integer.TYPE) {
            int[] iarr = (int[])arr.getNativeArray();
            for (int i = 0; i < midpoint; i++) {
                int value = iarr[i];
                iarr[i] = iarr[lengthMinusOne - i];
                iarr[lengthMinusOne - i] = value;
            }
        }
        else if (clazz == Short.TYPE) {
            short[] sarr = (short[])arr.getNativeArray();
            for (int i = 0; i < midpoint; i++) {
                short value = sarr[i];
                sarr[i] = sarr[lengthMinusOne - i];
                sarr[lengthMinusOne - i] = value;
            }
        }
        else if (clazz == Byte.TYPE) {
            byte[] barr = (byte[])arr.getNativeArray();
            for (int i = 0; i < midpoint; i++) {
                byte value = barr[i];
                barr[i] = barr[lengthMinusOne - i];
                barr[lengthMinusOne - i] = value;
            }
        }
        else if (clazz == BigDecimal.class) {
            BigDecimal[] barr = (BigDecimal[])arr.getNativeArray();
            for (int i = 0; i < midpoint; i++) {
                BigDecimal value = barr[i];
                barr[i] = barr[lengthMinusOne - i];
                barr[lengthMinusOne - i] = value;
            }
        }
        else {
            // Every reference type without its own branch lands here, such as the point types,
            // Color, String, Date, Matrix4x4 and Object. The cast to Object[] holds for any array
            // of references, and only references are swapped; the element objects themselves are
            // not copied.
            Object[] oarr = (Object[])arr.getNativeArray();
            for (int i = 0; i < midpoint; i++) {
                Object value = oarr[i];
                oarr[i] = oarr[lengthMinusOne - i];
                oarr[lengthMinusOne - i] = value;
            }
        }
    }

    /**
     * Wrapp array.
     *
     * @param arr
     *            the arr
     * @return the array
     */
    public static Array wrappArray(Array arr) {
        // Picks the typed subclass for arr's data class and builds it from arr through that
        // subclass's Array constructor. A value statically typed as plain Array can then be used
        // through typed getValue and setValue calls; clone relies on this.
        Class clazz = arr.getDataClass();
        if (clazz == Double.TYPE) {
            return new ArrayDouble(arr);
        }
        else if (clazz == Float.TYPE) {
            return new ArrayFloat(arr);
        }
        else if (clazz == Long.TYPE) {
            return new ArrayLong(arr);
        }
        else if (clazz == Integer.TYPE) {
            return new ArrayInt(arr);
        }
        else if (clazz == Short.TYPE) {
            return new ArrayShort(arr);
        }
        else if (clazz == Byte.TYPE) {
            return new ArrayByte(arr);
        }
        else if (clazz == PointFloat4.class) {
            return new ArrayPointFloat4(arr);
        }
        else if (clazz == PointFloat3.class) {
            return new ArrayPointFloat3(arr);
        }
        else if (clazz == PointFloat2.class) {
            return new ArrayPointFloat2(arr);
        }
        else if (clazz == Color.class) {
            return new ArrayColor(arr);
        }
        else if (clazz == String.class) {
            return new ArrayString(arr);
        }
        else if (clazz == Date.class) {
            return new ArrayDate(arr);
        }
        else if (clazz == Matrix4x4.class) {
            return new ArrayMatrix4x4(arr);
        }
        else if (clazz == BigDecimal.class) {
            return new ArrayBigDecimal(arr);
        }
        else if (clazz == Object.class) {
            return new ArrayObject(arr);
        }
        else
            throw new IllegalArgumentException("Unknown data type");
    }

    /**
     * Clone.
     *
     * @param input
     *            the input
     * @return the array
     */
    public static Array clone(Array input) {
        // The cloned object gets a Dimensions instance of its own, built from the one it carried.
        // The copy and the input therefore no longer hold the same Dimensions object, and a change
        // made to one does not show in the other array.
        Array output = (Array)input.clone();
        output.setDimensions(new Dimensions(output.getDimensions()));
        // The clone is wrapped so the caller gets the typed subclass matching its element class.
        return ArrayUtil.wrappArray(output);
    }

    /**
     * Creates an Array of the specified type with the specified dimensions.
     *
     * @param nativeType
     *            the native type
     * @param dimensions
     *            the dimensions
     * @return the array
     */

    public static Array createArray(Class<?> nativeType, Dimensions dimensions) {
        // Maps an element class to an empty typed array of the given shape. Primitives must be
        // passed as their TYPE constants: createArray(Double.TYPE, dims) gives an ArrayDouble,
        // while createArray(Double.class, dims) throws IllegalArgumentException.
        if (nativeType == Double.TYPE) {
            return new ArrayDouble(dimensions);
        }
        else if (nativeType == Float.TYPE) {
            return new ArrayFloat(dimensions);
        }
        else if (nativeType == Long.TYPE) {
            return new ArrayLong(dimensions);
        }
        else if (nativeType == Integer.TYPE) {
            return new ArrayInt(dimensions);
        }
        else if (nativeType == Short.TYPE) {
            return new ArrayShort(dimensions);
        }
        else if (nativeType == Byte.TYPE) {
            return new ArrayByte(dimensions);
        }
        else if (nativeType == PointFloat4.class) {
            return new ArrayPointFloat4(dimensions);
        }
        else if (nativeType == PointFloat3.class) {
            return new ArrayPointFloat3(dimensions);
        }
        else if (nativeType == PointFloat2.class) {
            return new ArrayPointFloat2(dimensions);
        }
        else if (nativeType == Color.class) {
            return new ArrayColor(dimensions);
        }
        else if (nativeType == String.class) {
            return new ArrayString(dimensions);
        }
        else if (nativeType == Date.class) {
            return new ArrayDate(dimensions);
        }
        else if (nativeType == Matrix4x4.class) {
            return new ArrayMatrix4x4(dimensions);
        }
        else if (nativeType == BigDecimal.class) {
            return new ArrayBigDecimal(dimensions);
        }
        else if (nativeType == Object.class) {
            return new ArrayObject(dimensions);
        }
        else
            throw new IllegalArgumentException("Unknown data type");
    }

    /**
     * Creates an array using an input value,
     * Data type is determined automatically from the input value
     * An Array is created only if the input value is a valid Java array
     *
     * @param inArray
     *            the in array
     * @return the result
     */
    public static Result createArray(Object inArray) {
        // TypeUtil works out the element type from the Java array and passes it on. The call
        // therefore ends in createArray(Class, Object, boolean) with trimDefaultValues true.
        Class type = TypeUtil.getPromotedArrayComponentType(inArray);

        return createArray(type, inArray);
    }

    /**
     * Creates the array.
     *
     * @param inArray
     *            the in array
     * @param defaultValue
     *            the default value
     * @return the result
     */
    public static Result createArray(Object inArray, Object defaultValue) {
        // Uses the same type detection as the one-argument form, then calls the four-argument
        // createArray with trimDefaultValues true.
        Class type = TypeUtil.getPromotedArrayComponentType(inArray);

        return createArray(type, inArray, defaultValue);
    }

    /**
     * If newType is null, the type is determined automatically from the input value.
     * Otherwise the newType defines the array type (what type of Array do we create, not what value).
     * Note that if the number of elements in the input array does are less than
     * number of elements in the output, the remaining elements will contain the
     * specified defaultValue.
     *
     * @param newType
     *            the new type
     * @param inArray
     *            the in array
     * @param defaultValue
     *            the default value
     * @return the result
     */
    public static Result createArray(Class<?> newType, Object inArray, Object defaultValue) {
        // Fixes trimDefaultValues to true; call the four-argument form directly to keep trailing
        // default values.
        return createArray(newType, inArray, defaultValue, true);
    }

    /**
     * If newType is null, the type is determined automatically from the input value.
     * Otherwise the newType defines the array type (what type of Array do we create, not what value).
     * The defaultValue is the value assigned to elements that are beyond the dimension of the input array.
     * If trimDefaultValues is set true (the default action) then elements of
     * the output array that match the specified defaultValue argument
     * are removed from the end of the array.
     *
     * @param newType
     *            the new type
     * @param inArray
     *            the in array
     * @param defaultValue
     *            the default value
     * @param trimDefaultValues
     *            the trim default values
     * @return the result
     */
    public static Result createArray(Class<?> newType, Object inArray, Object defaultValue,
            boolean trimDefaultValues) {
        // A null type is replaced by the type TypeUtil derives from inArray, so passing null gives
        // the same conversion as passing that derived type explicitly.
        if (newType == null) {
            newType = TypeUtil.getPromotedArrayComponentType(inArray);
        }
        ArrayConvert.Result result = null;
        // ArrayConvert signals bad input with a java.lang.Error, which the catch turns into an
        // IllegalArgumentException. Only the message is carried over, so the original stack trace
        // is not attached; non-Error exceptions pass through unchanged.
        try {
            result = ArrayConvert.convertArray(newType, inArray, defaultValue, trimDefaultValues);
        }
        catch (Error any) {
            throw new IllegalArgumentException(any.getMessage());
        }

        // The Result constructor wraps the converted Java array in the typed Array chosen by its
        // component type and keeps ArrayConvert's null mask.
        return new Result(result);
    }

    /**
     * Create an Array from the input array. The newType argument determines the
     * output array data type. If it is null, the type is determined
     * automatically from the input value.
     *
     * @param newType
     *            the class of the new array
     * @param inArray
     *            - native Java array of any data type
     * @return the result
     */
    public static Result createArray(Class<?> newType, Object inArray) {
        return createArray(newType, inArray, true);
    }

    /**
     * Create an Array from the input array. The newType argument determines the
     * output array data type. If it is null, the type is determined
     * automatically from the input value.
     *
     * @param newType
     *            the class of the new array
     * @param inArray
     *            native Java array or single integer number
     * @param trimDefaultValues
     *            if true repetative values at end of array are folded
     * @return the result
     */
    public static Result createArray(Class<?> newType, Object inArray, boolean trimDefaultValues) {
        // Follows the same null-type rule and the same Error-to-IllegalArgumentException
        // translation as the four-argument form, but passes no defaultValue to ArrayConvert.
        if (newType == null) {
            newType = TypeUtil.getPromotedArrayComponentType(inArray);
        }
        ArrayConvert.Result result = null;
        try {
            result = ArrayConvert.convertArray(newType, inArray, trimDefaultValues);
        }
        catch (Error any) {
            throw new IllegalArgumentException(any.getMessage());
        }

        return new Result(result);
    }

    /**
     * Creates the array from scalar.
     *
     * @param val
     *            the val
     * @return the array
     */
    public static Array createArrayFromScalar(Object val) {
        // Null and any Java array are rejected with an Error, not an IllegalArgumentException, so
        // callers that catch only exceptions will not see these two cases.
        if (val == null) {
            throw new Error("input data must be a non-null value");
        }
        if (val.getClass().isArray()) {
            throw new Error("value must be scalar, not an array");
        }

        // val.getClass() never returns a primitive class, so the branches test boxed classes. An
        // Integer 7 becomes a one-element int[] holding 7, wrapped in an ArrayInt. Matrix4x4,
        // Object and any other class have no branch and raise IllegalArgumentException.
        Class type = val.getClass();
        if (type == Double.class) {
            double[] inArray = new double[1];
            inArray[0] = ((Double)val).doubleValue();
            return new ArrayDouble(inArray);
        }
        else if (type == Float.class) {
            float[] inArray = new float[1];
            inArray[0] = ((Float)val).floatValue();
            return new ArrayFloat(inArray);
        }
        else if (type == Long.class) {
            long[] inArray = new long[1];
            inArray[0] = ((Long)val).longValue();
            return new ArrayLong(inArray);
        }
        else if (type == Integer.class) {
            int[] inArray = new int[1];
            inArray[0] = ((Integer)val).intValue();
            return new ArrayInt(inArray);
        }
        else if (type == Short.class) {
            short[] inArray = new short[1];
            inArray[0] = ((Short)val).shortValue();
            return new ArrayShort(inArray);
        }
        else if (type == Byte.class) {
            byte[] inArray = new byte[1];
            inArray[0] = ((Byte)val).byteValue();
            return new ArrayByte(inArray);
        }
        else if (type == PointFloat2.class) {
            PointFloat2[] inArray = new PointFloat2[1];
            // For every reference type a new object is built from val before it is stored. The
            // one-element array therefore never holds the caller's own instance.
            inArray[0] = new PointFloat2((PointFloat2)val);
            return new ArrayPointFloat2(inArray);
        }
        else if (type == PointFloat3.class) {
            PointFloat3[] inArray = new PointFloat3[1];
            inArray[0] = new PointFloat3((PointFloat3)val);
            return new ArrayPointFloat3(inArray);
        }
        else if (type == PointFloat4.class) {
            PointFloat4[] inArray = new PointFloat4[1];
            inArray[0] = new PointFloat4((PointFloat4)val);
            return new ArrayPointFloat4(inArray);
        }
        else if (type == String.class) {
            String[] inArray = new String[1];
            inArray[0] = new String((String)val);
            return new ArrayString(inArray);
        }
        else if (type == Color.class) {
            Color[] inArray = new Color[1];
            // getRGB packs alpha, red, green and blue into one int, and the true argument makes
            // the Color constructor read the alpha bits, so transparency survives the copy.
            inArray[0] = new Color(((Color)val).getRGB(), true);
            return new ArrayColor(inArray);
        }
        else if (type == Date.class) {
            Date[] inArray = new Date[1];
            inArray[0] = new Date(((Date)val).getTime());
            return new ArrayDate(inArray);
        }
        else if (type == BigDecimal.class) {
            BigDecimal[] inArray = new BigDecimal[1];
            // BigDecimal's string form converts back to an equal value with the same scale, so
            // 1.50 stays 1.50 rather than becoming 1.5.
            inArray[0] = new BigDecimal(((BigDecimal)val).toString());
            return new ArrayBigDecimal(inArray);
        }
        else
            throw new IllegalArgumentException("Unknown data type");
    }

    /**
     * Creates the java array.
     *
     * @param arr
     *            the arr
     * @return the object
     */
    public static Object createJavaArray(Array arr) {
        // this variant has no null mask
        return createJavaArray(arr, null);
    }

    /**
     * Creates the java array. Entries marked in the null mask are returned
     * as null.
     *
     * @param arr
     *            the arr
     * @param nullMask
     *            the null mask
     * @return the object
     */
    public static Object createJavaArray(Array arr, NullMask nullMask) {
        // this variant has a null mask
        return createJavaArray(arr, nullMask, false);
    }

    /**
     * Converts a typed Array back to a plain Java array. Primitive data with no nulls and
     * usePrimitives false comes back as a primitive array. Otherwise each branch allocates a new
     * output array and writes null at masked positions, and for the reference types also where an
     * element is null.
     */
    public static Object createJavaArray(Array arr, NullMask nullMask, boolean usePrimitives) {
        // entries marked in the null mask are returned as null

        int numValues = arr.getNumValues();
        // numValues bounds every loop and the copy, so only the first numValues entries of the
        // native array are read.
        Class clazz = arr.getDataClass();
        
        // Fast path: usePrimitives is false, the class is one ArrayConvert.isPrimitiveType
        // accepts, and there is no mask or a mask with no nulls. newInstance(clazz, numValues)
        // then makes a primitive array and arraycopy fills it, so 3 doubles return a double[3],
        // not a Double[].
        if (!usePrimitives && ArrayConvert.isPrimitiveType(clazz) && ((nullMask == null) || !nullMask.hasNullValues()) ) {
            Object outArray = ArrayUtil.newInstance(clazz, numValues);
            ArrayUtil.arraycopy( arr.getNativeArray() , 0 , outArray , 0 , numValues );
            return outArray;
        }
        // Primitive data reaches these branches only when usePrimitives is true or the mask holds
        // nulls. It then comes back boxed so that null can be stored: values 1.0, 2.0, 3.0 with
        // index 1 masked give Double[]{1.0, null, 3.0}.
        if (clazz == Double.TYPE) {
            double[] nativeArray = (double[])arr.getNativeArray();

            Double[] outArray = new Double[numValues];
            for (int i = 0; i < numValues; i++) {
                // A position is kept unless a mask exists and marks it. The mask is queried by the
                // same index as the values, for every index below numValues.
                if ((nullMask == null) || !nullMask.getNull(i)) {
                    outArray[i] = new Double(nativeArray[i]);
                }
                else {
                    outArray[i] = null;
                }
            }

            return outArray;
        }
        else if (clazz == Float.TYPE) {
            float[] nativeArray = (float[])arr.getNativeArray();

            Float[] outArray = new Float[numValues];
            for (int i = 0; i < numValues; i++) {
                if ((nullMask == null) || !nullMask.getNull(i)) {
                    outArray[i] = new Float(nativeArray[i]);
                }
                else {
                    outArray[i] = null;
                }
            }

            return outArray;
        }
        else if (clazz == Long.TYPE) {
            long[] nativeArray = (long[])arr.getNativeArray();

            Long[] outArray = new Long[numValues];
            for (int i = 0; i < numValues; i++) {
                if ((nullMask == null) || !nullMask.getNull(i)) {
                    outArray[i] = new Long(nativeArray[i]);
                }
                else {
                    outArray[i] = null;
                }
            }

            return outArray;
        }
        else if (clazz == Integer.TYPE) {
            int[] nativeArray = (int[])arr.getNativeArray();

            Integer[] outArray = new Integer[numValues];
            for (int i = 0; i < numValues; i++) {
                if ((nullMask == null) || !nullMask.getNull(i)) {
                    outArray[i] = new Integer(nativeArray[i]);
                }
                else {
                    outArray[i] = null;
                }
            }

            return outArray;
        }
        else if (clazz == Short.TYPE) {
            short[] nativeArray = (short[])arr.getNativeArray();

            Short[] outArray = new Short[numValues];
            for (int i = 0; i < numValues; i++) {
                if ((nullMask == null) || !nullMask.getNull(i)) {
                    outArray[i] = new Short(nativeArray[i]);
                }
                else {
                    outArray[i] = null;
                }
            }

            return outArray;
        }
        else if (clazz == Byte.TYPE) {
            byte[] nativeArray = (byte[])arr.getNativeArray();

            Byte[] outArray = new Byte[numValues];
            for (int i = 0; i < numValues; i++) {
                if ((nullMask == null) || !nullMask.getNull(i)) {
                    outArray[i] = new Byte(nativeArray[i]);
                }
                else {
                    outArray[i] = null;
                }
            }

            return outArray;
        }
        else if (clazz == PointFloat4.class) {
            // With usePrimitives false, each point becomes a new float[4] filled from getValue(0)
            // to getValue(3), inside a float[numValues][]. With true, each becomes a new
            // PointFloat4 built from the stored one. In either form a masked position or a null
            // point gives null.
            PointFloat4[] nativeArray = (PointFloat4[])arr.getNativeArray();

            if (!usePrimitives) {

                float[][] outArray = new float[numValues][];
                for (int i = 0; i < numValues; i++) {
                    // A null element is mapped to null as well as a masked one, so getValue is
                    // never called on a null point.
                    if (((nullMask == null) || !nullMask.getNull(i)) && (nativeArray[i] != null)) {
                        float[] tempData = new float[4];
                        for (int j = 0; j < 4; j++) {
                            tempData[j] = nativeArray[i].getValue(j);
                        }
                        outArray[i] = tempData;
                    }
                    else {
                        outArray[i] = null;
                    }
                }

                return outArray;
            }
            
            else {
                PointFloat4[] outArray = new PointFloat4[numValues];
                for (int i = 0; i < numValues; i++) {
                    if (((nullMask == null) || !nullMask.getNull(i)) && (nativeArray[i] != null)) {
                        outArray[i] = new PointFloat4(nativeArray[i]);
                    }
                    else {
                        outArray[i] = null;
                    }
                }

                return outArray;
            }
        }
        else if (clazz == PointFloat3.class) {
            // Same scheme as PointFloat4, with 3 components per row.
            PointFloat3[] nativeArray = (PointFloat3[])arr.getNativeArray();
            if (!usePrimitives) {

                float[][] outArray = new float[numValues][];
                for (int i = 0; i < numValues; i++) {
                    if (((nullMask == null) || !nullMask.getNull(i)) && (nativeArray[i] != null)) {
                        float[] tempData = new float[3];
                        for (int j = 0; j < 3; j++) {
                            tempData[j] = nativeArray[i].getValue(j);
                        }
                        outArray[i] = tempData;
                    }
                    else {
                        outArray[i] = null;
                    }
                }

                return outArray;
            }
            
            else {
                PointFloat3[] outArray = new PointFloat3[numValues];
                for (int i = 0; i < numValues; i++) {
                    if (((nullMask == null) || !nullMask.getNull(i)) && (nativeArray[i] != null)) {
                        outArray[i] = new PointFloat3(nativeArray[i]);
                    }
                    else {
                        outArray[i] = null;
                    }
                }

                return outArray;
            }
        }
        else if (clazz == PointFloat2.class) {
            // Same scheme as PointFloat4, with 2 components per row.
            PointFloat2[] nativeArray = (PointFloat2[])arr.getNativeArray();
            
            if (!usePrimitives) {

                float[][] outArray = new float[numValues][];
                for (int i = 0; i < numValues; i++) {
                    if (((nullMask == null) || !nullMask.getNull(i)) && (nativeArray[i] != null)) {
                        float[] tempData = new float[2];
                        for (int j = 0; j < 2; j++) {
                            tempData[j] = nativeArray[i].getValue(j);
                        }
                        outArray[i] = tempData;
                    }
                    else {
                        outArray[i] = null;
                    }
                }

                return outArray;
            }
            else {

                PointFloat2[] outArray = new PointFloat2[numValues];
                for (int i = 0; i < numValues; i++) {
                    if (((nullMask == null) || !nullMask.getNull(i)) && (nativeArray[i] != null)) {
                        outArray[i] = new PointFloat2(nativeArray[i]);
                    }
                    else {
                        outArray[i] = null;
                    }
                }

                return outArray;
            }
        }
        else if (clazz == Color.class) {
            Color[] nativeArray = (Color[])arr.getNativeArray();

            Color[] outArray = new Color[numValues];
            for (int i = 0; i < numValues; i++) {
                if (((nullMask == null) || !nullMask.getNull(i)) && (nativeArray[i] != null)) {
                    // Each Color is rebuilt from its ARGB int with alpha kept, so the output does
                    // not share Color objects with the Array.
                    outArray[i] = new Color(nativeArray[i].getRGB(), true);
                }
                else {
                    outArray[i] = null;
                }
            }

            return outArray;
        }
        else if (clazz == String.class) {
            String[] nativeArray = (String[])arr.getNativeArray();

            String[] outArray = new String[numValues];
            for (int i = 0; i < numValues; i++) {
                if (((nullMask == null) || !nullMask.getNull(i)) && (nativeArray[i] != null)) {
                    // Strings are immutable, so handing back the same references cannot let the
                    // caller change the Array's content.
                    outArray[i] = nativeArray[i];
                }
                else {
                    outArray[i] = null;
                }
            }

            return outArray;
        }
        else if (clazz == Date.class) {
            Date[] nativeArray = (Date[])arr.getNativeArray();

            Date[] outArray = new Date[numValues];
            for (int i = 0; i < numValues; i++) {
                if (((nullMask == null) || !nullMask.getNull(i)) && (nativeArray[i] != null)) {
                    // Each Date is a new object with the same millisecond time, so changing a
                    // returned Date leaves the stored one unchanged.
                    outArray[i] = new Date(nativeArray[i].getTime());
                }
                else {
                    outArray[i] = null;
                }
            }

            return outArray;
        }
        else if (clazz == BigDecimal.class) {
            BigDecimal[] nativeArray = (BigDecimal[])arr.getNativeArray();

            BigDecimal[] outArray = new BigDecimal[numValues];
            for (int i = 0; i < numValues; i++) {
                if (((nullMask == null) || !nullMask.getNull(i)) && (nativeArray[i] != null)) {
                    // BigDecimal instances are immutable, so the result holds the same objects as
                    // the Array without letting them be changed through it.
                    outArray[i] = nativeArray[i];
                }
                else {
                    outArray[i] = null;
                }
            }

            return outArray;
        }
        else if (clazz == Matrix4x4.class) { // its a double [16] at present
            // Each matrix becomes its own double[16], copied element by element from
            // getNativeArray(), so writing into a returned row does not touch the matrix.
            Matrix4x4[] nativeArray = (Matrix4x4[])arr.getNativeArray();

            double[][] outArray = new double[numValues][];
            for (int i = 0; i < numValues; i++) {
                if (((nullMask == null) || !nullMask.getNull(i)) && (nativeArray[i] != null)) {
                    double[] tempData = new double[16];
                    for (int j = 0; j < 16; j++) {
                        tempData[j] = nativeArray[i].getNativeArray()[j];
                    }
                    outArray[i] = tempData;
                }
                else {
                    outArray[i] = null;
                }
            }

            return outArray;
        }
        else if (clazz == BigDecimal.class) {

            BigDecimal[] tmpArr = (BigDecimal[])arr.getNativeArray();
            BigDecimal[] nativeArray = new BigDecimal[numValues];
            for (int i = 0; i < numValues; i++) {
                if ((nullMask == null) || !nullMask.getNull(i)) {
                    nativeArray[i] = new BigDecimal(tmpArr[i].toString());
                }
                else {
                    nativeArray[i] = null;
                }
            }
            return nativeArray;

        }
        else if (clazz == Object.class) {
            // Object data keeps the stored references. Only the mask decides which are replaced by
            // null, and an element that is already null stays null.
            Object[] nativeArray = (Object[])arr.getNativeArray();

            Object[] outArray = new Object[numValues];
            for (int i = 0; i < numValues; i++) {
                if (((nullMask == null) || !nullMask.getNull(i))) {
                    outArray[i] = nativeArray[i];
                }
                else {
                    outArray[i] = null;
                }
            }

            return outArray;
        }
        else {
            // Any other element class returns null rather than throwing, so callers must be ready
            // for a null result.
            return null;
        }
    }

	/**
	 * Reflection makes this work for arrays of any component type; primitive elements come back
	 * boxed, so an int[] yields an Integer.
	 */
	public static Object getArrayElement(Object arr, int idx) {
		return java.lang.reflect.Array.get(arr, idx);
	}

	/**
	 * The value is unboxed for primitive arrays and may be widened, so an Integer can be set into
	 * a long[]. A value that cannot be converted raises IllegalArgumentException.
	 */
	public static void setArrayElement(Object arr, int idx, Object val) {
		java.lang.reflect.Array.set(arr, idx, val);
	}

    /**
     * Works for primitive and reference arrays alike; a non-array argument raises
     * IllegalArgumentException.
     */
    public static int getArrayLength(Object arr) {
        return java.lang.reflect.Array.getLength(arr);
	}
    
    /**
     * With a primitive class such as Integer.TYPE this makes a primitive int[], which the fast
     * path in createJavaArray depends on.
     */
    public static Object newInstance(Class<?> componentType, int length) {
    	return java.lang.reflect.Array.newInstance(componentType, length);
    }
    
    /**
     * Passes straight through to System.arraycopy. Overlapping ranges in one array are copied as
     * if through a temporary buffer, and incompatible array types raise ArrayStoreException.
     */
    public static void arraycopy(Object src, int srcPos, Object dest, int destPos, int length) {
    	System.arraycopy( src, srcPos, dest, destPos, length );
    }
    
    /** Class used to return results of a call to ArrayUtil.createArray()
     */
    public static class Result {
        /**
         * Stores the pair as given; nothing is copied or checked.
         */
        public Result(Array array, NullMask nullMask) {
            this.array = array;
            this.nullMask = nullMask;
        }

        /**
         * Wraps ArrayConvert's raw Java array in the typed Array matching its component type and
         * keeps the null mask the conversion reported.
         */
        public Result(ArrayConvert.Result r) {
            Object nativeArray = r.getArray();
            // The component type of the native array picks the wrapper. A nested array such as
            // double[][] has component type double[], matches no branch and ends up in a plain
            // Array.
            Class<?> nativeType = nativeArray.getClass().getComponentType();

            if (nativeType == Double.TYPE) {
                this.array = new ArrayDouble((double[])nativeArray, false);
            }
            else if (nativeType == Float.TYPE) {
                this.array = new ArrayFloat((float[])nativeArray, false);
            }
            else if (nativeType == Long.TYPE) {
                this.array = new ArrayLong((long[])nativeArray, false);
            }
            else if (nativeType == Integer.TYPE) {
                this.array = new ArrayInt((int[])nativeArray, false);
            }
            else if (nativeType == Short.TYPE) {
                this.array = new ArrayShort((short[])nativeArray, false);
            }
            else if (nativeType == Byte.TYPE) {
                this.array = new ArrayByte((byte[])nativeArray, false);
            }
            else if (nativeType == PointFloat4.class) {
                this.array = new ArrayPointFloat4((PointFloat4[])nativeArray, false);
            }
            else if (nativeType == PointFloat3.class) {
                this.array = new ArrayPointFloat3((PointFloat3[])nativeArray, false);
            }
            else if (nativeType == PointFloat2.class) {
                this.array = new ArrayPointFloat2((PointFloat2[])nativeArray, false);
            }
            else if (nativeType == Color.class) {
                this.array = new ArrayColor((Color[])nativeArray, false);
            }
            else if (nativeType == String.class) {
                this.array = new ArrayString((String[])nativeArray, false);
            }
            else if (nativeType == Date.class) {
                this.array = new ArrayDate((Date[])nativeArray, false);
            }
            else if (nativeType == Matrix4x4.class) {
                this.array = new ArrayMatrix4x4((Matrix4x4[])nativeArray, false);
            }
            else if (nativeType == Object.class) {
                this.array = new ArrayObject((Object[])nativeArray, false);
            }
            else if (nativeType == BigDecimal.class) {
                this.array = new ArrayBigDecimal((BigDecimal[])nativeArray, false);
            }
            else {
                this.array = new Array(nativeArray, false);
            }

            // The mask reference is kept exactly as ArrayConvert returns it; it is not copied.
            this.nullMask = r.getNullMask();
        }

        /**
         * Get the array object that contains the data. You can then call @C{.getNativeArray()}
         * to obtain the native array. Note that the native array could be of type [][]
         * e.g. a two dimensional array can be represented this way.
         */
        public Array getArray() {
            return array;
        }

        /**
         * Get the nullMask, or @C{.null} if not null values were found.
         */
        public NullMask getNullMask() {
            return nullMask;
        }

        /**
         * Both fields are set only in the constructors and have no setters, so a Result keeps the
         * same Array and mask references for its lifetime. The objects they point to can still be
         * changed, for example through setNull or setDimensions.
         */
        private NullMask nullMask;
        private Array array;
    }

}

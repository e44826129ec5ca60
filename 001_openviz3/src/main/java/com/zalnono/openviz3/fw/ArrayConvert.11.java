package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

// Converts arrays between component types; the convertArray entry points pick a conversion by
// the component type of the input array and wrap the result in a Result.
public class ArrayConvert {

	/**
	 * Pairs a converted array with its NullMask. The same-type shortcuts below pass a null mask.
	 */
	public static class Result {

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

		private Object array;
		private NullMask nullMask;
	}

	/**
	 * Converts data to an array of component type method, or to the promoted type when method is
	 * null. A non-array or null input throws Error rather than an exception.
	 */
	public static Result convertArray(Class<?> method, Object data,
			boolean copyInputArray) {
		if (data == null || !data.getClass().isArray()) {
			throw new Error("input data must be a valid non-null array");
		}
		Class<?> inputComponentType = getActualArrayComponentType(data);
		// if method is null, deduce from data type
		if (method == null) {
			method = TypeUtil.getPromotedArrayComponentType(data);
		}
		int dataLength = ArrayUtil.getArrayLength(data);
		boolean primitive = isPrimitiveType(inputComponentType);
		// When copying, only a same-type primitive array is copied directly. A same-type object
		// array falls through to the per-type converters.
		if (copyInputArray) {
			if (inputComponentType.equals(method) && primitive) {
				Object newData = ArrayUtil.newInstance(method,
						dataLength);
				ArrayUtil.arraycopy(data, 0, newData, 0, dataLength);
				return new Result(newData, null);
			}
		} else {
			// Without copying, a same-type array is returned as is, so the caller shares it with
			// the Result.
			if (inputComponentType.equals(method)) {
				return new Result(data, null);
			}
		}
		// Types are matched by class identity, so an array whose component type is a subclass of a
		// listed type, such as a Date subclass, skips these branches. It reaches the generic
		// branch below.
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
			// A null component type is reported as an empty or unknown array instead of naming a
			// type.
			String typeStr = inputComponentType == null ? "empty or unknown input array type"
					: "unsupported input array type " + //$NON-NLS-1$
							inputComponentType.toString();
			throw new Error(typeStr);
		}
	}

	/**
	 * Like the three-argument form, but the per-type converters get nullValue and copyInputArray.
	 * A null nullValue delegates to that form unchanged.
	 */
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
		// This form has no same-type shortcut, so even a matching type goes through a converter.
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

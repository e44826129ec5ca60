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
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ArrayResult;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Maps input values through a data map into an array of the data map's destination type.
 */
public class DiscreteMapper extends HashMap<Object, Object>
{
	/**
	 * The data map whose destination type decides which kind of array every mapValues call builds.
	 * Every overload reads it before doing anything else, so it must be set before the first call.
	 * Otherwise the call fails with a NullPointerException before anything is allocated.
	 */
	private DiscreteDataMap.DataMap dataMap;

	/**
	 * Maps int source values into a new array of the data map's destination type, shaped by dims.
	 * It returns that array together with the null mask produced by the element-wise helper. The
	 * six other three-argument overloads repeat this dispatch unchanged; only the source element
	 * type differs. A new destination type therefore has to be added to all seven, or some source
	 * types will throw for it.
	 */
	public ArrayResult mapValues (Dimensions dims, int[] objectValues, NullMask nulls)
	{
		Array array = null;
		NullMask newNulls = null;
		// Read on every call rather than cached. Changing the data map between calls changes the
		// type of array the next call returns.
		Class dataType = dataMap.getDestinationDataType();
		// Class objects are compared by identity, so only an exact match is accepted. double.class
		// and Double.class are different objects. A map that reports a wrapper class, a subclass
		// of one of these types, or null matches no branch and reaches the Error below. That is an
		// Error, not an Exception, so a catch (Exception) around the call will not stop it. The
		// branch order carries no meaning, because each test is an exact identity match.
		if (dataType == double.class)
		{
			// A fresh array is allocated on every call, so one result never shares its wrapper
			// object with another. Its element count comes from dims alone; the length of
			// objectValues plays no part in sizing it.
			ArrayDouble arrayDouble = new ArrayDouble(dims);
			array = arrayDouble;
			// Which four-argument overload runs is decided at compile time by the static argument
			// types: an int[] source and the native array type of the destination. That helper
			// receives the caller's mask, and its return value becomes the result's mask, so the
			// mask passed in is not handed back as is.
			newNulls = mapValues (dims, objectValues, nulls, arrayDouble.getNativeArrayDouble());
		}
		else if (dataType == float.class)
		{
			ArrayFloat arrayFloat = new ArrayFloat(dims);
			array = arrayFloat;
			newNulls = mapValues (dims, objectValues, nulls, arrayFloat.getNativeArrayFloat());
		}
		else if (dataType == long.class)
		{
			ArrayLong arrayLong = new ArrayLong(dims);
			array = arrayLong;
			newNulls = mapValues (dims, objectValues, nulls, arrayLong.getNativeArrayLong());
		}
		else if (dataType == int.class)
		{
			ArrayInt arrayInt = new ArrayInt(dims);
			array = arrayInt;
			newNulls = mapValues (dims, objectValues, nulls, arrayInt.getNativeArrayInt());
		}
		else if (dataType == short.class)
		{
			ArrayShort arrayShort = new ArrayShort(dims);
			array = arrayShort;
			newNulls = mapValues (dims, objectValues, nulls, arrayShort.getNativeArrayShort());
		}
		else if (dataType == byte.class)
		{
			ArrayByte arrayByte = new ArrayByte(dims);
			array = arrayByte;
			newNulls = mapValues (dims, objectValues, nulls, arrayByte.getNativeArrayByte());
		}
		else if (dataType == PointFloat3.class)
		{
			ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(dims);
			array = arrayPointFloat3;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat3.getNativeArrayPointFloat3());
		}
		else if (dataType == PointFloat2.class)
		{
			ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2(dims);
			array = arrayPointFloat2;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat2.getNativeArrayPointFloat2());
		}
		else if (dataType == Color.class)
		{
			ArrayColor arrayColor = new ArrayColor(dims);
			array = arrayColor;
			newNulls = mapValues (dims, objectValues, nulls, arrayColor.getNativeArrayColor());
		}
		else if (dataType == Date.class)
		{
			ArrayDate arrayDate = new ArrayDate(dims);
			array = arrayDate;
			newNulls = mapValues (dims, objectValues, nulls, arrayDate.getNativeArrayDate());
		}
		else if (dataType == BigDecimal.class)
		{
			ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(dims);
			array = arrayBigDecimal;
			newNulls = mapValues (dims, objectValues, nulls, arrayBigDecimal.getNativeArrayBigDecimal());
		}
		else if (dataType == String.class)
		{
			ArrayString arrayString = new ArrayString(dims);
			array = arrayString;
			newNulls = mapValues (dims, objectValues, nulls, arrayString.getNativeArrayString());
		}
		else if (dataType == Object.class)
		{
			// Object.class is matched by identity like every other branch. It is therefore not a
			// catch-all for reference types: a map reporting Number.class, for example, still
			// reaches the Error.
			ArrayObject arrayObject = new ArrayObject(dims);
			array = arrayObject;
			newNulls = mapValues (dims, objectValues, nulls, arrayObject.getNativeArrayObject());
		}
		else
			throw new Error ("unknown destination mapping type");
			
		// If control reaches here, exactly one branch has assigned both array and newNulls,
		// because the only other path throws.
		return (new ArrayResult(array, newNulls));
	}
	/**
	 * Same dispatch as the int[] overload, for short source values. Each branch reaches the
	 * element-wise helper that takes a short[] source.
	 */
	public ArrayResult mapValues (Dimensions dims, short[] objectValues, NullMask nulls)
	{
		Array array = null;
		NullMask newNulls = null;
		// Dispatches on the same thirteen destination types as the int[] overload, so a type added
		// there has to be added here as well.
		Class dataType = dataMap.getDestinationDataType();
		if (dataType == double.class)
		{
			ArrayDouble arrayDouble = new ArrayDouble(dims);
			array = arrayDouble;
			newNulls = mapValues (dims, objectValues, nulls, arrayDouble.getNativeArrayDouble());
		}
		else if (dataType == float.class)
		{
			ArrayFloat arrayFloat = new ArrayFloat(dims);
			array = arrayFloat;
			newNulls = mapValues (dims, objectValues, nulls, arrayFloat.getNativeArrayFloat());
		}
		else if (dataType == long.class)
		{
			ArrayLong arrayLong = new ArrayLong(dims);
			array = arrayLong;
			newNulls = mapValues (dims, objectValues, nulls, arrayLong.getNativeArrayLong());
		}
		else if (dataType == int.class)
		{
			ArrayInt arrayInt = new ArrayInt(dims);
			array = arrayInt;
			newNulls = mapValues (dims, objectValues, nulls, arrayInt.getNativeArrayInt());
		}
		else if (dataType == short.class)
		{
			ArrayShort arrayShort = new ArrayShort(dims);
			array = arrayShort;
			newNulls = mapValues (dims, objectValues, nulls, arrayShort.getNativeArrayShort());
		}
		else if (dataType == byte.class)
		{
			ArrayByte arrayByte = new ArrayByte(dims);
			array = arrayByte;
			newNulls = mapValues (dims, objectValues, nulls, arrayByte.getNativeArrayByte());
		}
		else if (dataType == PointFloat3.class)
		{
			ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(dims);
			array = arrayPointFloat3;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat3.getNativeArrayPointFloat3());
		}
		else if (dataType == PointFloat2.class)
		{
			ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2(dims);
			array = arrayPointFloat2;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat2.getNativeArrayPointFloat2());
		}
		else if (dataType == Color.class)
		{
			ArrayColor arrayColor = new ArrayColor(dims);
			array = arrayColor;
			newNulls = mapValues (dims, objectValues, nulls, arrayColor.getNativeArrayColor());
		}
		else if (dataType == Date.class)
		{
			ArrayDate arrayDate = new ArrayDate(dims);
			array = arrayDate;
			newNulls = mapValues (dims, objectValues, nulls, arrayDate.getNativeArrayDate());
		}
		else if (dataType == BigDecimal.class)
		{
			ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(dims);
			array = arrayBigDecimal;
			newNulls = mapValues (dims, objectValues, nulls, arrayBigDecimal.getNativeArrayBigDecimal());
		}
		else if (dataType == String.class)
		{
			ArrayString arrayString = new ArrayString(dims);
			array = arrayString;
			newNulls = mapValues (dims, objectValues, nulls, arrayString.getNativeArrayString());
		}
		else if (dataType == Object.class)
		{
			ArrayObject arrayObject = new ArrayObject(dims);
			array = arrayObject;
			newNulls = mapValues (dims, objectValues, nulls, arrayObject.getNativeArrayObject());
		}
		else
			throw new Error ("unknown destination mapping type");
			
		return (new ArrayResult(array, newNulls));
	}
	/**
	 * Same dispatch as the int[] overload, for byte source values. Each branch reaches the
	 * element-wise helper that takes a byte[] source.
	 */
	public ArrayResult mapValues (Dimensions dims, byte[] objectValues, NullMask nulls)
	{
		Array array = null;
		NullMask newNulls = null;
		// Dispatches on the same thirteen destination types as the int[] overload, so a type added
		// there has to be added here as well.
		Class dataType = dataMap.getDestinationDataType();
		if (dataType == double.class)
		{
			ArrayDouble arrayDouble = new ArrayDouble(dims);
			array = arrayDouble;
			newNulls = mapValues (dims, objectValues, nulls, arrayDouble.getNativeArrayDouble());
		}
		else if (dataType == float.class)
		{
			ArrayFloat arrayFloat = new ArrayFloat(dims);
			array = arrayFloat;
			newNulls = mapValues (dims, objectValues, nulls, arrayFloat.getNativeArrayFloat());
		}
		else if (dataType == long.class)
		{
			ArrayLong arrayLong = new ArrayLong(dims);
			array = arrayLong;
			newNulls = mapValues (dims, objectValues, nulls, arrayLong.getNativeArrayLong());
		}
		else if (dataType == int.class)
		{
			ArrayInt arrayInt = new ArrayInt(dims);
			array = arrayInt;
			newNulls = mapValues (dims, objectValues, nulls, arrayInt.getNativeArrayInt());
		}
		else if (dataType == short.class)
		{
			ArrayShort arrayShort = new ArrayShort(dims);
			array = arrayShort;
			newNulls = mapValues (dims, objectValues, nulls, arrayShort.getNativeArrayShort());
		}
		else if (dataType == byte.class)
		{
			ArrayByte arrayByte = new ArrayByte(dims);
			array = arrayByte;
			newNulls = mapValues (dims, objectValues, nulls, arrayByte.getNativeArrayByte());
		}
		else if (dataType == PointFloat3.class)
		{
			ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(dims);
			array = arrayPointFloat3;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat3.getNativeArrayPointFloat3());
		}
		else if (dataType == PointFloat2.class)
		{
			ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2(dims);
			array = arrayPointFloat2;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat2.getNativeArrayPointFloat2());
		}
		else if (dataType == Color.class)
		{
			ArrayColor arrayColor = new ArrayColor(dims);
			array = arrayColor;
			newNulls = mapValues (dims, objectValues, nulls, arrayColor.getNativeArrayColor());
		}
		else if (dataType == Date.class)
		{
			ArrayDate arrayDate = new ArrayDate(dims);
			array = arrayDate;
			newNulls = mapValues (dims, objectValues, nulls, arrayDate.getNativeArrayDate());
		}
		else if (dataType == BigDecimal.class)
		{
			ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(dims);
			array = arrayBigDecimal;
			newNulls = mapValues (dims, objectValues, nulls, arrayBigDecimal.getNativeArrayBigDecimal());
		}
		else if (dataType == String.class)
		{
			ArrayString arrayString = new ArrayString(dims);
			array = arrayString;
			newNulls = mapValues (dims, objectValues, nulls, arrayString.getNativeArrayString());
		}
		else if (dataType == Object.class)
		{
			ArrayObject arrayObject = new ArrayObject(dims);
			array = arrayObject;
			newNulls = mapValues (dims, objectValues, nulls, arrayObject.getNativeArrayObject());
		}
		else
			throw new Error ("unknown destination mapping type");
			
		return (new ArrayResult(array, newNulls));
	}
	/**
	 * Same dispatch as the int[] overload, for PointFloat2 source values. The elements are object
	 * references, and this method passes them on untouched: any null entries reach the helper
	 * unchanged, and the helper decides what they become.
	 */
	public ArrayResult mapValues (Dimensions dims, PointFloat2[] objectValues, NullMask nulls)
	{
		Array array = null;
		NullMask newNulls = null;
		// Dispatches on the same thirteen destination types as the int[] overload, so a type added
		// there has to be added here as well.
		Class dataType = dataMap.getDestinationDataType();
		if (dataType == double.class)
		{
			ArrayDouble arrayDouble = new ArrayDouble(dims);
			array = arrayDouble;
			newNulls = mapValues (dims, objectValues, nulls, arrayDouble.getNativeArrayDouble());
		}
		else if (dataType == float.class)
		{
			ArrayFloat arrayFloat = new ArrayFloat(dims);
			array = arrayFloat;
			newNulls = mapValues (dims, objectValues, nulls, arrayFloat.getNativeArrayFloat());
		}
		else if (dataType == long.class)
		{
			ArrayLong arrayLong = new ArrayLong(dims);
			array = arrayLong;
			newNulls = mapValues (dims, objectValues, nulls, arrayLong.getNativeArrayLong());
		}
		else if (dataType == int.class)
		{
			ArrayInt arrayInt = new ArrayInt(dims);
			array = arrayInt;
			newNulls = mapValues (dims, objectValues, nulls, arrayInt.getNativeArrayInt());
		}
		else if (dataType == short.class)
		{
			ArrayShort arrayShort = new ArrayShort(dims);
			array = arrayShort;
			newNulls = mapValues (dims, objectValues, nulls, arrayShort.getNativeArrayShort());
		}
		else if (dataType == byte.class)
		{
			ArrayByte arrayByte = new ArrayByte(dims);
			array = arrayByte;
			newNulls = mapValues (dims, objectValues, nulls, arrayByte.getNativeArrayByte());
		}
		else if (dataType == PointFloat3.class)
		{
			ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(dims);
			array = arrayPointFloat3;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat3.getNativeArrayPointFloat3());
		}
		else if (dataType == PointFloat2.class)
		{
			ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2(dims);
			array = arrayPointFloat2;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat2.getNativeArrayPointFloat2());
		}
		else if (dataType == Color.class)
		{
			ArrayColor arrayColor = new ArrayColor(dims);
			array = arrayColor;
			newNulls = mapValues (dims, objectValues, nulls, arrayColor.getNativeArrayColor());
		}
		else if (dataType == Date.class)
		{
			ArrayDate arrayDate = new ArrayDate(dims);
			array = arrayDate;
			newNulls = mapValues (dims, objectValues, nulls, arrayDate.getNativeArrayDate());
		}
		else if (dataType == BigDecimal.class)
		{
			ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(dims);
			array = arrayBigDecimal;
			newNulls = mapValues (dims, objectValues, nulls, arrayBigDecimal.getNativeArrayBigDecimal());
		}
		else if (dataType == String.class)
		{
			ArrayString arrayString = new ArrayString(dims);
			array = arrayString;
			newNulls = mapValues (dims, objectValues, nulls, arrayString.getNativeArrayString());
		}
		else if (dataType == Object.class)
		{
			ArrayObject arrayObject = new ArrayObject(dims);
			array = arrayObject;
			newNulls = mapValues (dims, objectValues, nulls, arrayObject.getNativeArrayObject());
		}
		else
			throw new Error ("unknown destination mapping type");
			
		return (new ArrayResult(array, newNulls));
	}
	/**
	 * Same dispatch as the int[] overload, for PointFloat3 source values. As with the PointFloat2
	 * overload, null entries are passed to the helper unchanged.
	 */
	public ArrayResult mapValues (Dimensions dims, PointFloat3[] objectValues, NullMask nulls)
	{
		Array array = null;
		NullMask newNulls = null;
		// Dispatches on the same thirteen destination types as the int[] overload, so a type added
		// there has to be added here as well.
		Class dataType = dataMap.getDestinationDataType();
		if (dataType == double.class)
		{
			ArrayDouble arrayDouble = new ArrayDouble(dims);
			array = arrayDouble;
			newNulls = mapValues (dims, objectValues, nulls, arrayDouble.getNativeArrayDouble());
		}
		else if (dataType == float.class)
		{
			ArrayFloat arrayFloat = new ArrayFloat(dims);
			array = arrayFloat;
			newNulls = mapValues (dims, objectValues, nulls, arrayFloat.getNativeArrayFloat());
		}
		else if (dataType == long.class)
		{
			ArrayLong arrayLong = new ArrayLong(dims);
			array = arrayLong;
			newNulls = mapValues (dims, objectValues, nulls, arrayLong.getNativeArrayLong());
		}
		else if (dataType == int.class)
		{
			ArrayInt arrayInt = new ArrayInt(dims);
			array = arrayInt;
			newNulls = mapValues (dims, objectValues, nulls, arrayInt.getNativeArrayInt());
		}
		else if (dataType == short.class)
		{
			ArrayShort arrayShort = new ArrayShort(dims);
			array = arrayShort;
			newNulls = mapValues (dims, objectValues, nulls, arrayShort.getNativeArrayShort());
		}
		else if (dataType == byte.class)
		{
			ArrayByte arrayByte = new ArrayByte(dims);
			array = arrayByte;
			newNulls = mapValues (dims, objectValues, nulls, arrayByte.getNativeArrayByte());
		}
		else if (dataType == PointFloat3.class)
		{
			ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(dims);
			array = arrayPointFloat3;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat3.getNativeArrayPointFloat3());
		}
		else if (dataType == PointFloat2.class)
		{
			ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2(dims);
			array = arrayPointFloat2;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat2.getNativeArrayPointFloat2());
		}
		else if (dataType == Color.class)
		{
			ArrayColor arrayColor = new ArrayColor(dims);
			array = arrayColor;
			newNulls = mapValues (dims, objectValues, nulls, arrayColor.getNativeArrayColor());
		}
		else if (dataType == Date.class)
		{
			ArrayDate arrayDate = new ArrayDate(dims);
			array = arrayDate;
			newNulls = mapValues (dims, objectValues, nulls, arrayDate.getNativeArrayDate());
		}
		else if (dataType == BigDecimal.class)
		{
			ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(dims);
			array = arrayBigDecimal;
			newNulls = mapValues (dims, objectValues, nulls, arrayBigDecimal.getNativeArrayBigDecimal());
		}
		else if (dataType == String.class)
		{
			ArrayString arrayString = new ArrayString(dims);
			array = arrayString;
			newNulls = mapValues (dims, objectValues, nulls, arrayString.getNativeArrayString());
		}
		else if (dataType == Object.class)
		{
			ArrayObject arrayObject = new ArrayObject(dims);
			array = arrayObject;
			newNulls = mapValues (dims, objectValues, nulls, arrayObject.getNativeArrayObject());
		}
		else
			throw new Error ("unknown destination mapping type");
			
		return (new ArrayResult(array, newNulls));
	}
	/**
	 * Same dispatch as the int[] overload, for Date source values. The array type is fixed by the
	 * compile-time type Date[], so a Date[] holding subclass instances still takes this overload.
	 */
	public ArrayResult mapValues (Dimensions dims, Date[] objectValues, NullMask nulls)
	{
		Array array = null;
		NullMask newNulls = null;
		// Dispatches on the same thirteen destination types as the int[] overload, so a type added
		// there has to be added here as well.
		Class dataType = dataMap.getDestinationDataType();
		if (dataType == double.class)
		{
			ArrayDouble arrayDouble = new ArrayDouble(dims);
			array = arrayDouble;
			newNulls = mapValues (dims, objectValues, nulls, arrayDouble.getNativeArrayDouble());
		}
		else if (dataType == float.class)
		{
			ArrayFloat arrayFloat = new ArrayFloat(dims);
			array = arrayFloat;
			newNulls = mapValues (dims, objectValues, nulls, arrayFloat.getNativeArrayFloat());
		}
		else if (dataType == long.class)
		{
			ArrayLong arrayLong = new ArrayLong(dims);
			array = arrayLong;
			newNulls = mapValues (dims, objectValues, nulls, arrayLong.getNativeArrayLong());
		}
		else if (dataType == int.class)
		{
			ArrayInt arrayInt = new ArrayInt(dims);
			array = arrayInt;
			newNulls = mapValues (dims, objectValues, nulls, arrayInt.getNativeArrayInt());
		}
		else if (dataType == short.class)
		{
			ArrayShort arrayShort = new ArrayShort(dims);
			array = arrayShort;
			newNulls = mapValues (dims, objectValues, nulls, arrayShort.getNativeArrayShort());
		}
		else if (dataType == byte.class)
		{
			ArrayByte arrayByte = new ArrayByte(dims);
			array = arrayByte;
			newNulls = mapValues (dims, objectValues, nulls, arrayByte.getNativeArrayByte());
		}
		else if (dataType == PointFloat3.class)
		{
			ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(dims);
			array = arrayPointFloat3;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat3.getNativeArrayPointFloat3());
		}
		else if (dataType == PointFloat2.class)
		{
			ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2(dims);
			array = arrayPointFloat2;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat2.getNativeArrayPointFloat2());
		}
		else if (dataType == Color.class)
		{
			ArrayColor arrayColor = new ArrayColor(dims);
			array = arrayColor;
			newNulls = mapValues (dims, objectValues, nulls, arrayColor.getNativeArrayColor());
		}
		else if (dataType == Date.class)
		{
			ArrayDate arrayDate = new ArrayDate(dims);
			array = arrayDate;
			newNulls = mapValues (dims, objectValues, nulls, arrayDate.getNativeArrayDate());
		}
		else if (dataType == BigDecimal.class)
		{
			ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(dims);
			array = arrayBigDecimal;
			newNulls = mapValues (dims, objectValues, nulls, arrayBigDecimal.getNativeArrayBigDecimal());
		}
		else if (dataType == String.class)
		{
			ArrayString arrayString = new ArrayString(dims);
			array = arrayString;
			newNulls = mapValues (dims, objectValues, nulls, arrayString.getNativeArrayString());
		}
		else if (dataType == Object.class)
		{
			ArrayObject arrayObject = new ArrayObject(dims);
			array = arrayObject;
			newNulls = mapValues (dims, objectValues, nulls, arrayObject.getNativeArrayObject());
		}
		else
			throw new Error ("unknown destination mapping type");
			
		return (new ArrayResult(array, newNulls));
	}
	/**
	 * Same dispatch as the int[] overload, for BigDecimal source values. Null entries in
	 * objectValues reach the helper unchanged.
	 */
	public ArrayResult mapValues (Dimensions dims, BigDecimal[] objectValues, NullMask nulls)
	{
		Array array = null;
		NullMask newNulls = null;
		// Dispatches on the same thirteen destination types as the int[] overload, so a type added
		// there has to be added here as well.
		Class dataType = dataMap.getDestinationDataType();
		if (dataType == double.class)
		{
			ArrayDouble arrayDouble = new ArrayDouble(dims);
			array = arrayDouble;
			newNulls = mapValues (dims, objectValues, nulls, arrayDouble.getNativeArrayDouble());
		}
		else if (dataType == float.class)
		{
			ArrayFloat arrayFloat = new ArrayFloat(dims);
			array = arrayFloat;
			newNulls = mapValues (dims, objectValues, nulls, arrayFloat.getNativeArrayFloat());
		}
		else if (dataType == long.class)
		{
			ArrayLong arrayLong = new ArrayLong(dims);
			array = arrayLong;
			newNulls = mapValues (dims, objectValues, nulls, arrayLong.getNativeArrayLong());
		}
		else if (dataType == int.class)
		{
			ArrayInt arrayInt = new ArrayInt(dims);
			array = arrayInt;
			newNulls = mapValues (dims, objectValues, nulls, arrayInt.getNativeArrayInt());
		}
		else if (dataType == short.class)
		{
			ArrayShort arrayShort = new ArrayShort(dims);
			array = arrayShort;
			newNulls = mapValues (dims, objectValues, nulls, arrayShort.getNativeArrayShort());
		}
		else if (dataType == byte.class)
		{
			ArrayByte arrayByte = new ArrayByte(dims);
			array = arrayByte;
			newNulls = mapValues (dims, objectValues, nulls, arrayByte.getNativeArrayByte());
		}
		else if (dataType == PointFloat3.class)
		{
			ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(dims);
			array = arrayPointFloat3;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat3.getNativeArrayPointFloat3());
		}
		else if (dataType == PointFloat2.class)
		{
			ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2(dims);
			array = arrayPointFloat2;
			newNulls = mapValues (dims, objectValues, nulls, arrayPointFloat2.getNativeArrayPointFloat2());
		}
		else if (dataType == Color.class)
		{
			ArrayColor arrayColor = new ArrayColor(dims);
			array = arrayColor;
			newNulls = mapValues (dims, objectValues, nulls, arrayColor.getNativeArrayColor());
		}
		else if (dataType == Date.class)
		{
			ArrayDate arrayDate = new ArrayDate(dims);
			array = arrayDate;
			newNulls = mapValues (dims, objectValues, nulls, arrayDate.getNativeArrayDate());
		}
		else if (dataType == BigDecimal.class)
		{
			ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(dims);
			array = arrayBigDecimal;
			newNulls = mapValues (dims, objectValues, nulls, arrayBigDecimal.getNativeArrayBigDecimal());
		}
		else if (dataType == String.class)
		{
			ArrayString arrayString = new ArrayString(dims);
			array = arrayString;
			newNulls = mapValues (dims, objectValues, nulls, arrayString.getNativeArrayString());
		}
		else if (dataType == Object.class)
		{
			ArrayObject arrayObject = new ArrayObject(dims);
			array = arrayObject;
			newNulls = mapValues (dims, objectValues, nulls, arrayObject.getNativeArrayObject());
		}
		else
			throw new Error ("unknown destination mapping type");
			
		return (new ArrayResult(array, newNulls));
	}
}

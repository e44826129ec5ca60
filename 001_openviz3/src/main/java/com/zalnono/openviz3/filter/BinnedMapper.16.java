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

/**
 * Maps one input array into a freshly allocated output array whose element type is chosen by the
 * data map, with one public overload per input element type. Each call overwrites the fields
 * below, so two calls running at once on the same instance would overwrite each other's state.
 */
public class BinnedMapper
{
    /**
     * Supplies the destination type for every mapValues call. If it is null, the first call to
     * getDestinationType fails before any field below is updated.
     */
    private BinnedDataMap.DataMap dataMap;
    /**
     * Number of output elements for the latest call: the product of all dimension sizes, e.g.
     * dimensions 4 x 5 give 20. It is recomputed on every call and never carried over.
     */
    int                   binCount;
    /**
     * Dimensions of the latest call. The output array is built with exactly these dimensions,
     * whatever the length of the input array.
     */
    Dimensions            dimensions;
    /**
     * Null mask passed into the latest call. It is stored here and does not become part of the
     * result; the result carries the mask returned by the element-level overload.
     */
    NullMask              inputNullMask;

    // Each overload allocates an output array of the data map's destination type
    // and fills it from the input values, returning the array with its null mask.

    public ArrayResult mapValues(Dimensions dimensions, double[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        // Branches compare Class objects by identity, so only an exact match selects a branch. A
        // subclass of Date or BigDecimal, or a boxed type such as Double.class, matches none of
        // them and ends in the Error below.
        Class dstType = dataMap.getDestinationType ();

        // The fields are assigned before the destination type is checked. An unknown type
        // therefore still leaves binCount, dimensions and inputNullMask updated to this call when
        // the Error is thrown. A null dimensions argument fails here.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        // Double.TYPE is the primitive double class, not Double.class. A data map must report
        // primitive types in this form for the numeric branches to match.
        if (dstType == Double.TYPE)
        {
            // The output is sized from dimensions, not from scalarValues.length. Both are handed
            // to the element overload, which receives the input array and the native output array.
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            // Overload resolution picks the element overload from the static types of both
            // arguments, here double[] into double[]. Each branch therefore reaches a different
            // two-argument mapValues.
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            // java.lang.Error is not a subclass of Exception, so callers that catch only Exception
            // will not intercept an unsupported destination type.
            throw new Error ("unknown destination mapping type");
        }
        // The result pairs the new array with the mask returned by the element overload. The
        // caller's input mask is kept only in inputNullMask.
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * Same dispatch as the double[] overload, for float input. The order of the destination
     * branches and the Error for unknown types are the same, so a change to the set of supported
     * destinations must be made in every overload.
     */
    public ArrayResult mapValues(Dimensions dimensions, float[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationType ();

        // Same field updates as in the double[] overload, done before the type dispatch.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * Long-input variant. Each branch passes long[] together with the destination's native array,
     * so the chosen element overload depends on both static types.
     */
    public ArrayResult mapValues(Dimensions dimensions, long[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationType ();

        // Assigned before dispatch, as in the other overloads. An unknown destination type still
        // leaves these fields reflecting this call.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * Int-input variant, with the same thirteen destination types in the same order.
     */
    public ArrayResult mapValues(Dimensions dimensions, int[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationType ();

        // The bin count is the product of the dimensions. For example, a single dimension of size
        // 256 gives 256, independent of scalarValues.length.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * Short-input variant. It differs from the others only in the static type of scalarValues
     * passed to each element overload.
     */
    public ArrayResult mapValues(Dimensions dimensions, short[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationType ();

        // Same per-call state update as the other overloads.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * Byte-input variant, with the same dispatch and the same Error for an unrecognised
     * destination.
     */
    public ArrayResult mapValues(Dimensions dimensions, byte[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationType ();

        // Same per-call state update as the other overloads.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * Date-input variant. Date is a reference type, so the input array itself may hold null
     * elements as well as having an input null mask. The dispatch is unchanged.
     */
    public ArrayResult mapValues(Dimensions dimensions, Date[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationType ();

        // Same per-call state update as the other overloads.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            // A Date destination with Date input still goes through an element overload into a
            // newly allocated ArrayDate, so the result never shares the caller's array.
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * BigDecimal-input variant. Like Date, the input is a reference array, so null elements are
     * possible. The destination dispatch is identical to the numeric overloads.
     */
    public ArrayResult mapValues(Dimensions dimensions, BigDecimal[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationType ();

        // Same per-call state update as the other overloads.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            // A BigDecimal destination with BigDecimal input still fills a newly allocated
            // ArrayBigDecimal sized from dimensions.
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }
}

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
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * This class manages a discrete mapping between a source array and a Mapped Array.
 */

public class DiscreteMapper extends HashMap<Object, Object>
{
    private static final String copyright = "Copyright 1997-2000 Example Visual Corp";

   // -- Fields --

    private DiscreteDataMap.DataMap dataMap;

    // Used as special marker for NULL mapping
    private static Null nullMarker = new Null();

    // -- Methods --

    /**
     * Map the source colors to a destination array of the data map's destination type.
     *
     * @param dimensions the source and destination array dimensions.
     * @param source the source data values
     * @param sourceNullMask The null mask associated with the source
     *
     * @return the mapped values and the null mask
     */
    public com.zalnono.openviz3.fw.base.ArrayResult mapValues(
        Dimensions dimensions,
        Color[] source,
        NullMask sourceNullMask)
    {
        NullMask nullMask = null;
        Array destination = null;

        // The destination array type comes from the data map, not from the source. Each branch
        // allocates an array with the source's dimensions and hands the array from
        // getNativeArrayDouble() and its siblings to the element overload. This relies on that
        // array being the one behind destinationArray, since destinationArray is what gets
        // returned.
        Class destinationType = this.dataMap.getDestinationDataType();
        // Class objects are unique per type, so == is a correct test here, including for primitive
        // types such as double.class.
        if(destinationType == double.class)
        {
            ArrayDouble destinationArray = new ArrayDouble(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayDouble());
            destination = destinationArray;
        }
        else if(destinationType == float.class)
        {
            ArrayFloat destinationArray = new ArrayFloat(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayFloat());
            destination = destinationArray;
        }
        else if(destinationType == long.class)
        {
            ArrayLong destinationArray = new ArrayLong(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayLong());
            destination = destinationArray;
        }
        else if(destinationType == int.class)
        {
            ArrayInt destinationArray = new ArrayInt(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayInt());
            destination = destinationArray;
        }
        else if(destinationType == short.class)
        {
            ArrayShort destinationArray = new ArrayShort(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayShort());
            destination = destinationArray;
        }
        else if(destinationType == byte.class)
        {
            ArrayByte destinationArray = new ArrayByte(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayByte());
            destination = destinationArray;
        }
        else if(destinationType == PointFloat3.class)
        {
            ArrayPointFloat3 destinationArray = new ArrayPointFloat3(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayPointFloat3());
            destination = destinationArray;
        }
        else if(destinationType == PointFloat2.class)
        {
            ArrayPointFloat2 destinationArray = new ArrayPointFloat2(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayPointFloat2());
            destination = destinationArray;
        }
        else if(destinationType == Color.class)
        {
            ArrayColor destinationArray = new ArrayColor(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayColor());
            destination = destinationArray;
        }
        else if(destinationType == Date.class)
        {
            ArrayDate destinationArray = new ArrayDate(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayDate());
            destination = destinationArray;
        }
        else if(destinationType == BigDecimal.class)
        {
            ArrayBigDecimal destinationArray = new ArrayBigDecimal(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayBigDecimal());
            destination = destinationArray;
        }
        else if(destinationType == String.class)
        {
            ArrayString destinationArray = new ArrayString(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayString());
            destination = destinationArray;
        }
        else if(destinationType == Object.class)
        {
            ArrayObject destinationArray = new ArrayObject(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayObject());
            destination = destinationArray;
        }
        else
        {
            // A destination type outside this list fails here, before any element is mapped.
            throw new Error("unknown destination mapping type");
        }

        // The filled array is paired with whatever mask the element overload returned.
        com.zalnono.openviz3.fw.base.ArrayResult result = new com.zalnono.openviz3.fw.base.ArrayResult(destination, nullMask);
        return(result);
   }

    /**
     * Map the source strings to a destination array of the data map's destination type.
     *
     * @param dimensions the source and destination array dimensions.
     * @param source the source data values
     * @param sourceNullMask The null mask associated with the source
     *
     * @return the mapped values and the null mask
     */
    public com.zalnono.openviz3.fw.base.ArrayResult mapValues(
        Dimensions dimensions,
        String[] source,
        NullMask sourceNullMask)
    {
        NullMask nullMask = null;
        Array destination = null;

        // Same dispatch as the Color[] source version. Only the source element type passed to the
        // element overload differs.
        Class destinationType = this.dataMap.getDestinationDataType();
        if(destinationType == double.class)
        {
            ArrayDouble destinationArray = new ArrayDouble(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayDouble());
            destination = destinationArray;
        }
        else if(destinationType == float.class)
        {
            ArrayFloat destinationArray = new ArrayFloat(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayFloat());
            destination = destinationArray;
        }
        else if(destinationType == long.class)
        {
            ArrayLong destinationArray = new ArrayLong(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayLong());
            destination = destinationArray;
        }
        else if(destinationType == int.class)
        {
            ArrayInt destinationArray = new ArrayInt(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayInt());
            destination = destinationArray;
        }
        else if(destinationType == short.class)
        {
            ArrayShort destinationArray = new ArrayShort(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayShort());
            destination = destinationArray;
        }
        else if(destinationType == byte.class)
        {
            ArrayByte destinationArray = new ArrayByte(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayByte());
            destination = destinationArray;
        }
        else if(destinationType == PointFloat3.class)
        {
            ArrayPointFloat3 destinationArray = new ArrayPointFloat3(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayPointFloat3());
            destination = destinationArray;
        }
        else if(destinationType == PointFloat2.class)
        {
            ArrayPointFloat2 destinationArray = new ArrayPointFloat2(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayPointFloat2());
            destination = destinationArray;
        }
        else if(destinationType == Color.class)
        {
            ArrayColor destinationArray = new ArrayColor(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayColor());
            destination = destinationArray;
        }
        else if(destinationType == Date.class)
        {
            ArrayDate destinationArray = new ArrayDate(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayDate());
            destination = destinationArray;
        }
        else if(destinationType == BigDecimal.class)
        {
            ArrayBigDecimal destinationArray = new ArrayBigDecimal(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayBigDecimal());
            destination = destinationArray;
        }
        else if(destinationType == String.class)
        {
            ArrayString destinationArray = new ArrayString(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayString());
            destination = destinationArray;
        }
        else if(destinationType == Object.class)
        {
            ArrayObject destinationArray = new ArrayObject(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayObject());
            destination = destinationArray;
        }
        else
        {
            // A destination type outside this list fails here, before any element is mapped.
            throw new Error("unknown destination mapping type");
        }

        com.zalnono.openviz3.fw.base.ArrayResult result = new com.zalnono.openviz3.fw.base.ArrayResult(destination, nullMask);
        return(result);
   }

    /**
     * Map the source objects to a destination array of the data map's destination type.
     *
     * @param dimensions the source and destination array dimensions.
     * @param source the source data values
     * @param sourceNullMask The null mask associated with the source
     *
     * @return the mapped values and the null mask
     */
    public com.zalnono.openviz3.fw.base.ArrayResult mapValues(
        Dimensions dimensions,
        Object[] source,
        NullMask sourceNullMask)
    {
        NullMask nullMask = null;
        Array destination = null;

        // Same dispatch as the Color[] source version, with the source passed as Object[].
        Class destinationType = this.dataMap.getDestinationDataType();
        if(destinationType == double.class)
        {
            ArrayDouble destinationArray = new ArrayDouble(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayDouble());
            destination = destinationArray;
        }
        else if(destinationType == float.class)
        {
            ArrayFloat destinationArray = new ArrayFloat(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayFloat());
            destination = destinationArray;
        }
        else if(destinationType == long.class)
        {
            ArrayLong destinationArray = new ArrayLong(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayLong());
            destination = destinationArray;
        }
        else if(destinationType == int.class)
        {
            ArrayInt destinationArray = new ArrayInt(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayInt());
            destination = destinationArray;
        }
        else if(destinationType == short.class)
        {
            ArrayShort destinationArray = new ArrayShort(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayShort());
            destination = destinationArray;
        }
        else if(destinationType == byte.class)
        {
            ArrayByte destinationArray = new ArrayByte(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayByte());
            destination = destinationArray;
        }
        else if(destinationType == PointFloat3.class)
        {
            ArrayPointFloat3 destinationArray = new ArrayPointFloat3(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayPointFloat3());
            destination = destinationArray;
        }
        else if(destinationType == PointFloat2.class)
        {
            ArrayPointFloat2 destinationArray = new ArrayPointFloat2(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayPointFloat2());
            destination = destinationArray;
        }
        else if(destinationType == Color.class)
        {
            ArrayColor destinationArray = new ArrayColor(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayColor());
            destination = destinationArray;
        }
        else if(destinationType == Date.class)
        {
            ArrayDate destinationArray = new ArrayDate(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayDate());
            destination = destinationArray;
        }
        else if(destinationType == BigDecimal.class)
        {
            ArrayBigDecimal destinationArray = new ArrayBigDecimal(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayBigDecimal());
            destination = destinationArray;
        }
        else if(destinationType == String.class)
        {
            ArrayString destinationArray = new ArrayString(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayString());
            destination = destinationArray;
        }
        else if(destinationType == Object.class)
        {
            ArrayObject destinationArray = new ArrayObject(dimensions);
            nullMask = mapValues(dimensions, source, sourceNullMask, destinationArray.getNativeArrayObject());
            destination = destinationArray;
        }
        else
        {
            // A destination type outside this list fails here, before any element is mapped.
            throw new Error("unknown destination mapping type");
        }

        com.zalnono.openviz3.fw.base.ArrayResult result = new com.zalnono.openviz3.fw.base.ArrayResult(destination, nullMask);
        return(result);
   }

    /**
     * Map the source to the destination double array.
     *
     * @param dimensions the source and destination array dimensions.
     * @param source the source data values
     * @param sourceNullMask The null mask associated with the source
     * @param destination The mapped value destination
     *
     * @return the null mask
     */
    public NullMask mapValues(
        Dimensions dimensions,
        double[] source,
        NullMask sourceNullMask,
        double[] destination)
    {
        // Both source and destination must hold at least this many elements, because the loops
        // index them directly and a shorter array throws ArrayIndexOutOfBoundsException. For
        // dimensions 4 by 3, elementCount is 12.
        int elementCount = dimensions.calculateProduct();
        ArrayDouble defaultArray;
        // The output mask is created on the first null element, so this method returns null when
        // every element received a value. Callers must read a null return as "no nulls", not as a
        // failure.
        NullMask destinationNullMask = null;

        // Convert the default value to double (if it is specified)
        Object defaultValue = this.dataMap.getDefaultValue3();
        double[] defaultValues;
        // The default is converted once per call, before any element is mapped. An unconvertible
        // default therefore fails the whole call even when every source value has a mapping. A
        // null default leaves defaultValues null, and that is what sends unmatched values into the
        // output null mask below.
        if(defaultValue == null)
            defaultValues = null;
        else
        {
            try
            {
                // An array default is wrapped as it is, and a scalar is put into a one-element
                // array, so both are read the same way through defaultValues[0]. Only the first
                // element is ever used: a default of {7.0, 9.0} fills every unmatched element with
                // 7.0.
                if(defaultValue.getClass().isArray())
                    defaultArray = new ArrayDouble(new Array(defaultValue));
                else
                {
                    defaultArray = new ArrayDouble(new Dimensions(1));
                    defaultArray.setValue(0, TypeUtil.doubleValue(defaultValue));
                }
                defaultValues = defaultArray.getNativeArrayDouble();
            }
            catch(Throwable throwable)
            {
                // Any Throwable from building or converting the default is replaced by this Error,
                // so the caller sees the same message whatever the cause.
                throw new Error("failed to coerce the default value");
            }
        }

        // Only whether this is null is tested here; its bits are never read. A non-null
        // destination mask selects the loop variants that also recognise the explicit null marker.
        NullMask destinationMask = this.dataMap.getDestinationNullMask();
        Object value;
        // The four loop variants differ only in whether the source mask is consulted and whether
        // the explicit null marker is recognised. The per-element handling of a missing mapping is
        // the same in all of them.
        if(sourceNullMask == null)
        {
            if(destinationMask == null)
            {
                // No source mask or destination mask, 'simple mapping'
                for(int i=0; i<elementCount; i++)
                {
                    // For a double source the cast changes nothing. Every overload here passes
                    // lookup a double key, whatever the destination type.
                    value=lookup((double)source[i]);

                    // Check for null mapping
                    if(value == null)
                    {
                        // No mapping, is there a default?
                        if(defaultValues == null)
                        {
                            // No default, then put a null into destination mask
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            // An element flagged null here is never written, so the destination
                            // keeps whatever that index held before the call.
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Use mapping default value
                            destination[i] = (double)defaultValues[0];
                        }
                    }
                    else
                    {
                        // The mapped value is converted to the destination element type only at
                        // this point, using TypeUtil's conversion rules.
                        destination[i] = TypeUtil.doubleValue(value);
                    }
                }
            }
            else
            {
                // Destination mask only
                for(int i=0; i<elementCount; i++)
                {
                    value=lookup((double)source[i]);

                    // Check for null mapping
                    if(value == null)
                    {
                        // No mapping, is there a default?
                        if(defaultValues == null)
                        {
                            // No default, then put a null into destination mask
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Use mapping default value
                            destination[i] = (double)defaultValues[0];
                        }
                    }
                    else if(value == nullMarker)
                    {
                        // Explicit null mapping
                        if(destinationNullMask == null)
                            destinationNullMask = new NullMask(dimensions);
                        // nullMarker is compared by reference, so only that one shared instance
                        // marks an explicit null mapping. Any other value returned by lookup, even
                        // another Null object, goes through TypeUtil.doubleValue like an ordinary
                        // mapped value.
                        destinationNullMask.setNull(i,true);
                    }
                    else
                    {
                        destination[i] = TypeUtil.doubleValue(value);
                    }
                }
            }
        }
        else
        {
            // Source mask is specified
            boolean isNullMapping = this.hasNullMapping();
            // isNullMapping is read once, before the loop. Masked source elements are never passed
            // to lookup, so source[i] at those positions is ignored and the default value never
            // applies to them.
            if(destinationMask == null)
            {
                // Source mask but no destination mask
                for(int i=0; i<elementCount; i++)
                {
                    // check if source mask set
                    if(sourceNullMask.getNull(i))
                    {
                        // A masked source element either takes the map's null mapping, converted
                        // with TypeUtil.doubleValue, or stays null in the output. The default
                        // value is not used for it.
                        if(isNullMapping)
                            destination[i] = TypeUtil.doubleValue(this.getNullMapping());
                        else
                        {
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        value=lookup((double)source[i]);

                        // Check for mapping default
                        if(value == null)
                        {
                            // No mapping, is there a default?
                            if(defaultValues == null)
                            {
                                // No default, then put a null into destination mask
                                if(destinationNullMask == null)
                                    destinationNullMask = new NullMask(dimensions);
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                // Use mapping default value
                                destination[i] = (double)defaultValues[0];
                            }
                        }
                        else
                        {
                            destination[i] = TypeUtil.doubleValue(value);
                        }
                    }
                }
            }
            else
            {
                // Source mask and destination mask = '3 way' mapping
                for(int i=0; i<elementCount; i++)
                {
                    // check if source mask set
                    if(sourceNullMask.getNull(i))
                    {
                        if(isNullMapping)
                            destination[i] = TypeUtil.doubleValue(this.getNullMapping());
                        else
                        {
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        // Only elements not masked in the source reach lookup.
                        value=lookup((double)source[i]);

                        // In this variant an element can end up null in three ways: it is masked
                        // in the source and there is no null mapping, it has no mapping and there
                        // is no default, or it maps explicitly to the null marker.
                        if(value == null)
                        {
                            // No mapping, is there a default?
                            if(defaultValues == null)
                            {
                                // No default, then put a null into destination mask
                                if(destinationNullMask == null)
                                    destinationNullMask = new NullMask(dimensions);
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                // Use mapping default value
                                destination[i] = (double)defaultValues[0];
                            }
                        }
                        else if(value == nullMarker)
                        {
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destination[i] = TypeUtil.doubleValue(value);
                        }
                    }
                }
            }
        }

        // Done!
        return(destinationNullMask);
    }

    /**
     * Map the source to the destination float array.
     *
     * @param dimensions the source and destination array dimensions.
     * @param source the source data values
     * @param sourceNullMask The null mask associated with the source
     * @param destination The mapped value destination
     *
     * @return the null mask
     */
    public NullMask mapValues(
        Dimensions dimensions,
        double[] source,
        NullMask sourceNullMask,
        float[] destination)
    {
        // The same rules as the double destination overload apply. The source stays double[], and
        // only the destination narrows to float through TypeUtil.floatValue. A null return means
        // no element became null.
        int elementCount = dimensions.calculateProduct();
        ArrayFloat defaultArray;
        NullMask destinationNullMask = null;

        // Convert the default value to float (if specified)
        Object defaultValue = this.dataMap.getDefaultValue3();
        // The default is converted once per call with TypeUtil.floatValue, so an unconvertible
        // default fails the call before any element is mapped.
        float[] defaultValues;
        if(defaultValue == null)
            defaultValues = null;
        else
        {
            try
            {
                // An array default is wrapped as it is, and a scalar is put into a one-element
                // array. Either way only defaultValues[0] is ever used.
                if(defaultValue.getClass().isArray())
                    defaultArray = new ArrayFloat(new Array(defaultValue));
                else
                {
                    defaultArray = new ArrayFloat(new Dimensions(1));
                    defaultArray.setValue(0, TypeUtil.floatValue(defaultValue));
                }
                defaultValues = defaultArray.getNativeArrayFloat();
            }
            catch(Throwable throwable)
            {
                // Any Throwable from building or converting the default is replaced by this Error.
                throw new Error("failed to coerce the default value");
            }
        }

        // Only its presence matters: a non-null destination mask selects the variants that
        // recognise the explicit null marker.
        NullMask destinationMask = this.dataMap.getDestinationNullMask();
        Object value;
        if(sourceNullMask == null)
        {
            if(destinationMask == null)
            {
                // No source mask or destination mask, 'simple mapping'
                for(int i=0; i<elementCount; i++)
                {
                    value=lookup((double)source[i]);

                    // Check for null mapping
                    if(value == null)
                    {
                        // No mapping, is there a default?
                        if(defaultValues == null)
                        {
                            // No default, then put a null into destination mask
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Use mapping default value
                            destination[i] = (float)defaultValues[0];
                        }
                    }
                    else
                    {
                        destination[i] = TypeUtil.floatValue(value);
                    }
                }
            }
            else
            {
                // Destination mask only
                for(int i=0; i<elementCount; i++)
                {
                    value=lookup((double)source[i]);

                    // Check for null mapping
                    if(value == null)
                    {
                        // No mapping, is there a default?
                        if(defaultValues == null)
                        {
                            // No default, then put a null into destination mask
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Use mapping default value
                            destination[i] = (float)defaultValues[0];
                        }
                    }
                    else if(value == nullMarker)
                    {
                        // Explicit null mapping
                        if(destinationNullMask == null)
                            destinationNullMask = new NullMask(dimensions);
                        // nullMarker is matched by reference, so only the shared instance counts
                        // as an explicit null mapping.
                        destinationNullMask.setNull(i,true);
                    }
                    else
                    {
                        destination[i] = TypeUtil.floatValue(value);
                    }
                }
            }
        }
        else
        {
            // Source mask is specified
            boolean isNullMapping = this.hasNullMapping();
            // Masked source elements are never passed to lookup, and the default value never
            // applies to them. They take the null mapping or stay null.
            if(destinationMask == null)
            {
                // Source mask but no destination mask
                for(int i=0; i<elementCount; i++)
                {
                    // check if source mask set
                    if(sourceNullMask.getNull(i))
                    {
                        if(isNullMapping)
                            destination[i] = TypeUtil.floatValue(this.getNullMapping());
                        else
                        {
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        value=lookup((double)source[i]);

                        // Check for mapping default
                        if(value == null)
                        {
                            // No mapping, is there a default?
                            if(defaultValues == null)
                            {
                                // No default, then put a null into destination mask
                                if(destinationNullMask == null)
                                    destinationNullMask = new NullMask(dimensions);
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                // Use mapping default value
                                destination[i] = (float)defaultValues[0];
                            }
                        }
                        else
                        {
                            destination[i] = TypeUtil.floatValue(value);
                        }
                    }
                }
            }
            else
            {
                // Source mask and destination mask = '3 way' mapping
                for(int i=0; i<elementCount; i++)
                {
                    // check if source mask set
                    if(sourceNullMask.getNull(i))
                    {
                        if(isNullMapping)
                            destination[i] = TypeUtil.floatValue(this.getNullMapping());
                        else
                        {
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        // Only elements not masked in the source reach lookup. From here an
                        // element can still become null through a missing mapping with no default,
                        // or through the explicit null marker.
                        value=lookup((double)source[i]);

                        if(value == null)
                        {
                            // No mapping, is there a default?
                            if(defaultValues == null)
                            {
                                // No default, then put a null into destination mask
                                if(destinationNullMask == null)
                                    destinationNullMask = new NullMask(dimensions);
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                // Use mapping default value
                                destination[i] = (float)defaultValues[0];
                            }
                        }
                        else if(value == nullMarker)
                        {
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destination[i] = TypeUtil.floatValue(value);
                        }
                    }
                }
            }
        }

        // Done!
        return(destinationNullMask);
    }
 
    /**
     * Map the source to the destination long array.
     *
     * @param dimensions Source and destination array dimensions.
     * @param source Source data values
     * @param sourceNullMask Null mask associated with source
     * @param destination Mapped value destination
     *
     * @return the null mask
     */
    public NullMask mapValues(
        Dimensions dimensions,
        double[] source,
        NullMask sourceNullMask,
        long[] destination)
    {
        // The same rules as the double destination overload apply, with values converted through
        // TypeUtil.longValue. Both arrays must hold at least elementCount elements, and a null
        // return means no element became null.
        int elementCount = dimensions.calculateProduct();
        ArrayLong defaultArray;
        NullMask destinationNullMask = null;

        // Convert the default value to long (if specified)
        Object defaultValue = this.dataMap.getDefaultValue3();
        // The default is converted once per call, so an unconvertible default fails the call
        // before any element is mapped.
        long[] defaultValues;
        if(defaultValue == null)
            defaultValues = null;
        else
        {
            try
            {
                // An array default is wrapped as it is, and a scalar is put into a one-element
                // array. Only defaultValues[0] is ever used.
                if(defaultValue.getClass().isArray())
                    defaultArray = new ArrayLong(new Array(defaultValue));
                else
                {
                    defaultArray = new ArrayLong(new Dimensions(1));
                    defaultArray.setValue(0, TypeUtil.longValue(defaultValue));
                }
                defaultValues = defaultArray.getNativeArrayLong();
            }
            catch(Throwable throwable)
            {
                // Any Throwable from building or converting the default is replaced by this Error.
                throw new Error("failed to coerce the default value");
            }
        }

        // Only its presence matters: a non-null destination mask selects the variants that
        // recognise the explicit null marker.
        NullMask destinationMask = this.dataMap.getDestinationNullMask();
        Object value;
        if(sourceNullMask == null)
        {
            if(destinationMask == null)
            {
                // No source mask or destination mask, 'simple mapping'
                for(int i=0; i<elementCount; i++)
                {
                    value=lookup((double)source[i]);

                    // Check for null mapping
                    if(value == null)
                    {
                        // No mapping, is there a default?
                        if(defaultValues == null)
                        {
                            // No default
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Use mapping default value
                            destination[i] = defaultValues[0];
                        }
                    }
                    else
                    {
                        destination[i] = TypeUtil.longValue(value);
                    }
                }
            }
            else
            {
                // Destination mask only
                for(int i=0; i<elementCount; i++)
                {
                    value=lookup((double)source[i]);

                    // Check for null mapping
                    if(value == null)
                    {
                        // No mapping, is there a default?
                        if(defaultValues == null)
                        {
                            // No default
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i,true);
                        }
                        else
                        {
                            // Use mapping default value
                            destination[i] = defaultValues[0];
                        }
                    }
                    else if(value == nullMarker)
                    {
                        // Explicit null mapping
                        if(destinationNullMask == null)
                            destinationNullMask = new NullMask(dimensions);
                        // nullMarker is matched by reference, so only the shared instance counts
                        // as an explicit null mapping.
                        destinationNullMask.setNull(i,true);
                    }
                    else
                    {
                        destination[i] = TypeUtil.longValue(value);
                    }
                }
            }
        }
        else
        {
            // Source mask is specified
            boolean isNullMapping = this.hasNullMapping();
            // Masked source elements are never passed to lookup, and the default value never
            // applies to them. They take the null mapping or stay null.
            if(destinationMask == null)
            {
                // Source mask but no destination mask
                for(int i=0; i<elementCount; i++)
                {
                    // check if source mask set
                    if(sourceNullMask.getNull(i))
                    {
                        if(isNullMapping)
                            destination[i] = TypeUtil.longValue(this.getNullMapping());
                        else
                        {
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        value=lookup((double)source[i]);

                        // Check for mapping default
                        if(value == null)
                        {
                            // No mapping, is there a default?
                            if(defaultValues == null)
                            {
                                // No default, then put a null into destination mask
                                if(destinationNullMask == null)
                                    destinationNullMask = new NullMask(dimensions);
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                // Use mapping default value
                                destination[i] = defaultValues[0];
                            }
                        }
                        else
                        {
                            destination[i] = TypeUtil.longValue(value);
                        }
                    }
                }
            }
            else
            {
                // Source mask and destination mask = '3 way' mapping
                for(int i=0; i<elementCount; i++)
                {
                    // check if source mask set
                    if(sourceNullMask.getNull(i))
                    {
                        if(isNullMapping)
                            destination[i] = TypeUtil.longValue(this.getNullMapping());
                        else
                        {
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        // Only elements not masked in the source reach lookup. From here an
                        // element can still become null through a missing mapping with no default,
                        // or through the explicit null marker.
                        value=lookup((double)source[i]);

                        if(value == null)
                        {
                            // No mapping, is there a default?
                            if(defaultValues == null)
                            {
                                // No default, then put a null into destination mask
                                if(destinationNullMask == null)
                                    destinationNullMask = new NullMask(dimensions);
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                // Use mapping default value
                                destination[i] = defaultValues[0];
                            }
                        }
                        else if(value == nullMarker)
                        {
                            if(destinationNullMask == null)
                                destinationNullMask = new NullMask(dimensions);
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destination[i] = TypeUtil.longValue(value);
                        }
                    }
                }
            }
        }

        // Done
        return(destinationNullMask);
    }
}

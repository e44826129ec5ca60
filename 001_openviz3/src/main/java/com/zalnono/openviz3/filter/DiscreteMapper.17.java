package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Maps float source values to destination values of one of six types: PointFloat3, Date,
 * BigDecimal, Color, String or Object. Entries left without a value are recorded in a returned
 * NullMask instead of being written.
 */
public class DiscreteMapper extends HashMap<Object, Object>
{
    private static final String copyright = "Copyright 1997-2000 Example Corp";

    // marker stored in the map for keys that map to null
    private static Null proxyForNull = new Null();

    private DiscreteDataMap.DataMap dataMap;


    /**
     * Fills destinationValues[i] for each of the first dimensions.calculateProduct() entries. Both
     * arrays must hold at least that many elements, or the loop throws
     * ArrayIndexOutOfBoundsException partway through. An entry flagged in the returned mask is
     * never written and keeps whatever the caller's array held. A null return means every entry
     * received a value.
     */
    public NullMask mapValues(
        Dimensions dimensions,
        float[] sourceValues,
        NullMask sourceNullMask,
        PointFloat3[] destinationValues
    )
    {
        // The entry count is the product of all dimension extents. For example, dimensions 4 x 3
        // gives 12 entries to map.
        int length = dimensions.calculateProduct();
        // Created only when the first entry needs flagging, so a run where every entry resolves
        // allocates no mask and returns null.
        NullMask destinationNullMask = null;

        // coerce the default value, if there is one
        PointFloat3[] defaultValues;
        // Every overload reads the default through getDefaultValue3(), whatever the destination
        // type.
        Object defaultValue = dataMap.getDefaultValue3();
        if(defaultValue == null)
        {
            defaultValues = null;
        }
        else
        {
            try
            {
                ArrayPointFloat3 arrayWrapper;
                // An array-valued default is wrapped as it is. Only element 0 is used later, so
                // any further elements have no effect on the output.
                if(defaultValue.getClass().isArray())
                {
                    arrayWrapper = new ArrayPointFloat3(new Array(defaultValue));
                }
                else
                {
                    // A scalar default is placed in a one-element wrapper so that both shapes end
                    // up as a native array read at index 0.
                    arrayWrapper = new ArrayPointFloat3(new Dimensions(1));
                    // A default of any other type throws ClassCastException here, which the catch
                    // below turns into an Error.
                    arrayWrapper.setValue(0, (PointFloat3)defaultValue);
                }
                defaultValues = arrayWrapper.getNativeArrayPointFloat3();
            }
            catch(Throwable t)
            {
                // Any failure while coercing the default, including a wrong type, surfaces as an
                // Error. Callers that catch only Exception will not catch it.
                throw new Error("failed to coerce the default value");
            }
        }

        // Only whether this is null matters here. When it is non-null, the loops also check each
        // lookup result against proxyForNull.
        NullMask filterDestinationNullMask = dataMap.getDestinationNullMask();

        // The branches are split on the two masks so the null checks happen once, outside the
        // per-entry loops.
        if(sourceNullMask == null)
        {
            if(filterDestinationNullMask == null)
            {
                for(int i = 0; i < length; i++)
                {
                    // A null result is treated as "no mapping for this value" and falls back to
                    // the default. A non-null result is stored after a cast.
                    Object destinationObject = lookup(sourceValues[i]);

                    if(destinationObject == null)
                    {
                        // With no default, an unmapped value becomes a null entry rather than
                        // being left unflagged.
                        if(defaultValues == null)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Every unmatched entry gets the same default reference.
                            destinationValues[i] = defaultValues[0];
                        }
                    }
                    else
                    {
                        // A mapped value of another type throws ClassCastException, leaving the
                        // entries before i already written.
                        destinationValues[i] = (PointFloat3)destinationObject;
                    }
                }
            }
            else
            {
                for(int i = 0; i < length; i++)
                {
                    Object destinationObject = lookup(sourceValues[i]);

                    if(destinationObject == null)
                    {
                        if(defaultValues == null)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destinationValues[i] = defaultValues[0];
                        }
                    }
                    else if(destinationObject == proxyForNull)
                    {
                        // A key explicitly mapped to null yields a null entry even when a default
                        // exists. Only a missing key falls back to the default.
                        if(destinationNullMask == null)
                        {
                            destinationNullMask = new NullMask(dimensions);
                        }
                        destinationNullMask.setNull(i, true);
                    }
                    else
                    {
                        destinationValues[i] = (PointFloat3)destinationObject;
                    }
                }
            }
        }
        else
        {
            // Evaluated once before the loop, while getNullMapping() below is still called for
            // each null source entry.
            boolean hasNullMapping = hasNullMapping();
            if(filterDestinationNullMask == null)
            {
                for(int i = 0; i < length; i++)
                {
                    // A null source entry never reaches lookup. Its float value in sourceValues is
                    // ignored.
                    if(sourceNullMask.getNull(i))
                    {
                        if(hasNullMapping)
                        {
                            // The null mapping replaces the source null, so this entry is not
                            // flagged in the destination mask.
                            Object nullMapping = getNullMapping();
                            destinationValues[i] = (PointFloat3)nullMapping;
                        }
                        else
                        {
                            // With no mapping for null, the source null passes through as a
                            // destination null.
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        // Non-null source entries follow the same lookup, default and flag rules
                        // as the unmasked loops above.
                        Object destinationObject = lookup(sourceValues[i]);

                        if(destinationObject == null)
                        {
                            if(defaultValues == null)
                            {
                                if(destinationNullMask == null)
                                {
                                    destinationNullMask = new NullMask(dimensions);
                                }
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                destinationValues[i] = defaultValues[0];
                            }
                        }
                        else
                        {
                            destinationValues[i] = (PointFloat3)destinationObject;
                        }
                    }
                }
            }
            else
            {
                for(int i = 0; i < length; i++)
                {
                    if(sourceNullMask.getNull(i))
                    {
                        if(hasNullMapping)
                        {
                            Object nullMapping = getNullMapping();
                            destinationValues[i] = (PointFloat3)nullMapping;
                        }
                        else
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        // Same rules as the loop above, plus the proxyForNull check selected by
                        // the filter's destination mask.
                        Object destinationObject = lookup(sourceValues[i]);

                        if(destinationObject == null)
                        {
                            if(defaultValues == null)
                            {
                                if(destinationNullMask == null)
                                {
                                    destinationNullMask = new NullMask(dimensions);
                                }
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                destinationValues[i] = defaultValues[0];
                            }
                        }
                        else if(destinationObject == proxyForNull)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destinationValues[i] = (PointFloat3)destinationObject;
                        }
                    }
                }
            }
        }

        // Null when no entry was flagged. Callers must handle that case before reading the mask.
        return(destinationNullMask);
    }


    /**
     * Date variant with the same rules as the PointFloat3 overload. Entries must fit in
     * destinationValues, and flagged entries are left unwritten.
     */
    public NullMask mapValues(
        Dimensions dimensions,
        float[] sourceValues,
        NullMask sourceNullMask,
        java.util.Date[] destinationValues
    )
    {
        // For example, dimensions 2 x 5 gives 10 entries.
        int length = dimensions.calculateProduct();
        NullMask destinationNullMask = null;

        // coerce the default value, if there is one
        Date[] defaultValues;
        Object defaultValue = dataMap.getDefaultValue3();
        if(defaultValue == null)
        {
            defaultValues = null;
        }
        else
        {
            try
            {
                ArrayDate arrayWrapper;
                if(defaultValue.getClass().isArray())
                {
                    // An array default contributes only its first element.
                    arrayWrapper = new ArrayDate(new Array(defaultValue));
                }
                else
                {
                    arrayWrapper = new ArrayDate(new Dimensions(1));
                    // A non-Date scalar default throws here and is reported as an Error below.
                    arrayWrapper.setValue(0, (java.util.Date)defaultValue);
                }
                defaultValues = arrayWrapper.getNativeArrayDate();
            }
            catch(Throwable t)
            {
                throw new Error("failed to coerce the default value");
            }
        }

        NullMask filterDestinationNullMask = dataMap.getDestinationNullMask();

        if(sourceNullMask == null)
        {
            if(filterDestinationNullMask == null)
            {
                for(int i = 0; i < length; i++)
                {
                    Object destinationObject = lookup(sourceValues[i]);

                    if(destinationObject == null)
                    {
                        if(defaultValues == null)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Date is mutable, and every unmatched entry holds this same
                            // reference. Changing one changes them all.
                            destinationValues[i] = defaultValues[0];
                        }
                    }
                    else
                    {
                        destinationValues[i] = (java.util.Date)destinationObject;
                    }
                }
            }
            else
            {
                for(int i = 0; i < length; i++)
                {
                    Object destinationObject = lookup(sourceValues[i]);

                    if(destinationObject == null)
                    {
                        if(defaultValues == null)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destinationValues[i] = defaultValues[0];
                        }
                    }
                    else if(destinationObject == proxyForNull)
                    {
                        // An explicit null mapping wins over the default.
                        if(destinationNullMask == null)
                        {
                            destinationNullMask = new NullMask(dimensions);
                        }
                        destinationNullMask.setNull(i, true);
                    }
                    else
                    {
                        destinationValues[i] = (java.util.Date)destinationObject;
                    }
                }
            }
        }
        else
        {
            boolean hasNullMapping = hasNullMapping();
            if(filterDestinationNullMask == null)
            {
                for(int i = 0; i < length; i++)
                {
                    // Source nulls are resolved before lookup and never consult sourceValues[i].
                    if(sourceNullMask.getNull(i))
                    {
                        if(hasNullMapping)
                        {
                            Object nullMapping = getNullMapping();
                            // The null mapping is cast to Date. A value of another type throws
                            // ClassCastException, and entries before i stay written.
                            destinationValues[i] = (java.util.Date)nullMapping;
                        }
                        else
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        Object destinationObject = lookup(sourceValues[i]);

                        if(destinationObject == null)
                        {
                            if(defaultValues == null)
                            {
                                if(destinationNullMask == null)
                                {
                                    destinationNullMask = new NullMask(dimensions);
                                }
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                destinationValues[i] = defaultValues[0];
                            }
                        }
                        else
                        {
                            destinationValues[i] = (java.util.Date)destinationObject;
                        }
                    }
                }
            }
            else
            {
                for(int i = 0; i < length; i++)
                {
                    if(sourceNullMask.getNull(i))
                    {
                        if(hasNullMapping)
                        {
                            Object nullMapping = getNullMapping();
                            destinationValues[i] = (java.util.Date)nullMapping;
                        }
                        else
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        Object destinationObject = lookup(sourceValues[i]);

                        if(destinationObject == null)
                        {
                            if(defaultValues == null)
                            {
                                if(destinationNullMask == null)
                                {
                                    destinationNullMask = new NullMask(dimensions);
                                }
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                destinationValues[i] = defaultValues[0];
                            }
                        }
                        else if(destinationObject == proxyForNull)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destinationValues[i] = (java.util.Date)destinationObject;
                        }
                    }
                }
            }
        }

        // Null when every entry received a value.
        return(destinationNullMask);
    }


    /**
     * BigDecimal variant with the same lookup, default and null-flag rules as the PointFloat3
     * overload.
     */
    public NullMask mapValues(
        Dimensions dimensions,
        float[] sourceValues,
        NullMask sourceNullMask,
        java.math.BigDecimal[] destinationValues
    )
    {
        // Entry count is the product of the extents, for example 3 x 3 x 2 gives 18.
        int length = dimensions.calculateProduct();
        NullMask destinationNullMask = null;

        // coerce the default value, if there is one
        BigDecimal[] defaultValues;
        Object defaultValue = dataMap.getDefaultValue3();
        if(defaultValue == null)
        {
            defaultValues = null;
        }
        else
        {
            try
            {
                ArrayBigDecimal arrayWrapper;
                if(defaultValue.getClass().isArray())
                {
                    arrayWrapper = new ArrayBigDecimal(new Array(defaultValue));
                }
                else
                {
                    arrayWrapper = new ArrayBigDecimal(new Dimensions(1));
                    // A scalar default of another type fails the cast and becomes an Error below.
                    arrayWrapper.setValue(0, (java.math.BigDecimal)defaultValue);
                }
                defaultValues = arrayWrapper.getNativeArrayBigDecimal();
            }
            catch(Throwable t)
            {
                throw new Error("failed to coerce the default value");
            }
        }

        NullMask filterDestinationNullMask = dataMap.getDestinationNullMask();

        if(sourceNullMask == null)
        {
            if(filterDestinationNullMask == null)
            {
                for(int i = 0; i < length; i++)
                {
                    Object destinationObject = lookup(sourceValues[i]);

                    if(destinationObject == null)
                    {
                        if(defaultValues == null)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            // BigDecimal is immutable, so sharing one default reference across
                            // entries is harmless.
                            destinationValues[i] = defaultValues[0];
                        }
                    }
                    else
                    {
                        destinationValues[i] = (java.math.BigDecimal)destinationObject;
                    }
                }
            }
            else
            {
                for(int i = 0; i < length; i++)
                {
                    Object destinationObject = lookup(sourceValues[i]);

                    if(destinationObject == null)
                    {
                        if(defaultValues == null)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destinationValues[i] = defaultValues[0];
                        }
                    }
                    else if(destinationObject == proxyForNull)
                    {
                        // A key mapped to null is flagged rather than replaced by the default.
                        if(destinationNullMask == null)
                        {
                            destinationNullMask = new NullMask(dimensions);
                        }
                        destinationNullMask.setNull(i, true);
                    }
                    else
                    {
                        destinationValues[i] = (java.math.BigDecimal)destinationObject;
                    }
                }
            }
        }
        else
        {
            boolean hasNullMapping = hasNullMapping();
            if(filterDestinationNullMask == null)
            {
                for(int i = 0; i < length; i++)
                {
                    // A source null takes precedence over any lookup result for the same index.
                    if(sourceNullMask.getNull(i))
                    {
                        if(hasNullMapping)
                        {
                            Object nullMapping = getNullMapping();
                            destinationValues[i] = (java.math.BigDecimal)nullMapping;
                        }
                        else
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        Object destinationObject = lookup(sourceValues[i]);

                        if(destinationObject == null)
                        {
                            if(defaultValues == null)
                            {
                                if(destinationNullMask == null)
                                {
                                    destinationNullMask = new NullMask(dimensions);
                                }
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                destinationValues[i] = defaultValues[0];
                            }
                        }
                        else
                        {
                            destinationValues[i] = (java.math.BigDecimal)destinationObject;
                        }
                    }
                }
            }
            else
            {
                for(int i = 0; i < length; i++)
                {
                    if(sourceNullMask.getNull(i))
                    {
                        if(hasNullMapping)
                        {
                            Object nullMapping = getNullMapping();
                            destinationValues[i] = (java.math.BigDecimal)nullMapping;
                        }
                        else
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        Object destinationObject = lookup(sourceValues[i]);

                        if(destinationObject == null)
                        {
                            if(defaultValues == null)
                            {
                                if(destinationNullMask == null)
                                {
                                    destinationNullMask = new NullMask(dimensions);
                                }
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                destinationValues[i] = defaultValues[0];
                            }
                        }
                        else if(destinationObject == proxyForNull)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destinationValues[i] = (java.math.BigDecimal)destinationObject;
                        }
                    }
                }
            }
        }

        // Null when no entry needed flagging.
        return(destinationNullMask);
    }


    /**
     * Color variant with the same lookup, default and null-flag rules as the PointFloat3 overload.
     */
    public NullMask mapValues(
        Dimensions dimensions,
        float[] sourceValues,
        NullMask sourceNullMask,
        java.awt.Color[] destinationValues
    )
    {
        int length = dimensions.calculateProduct();
        NullMask destinationNullMask = null;

        // coerce the default value, if there is one
        Color[] defaultValues;
        Object defaultValue = dataMap.getDefaultValue3();
        if(defaultValue == null)
        {
            defaultValues = null;
        }
        else
        {
            try
            {
                ArrayColor arrayWrapper;
                if(defaultValue.getClass().isArray())
                {
                    // Only element 0 of an array default is used for unmatched entries.
                    arrayWrapper = new ArrayColor(new Array(defaultValue));
                }
                else
                {
                    arrayWrapper = new ArrayColor(new Dimensions(1));
                    // A scalar default that is not a Color fails here and is reported as an Error.
                    arrayWrapper.setValue(0, (java.awt.Color)defaultValue);
                }
                defaultValues = arrayWrapper.getNativeArrayColor();
            }
            catch(Throwable t)
            {
                throw new Error("failed to coerce the default value");
            }
        }

        NullMask filterDestinationNullMask = dataMap.getDestinationNullMask();

        if(sourceNullMask == null)
        {
            if(filterDestinationNullMask == null)
            {
                for(int i = 0; i < length; i++)
                {
                    Object destinationObject = lookup(sourceValues[i]);

                    if(destinationObject == null)
                    {
                        if(defaultValues == null)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Color is immutable, so every unmatched entry can share this default
                            // reference.
                            destinationValues[i] = defaultValues[0];
                        }
                    }
                    else
                    {
                        destinationValues[i] = (java.awt.Color)destinationObject;
                    }
                }
            }
            else
            {
                for(int i = 0; i < length; i++)
                {
                    Object destinationObject = lookup(sourceValues[i]);

                    if(destinationObject == null)
                    {
                        if(defaultValues == null)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destinationValues[i] = defaultValues[0];
                        }
                    }
                    else if(destinationObject == proxyForNull)
                    {
                        // An explicit null mapping produces a flagged entry even when a default is
                        // set.
                        if(destinationNullMask == null)
                        {
                            destinationNullMask = new NullMask(dimensions);
                        }
                        destinationNullMask.setNull(i, true);
                    }
                    else
                    {
                        destinationValues[i] = (java.awt.Color)destinationObject;
                    }
                }
            }
        }
        else
        {
            boolean hasNullMapping = hasNullMapping();
            if(filterDestinationNullMask == null)
            {
                for(int i = 0; i < length; i++)
                {
                    // A source null is answered by the null mapping when one exists, and flagged
                    // otherwise.
                    if(sourceNullMask.getNull(i))
                    {
                        if(hasNullMapping)
                        {
                            Object nullMapping = getNullMapping();
                            destinationValues[i] = (java.awt.Color)nullMapping;
                        }
                        else
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        Object destinationObject = lookup(sourceValues[i]);

                        if(destinationObject == null)
                        {
                            if(defaultValues == null)
                            {
                                if(destinationNullMask == null)
                                {
                                    destinationNullMask = new NullMask(dimensions);
                                }
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                destinationValues[i] = defaultValues[0];
                            }
                        }
                        else
                        {
                            destinationValues[i] = (java.awt.Color)destinationObject;
                        }
                    }
                }
            }
            else
            {
                for(int i = 0; i < length; i++)
                {
                    if(sourceNullMask.getNull(i))
                    {
                        if(hasNullMapping)
                        {
                            Object nullMapping = getNullMapping();
                            destinationValues[i] = (java.awt.Color)nullMapping;
                        }
                        else
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        Object destinationObject = lookup(sourceValues[i]);

                        if(destinationObject == null)
                        {
                            if(defaultValues == null)
                            {
                                if(destinationNullMask == null)
                                {
                                    destinationNullMask = new NullMask(dimensions);
                                }
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                destinationValues[i] = defaultValues[0];
                            }
                        }
                        else if(destinationObject == proxyForNull)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destinationValues[i] = (java.awt.Color)destinationObject;
                        }
                    }
                }
            }
        }

        // Null when every entry received a value.
        return(destinationNullMask);
    }


    /**
     * String variant with the same lookup, default and null-flag rules as the PointFloat3
     * overload.
     */
    public NullMask mapValues(
        Dimensions dimensions,
        float[] sourceValues,
        NullMask sourceNullMask,
        String[] destinationValues
    )
    {
        int length = dimensions.calculateProduct();
        NullMask destinationNullMask = null;

        // coerce the default value, if there is one
        String[] defaultValues;
        Object defaultValue = dataMap.getDefaultValue3();
        if(defaultValue == null)
        {
            defaultValues = null;
        }
        else
        {
            try
            {
                ArrayString arrayWrapper;
                if(defaultValue.getClass().isArray())
                {
                    arrayWrapper = new ArrayString(new Array(defaultValue));
                }
                else
                {
                    arrayWrapper = new ArrayString(new Dimensions(1));
                    // A scalar default that is not a String fails the cast and becomes an Error
                    // below.
                    arrayWrapper.setValue(0, (String)defaultValue);
                }
                defaultValues = arrayWrapper.getNativeArrayString();
            }
            catch(Throwable t)
            {
                throw new Error("failed to coerce the default value");
            }
        }

        NullMask filterDestinationNullMask = dataMap.getDestinationNullMask();

        if(sourceNullMask == null)
        {
            if(filterDestinationNullMask == null)
            {
                for(int i = 0; i < length; i++)
                {
                    Object destinationObject = lookup(sourceValues[i]);

                    if(destinationObject == null)
                    {
                        if(defaultValues == null)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            // String is immutable, so one shared default reference for all
                            // unmatched entries is harmless.
                            destinationValues[i] = defaultValues[0];
                        }
                    }
                    else
                    {
                        destinationValues[i] = (String)destinationObject;
                    }
                }
            }
            else
            {
                for(int i = 0; i < length; i++)
                {
                    Object destinationObject = lookup(sourceValues[i]);

                    if(destinationObject == null)
                    {
                        if(defaultValues == null)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destinationValues[i] = defaultValues[0];
                        }
                    }
                    else if(destinationObject == proxyForNull)
                    {
                        // A key mapped to null gives a flagged entry, not the default.
                        if(destinationNullMask == null)
                        {
                            destinationNullMask = new NullMask(dimensions);
                        }
                        destinationNullMask.setNull(i, true);
                    }
                    else
                    {
                        destinationValues[i] = (String)destinationObject;
                    }
                }
            }
        }
        else
        {
            boolean hasNullMapping = hasNullMapping();
            if(filterDestinationNullMask == null)
            {
                for(int i = 0; i < length; i++)
                {
                    if(sourceNullMask.getNull(i))
                    {
                        if(hasNullMapping)
                        {
                            Object nullMapping = getNullMapping();
                            // The null mapping must be a String, or ClassCastException stops the
                            // loop after entries before i were written.
                            destinationValues[i] = (String)nullMapping;
                        }
                        else
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        Object destinationObject = lookup(sourceValues[i]);

                        if(destinationObject == null)
                        {
                            if(defaultValues == null)
                            {
                                if(destinationNullMask == null)
                                {
                                    destinationNullMask = new NullMask(dimensions);
                                }
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                destinationValues[i] = defaultValues[0];
                            }
                        }
                        else
                        {
                            destinationValues[i] = (String)destinationObject;
                        }
                    }
                }
            }
            else
            {
                for(int i = 0; i < length; i++)
                {
                    if(sourceNullMask.getNull(i))
                    {
                        if(hasNullMapping)
                        {
                            Object nullMapping = getNullMapping();
                            destinationValues[i] = (String)nullMapping;
                        }
                        else
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        Object destinationObject = lookup(sourceValues[i]);

                        if(destinationObject == null)
                        {
                            if(defaultValues == null)
                            {
                                if(destinationNullMask == null)
                                {
                                    destinationNullMask = new NullMask(dimensions);
                                }
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                destinationValues[i] = defaultValues[0];
                            }
                        }
                        else if(destinationObject == proxyForNull)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destinationValues[i] = (String)destinationObject;
                        }
                    }
                }
            }
        }

        // Null when no entry was flagged.
        return(destinationNullMask);
    }

    /**
     * Object variant. Values are stored without a cast, so mapped values, the null mapping and the
     * default pass through whatever their type.
     */
    public NullMask mapValues(
        Dimensions dimensions,
        float[] sourceValues,
        NullMask sourceNullMask,
        Object[] destinationValues
    )
    {
        int length = dimensions.calculateProduct();
        NullMask destinationNullMask = null;

        // coerce the default value, if there is one
        Object[] defaultValues;
        Object defaultValue = dataMap.getDefaultValue3();
        if(defaultValue == null)
        {
            defaultValues = null;
        }
        else
        {
            try
            {
                ArrayObject arrayWrapper;
                if(defaultValue.getClass().isArray())
                {
                    arrayWrapper = new ArrayObject(new Array(defaultValue));
                }
                else
                {
                    arrayWrapper = new ArrayObject(new Dimensions(1));
                    // With no cast, any non-array default is accepted as the single element.
                    arrayWrapper.setValue(0, defaultValue);
                }
                defaultValues = arrayWrapper.getNativeArrayObject();
            }
            catch(Throwable t)
            {
                throw new Error("failed to coerce the default value");
            }
        }

        NullMask filterDestinationNullMask = dataMap.getDestinationNullMask();

        if(sourceNullMask == null)
        {
            if(filterDestinationNullMask == null)
            {
                for(int i = 0; i < length; i++)
                {
                    Object destinationObject = lookup(sourceValues[i]);

                    if(destinationObject == null)
                    {
                        if(defaultValues == null)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            // Only element 0 of the default is used, shared by reference across
                            // unmatched entries.
                            destinationValues[i] = defaultValues[0];
                        }
                    }
                    else
                    {
                        destinationValues[i] = destinationObject;
                    }
                }
            }
            else
            {
                for(int i = 0; i < length; i++)
                {
                    Object destinationObject = lookup(sourceValues[i]);

                    if(destinationObject == null)
                    {
                        if(defaultValues == null)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destinationValues[i] = defaultValues[0];
                        }
                    }
                    else if(destinationObject == proxyForNull)
                    {
                        // The proxyForNull marker is detected here and flagged instead of being
                        // stored.
                        if(destinationNullMask == null)
                        {
                            destinationNullMask = new NullMask(dimensions);
                        }
                        destinationNullMask.setNull(i, true);
                    }
                    else
                    {
                        destinationValues[i] = destinationObject;
                    }
                }
            }
        }
        else
        {
            boolean hasNullMapping = hasNullMapping();
            if(filterDestinationNullMask == null)
            {
                for(int i = 0; i < length; i++)
                {
                    if(sourceNullMask.getNull(i))
                    {
                        if(hasNullMapping)
                        {
                            Object nullMapping = getNullMapping();
                            // No cast is applied, so the null mapping is stored as is.
                            destinationValues[i] = nullMapping;
                        }
                        else
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        Object destinationObject = lookup(sourceValues[i]);

                        if(destinationObject == null)
                        {
                            if(defaultValues == null)
                            {
                                if(destinationNullMask == null)
                                {
                                    destinationNullMask = new NullMask(dimensions);
                                }
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                destinationValues[i] = defaultValues[0];
                            }
                        }
                        else
                        {
                            destinationValues[i] = destinationObject;
                        }
                    }
                }
            }
            else
            {
                for(int i = 0; i < length; i++)
                {
                    if(sourceNullMask.getNull(i))
                    {
                        if(hasNullMapping)
                        {
                            Object nullMapping = getNullMapping();
                            destinationValues[i] = nullMapping;
                        }
                        else
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                    }
                    else
                    {
                        Object destinationObject = lookup(sourceValues[i]);

                        if(destinationObject == null)
                        {
                            if(defaultValues == null)
                            {
                                if(destinationNullMask == null)
                                {
                                    destinationNullMask = new NullMask(dimensions);
                                }
                                destinationNullMask.setNull(i, true);
                            }
                            else
                            {
                                destinationValues[i] = defaultValues[0];
                            }
                        }
                        else if(destinationObject == proxyForNull)
                        {
                            if(destinationNullMask == null)
                            {
                                destinationNullMask = new NullMask(dimensions);
                            }
                            destinationNullMask.setNull(i, true);
                        }
                        else
                        {
                            destinationValues[i] = destinationObject;
                        }
                    }
                }
            }
        }

        // Null when every entry received a value.
        return(destinationNullMask);
    }

}

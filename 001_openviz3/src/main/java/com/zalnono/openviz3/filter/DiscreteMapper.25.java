package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * A mapping from discrete source values to output values. Values missing from the
 * map fall back to the default value of the DataMap; source nulls may be mapped
 * through the null mapping.
 */
public class DiscreteMapper extends HashMap<Object, Object> {

    /**
     * Shared sentinel stored as a map value to mean "this key maps to null". It is matched with
     * ==, so only this very instance is recognised. Because it is static, every DiscreteMapper
     * uses the same marker.
     */
    private static Null nullMarker = new Null();

    /**
     * Supplies the default value and the destination null mask. Every mapValues call dereferences
     * it, so it must be non-null before any mapping.
     */
    private DiscreteDataMap.DataMap dataMap;

    // Maps Date source values to PointFloat2 output values
    public NullMask mapValues(
            Dimensions dims,
            Date[] values,
            NullMask sourceNullMask,
            PointFloat2[] result) {

        // Maps each of the count source Dates through this map into result. Both values and result
        // must hold at least count elements: dims of 4 by 3 give count 12 and indices 0 to 11.
        // Positions that end up null are left untouched in result, so the returned mask, not
        // result, tells which entries are valid.
        int count = dims.calculateProduct();

        // Created lazily at the first null position, so a call that fills every position allocates
        // no mask and returns null.
        NullMask outputNullMask = null;

        // get default from the DataMap.
        PointFloat2[] defaultArray=null;
        // The default is fetched and coerced once per call, before the loop. A bad default
        // therefore fails the call even when every value is found in the map, or when count is 0.
        Object defaultO = dataMap.getDefaultValue3();
        if(defaultO != null) { // default is provided - convert defaultO to a PointFloat2[]
            ArrayPointFloat2 defaultArrayPointFloat2;
            try {
                // An array default goes through the Array wrapper, and a single object is wrapped
                // in a one-element array. Only element 0 is ever read below, so further elements
                // of an array default are ignored.
                if (defaultO.getClass().isArray()) {
                    defaultArrayPointFloat2 = new ArrayPointFloat2(new Array(
                            defaultO));
                } else {
                    defaultArrayPointFloat2 = new ArrayPointFloat2(
                            new Dimensions(1)); // defaultO is a non-array object, turn it into an array with one element
                    // Throws ClassCastException if the default is not a PointFloat2; the catch
                    // below turns that into an Error.
                    defaultArrayPointFloat2.setValue(0, ((PointFloat2) defaultO));
                }
                defaultArray=defaultArrayPointFloat2.getNativeArrayPointFloat2();
            } catch (Throwable excp) {
                // Catching Throwable means any failure here, including the cast in the
                // single-object case, surfaces as an Error without the original exception
                // attached. Code that catches only Exception will not intercept it.
                throw new Error("failed to coerce the default value");
            }
        }

        // determine whether the destination has nulls
        NullMask destinationNullMask = dataMap.getDestinationNullMask();

        // Four loops cover the combinations of source mask present or absent and destination mask
        // present or absent. Only whether destinationNullMask is null matters here; its contents
        // are never read.
        if (sourceNullMask == null) {
            // Source has no nulls
            if (destinationNullMask == null) {
                // destination has no nulls
                for (int i = 0; i < count; i++) {
                    // Lookup goes through Date.equals and hashCode, so keys match by millisecond
                    // instant rather than by identity. A null entry in values looks up the null
                    // key, which HashMap permits.
                    Object result1 = get(values[i]);
                    // A key absent from the map and a key whose stored value is a Java null both
                    // read as null here. Both take the default path, so mapping a key to null
                    // needs nullMarker, not a null value.
                    if(result1==null) { // not found in map
                        if(defaultArray==null) { // no default available
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                        else { // default available
                            // Every unmapped position receives the same default instance: the
                            // reference is assigned, not copied.
                            result[i]=defaultArray[0];
                        }
                    }
                    else { // found in map
                        // The stored value must be a PointFloat2 for this overload, or the cast
                        // throws ClassCastException.
                        result[i] = (PointFloat2) result1;
                    }
                }
            } else {
                // destination has nulls
                for (int i = 0; i < count; i++) {
                    Object result1 = get(values[i]);
                    if(result1==null) { // not found in map
                        if(defaultArray==null) { // no default available
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                        else { // default available
                            result[i]=defaultArray[0];
                        }
                    }
                    else if(result1==nullMarker) { // null in map
                        // The marker means the key is explicitly mapped to null. The position is
                        // marked null and left unwritten, and no default is applied, unlike an
                        // absent key. Only the branches with a destination mask test for the
                        // marker.
                        if(outputNullMask==null) { // create a mask if needed
                            outputNullMask=new NullMask(dims);
                        }
                        outputNullMask.setNull(i,true);
                    }
                    else { // found in map
                        result[i] = (PointFloat2) result1;
                    }
                }
            }
        } else {
            // Source has nulls
            boolean hasNullMapping = hasNullMapping();
            // hasNullMapping was read once before the loops, so it is fixed for the whole call.
            // Positions flagged in sourceNullMask skip the map lookup entirely, and values[i] is
            // not read for them.
            if (destinationNullMask == null) {
                // destination has no nulls
                for (int i = 0; i < count; i++) {
                    if(sourceNullMask.getNull(i)) { // source value is null
                        if(hasNullMapping) { // null mapping defined
                            // A null source with a null mapping gets a value, not a mask bit. The
                            // mapping is fetched again for each such position and must be a
                            // PointFloat2, or the cast throws ClassCastException.
                            result[i] = (PointFloat2)getNullMapping();
                        }
                        else {
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                    }
                    else { // source value mapped normally
                        Object result1 = get(values[i]);
                        if(result1==null) { // not found in map
                            if(defaultArray==null) { // no default available
                                if (outputNullMask == null) {
                                    outputNullMask = new NullMask(dims);
                                }
                                outputNullMask.setNull(i, true);
                            }
                            else { // default available
                                result[i]=defaultArray[0];
                            }
                        }
                        else { // found in map
                            result[i] = (PointFloat2) result1;
                        }
                    }
                }
            } else {
                // destination has nulls
                for (int i = 0; i < count; i++) {
                    // Same as the loop above, plus nullMarker handling for keys found in the map.
                    if(sourceNullMask.getNull(i)) { // source value is null
                        if(hasNullMapping) { // null mapping defined
                            result[i] = (PointFloat2)getNullMapping();
                        }
                        else {
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                    }
                    else { // source value mapped normally
                        Object result1 = get(values[i]);
                        if(result1==null) { // not found in map
                            if(defaultArray==null) { // no default available
                                if (outputNullMask == null) {
                                    outputNullMask = new NullMask(dims);
                                }
                                outputNullMask.setNull(i, true);
                            }
                            else { // default available
                                result[i]=defaultArray[0];
                            }
                        }
                        else if(result1==nullMarker) { // null in map
                            if(outputNullMask==null) { // create a mask if needed
                                outputNullMask=new NullMask(dims);
                            }
                            outputNullMask.setNull(i,true);
                        }
                        else { // found in map
                            result[i] = (PointFloat2) result1;
                        }
                    }
                }
            }
        }
        // null when every position received a value. Otherwise it is a mask sized by dims with
        // true at each position left unwritten in result.
        return outputNullMask;
    }

    // Maps Date source values to PointFloat3 output values
    public NullMask mapValues(
            Dimensions dims,
            Date[] values,
            NullMask sourceNullMask,
            PointFloat3[] result) {

        // Same rules as the PointFloat2 overload, with PointFloat3 output. values and result must
        // hold at least count elements, unwritten positions are reported only through the returned
        // mask, and null is returned when there are none.
        int count = dims.calculateProduct();

        NullMask outputNullMask = null;

        // get default from the DataMap.
        PointFloat3[] defaultArray=null;
        // Coerced once per call before any lookup. Only element 0 of the default is used, and any
        // failure becomes an Error.
        Object defaultO = dataMap.getDefaultValue3();
        if(defaultO != null) { // default is provided - convert defaultO to a PointFloat3[]
            ArrayPointFloat3 defaultArrayPointFloat3;
            try {
                if (defaultO.getClass().isArray()) {
                    defaultArrayPointFloat3 = new ArrayPointFloat3(new Array(
                            defaultO));
                } else {
                    defaultArrayPointFloat3 = new ArrayPointFloat3(
                            new Dimensions(1)); // defaultO is a non-array object, turn it into an array with one element
                    // Throws ClassCastException, rethrown as an Error, if the default is not a
                    // PointFloat3.
                    defaultArrayPointFloat3.setValue(0, ((PointFloat3) defaultO));
                }
                defaultArray=defaultArrayPointFloat3.getNativeArrayPointFloat3();
            } catch (Throwable excp) {
                throw new Error("failed to coerce the default value");
            }
        }

        // determine whether the destination has nulls
        NullMask destinationNullMask = dataMap.getDestinationNullMask();

        // Only the branches with a destination mask recognise nullMarker.
        if (sourceNullMask == null) {
            // Source has no nulls
            if (destinationNullMask == null) {
                // destination has no nulls
                for (int i = 0; i < count; i++) {
                    Object result1 = get(values[i]);
                    if(result1==null) { // not found in map
                        if(defaultArray==null) { // no default available
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                        else { // default available
                            result[i]=defaultArray[0];
                        }
                    }
                    else { // found in map
                        // The stored value must be a PointFloat3, or the cast throws
                        // ClassCastException.
                        result[i] = (PointFloat3) result1;
                    }
                }
            } else {
                // destination has nulls
                for (int i = 0; i < count; i++) {
                    Object result1 = get(values[i]);
                    if(result1==null) { // not found in map
                        if(defaultArray==null) { // no default available
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                        else { // default available
                            result[i]=defaultArray[0];
                        }
                    }
                    else if(result1==nullMarker) { // null in map
                        if(outputNullMask==null) { // create a mask if needed
                            outputNullMask=new NullMask(dims);
                        }
                        outputNullMask.setNull(i,true);
                    }
                    else { // found in map
                        result[i] = (PointFloat3) result1;
                    }
                }
            }
        } else {
            // Source has nulls
            boolean hasNullMapping = hasNullMapping();
            if (destinationNullMask == null) {
                // destination has no nulls
                for (int i = 0; i < count; i++) {
                    if(sourceNullMask.getNull(i)) { // source value is null
                        if(hasNullMapping) { // null mapping defined
                            // The null mapping must be a PointFloat3; it yields a value, not an
                            // output null.
                            result[i] = (PointFloat3)getNullMapping();
                        }
                        else {
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                    }
                    else { // source value mapped normally
                        Object result1 = get(values[i]);
                        if(result1==null) { // not found in map
                            if(defaultArray==null) { // no default available
                                if (outputNullMask == null) {
                                    outputNullMask = new NullMask(dims);
                                }
                                outputNullMask.setNull(i, true);
                            }
                            else { // default available
                                result[i]=defaultArray[0];
                            }
                        }
                        else { // found in map
                            result[i] = (PointFloat3) result1;
                        }
                    }
                }
            } else {
                // destination has nulls
                for (int i = 0; i < count; i++) {
                    if(sourceNullMask.getNull(i)) { // source value is null
                        if(hasNullMapping) { // null mapping defined
                            result[i] = (PointFloat3)getNullMapping();
                        }
                        else {
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                    }
                    else { // source value mapped normally
                        Object result1 = get(values[i]);
                        if(result1==null) { // not found in map
                            if(defaultArray==null) { // no default available
                                if (outputNullMask == null) {
                                    outputNullMask = new NullMask(dims);
                                }
                                outputNullMask.setNull(i, true);
                            }
                            else { // default available
                                result[i]=defaultArray[0];
                            }
                        }
                        else if(result1==nullMarker) { // null in map
                            if(outputNullMask==null) { // create a mask if needed
                                outputNullMask=new NullMask(dims);
                            }
                            outputNullMask.setNull(i,true);
                        }
                        else { // found in map
                            result[i] = (PointFloat3) result1;
                        }
                    }
                }
            }
        }
        // null when every position received a value.
        return outputNullMask;
    }

    // Maps Date source values to Date output values
    public NullMask mapValues(
            Dimensions dims,
            Date[] values,
            NullMask sourceNullMask,
            Date[] result) {

        // Same rules as the PointFloat2 overload, with Date output. Here both map values and the
        // default are mutable Dates placed by reference, so changing an element of result also
        // changes the stored map value or default.
        int count = dims.calculateProduct();

        NullMask outputNullMask = null;

        // get default from the DataMap.
        Date[] defaultArray=null;
        // Coerced once per call before any lookup. Only element 0 is used, and any failure becomes
        // an Error.
        Object defaultO = dataMap.getDefaultValue3();
        if(defaultO != null) { // default is provided - convert defaultO to a Date[]
            ArrayDate defaultArrayDate;
            try {
                if (defaultO.getClass().isArray()) {
                    defaultArrayDate = new ArrayDate(new Array(
                            defaultO));
                } else {
                    defaultArrayDate = new ArrayDate(
                            new Dimensions(1)); // defaultO is a non-array object, turn it into an array with one element
                    // Throws ClassCastException, rethrown as an Error, if the default is not a
                    // Date.
                    defaultArrayDate.setValue(0, ((Date) defaultO));
                }
                defaultArray=defaultArrayDate.getNativeArrayDate();
            } catch (Throwable excp) {
                throw new Error("failed to coerce the default value");
            }
        }

        // determine whether the destination has nulls
        NullMask destinationNullMask = dataMap.getDestinationNullMask();

        if (sourceNullMask == null) {
            // Source has no nulls
            if (destinationNullMask == null) {
                // destination has no nulls
                for (int i = 0; i < count; i++) {
                    Object result1 = get(values[i]);
                    if(result1==null) { // not found in map
                        if(defaultArray==null) { // no default available
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                        else { // default available
                            // All unmapped positions share this one Date instance.
                            result[i]=defaultArray[0];
                        }
                    }
                    else { // found in map
                        // The same Date object held in the map is stored, not a copy.
                        result[i] = (Date) result1;
                    }
                }
            } else {
                // destination has nulls
                for (int i = 0; i < count; i++) {
                    Object result1 = get(values[i]);
                    if(result1==null) { // not found in map
                        if(defaultArray==null) { // no default available
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                        else { // default available
                            result[i]=defaultArray[0];
                        }
                    }
                    else if(result1==nullMarker) { // null in map
                        if(outputNullMask==null) { // create a mask if needed
                            outputNullMask=new NullMask(dims);
                        }
                        outputNullMask.setNull(i,true);
                    }
                    else { // found in map
                        result[i] = (Date) result1;
                    }
                }
            }
        } else {
            // Source has nulls
            boolean hasNullMapping = hasNullMapping();
            if (destinationNullMask == null) {
                // destination has no nulls
                for (int i = 0; i < count; i++) {
                    if(sourceNullMask.getNull(i)) { // source value is null
                        if(hasNullMapping) { // null mapping defined
                            // The null mapping must be a Date and is shared by every null source
                            // position.
                            result[i] = (Date)getNullMapping();
                        }
                        else {
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                    }
                    else { // source value mapped normally
                        Object result1 = get(values[i]);
                        if(result1==null) { // not found in map
                            if(defaultArray==null) { // no default available
                                if (outputNullMask == null) {
                                    outputNullMask = new NullMask(dims);
                                }
                                outputNullMask.setNull(i, true);
                            }
                            else { // default available
                                result[i]=defaultArray[0];
                            }
                        }
                        else { // found in map
                            result[i] = (Date) result1;
                        }
                    }
                }
            } else {
                // destination has nulls
                for (int i = 0; i < count; i++) {
                    if(sourceNullMask.getNull(i)) { // source value is null
                        if(hasNullMapping) { // null mapping defined
                            result[i] = (Date)getNullMapping();
                        }
                        else {
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                    }
                    else { // source value mapped normally
                        Object result1 = get(values[i]);
                        if(result1==null) { // not found in map
                            if(defaultArray==null) { // no default available
                                if (outputNullMask == null) {
                                    outputNullMask = new NullMask(dims);
                                }
                                outputNullMask.setNull(i, true);
                            }
                            else { // default available
                                result[i]=defaultArray[0];
                            }
                        }
                        else if(result1==nullMarker) { // null in map
                            if(outputNullMask==null) { // create a mask if needed
                                outputNullMask=new NullMask(dims);
                            }
                            outputNullMask.setNull(i,true);
                        }
                        else { // found in map
                            result[i] = (Date) result1;
                        }
                    }
                }
            }
        }
        // null when every position received a value.
        return outputNullMask;
    }

    // mapValues method for each destination type
    public NullMask mapValues(
            Dimensions dims,
            Date[] values,
            NullMask sourceNullMask,
            BigDecimal[] result) {

        // Same rules as the PointFloat2 overload, with BigDecimal output. Unwritten positions are
        // reported only through the returned mask.
        int count = dims.calculateProduct();

        NullMask outputNullMask = null;

        // get default from the DataMap.
        BigDecimal[] defaultArray = null;
        // Coerced once per call before any lookup. Only element 0 is used, and any failure becomes
        // an Error.
        Object defaultO = dataMap.getDefaultValue3();
        if (defaultO != null) { // default is provided - convert defaultO to a BigDecimal[]
            ArrayBigDecimal defaultArrayBigDecimal;
            try {
                if (defaultO.getClass().isArray()) {
                    defaultArrayBigDecimal = new ArrayBigDecimal(new Array(
                            defaultO));
                } else {
                    defaultArrayBigDecimal = new ArrayBigDecimal(
                            new Dimensions(1)); // defaultO is a non-array object, turn it into an array with one element
                    // Throws ClassCastException, rethrown as an Error, if the default is not a
                    // BigDecimal.
                    defaultArrayBigDecimal.setValue(0, ((BigDecimal) defaultO));
                }
                defaultArray = defaultArrayBigDecimal.getNativeArrayBigDecimal();
            } catch (Throwable excp) {
                throw new Error("failed to coerce the default value");
            }
        }

        // determine whether the destination has nulls
        NullMask destinationNullMask = dataMap.getDestinationNullMask();

        // Only the branches with a destination mask recognise nullMarker.
        if (sourceNullMask == null) {
            // Source has no nulls
            if (destinationNullMask == null) {
                // destination has no nulls
                for (int i = 0; i < count; i++) {
                    Object result1 = get(values[i]);
                    if (result1 == null) { // not found in map
                        if (defaultArray == null) { // no default available
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        } else { // default available
                            result[i] = defaultArray[0];
                        }
                    } else { // found in map
                        // The stored value must be a BigDecimal. Keys still match by Date instant,
                        // whatever the value type.
                        result[i] = (BigDecimal) result1;
                    }
                }
            } else {
                // destination has nulls
                for (int i = 0; i < count; i++) {
                    Object result1 = get(values[i]);
                    if (result1 == null) { // not found in map
                        if (defaultArray == null) { // no default available
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        } else { // default available
                            result[i] = defaultArray[0];
                        }
                    } else if (result1 == nullMarker) { // null in map
                        if (outputNullMask == null) { // create a mask if needed
                            outputNullMask = new NullMask(dims);
                        }
                        outputNullMask.setNull(i, true);
                    } else { // found in map
                        result[i] = (BigDecimal) result1;
                    }
                }
            }
        } else {
            // Source has nulls
            boolean hasNullMapping = hasNullMapping();
            if (destinationNullMask == null) {
                // destination has no nulls
                for (int i = 0; i < count; i++) {
                    if (sourceNullMask.getNull(i)) { // source value is null
                        if (hasNullMapping) { // null mapping defined
                            // The null mapping must be a BigDecimal; it yields a value, not an
                            // output null.
                            result[i] = (BigDecimal) getNullMapping();
                        } else {
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                    } else { // source value mapped normally
                        Object result1 = get(values[i]);
                        if (result1 == null) { // not found in map
                            if (defaultArray == null) { // no default available
                                if (outputNullMask == null) {
                                    outputNullMask = new NullMask(dims);
                                }
                                outputNullMask.setNull(i, true);
                            } else { // default available
                                result[i] = defaultArray[0];
                            }
                        } else { // found in map
                            result[i] = (BigDecimal) result1;
                        }
                    }
                }
            } else {
                // destination has nulls
                for (int i = 0; i < count; i++) {
                    if (sourceNullMask.getNull(i)) { // source value is null
                        if (hasNullMapping) { // null mapping defined
                            result[i] = (BigDecimal) getNullMapping();
                        } else {
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                    } else { // source value mapped normally
                        Object result1 = get(values[i]);
                        if (result1 == null) { // not found in map
                            if (defaultArray == null) { // no default available
                                if (outputNullMask == null) {
                                    outputNullMask = new NullMask(dims);
                                }
                                outputNullMask.setNull(i, true);
                            } else { // default available
                                result[i] = defaultArray[0];
                            }
                        } else if (result1 == nullMarker) { // null in map
                            if (outputNullMask == null) { // create a mask if needed
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        } else { // found in map
                            result[i] = (BigDecimal) result1;
                        }
                    }
                }
            }
        }
        // null when every position received a value.
        return outputNullMask;
    }

    // mapValues method for each destination type
    public NullMask mapValues(
            Dimensions dims,
            Date[] values,
            NullMask sourceNullMask,
            Color[] result) {

        // Same rules as the PointFloat2 overload, with Color output. Unwritten positions are
        // reported only through the returned mask.
        int count = dims.calculateProduct();

        NullMask outputNullMask = null;

        // get default from the DataMap.
        Color[] defaultArray = null;
        // Coerced once per call before any lookup. Only element 0 is used, and any failure becomes
        // an Error.
        Object defaultO = dataMap.getDefaultValue3();
        if (defaultO != null) { // default is provided - convert defaultO to a Color[]
            ArrayColor defaultArrayColor;
            try {
                if (defaultO.getClass().isArray()) {
                    defaultArrayColor = new ArrayColor(new Array(
                            defaultO));
                } else {
                    defaultArrayColor = new ArrayColor(
                            new Dimensions(1)); // defaultO is a non-array object, turn it into an array with one element
                    // Throws ClassCastException, rethrown as an Error, if the default is not a
                    // java.awt.Color.
                    defaultArrayColor.setValue(0, ((Color) defaultO));
                }
                defaultArray = defaultArrayColor.getNativeArrayColor();
            } catch (Throwable excp) {
                throw new Error("failed to coerce the default value");
            }
        }

        // determine whether the destination has nulls
        NullMask destinationNullMask = dataMap.getDestinationNullMask();

        // Only the branches with a destination mask recognise nullMarker.
        if (sourceNullMask == null) {
            // Source has no nulls
            if (destinationNullMask == null) {
                // destination has no nulls
                for (int i = 0; i < count; i++) {
                    Object result1 = get(values[i]);
                    if (result1 == null) { // not found in map
                        if (defaultArray == null) { // no default available
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        } else { // default available
                            result[i] = defaultArray[0];
                        }
                    } else { // found in map
                        // The stored value must be a Color, or the cast throws ClassCastException.
                        result[i] = (Color) result1;
                    }
                }
            } else {
                // destination has nulls
                for (int i = 0; i < count; i++) {
                    Object result1 = get(values[i]);
                    if (result1 == null) { // not found in map
                        if (defaultArray == null) { // no default available
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        } else { // default available
                            result[i] = defaultArray[0];
                        }
                    } else if (result1 == nullMarker) { // null in map
                        if (outputNullMask == null) { // create a mask if needed
                            outputNullMask = new NullMask(dims);
                        }
                        outputNullMask.setNull(i, true);
                    } else { // found in map
                        result[i] = (Color) result1;
                    }
                }
            }
        } else {
            // Source has nulls
            boolean hasNullMapping = hasNullMapping();
            if (destinationNullMask == null) {
                // destination has no nulls
                for (int i = 0; i < count; i++) {
                    if (sourceNullMask.getNull(i)) { // source value is null
                        if (hasNullMapping) { // null mapping defined
                            // The null mapping must be a Color; it yields a value, not an output
                            // null.
                            result[i] = (Color) getNullMapping();
                        } else {
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                    } else { // source value mapped normally
                        Object result1 = get(values[i]);
                        if (result1 == null) { // not found in map
                            if (defaultArray == null) { // no default available
                                if (outputNullMask == null) {
                                    outputNullMask = new NullMask(dims);
                                }
                                outputNullMask.setNull(i, true);
                            } else { // default available
                                result[i] = defaultArray[0];
                            }
                        } else { // found in map
                            result[i] = (Color) result1;
                        }
                    }
                }
            } else {
                // destination has nulls
                for (int i = 0; i < count; i++) {
                    if (sourceNullMask.getNull(i)) { // source value is null
                        if (hasNullMapping) { // null mapping defined
                            result[i] = (Color) getNullMapping();
                        } else {
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                    } else { // source value mapped normally
                        Object result1 = get(values[i]);
                        if (result1 == null) { // not found in map
                            if (defaultArray == null) { // no default available
                                if (outputNullMask == null) {
                                    outputNullMask = new NullMask(dims);
                                }
                                outputNullMask.setNull(i, true);
                            } else { // default available
                                result[i] = defaultArray[0];
                            }
                        } else if (result1 == nullMarker) { // null in map
                            if (outputNullMask == null) { // create a mask if needed
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        } else { // found in map
                            result[i] = (Color) result1;
                        }
                    }
                }
            }
        }
        // null when every position received a value.
        return outputNullMask;
    }

    // mapValues method for each destination type
    public NullMask mapValues(
            Dimensions dims,
            Date[] values,
            NullMask sourceNullMask,
            String[] result) {

        // Same rules as the PointFloat2 overload, with String output. Unwritten positions are
        // reported only through the returned mask.
        int count = dims.calculateProduct();

        NullMask outputNullMask = null;

        // get default from the DataMap.
        String[] defaultArray = null;
        // Coerced once per call before any lookup. Only element 0 is used, and any failure becomes
        // an Error.
        Object defaultO = dataMap.getDefaultValue3();
        if (defaultO != null) { // default is provided - convert defaultO to a String[]
            ArrayString defaultArrayString;
            try {
                if (defaultO.getClass().isArray()) {
                    defaultArrayString = new ArrayString(new Array(
                            defaultO));
                } else {
                    defaultArrayString = new ArrayString(
                            new Dimensions(1)); // defaultO is a non-array object, turn it into an array with one element
                    // Throws ClassCastException, rethrown as an Error, if the default is not a
                    // String.
                    defaultArrayString.setValue(0, ((String) defaultO));
                }
                defaultArray = defaultArrayString.getNativeArrayString();
            } catch (Throwable excp) {
                throw new Error("failed to coerce the default value");
            }
        }

        // determine whether the destination has nulls
        NullMask destinationNullMask = dataMap.getDestinationNullMask();

        // Only the branches with a destination mask recognise nullMarker.
        if (sourceNullMask == null) {
            // Source has no nulls
            if (destinationNullMask == null) {
                // destination has no nulls
                for (int i = 0; i < count; i++) {
                    Object result1 = get(values[i]);
                    if (result1 == null) { // not found in map
                        if (defaultArray == null) { // no default available
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        } else { // default available
                            result[i] = defaultArray[0];
                        }
                    } else { // found in map
                        // The stored value must be a String, or the cast throws
                        // ClassCastException.
                        result[i] = (String) result1;
                    }
                }
            } else {
                // destination has nulls
                for (int i = 0; i < count; i++) {
                    Object result1 = get(values[i]);
                    if (result1 == null) { // not found in map
                        if (defaultArray == null) { // no default available
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        } else { // default available
                            result[i] = defaultArray[0];
                        }
                    } else if (result1 == nullMarker) { // null in map
                        if (outputNullMask == null) { // create a mask if needed
                            outputNullMask = new NullMask(dims);
                        }
                        outputNullMask.setNull(i, true);
                    } else { // found in map
                        result[i] = (String) result1;
                    }
                }
            }
        } else {
            // Source has nulls
            boolean hasNullMapping = hasNullMapping();
            if (destinationNullMask == null) {
                // destination has no nulls
                for (int i = 0; i < count; i++) {
                    if (sourceNullMask.getNull(i)) { // source value is null
                        if (hasNullMapping) { // null mapping defined
                            // The null mapping must be a String; it yields a value, not an output
                            // null.
                            result[i] = (String) getNullMapping();
                        } else {
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                    } else { // source value mapped normally
                        Object result1 = get(values[i]);
                        if (result1 == null) { // not found in map
                            if (defaultArray == null) { // no default available
                                if (outputNullMask == null) {
                                    outputNullMask = new NullMask(dims);
                                }
                                outputNullMask.setNull(i, true);
                            } else { // default available
                                result[i] = defaultArray[0];
                            }
                        } else { // found in map
                            result[i] = (String) result1;
                        }
                    }
                }
            } else {
                // destination has nulls
                for (int i = 0; i < count; i++) {
                    if (sourceNullMask.getNull(i)) { // source value is null
                        if (hasNullMapping) { // null mapping defined
                            result[i] = (String) getNullMapping();
                        } else {
                            if (outputNullMask == null) {
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        }
                    } else { // source value mapped normally
                        Object result1 = get(values[i]);
                        if (result1 == null) { // not found in map
                            if (defaultArray == null) { // no default available
                                if (outputNullMask == null) {
                                    outputNullMask = new NullMask(dims);
                                }
                                outputNullMask.setNull(i, true);
                            } else { // default available
                                result[i] = defaultArray[0];
                            }
                        } else if (result1 == nullMarker) { // null in map
                            if (outputNullMask == null) { // create a mask if needed
                                outputNullMask = new NullMask(dims);
                            }
                            outputNullMask.setNull(i, true);
                        } else { // found in map
                            result[i] = (String) result1;
                        }
                    }
                }
            }
        }
        // null when every position received a value.
        return outputNullMask;
    }

}

package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * The DiscreteMapper class is a Map that maps source values to destination values
 * using the mapping information held by a <code>DiscreteDataMap.DataMap</code>.
 */
public class DiscreteMapper extends HashMap<Object, Object> {

   private static final String copyright = "Copyright 1997-2000 Example Vendor";

   /**
    * Instance used to mark a mapped value as null
    */
   private static Null nullMarker = new Null();

   /**
    * The DataMap object used to store the mapping information.
    */
   private DiscreteDataMap.DataMap dataMap;

    /**
     * Maps each of the first dimensions.calculateProduct() entries of src through this mapper into
     * dst. It returns a mask of the entries that came out null, or null if none did. Entries
     * marked in the returned mask are not written, so dst keeps whatever it held there before.
     * Both arrays must hold at least that many entries, and srcNullMask, when given, must cover
     * the same index range.
     */
    public NullMask mapValues(Dimensions dimensions, double[] src, NullMask srcNullMask, Date[] dst) {
        // The entry count is the product of all dimension extents, e.g. extents 4 and 3 give 12
        // entries to map.
        int size = dimensions.calculateProduct();
        // Created on the first null entry only, so a call in which every entry gets a value
        // returns null rather than an empty mask.
        NullMask nullMask = null;
        // The default fills entries whose value has no mapping. It may be a single Date or an
        // array, and only the first element of an array is ever used, e.g. a default holding two
        // dates gives every unmapped entry the first one.
        Object defaultValue = this.dataMap.getDefaultValue3();
        Date[] nativeDefaultValue;
        if (defaultValue == null) {
            nativeDefaultValue = null;
        }
        else {
            // The default is coerced once per call, before any entry is mapped, so a default of
            // the wrong type fails the whole call even when every source value is found.
            try {
                ArrayDate arrayDefaultValue;
                // An array default is wrapped as it is, while a single value becomes a one-element
                // array, so both cases are read through nativeDefaultValue[0].
                if (defaultValue.getClass().isArray()) {
                    arrayDefaultValue = new ArrayDate(new Array(defaultValue));
                }
                else {
                    arrayDefaultValue = new ArrayDate(new Dimensions(1));
                    arrayDefaultValue.setValue(0, (java.util.Date) defaultValue);
                }
                nativeDefaultValue = arrayDefaultValue.getNativeArrayDate();
            }
            catch (Throwable t) {
                // Any failure here, including a ClassCastException from the single-value cast, is
                // raised as an Error, so a caller's handler for Exception does not catch it.
                throw new Error("failed to coerce the default value");
            }
        }
        // Only whether this mask exists matters here. When it does, a lookup result equal to
        // nullMarker makes the entry null instead of being stored.
        NullMask dstNullMask = this.dataMap.getDestinationNullMask();
        // Four loops follow, one for each combination of source mask and destination mask, so
        // these tests are decided once per call rather than once per entry.
        if (srcNullMask == null) {
            // Without a destination null mask, lookup results are stored or defaulted with no
            // nullMarker test.
            if (dstNullMask == null) {
                for (int i = 0; i < size; i++) {
                    Object mappedValue = lookup(src[i]);
                    // A null lookup result means the value has no mapping. The entry then takes
                    // the default, or is marked null when there is no default.
                    if (mappedValue == null) {
                        if (nativeDefaultValue == null) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = nativeDefaultValue[0];
                        }
                    }
                    else {
                        dst[i] = (java.util.Date) mappedValue;
                    }
                }
            }
            else {
                // Differs from the loop above only by the nullMarker test on found values.
                for (int i = 0; i < size; i++) {
                    Object mappedValue = lookup(src[i]);
                    if (mappedValue == null) {
                        if (nativeDefaultValue == null) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = nativeDefaultValue[0];
                        }
                    }
                    else if (mappedValue == nullMarker) {
                        if (nullMask == null) {
                            nullMask = new NullMask(dimensions);
                        }
                        nullMask.setNull(i, true);
                    }
                    else {
                        dst[i] = (java.util.Date) mappedValue;
                    }
                }
            }
        }
        else {
            // Read once before the loop. Entries flagged null in the source never reach lookup.
            // They take the null mapping instead, or stay null when there is none.
            boolean hasNullMapping = this.hasNullMapping();
            if (dstNullMask == null) {
                for (int i = 0; i < size; i++) {
                    // The source mask is tested before src[i] is read, so whatever value sits in
                    // src at a null position is never looked up.
                    if (srcNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            // The null mapping is stored with only the cast applied. Neither the
                            // nullMarker test nor the default fallback is applied to it.
                            dst[i] = (java.util.Date) getNullMapping();
                        }
                        else {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                    }
                    else {
                        Object mappedValue = lookup(src[i]);
                        if (mappedValue == null) {
                            if (nativeDefaultValue == null) {
                                if (nullMask == null) {
                                    nullMask = new NullMask(dimensions);
                                }
                                nullMask.setNull(i, true);
                            }
                            else {
                                dst[i] = nativeDefaultValue[0];
                            }
                        }
                        else {
                            dst[i] = (java.util.Date) mappedValue;
                        }
                    }
                }
            }
            else {
                // Differs from the loop above only by the nullMarker test on found values. Source
                // nulls are still handled before any lookup.
                for (int i = 0; i < size; i++) {
                    if (srcNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = (java.util.Date) getNullMapping();
                        }
                        else {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                    }
                    else {
                        Object mappedValue = lookup(src[i]);
                        if (mappedValue == null) {
                            if (nativeDefaultValue == null) {
                                if (nullMask == null) {
                                    nullMask = new NullMask(dimensions);
                                }
                                nullMask.setNull(i, true);
                            }
                            else {
                                dst[i] = nativeDefaultValue[0];
                            }
                        }
                        else if (mappedValue == nullMarker) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = (java.util.Date) mappedValue;
                        }
                    }
                }
            }
        }
        // Null when no entry was marked null, so callers must read a null return as every entry
        // holding a value.
        return nullMask;
    }

    /**
     * Same rules as the Date overload, writing BigDecimal entries. It returns a mask of the null
     * entries, or null if there were none, and leaves those entries of dst unwritten.
     */
    public NullMask mapValues(Dimensions dimensions, double[] src, NullMask srcNullMask, BigDecimal[] dst) {
        int size = dimensions.calculateProduct();
        NullMask nullMask = null;
        // Only element 0 of an array default is used, and a single default must be a BigDecimal.
        Object defaultValue = this.dataMap.getDefaultValue3();
        BigDecimal[] nativeDefaultValue;
        if (defaultValue == null) {
            nativeDefaultValue = null;
        }
        else {
            // Coerced once before the loop, so a mistyped default fails the call even when every
            // value is found.
            try {
                ArrayBigDecimal arrayDefaultValue;
                if (defaultValue.getClass().isArray()) {
                    arrayDefaultValue = new ArrayBigDecimal(new Array(defaultValue));
                }
                else {
                    arrayDefaultValue = new ArrayBigDecimal(new Dimensions(1));
                    arrayDefaultValue.setValue(0, (BigDecimal) defaultValue);
                }
                nativeDefaultValue = arrayDefaultValue.getNativeArrayBigDecimal();
            }
            catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        NullMask dstNullMask = this.dataMap.getDestinationNullMask();
        // The four loops below split on source mask and destination mask, as in the Date overload.
        if (srcNullMask == null) {
            if (dstNullMask == null) {
                for (int i = 0; i < size; i++) {
                    Object mappedValue = lookup(src[i]);
                    if (mappedValue == null) {
                        if (nativeDefaultValue == null) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = nativeDefaultValue[0];
                        }
                    }
                    else {
                        dst[i] = (BigDecimal) mappedValue;
                    }
                }
            }
            else {
                for (int i = 0; i < size; i++) {
                    Object mappedValue = lookup(src[i]);
                    if (mappedValue == null) {
                        if (nativeDefaultValue == null) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = nativeDefaultValue[0];
                        }
                    }
                    else if (mappedValue == nullMarker) {
                        if (nullMask == null) {
                            nullMask = new NullMask(dimensions);
                        }
                        nullMask.setNull(i, true);
                    }
                    else {
                        dst[i] = (BigDecimal) mappedValue;
                    }
                }
            }
        }
        else {
            // Source nulls skip lookup and take the null mapping when there is one.
            boolean hasNullMapping = this.hasNullMapping();
            if (dstNullMask == null) {
                for (int i = 0; i < size; i++) {
                    if (srcNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = (BigDecimal) getNullMapping();
                        }
                        else {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                    }
                    else {
                        Object mappedValue = lookup(src[i]);
                        if (mappedValue == null) {
                            if (nativeDefaultValue == null) {
                                if (nullMask == null) {
                                    nullMask = new NullMask(dimensions);
                                }
                                nullMask.setNull(i, true);
                            }
                            else {
                                dst[i] = nativeDefaultValue[0];
                            }
                        }
                        else {
                            dst[i] = (BigDecimal) mappedValue;
                        }
                    }
                }
            }
            else {
                for (int i = 0; i < size; i++) {
                    if (srcNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = (BigDecimal) getNullMapping();
                        }
                        else {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                    }
                    else {
                        Object mappedValue = lookup(src[i]);
                        if (mappedValue == null) {
                            if (nativeDefaultValue == null) {
                                if (nullMask == null) {
                                    nullMask = new NullMask(dimensions);
                                }
                                nullMask.setNull(i, true);
                            }
                            else {
                                dst[i] = nativeDefaultValue[0];
                            }
                        }
                        else if (mappedValue == nullMarker) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = (BigDecimal) mappedValue;
                        }
                    }
                }
            }
        }
        return nullMask;
    }

    /**
     * Same rules as the Date overload, writing Color entries. It returns a mask of the null
     * entries, or null if there were none, and leaves those entries of dst unwritten.
     */
    public NullMask mapValues(Dimensions dimensions, double[] src, NullMask srcNullMask, Color[] dst) {
        int size = dimensions.calculateProduct();
        NullMask nullMask = null;
        // Only element 0 of an array default is used, and a single default must be a Color.
        Object defaultValue = this.dataMap.getDefaultValue3();
        Color[] nativeDefaultValue;
        if (defaultValue == null) {
            nativeDefaultValue = null;
        }
        else {
            // Coerced once before the loop, so a mistyped default fails the call even when every
            // value is found.
            try {
                ArrayColor arrayDefaultValue;
                if (defaultValue.getClass().isArray()) {
                    arrayDefaultValue = new ArrayColor(new Array(defaultValue));
                }
                else {
                    arrayDefaultValue = new ArrayColor(new Dimensions(1));
                    arrayDefaultValue.setValue(0, (Color) defaultValue);
                }
                nativeDefaultValue = arrayDefaultValue.getNativeArrayColor();
            }
            catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        // A lookup result equal to nullMarker is tested for only when this mask exists.
        NullMask dstNullMask = this.dataMap.getDestinationNullMask();
        if (srcNullMask == null) {
            if (dstNullMask == null) {
                for (int i = 0; i < size; i++) {
                    Object mappedValue = lookup(src[i]);
                    if (mappedValue == null) {
                        if (nativeDefaultValue == null) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = nativeDefaultValue[0];
                        }
                    }
                    else {
                        dst[i] = (Color) mappedValue;
                    }
                }
            }
            else {
                for (int i = 0; i < size; i++) {
                    Object mappedValue = lookup(src[i]);
                    if (mappedValue == null) {
                        if (nativeDefaultValue == null) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = nativeDefaultValue[0];
                        }
                    }
                    else if (mappedValue == nullMarker) {
                        if (nullMask == null) {
                            nullMask = new NullMask(dimensions);
                        }
                        nullMask.setNull(i, true);
                    }
                    else {
                        dst[i] = (Color) mappedValue;
                    }
                }
            }
        }
        else {
            // Source nulls skip lookup and take the null mapping when there is one.
            boolean hasNullMapping = this.hasNullMapping();
            if (dstNullMask == null) {
                for (int i = 0; i < size; i++) {
                    if (srcNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = (Color) getNullMapping();
                        }
                        else {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                    }
                    else {
                        Object mappedValue = lookup(src[i]);
                        if (mappedValue == null) {
                            if (nativeDefaultValue == null) {
                                if (nullMask == null) {
                                    nullMask = new NullMask(dimensions);
                                }
                                nullMask.setNull(i, true);
                            }
                            else {
                                dst[i] = nativeDefaultValue[0];
                            }
                        }
                        else {
                            dst[i] = (Color) mappedValue;
                        }
                    }
                }
            }
            else {
                for (int i = 0; i < size; i++) {
                    if (srcNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = (Color) getNullMapping();
                        }
                        else {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                    }
                    else {
                        Object mappedValue = lookup(src[i]);
                        if (mappedValue == null) {
                            if (nativeDefaultValue == null) {
                                if (nullMask == null) {
                                    nullMask = new NullMask(dimensions);
                                }
                                nullMask.setNull(i, true);
                            }
                            else {
                                dst[i] = nativeDefaultValue[0];
                            }
                        }
                        else if (mappedValue == nullMarker) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = (Color) mappedValue;
                        }
                    }
                }
            }
        }
        return nullMask;
    }

    /**
     * Same rules as the Date overload, writing String entries. It returns a mask of the null
     * entries, or null if there were none, and leaves those entries of dst unwritten.
     */
    public NullMask mapValues(Dimensions dimensions, double[] src, NullMask srcNullMask, String[] dst) {
        int size = dimensions.calculateProduct();
        NullMask nullMask = null;
        // Only element 0 of an array default is used, and a single default must be a String.
        Object defaultValue = this.dataMap.getDefaultValue3();
        String[] nativeDefaultValue;
        if (defaultValue == null) {
            nativeDefaultValue = null;
        }
        else {
            // Coerced once before the loop, so a mistyped default fails the call even when every
            // value is found.
            try {
                ArrayString arrayDefaultValue;
                if (defaultValue.getClass().isArray()) {
                    arrayDefaultValue = new ArrayString(new Array(defaultValue));
                }
                else {
                    arrayDefaultValue = new ArrayString(new Dimensions(1));
                    arrayDefaultValue.setValue(0, (String) defaultValue);
                }
                nativeDefaultValue = arrayDefaultValue.getNativeArrayString();
            }
            catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        // A lookup result equal to nullMarker is tested for only when this mask exists.
        NullMask dstNullMask = this.dataMap.getDestinationNullMask();
        if (srcNullMask == null) {
            if (dstNullMask == null) {
                for (int i = 0; i < size; i++) {
                    Object mappedValue = lookup(src[i]);
                    if (mappedValue == null) {
                        if (nativeDefaultValue == null) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = nativeDefaultValue[0];
                        }
                    }
                    else {
                        dst[i] = (String) mappedValue;
                    }
                }
            }
            else {
                for (int i = 0; i < size; i++) {
                    Object mappedValue = lookup(src[i]);
                    if (mappedValue == null) {
                        if (nativeDefaultValue == null) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = nativeDefaultValue[0];
                        }
                    }
                    else if (mappedValue == nullMarker) {
                        if (nullMask == null) {
                            nullMask = new NullMask(dimensions);
                        }
                        nullMask.setNull(i, true);
                    }
                    else {
                        dst[i] = (String) mappedValue;
                    }
                }
            }
        }
        else {
            // Source nulls skip lookup and take the null mapping when there is one.
            boolean hasNullMapping = this.hasNullMapping();
            if (dstNullMask == null) {
                for (int i = 0; i < size; i++) {
                    if (srcNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = (String) getNullMapping();
                        }
                        else {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                    }
                    else {
                        Object mappedValue = lookup(src[i]);
                        if (mappedValue == null) {
                            if (nativeDefaultValue == null) {
                                if (nullMask == null) {
                                    nullMask = new NullMask(dimensions);
                                }
                                nullMask.setNull(i, true);
                            }
                            else {
                                dst[i] = nativeDefaultValue[0];
                            }
                        }
                        else {
                            dst[i] = (String) mappedValue;
                        }
                    }
                }
            }
            else {
                for (int i = 0; i < size; i++) {
                    if (srcNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = (String) getNullMapping();
                        }
                        else {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                    }
                    else {
                        Object mappedValue = lookup(src[i]);
                        if (mappedValue == null) {
                            if (nativeDefaultValue == null) {
                                if (nullMask == null) {
                                    nullMask = new NullMask(dimensions);
                                }
                                nullMask.setNull(i, true);
                            }
                            else {
                                dst[i] = nativeDefaultValue[0];
                            }
                        }
                        else if (mappedValue == nullMarker) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = (String) mappedValue;
                        }
                    }
                }
            }
        }
        return nullMask;
    }

    /**
     * Same rules as the Date overload, but found values, the default and the null mapping are
     * stored with no cast, so values of any type pass through as they are.
     */
    public NullMask mapValues(Dimensions dimensions, double[] src, NullMask srcNullMask, Object[] dst) {
        int size = dimensions.calculateProduct();
        NullMask nullMask = null;
        // Only element 0 of an array default is used.
        Object defaultValue = this.dataMap.getDefaultValue3();
        Object[] nativeDefaultValue;
        if (defaultValue == null) {
            nativeDefaultValue = null;
        }
        else {
            try {
                ArrayObject arrayDefaultValue;
                if (defaultValue.getClass().isArray()) {
                    arrayDefaultValue = new ArrayObject(new Array(defaultValue));
                }
                else {
                    arrayDefaultValue = new ArrayObject(new Dimensions(1));
                    // With no cast, any object that is not an array is accepted as the default, so
                    // for this overload the coercion step can fail only through the array
                    // wrapping.
                    arrayDefaultValue.setValue(0, defaultValue);
                }
                nativeDefaultValue = arrayDefaultValue.getNativeArrayObject();
            }
            catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Without this mask, a found value is stored even if it is nullMarker, because no identity
        // test is made.
        NullMask dstNullMask = this.dataMap.getDestinationNullMask();
        if (srcNullMask == null) {
            if (dstNullMask == null) {
                for (int i = 0; i < size; i++) {
                    Object mappedValue = lookup(src[i]);
                    if (mappedValue == null) {
                        if (nativeDefaultValue == null) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = nativeDefaultValue[0];
                        }
                    }
                    else {
                        dst[i] = mappedValue;
                    }
                }
            }
            else {
                for (int i = 0; i < size; i++) {
                    Object mappedValue = lookup(src[i]);
                    if (mappedValue == null) {
                        if (nativeDefaultValue == null) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = nativeDefaultValue[0];
                        }
                    }
                    else if (mappedValue == nullMarker) {
                        if (nullMask == null) {
                            nullMask = new NullMask(dimensions);
                        }
                        nullMask.setNull(i, true);
                    }
                    else {
                        dst[i] = mappedValue;
                    }
                }
            }
        }
        else {
            // Source nulls skip lookup and take the null mapping when there is one.
            boolean hasNullMapping = this.hasNullMapping();
            if (dstNullMask == null) {
                for (int i = 0; i < size; i++) {
                    if (srcNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = getNullMapping();
                        }
                        else {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                    }
                    else {
                        Object mappedValue = lookup(src[i]);
                        if (mappedValue == null) {
                            if (nativeDefaultValue == null) {
                                if (nullMask == null) {
                                    nullMask = new NullMask(dimensions);
                                }
                                nullMask.setNull(i, true);
                            }
                            else {
                                dst[i] = nativeDefaultValue[0];
                            }
                        }
                        else {
                            dst[i] = mappedValue;
                        }
                    }
                }
            }
            else {
                for (int i = 0; i < size; i++) {
                    if (srcNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = getNullMapping();
                        }
                        else {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                    }
                    else {
                        Object mappedValue = lookup(src[i]);
                        if (mappedValue == null) {
                            if (nativeDefaultValue == null) {
                                if (nullMask == null) {
                                    nullMask = new NullMask(dimensions);
                                }
                                nullMask.setNull(i, true);
                            }
                            else {
                                dst[i] = nativeDefaultValue[0];
                            }
                        }
                        else if (mappedValue == nullMarker) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = mappedValue;
                        }
                    }
                }
            }
        }
        return nullMask;
    }

    /**
     * Same rules as the Date overload, but it reads float source values and writes PointFloat2
     * entries. It returns a mask of the null entries, or null if there were none, and leaves those
     * entries of dst unwritten.
     */
    public NullMask mapValues(Dimensions dimensions, float[] src, NullMask srcNullMask, PointFloat2[] dst) {
        int size = dimensions.calculateProduct();
        NullMask nullMask = null;
        // Only element 0 of an array default is used, and a single default must be a PointFloat2.
        Object defaultValue = this.dataMap.getDefaultValue3();
        PointFloat2[] nativeDefaultValue;
        if (defaultValue == null) {
            nativeDefaultValue = null;
        }
        else {
            // Coerced once before the loop, so a mistyped default fails the call even when every
            // value is found.
            try {
                ArrayPointFloat2 arrayDefaultValue;
                if (defaultValue.getClass().isArray()) {
                    arrayDefaultValue = new ArrayPointFloat2(new Array(defaultValue));
                }
                else {
                    arrayDefaultValue = new ArrayPointFloat2(new Dimensions(1));
                    arrayDefaultValue.setValue(0, (PointFloat2) defaultValue);
                }
                nativeDefaultValue = arrayDefaultValue.getNativeArrayPointFloat2();
            }
            catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        // A lookup result equal to nullMarker is tested for only when this mask exists.
        NullMask dstNullMask = this.dataMap.getDestinationNullMask();
        if (srcNullMask == null) {
            if (dstNullMask == null) {
                for (int i = 0; i < size; i++) {
                    Object mappedValue = lookup(src[i]);
                    if (mappedValue == null) {
                        if (nativeDefaultValue == null) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = nativeDefaultValue[0];
                        }
                    }
                    else {
                        dst[i] = (PointFloat2) mappedValue;
                    }
                }
            }
            else {
                for (int i = 0; i < size; i++) {
                    Object mappedValue = lookup(src[i]);
                    if (mappedValue == null) {
                        if (nativeDefaultValue == null) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = nativeDefaultValue[0];
                        }
                    }
                    else if (mappedValue == nullMarker) {
                        if (nullMask == null) {
                            nullMask = new NullMask(dimensions);
                        }
                        nullMask.setNull(i, true);
                    }
                    else {
                        dst[i] = (PointFloat2) mappedValue;
                    }
                }
            }
        }
        else {
            // Source nulls skip lookup and take the null mapping when there is one.
            boolean hasNullMapping = this.hasNullMapping();
            if (dstNullMask == null) {
                for (int i = 0; i < size; i++) {
                    if (srcNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = (PointFloat2) getNullMapping();
                        }
                        else {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                    }
                    else {
                        Object mappedValue = lookup(src[i]);
                        if (mappedValue == null) {
                            if (nativeDefaultValue == null) {
                                if (nullMask == null) {
                                    nullMask = new NullMask(dimensions);
                                }
                                nullMask.setNull(i, true);
                            }
                            else {
                                dst[i] = nativeDefaultValue[0];
                            }
                        }
                        else {
                            dst[i] = (PointFloat2) mappedValue;
                        }
                    }
                }
            }
            else {
                for (int i = 0; i < size; i++) {
                    if (srcNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = (PointFloat2) getNullMapping();
                        }
                        else {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                    }
                    else {
                        Object mappedValue = lookup(src[i]);
                        if (mappedValue == null) {
                            if (nativeDefaultValue == null) {
                                if (nullMask == null) {
                                    nullMask = new NullMask(dimensions);
                                }
                                nullMask.setNull(i, true);
                            }
                            else {
                                dst[i] = nativeDefaultValue[0];
                            }
                        }
                        else if (mappedValue == nullMarker) {
                            if (nullMask == null) {
                                nullMask = new NullMask(dimensions);
                            }
                            nullMask.setNull(i, true);
                        }
                        else {
                            dst[i] = (PointFloat2) mappedValue;
                        }
                    }
                }
            }
        }
        return nullMask;
    }
}

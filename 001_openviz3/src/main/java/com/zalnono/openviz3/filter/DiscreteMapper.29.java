package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * The DiscreteMapper implements a HashMap for mapping one object to another.
 */
public class DiscreteMapper extends HashMap<Object, Object>
{

    /**
     * Single shared sentinel, compared by identity rather than by equals. A key whose mapped value
     * is this object produces a flagged-null destination element. This only happens in the
     * branches taken when the data map supplies a destination null mask.
     */
    static private Null nullMarker = new Null();

    /**
     * Map the source data to the destination field.
     * @param dataDimensions The dimensionality of the data.
     * @param source The source that is to have its values mapped.
     * @param sourceNulls The sourceNull mask.
     * @param dest An Array of the destination.
     * @return Returns the destination null mask.
     */
    public NullMask mapValues (Dimensions dataDimensions, String source[],
                               NullMask sourceNulls,
                               BigDecimal[] dest) {
        // Created lazily on the first null element, so a null return means every destination
        // element received a value.
        NullMask nulls = null;
        // Number of elements processed; source and dest must each hold at least this many. For
        // dimensions 4 by 3 this is 12. With a zero product nothing is looked up or written,
        // though the default below is still coerced.
        int count = dataDimensions.calculateProduct();
        Object defaultValue = this.dataMap.getDefaultValue3();
        BigDecimal[] defaultArray;
        if (defaultValue == null) {
            defaultArray = null;
        }
        else {
            // The default is coerced once, before any lookup, so an unusable default fails the
            // call even when every key is found.
            try {
                ArrayBigDecimal array;
                // An array default is wrapped as it is, and a single value becomes a one-element
                // array. Either way only element 0 is used, so an empty array default fails at the
                // first missed key.
                if (defaultValue.getClass().isArray()) {
                    array = new ArrayBigDecimal(new Array (defaultValue));
                }
                else {
                    array = new ArrayBigDecimal(new Dimensions(1));
                    array.setValue(0, (BigDecimal) defaultValue);
                }
                defaultArray = array.getNativeArrayBigDecimal();
            }
            catch (Throwable e) {
                // Any failure during coercion surfaces as an Error with this message, including a
                // default of the wrong element type.
                throw new Error("failed to coerce the default value");
            }
        }

        // Only tested against null; its contents are never read here. Its presence is what enables
        // recognition of nullMarker entries.
        NullMask destinationNulls = this.dataMap.getDestinationNullMask();

        // The branch is chosen once, outside the loops, so each loop body carries only the checks
        // its case needs. All four loops share the same miss and default handling.
        if (sourceNulls == null) {
            if (destinationNulls == null) {
                // no Nulls at all.
                for (int i=0; i<count; i++) {
                    // HashMap.get returns null both for an absent key and for a key explicitly
                    // mapped to null, so both fall back to the default. A null source element is
                    // an ordinary lookup, since HashMap accepts a null key.
                    Object value = this.get(source[i]);
                    if (value == null) {
                        if (defaultArray == null) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            // Elements flagged null leave dest[i] unwritten, so it keeps whatever
                            // the caller had there.
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = defaultArray[0];
                    }
                    else
                        dest[i] = (BigDecimal) value;
                }
            }
            else {
                // Nulls in the destination
                for (int i=0; i<count; i++) {
                    Object value = this.get(source[i]);
                    if (value == null) {
                        if (defaultArray == null) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = defaultArray[0];
                    }
                    else if (value == nullMarker) {
                        // A key mapped to the sentinel is reported as null instead of taking the
                        // default. The miss test must come first, because a miss returns plain
                        // null and never the sentinel.
                        if (nulls == null)
                            nulls = new NullMask(dataDimensions);
                        nulls.setNull(i, true);
                    }
                    else
                        dest[i] = (BigDecimal) value;
                }
            }
        }
        else {
            // Read once for the whole loop. When true, every source-null element receives the same
            // null-mapping value. When false, each such element is flagged null in the output.
            boolean hasNullMapping = this.hasNullMapping();
            if (destinationNulls == null) {
                // No Nulls in the destination
                for (int i=0; i<count; i++) {
                    // A flagged source element is never looked up, so the value source[i] holds
                    // there is ignored.
                    if (sourceNulls.getNull(i)) {
                        if (hasNullMapping) {
                            // The null mapping bypasses both the default and the sentinel check.
                            dest[i] = (BigDecimal) this.getNullMapping();
                        }
                        else {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                    }
                    else {
                        Object value = this.get(source[i]);
                        if (value == null) {
                            if (defaultArray == null) {
                                if (nulls == null)
                                    nulls = new NullMask(dataDimensions);
                                nulls.setNull(i, true);
                            }
                            else
                                dest[i] = defaultArray[0];
                        }
                        else
                            dest[i] = (BigDecimal) value;
                    }
                }
            }
            else {
                // Nulls in the destination
                for (int i=0; i<count; i++) {
                    // Same as the loop above, plus the sentinel check for elements that are not
                    // source-null.
                    if (sourceNulls.getNull(i)) {
                        if (hasNullMapping) {
                            dest[i] = (BigDecimal) this.getNullMapping();
                        }
                        else {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                    }
                    else {
                        Object value = this.get(source[i]);
                        if (value == null) {
                            if (defaultArray == null) {
                                if (nulls == null)
                                    nulls = new NullMask(dataDimensions);
                                nulls.setNull(i, true);
                            }
                            else
                                dest[i] = defaultArray[0];
                        }
                        else if (value == nullMarker) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = (BigDecimal) value;
                    }
                }
            }
            
        }
        // Null when no element was flagged; otherwise a mask over dataDimensions with every
        // unmapped element set.
        return nulls;
    }

    /**
     * Map the source data to the destination field.
     * @param dataDimensions The dimensionality of the data.
     * @param source The source that is to have its values mapped.
     * @param sourceNulls The sourceNull mask.
     * @param dest An Array of the destination.
     * @return Returns the destination null mask.
     */
    public NullMask mapValues (Dimensions dataDimensions, String source[],
                               NullMask sourceNulls,
                               Color[] dest) {
        NullMask nulls = null;
        // As in the BigDecimal overload, source and dest must hold at least this many elements.
        int count = dataDimensions.calculateProduct();
        Object defaultValue = this.dataMap.getDefaultValue3();
        Color[] defaultArray;
        if (defaultValue == null) {
            defaultArray = null;
        }
        else {
            // Coerced once before any lookup; only element 0 is used for missed keys.
            try {
                ArrayColor array;
                if (defaultValue.getClass().isArray()) {
                    array = new ArrayColor(new Array (defaultValue));
                }
                else {
                    array = new ArrayColor(new Dimensions(1));
                    array.setValue(0, (Color) defaultValue);
                }
                defaultArray = array.getNativeArrayColor();
            }
            catch (Throwable e) {
                // Any coercion failure, including a default that is not a Color, surfaces as this
                // Error.
                throw new Error("failed to coerce the default value");
            }
        }

        // Presence alone enables sentinel recognition; the mask's contents are not read.
        NullMask destinationNulls = this.dataMap.getDestinationNullMask();

        if (sourceNulls == null) {
            if (destinationNulls == null) {
                // no Nulls at all.
                for (int i=0; i<count; i++) {
                    Object value = this.get(source[i]);
                    // Absent keys and keys mapped to null both take the default.
                    if (value == null) {
                        if (defaultArray == null) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = defaultArray[0];
                    }
                    else
                        dest[i] = (Color) value;
                }
            }
            else {
                // Nulls in the destination
                for (int i=0; i<count; i++) {
                    Object value = this.get(source[i]);
                    if (value == null) {
                        if (defaultArray == null) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = defaultArray[0];
                    }
                    else if (value == nullMarker) {
                        // Sentinel values become flagged nulls rather than default colors.
                        if (nulls == null)
                            nulls = new NullMask(dataDimensions);
                        nulls.setNull(i, true);
                    }
                    else
                        dest[i] = (Color) value;
                }
            }
        }
        else {
            // Evaluated once; every source-null element then gets the same null-mapping value, or
            // is flagged null when there is none.
            boolean hasNullMapping = this.hasNullMapping();
            if (destinationNulls == null) {
                // No Nulls in the destination
                for (int i=0; i<count; i++) {
                    // Source-null elements skip the lookup entirely.
                    if (sourceNulls.getNull(i)) {
                        if (hasNullMapping) {
                            dest[i] = (Color) this.getNullMapping();
                        }
                        else {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                    }
                    else {
                        Object value = this.get(source[i]);
                        if (value == null) {
                            if (defaultArray == null) {
                                if (nulls == null)
                                    nulls = new NullMask(dataDimensions);
                                nulls.setNull(i, true);
                            }
                            else
                                dest[i] = defaultArray[0];
                        }
                        else
                            dest[i] = (Color) value;
                    }
                }
            }
            else {
                // Nulls in the destination
                for (int i=0; i<count; i++) {
                    if (sourceNulls.getNull(i)) {
                        if (hasNullMapping) {
                            dest[i] = (Color) this.getNullMapping();
                        }
                        else {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                    }
                    else {
                        Object value = this.get(source[i]);
                        if (value == null) {
                            if (defaultArray == null) {
                                if (nulls == null)
                                    nulls = new NullMask(dataDimensions);
                                nulls.setNull(i, true);
                            }
                            else
                                dest[i] = defaultArray[0];
                        }
                        else if (value == nullMarker) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = (Color) value;
                    }
                }
            }
        }
        // Null when no element was flagged.
        return nulls;
    }

    /**
     * Map the source data to the destination field.
     * @param dataDimensions The dimensionality of the data.
     * @param source The source that is to have its values mapped.
     * @param sourceNulls The sourceNull mask.
     * @param dest An Array of the destination.
     * @return Returns the destination null mask.
     */
    public NullMask mapValues (Dimensions dataDimensions, String source[],
                               NullMask sourceNulls,
                               String[] dest) {
        NullMask nulls = null;
        // As in the other overloads, source and dest must hold at least this many elements.
        int count = dataDimensions.calculateProduct();
        Object defaultValue = this.dataMap.getDefaultValue3();
        String[] defaultArray;
        if (defaultValue == null) {
            defaultArray = null;
        }
        else {
            // Coerced once before any lookup; only element 0 is used for missed keys.
            try {
                ArrayString array;
                if (defaultValue.getClass().isArray()) {
                    array = new ArrayString(new Array (defaultValue));
                }
                else {
                    array = new ArrayString(new Dimensions(1));
                    array.setValue(0, (String) defaultValue);
                }
                defaultArray = array.getNativeArrayString();
            }
            catch (Throwable e) {
                // Any coercion failure, including a default that is not a String, surfaces as this
                // Error.
                throw new Error("failed to coerce the default value");
            }
        }

        // Presence alone enables sentinel recognition.
        NullMask destinationNulls = this.dataMap.getDestinationNullMask();

        if (sourceNulls == null) {
            if (destinationNulls == null) {
                // no Nulls at all.
                for (int i=0; i<count; i++) {
                    Object value = this.get(source[i]);
                    // Absent keys and keys mapped to null both take the default.
                    if (value == null) {
                        if (defaultArray == null) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = defaultArray[0];
                    }
                    else
                        dest[i] = (String) value;
                }
            }
            else {
                // Nulls in the destination
                for (int i=0; i<count; i++) {
                    Object value = this.get(source[i]);
                    if (value == null) {
                        if (defaultArray == null) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = defaultArray[0];
                    }
                    else if (value == nullMarker) {
                        // Sentinel values become flagged nulls rather than default strings.
                        if (nulls == null)
                            nulls = new NullMask(dataDimensions);
                        nulls.setNull(i, true);
                    }
                    else
                        dest[i] = (String) value;
                }
            }
        }
        else {
            // Evaluated once for the whole loop.
            boolean hasNullMapping = this.hasNullMapping();
            if (destinationNulls == null) {
                // No Nulls in the destination
                for (int i=0; i<count; i++) {
                    // Source-null elements skip the lookup and use the null mapping when one
                    // exists.
                    if (sourceNulls.getNull(i)) {
                        if (hasNullMapping) {
                            dest[i] = (String) this.getNullMapping();
                        }
                        else {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                    }
                    else {
                        Object value = this.get(source[i]);
                        if (value == null) {
                            if (defaultArray == null) {
                                if (nulls == null)
                                    nulls = new NullMask(dataDimensions);
                                nulls.setNull(i, true);
                            }
                            else
                                dest[i] = defaultArray[0];
                        }
                        else
                            dest[i] = (String) value;
                    }
                }
            }
            else {
                // Nulls in the destination
                for (int i=0; i<count; i++) {
                    if (sourceNulls.getNull(i)) {
                        if (hasNullMapping) {
                            dest[i] = (String) this.getNullMapping();
                        }
                        else {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                    }
                    else {
                        Object value = this.get(source[i]);
                        if (value == null) {
                            if (defaultArray == null) {
                                if (nulls == null)
                                    nulls = new NullMask(dataDimensions);
                                nulls.setNull(i, true);
                            }
                            else
                                dest[i] = defaultArray[0];
                        }
                        else if (value == nullMarker) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = (String) value;
                    }
                }
            }
        }
        // Null when no element was flagged.
        return nulls;
    }

    /**
     * Map the source data to the destination field.
     * @param dataDimensions The dimensionality of the data.
     * @param source The source that is to have its values mapped.
     * @param sourceNulls The sourceNull mask.
     * @param dest An Array of the destination.
     * @return Returns the destination null mask.
     */
    public NullMask mapValues (Dimensions dataDimensions, String source[],
                               NullMask sourceNulls,
                               Object[] dest) {
        NullMask nulls = null;
        // Source and dest must hold at least this many elements.
        int count = dataDimensions.calculateProduct();
        Object defaultValue = this.dataMap.getDefaultValue3();
        Object[] defaultArray;
        if (defaultValue == null) {
            defaultArray = null;
        }
        else {
            // Coerced once before any lookup; only element 0 is used for missed keys.
            try {
                ArrayObject array;
                if (defaultValue.getClass().isArray()) {
                    array = new ArrayObject(new Array (defaultValue));
                }
                else {
                    array = new ArrayObject(new Dimensions(1));
                    // No cast here, so a default of any type is accepted as the single element.
                    array.setValue(0, defaultValue);
                }
                defaultArray = array.getNativeArrayObject();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }

        // Presence alone enables sentinel recognition.
        NullMask destinationNulls = this.dataMap.getDestinationNullMask();

        if (sourceNulls == null) {
            if (destinationNulls == null) {
                // no Nulls at all.
                for (int i=0; i<count; i++) {
                    // With no destination mask, every mapped value is stored as it is, without a
                    // sentinel check.
                    Object value = this.get(source[i]);
                    if (value == null) {
                        if (defaultArray == null) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = defaultArray[0];
                    }
                    else
                        dest[i] = value;
                }
            }
            else {
                // Nulls in the destination
                for (int i=0; i<count; i++) {
                    Object value = this.get(source[i]);
                    if (value == null) {
                        if (defaultArray == null) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = defaultArray[0];
                    }
                    else if (value == nullMarker) {
                        // Sentinel values become flagged nulls; every other mapped value is stored
                        // without a cast.
                        if (nulls == null)
                            nulls = new NullMask(dataDimensions);
                        nulls.setNull(i, true);
                    }
                    else
                        dest[i] = value;
                }
            }
        }
        else {
            // Evaluated once for the whole loop.
            boolean hasNullMapping = this.hasNullMapping();
            if (destinationNulls == null) {
                // No Nulls in the destination
                for (int i=0; i<count; i++) {
                    if (sourceNulls.getNull(i)) {
                        if (hasNullMapping) {
                            // The null mapping is stored uncast and bypasses both the default and
                            // the sentinel check.
                            dest[i] = this.getNullMapping();
                        }
                        else {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                    }
                    else {
                        Object value = this.get(source[i]);
                        if (value == null) {
                            if (defaultArray == null) {
                                if (nulls == null)
                                    nulls = new NullMask(dataDimensions);
                                nulls.setNull(i, true);
                            }
                            else
                                dest[i] = defaultArray[0];
                        }
                        else
                            dest[i] = value;
                    }
                }
            }
            else {
                // Nulls in the destination
                for (int i=0; i<count; i++) {
                    if (sourceNulls.getNull(i)) {
                        if (hasNullMapping) {
                            dest[i] = this.getNullMapping();
                        }
                        else {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                    }
                    else {
                        Object value = this.get(source[i]);
                        if (value == null) {
                            if (defaultArray == null) {
                                if (nulls == null)
                                    nulls = new NullMask(dataDimensions);
                                nulls.setNull(i, true);
                            }
                            else
                                dest[i] = defaultArray[0];
                        }
                        else if (value == nullMarker) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = value;
                    }
                }
            }
        }
        // Null when no element was flagged.
        return nulls;
    }

    /**
     * Map the source data to the destination field.
     * @param dataDimensions The dimensionality of the data.
     * @param source The source that is to have its values mapped.
     * @param sourceNulls The sourceNull mask.
     * @param dest An Array of the destination.
     * @return Returns the destination null mask.
     */
    public NullMask mapValues (Dimensions dataDimensions, Object source[],
                               NullMask sourceNulls,
                               PointFloat2[] dest) {
        NullMask nulls = null;
        // Source and dest must hold at least this many elements.
        int count = dataDimensions.calculateProduct();
        Object defaultValue = this.dataMap.getDefaultValue3();
        PointFloat2[] defaultArray;
        if (defaultValue == null) {
            defaultArray = null;
        }
        else {
            // Coerced once before any lookup; only element 0 is used for missed keys.
            try {
                ArrayPointFloat2 array;
                if (defaultValue.getClass().isArray()) {
                    array = new ArrayPointFloat2(new Array (defaultValue));
                }
                else {
                    array = new ArrayPointFloat2(new Dimensions(1));
                    array.setValue(0, (PointFloat2) defaultValue);
                }
                defaultArray = array.getNativeArrayPointFloat2();
            }
            catch (Throwable e) {
                // Any coercion failure, including a default that is not a PointFloat2, surfaces as
                // this Error.
                throw new Error("failed to coerce the default value");
            }
        }

        // Presence alone enables sentinel recognition.
        NullMask destinationNulls = this.dataMap.getDestinationNullMask();

        if (sourceNulls == null) {
            if (destinationNulls == null) {
                // no Nulls at all.
                for (int i=0; i<count; i++) {
                    // The source here is Object[], so lookups rely on each element's equals and
                    // hashCode matching those of the stored keys.
                    Object value = this.get(source[i]);
                    if (value == null) {
                        if (defaultArray == null) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = defaultArray[0];
                    }
                    else
                        dest[i] = (PointFloat2) value;
                }
            }
            else {
                // Nulls in the destination
                for (int i=0; i<count; i++) {
                    Object value = this.get(source[i]);
                    if (value == null) {
                        if (defaultArray == null) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = defaultArray[0];
                    }
                    else if (value == nullMarker) {
                        // Sentinel values become flagged nulls rather than default points.
                        if (nulls == null)
                            nulls = new NullMask(dataDimensions);
                        nulls.setNull(i, true);
                    }
                    else
                        dest[i] = (PointFloat2) value;
                }
            }
        }
        else {
            // Evaluated once for the whole loop.
            boolean hasNullMapping = this.hasNullMapping();
            if (destinationNulls == null) {
                // No Nulls in the destination
                for (int i=0; i<count; i++) {
                    // Source-null elements skip the lookup and use the null mapping when one
                    // exists.
                    if (sourceNulls.getNull(i)) {
                        if (hasNullMapping) {
                            dest[i] = (PointFloat2) this.getNullMapping();
                        }
                        else {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                    }
                    else {
                        Object value = this.get(source[i]);
                        if (value == null) {
                            if (defaultArray == null) {
                                if (nulls == null)
                                    nulls = new NullMask(dataDimensions);
                                nulls.setNull(i, true);
                            }
                            else
                                dest[i] = defaultArray[0];
                        }
                        else
                            dest[i] = (PointFloat2) value;
                    }
                }
            }
            else {
                // Nulls in the destination
                for (int i=0; i<count; i++) {
                    if (sourceNulls.getNull(i)) {
                        if (hasNullMapping) {
                            dest[i] = (PointFloat2) this.getNullMapping();
                        }
                        else {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                    }
                    else {
                        Object value = this.get(source[i]);
                        if (value == null) {
                            if (defaultArray == null) {
                                if (nulls == null)
                                    nulls = new NullMask(dataDimensions);
                                nulls.setNull(i, true);
                            }
                            else
                                dest[i] = defaultArray[0];
                        }
                        else if (value == nullMarker) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = (PointFloat2) value;
                    }
                }
            }
        }
        // Null when no element was flagged.
        return nulls;
    }

    /**
     * Map the source data to the destination field.
     * @param dataDimensions The dimensionality of the data.
     * @param source The source that is to have its values mapped.
     * @param sourceNulls The sourceNull mask.
     * @param dest An Array of the destination.
     * @return Returns the destination null mask.
     */
    public NullMask mapValues (Dimensions dataDimensions, Object source[],
                               NullMask sourceNulls,
                               PointFloat3[] dest) {
        NullMask nulls = null;
        // Source and dest must hold at least this many elements.
        int count = dataDimensions.calculateProduct();
        Object defaultValue = this.dataMap.getDefaultValue3();
        PointFloat3[] defaultArray;
        if (defaultValue == null) {
            defaultArray = null;
        }
        else {
            // Coerced once before any lookup; only element 0 is used for missed keys.
            try {
                ArrayPointFloat3 array;
                if (defaultValue.getClass().isArray()) {
                    array = new ArrayPointFloat3(new Array (defaultValue));
                }
                else {
                    array = new ArrayPointFloat3(new Dimensions(1));
                    array.setValue(0, (PointFloat3) defaultValue);
                }
                defaultArray = array.getNativeArrayPointFloat3();
            }
            catch (Throwable e) {
                // Any coercion failure, including a default that is not a PointFloat3, surfaces as
                // this Error.
                throw new Error("failed to coerce the default value");
            }
        }

        // Presence alone enables sentinel recognition.
        NullMask destinationNulls = this.dataMap.getDestinationNullMask();

        if (sourceNulls == null) {
            if (destinationNulls == null) {
                // no Nulls at all.
                for (int i=0; i<count; i++) {
                    // The source here is Object[], so lookups rely on each element's equals and
                    // hashCode matching those of the stored keys.
                    Object value = this.get(source[i]);
                    if (value == null) {
                        if (defaultArray == null) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = defaultArray[0];
                    }
                    else
                        dest[i] = (PointFloat3) value;
                }
            }
            else {
                // Nulls in the destination
                for (int i=0; i<count; i++) {
                    Object value = this.get(source[i]);
                    if (value == null) {
                        if (defaultArray == null) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = defaultArray[0];
                    }
                    else if (value == nullMarker) {
                        // Sentinel values become flagged nulls rather than default points.
                        if (nulls == null)
                            nulls = new NullMask(dataDimensions);
                        nulls.setNull(i, true);
                    }
                    else
                        dest[i] = (PointFloat3) value;
                }
            }
        }
        else {
            // Evaluated once for the whole loop.
            boolean hasNullMapping = this.hasNullMapping();
            if (destinationNulls == null) {
                // No Nulls in the destination
                for (int i=0; i<count; i++) {
                    // Source-null elements skip the lookup and use the null mapping when one
                    // exists.
                    if (sourceNulls.getNull(i)) {
                        if (hasNullMapping) {
                            dest[i] = (PointFloat3) this.getNullMapping();
                        }
                        else {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                    }
                    else {
                        Object value = this.get(source[i]);
                        if (value == null) {
                            if (defaultArray == null) {
                                if (nulls == null)
                                    nulls = new NullMask(dataDimensions);
                                nulls.setNull(i, true);
                            }
                            else
                                dest[i] = defaultArray[0];
                        }
                        else
                            dest[i] = (PointFloat3) value;
                    }
                }
            }
            else {
                // Nulls in the destination
                for (int i=0; i<count; i++) {
                    if (sourceNulls.getNull(i)) {
                        if (hasNullMapping) {
                            dest[i] = (PointFloat3) this.getNullMapping();
                        }
                        else {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                    }
                    else {
                        Object value = this.get(source[i]);
                        if (value == null) {
                            if (defaultArray == null) {
                                if (nulls == null)
                                    nulls = new NullMask(dataDimensions);
                                nulls.setNull(i, true);
                            }
                            else
                                dest[i] = defaultArray[0];
                        }
                        else if (value == nullMarker) {
                            if (nulls == null)
                                nulls = new NullMask(dataDimensions);
                            nulls.setNull(i, true);
                        }
                        else
                            dest[i] = (PointFloat3) value;
                    }
                }
            }
        }
        // Null when no element was flagged.
        return nulls;
    }

    /**
     * Supplies the default value and the destination null mask, both read at the start of every
     * mapValues call.
     */
    private DiscreteDataMap.DataMap dataMap;
}

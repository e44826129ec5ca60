package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.util.TypeUtil;
import java.util.HashMap;

/**
 * Discrete mapper
 */
public class DiscreteMapper extends HashMap<Object, Object> {
    private static final String copyright = "Copyright 1997-2000 Sample Vendor";
    /**
     * Shared by all instances and compared by identity (==), so only this exact object counts as
     * the marker; another Null instance does not match.
     */
    private static Null nullMarker = new Null();
    /**
     * Must be set before any mapValues call, because every overload first reads the default value
     * and the destination null mask from it.
     */
    private DiscreteDataMap.DataMap dataMap;

    /**
     * Maps double sources to int destinations through this map. src, dst and a non-null mask must
     * each cover dims.calculateProduct() entries; for dims 4 x 5 that is 20. dst is filled in
     * place. Entries that end up null are never written, so dst keeps its old contents there.
     * Returns null when every entry got a value, otherwise a mask over dims with those entries
     * set.
     */
    public NullMask mapValues(Dimensions dims, double[] src, NullMask mask, int[] dst) {

        // Total element count and the only bound the loops use; for dims 2 x 3 this is 6.
        int length = dims.calculateProduct();
        // Created only on the first null entry, so a fully mapped input returns null rather than
        // an all-clear mask.
        NullMask result_mask = null;
        int[] defaultArray = null;
        // Resolved once per call, before any loop. A default that cannot be coerced raises an
        // Error even when every value has its own mapping.
        Object defaultValue = dataMap.getDefaultValue3();
        if (defaultValue != null) {
            try {
                // An array default is converted whole, but only element 0 is ever written to dst.
                // A scalar default becomes a one-element array, so both cases read
                // defaultArray[0].
                ArrayInt arrayObj =
                    defaultValue.getClass().isArray() ? new ArrayInt(new Array(defaultValue)) :
                        new ArrayInt(new Dimensions(1));
                if (!defaultValue.getClass().isArray()) {
                    // A scalar default goes through the same TypeUtil conversion as mapped values.
                    arrayObj.setValue(0, TypeUtil.intValue(defaultValue));
                }
                defaultArray = arrayObj.getNativeArrayInt();
            } catch (Throwable ex) {
                // Any Throwable from the conversion above is replaced by this Error.
                throw new Error("failed to coerce the default value");
            }
        }

        // Only whether this is null matters here. It decides whether lookup results are checked
        // against nullMarker; its contents are not read.
        NullMask dst_mask = this.dataMap.getDestinationNullMask();
        // Holds the raw lookup result before it is converted to the destination type.
        Object mappedValue;

        // no source topo mask
        if (mask == null) {
            // no destination mask
            if (dst_mask == null) {
                for (int i = 0; i < length; ++i) {
                    mappedValue = this.lookup(src[i]);
                    // A null lookup result means the value has no entry. The default fills it if
                    // one was given, otherwise the entry is marked null.
                    if (mappedValue == null) {
                        if (defaultArray == null) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            // The default covers only values with no entry, never source entries
                            // flagged null in mask.
                            dst[i] = defaultArray[0];
                        }
                    } else {
                        dst[i] = TypeUtil.intValue(mappedValue);
                    }
                }

                // dst mask
            } else {

                // Same as the loop above, except that results equal to nullMarker become null
                // entries instead of being converted.
                for (int i = 0; i < length; ++i) {
                    mappedValue = this.lookup(src[i]);
                    if (mappedValue == null) {
                        if (defaultArray == null) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = defaultArray[0];
                        }
                    } else if (mappedValue == nullMarker) {
                        // Reached only for the exact nullMarker object and only after the plain
                        // null test, so such values become null entries and never take the
                        // default.
                        if (result_mask == null) result_mask = new NullMask(dims);
                        result_mask.setNull(i, true);
                    } else {
                        dst[i] = TypeUtil.intValue(mappedValue);
                    }
                }
            }

            // src mask
        } else {
            // Read once before the loop. When true, every entry flagged null in mask receives the
            // value from getNullMapping instead of becoming null.
            boolean hasNullMapping = this.hasNullMapping();
            // no destination mask
            if (dst_mask == null) {
                for (int i = 0; i < length; ++i) {
                    // Entries flagged null in the source are never passed to lookup, so src values
                    // at those positions are ignored.
                    if (mask.getNull(i)) {
                        if (hasNullMapping) {
                            // getNullMapping is fetched and converted again for each flagged
                            // entry.
                            dst[i] = TypeUtil.intValue(this.getNullMapping());
                        } else {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        }
                    } else {
                        mappedValue = this.lookup(src[i]);
                        if (mappedValue == null) {
                            if (defaultArray == null) {
                                if (result_mask == null) result_mask = new NullMask(dims);
                                result_mask.setNull(i, true);
                            } else {
                                dst[i] = defaultArray[0];
                            }
                        } else {
                            dst[i] = TypeUtil.intValue(mappedValue);
                        }
                    }
                }

                // dst mask
            } else {

                // Combines both rules: flagged source entries use the null mapping, and looked-up
                // values equal to nullMarker become null entries.
                for (int i = 0; i < length; ++i) {
                    if (mask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = TypeUtil.intValue(this.getNullMapping());
                        } else {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        }
                    } else {
                        mappedValue = this.lookup(src[i]);
                        if (mappedValue == null) {
                            if (defaultArray == null) {
                                if (result_mask == null) result_mask = new NullMask(dims);
                                result_mask.setNull(i, true);
                            } else {
                                dst[i] = defaultArray[0];
                            }
                        } else if (mappedValue == nullMarker) {
                            // The nullMarker test applies only to looked-up values; a flagged
                            // source entry with a null mapping is converted as is.
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = TypeUtil.intValue(mappedValue);
                        }
                    }
                }
            }
        }

        // Null here means no entry became null; callers must not read it as an empty mask object.
        return result_mask;
    }

    /**
     * Double sources to short destinations. The rules match the int overload, with mapped values,
     * the null mapping and the default all converted through TypeUtil.shortValue. Returns null
     * when every entry got a value.
     */
    public NullMask mapValues(Dimensions dims, double[] src, NullMask mask, short[] dst) {

        int length = dims.calculateProduct();
        NullMask result_mask = null;
        short[] defaultArray = null;
        // Resolved before the loops, so a default that cannot be coerced to short fails the whole
        // call.
        Object defaultValue = dataMap.getDefaultValue3();
        if (defaultValue != null) {
            try {
                // Only defaultArray[0] is used, whether the default is an array or a scalar.
                ArrayShort arrayObj =
                    defaultValue.getClass().isArray() ? new ArrayShort(new Array(defaultValue)) :
                        new ArrayShort(new Dimensions(1));
                if (!defaultValue.getClass().isArray()) {
                    arrayObj.setValue(0, TypeUtil.shortValue(defaultValue));
                }
                defaultArray = arrayObj.getNativeArrayShort();
            } catch (Throwable ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        NullMask dst_mask = this.dataMap.getDestinationNullMask();
        Object mappedValue;

        // no source topo mask
        if (mask == null) {
            // no destination mask
            if (dst_mask == null) {
                for (int i = 0; i < length; ++i) {
                    mappedValue = this.lookup(src[i]);
                    if (mappedValue == null) {
                        if (defaultArray == null) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = defaultArray[0];
                        }
                    } else {
                        dst[i] = TypeUtil.shortValue(mappedValue);
                    }
                }

                // dst mask
            } else {

                for (int i = 0; i < length; ++i) {
                    mappedValue = this.lookup(src[i]);
                    if (mappedValue == null) {
                        if (defaultArray == null) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = defaultArray[0];
                        }
                    } else if (mappedValue == nullMarker) {
                        // Applies only when a destination null mask exists; the loop above
                        // converts every non-null result.
                        if (result_mask == null) result_mask = new NullMask(dims);
                        result_mask.setNull(i, true);
                    } else {
                        dst[i] = TypeUtil.shortValue(mappedValue);
                    }
                }
            }

            // src mask
        } else {
            boolean hasNullMapping = this.hasNullMapping();
            // no destination mask
            if (dst_mask == null) {
                // Flagged source entries are never looked up.
                for (int i = 0; i < length; ++i) {
                    if (mask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = TypeUtil.shortValue(this.getNullMapping());
                        } else {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        }
                    } else {
                        mappedValue = this.lookup(src[i]);
                        if (mappedValue == null) {
                            if (defaultArray == null) {
                                if (result_mask == null) result_mask = new NullMask(dims);
                                result_mask.setNull(i, true);
                            } else {
                                dst[i] = defaultArray[0];
                            }
                        } else {
                            dst[i] = TypeUtil.shortValue(mappedValue);
                        }
                    }
                }

                // dst mask
            } else {

                for (int i = 0; i < length; ++i) {
                    if (mask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = TypeUtil.shortValue(this.getNullMapping());
                        } else {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        }
                    } else {
                        mappedValue = this.lookup(src[i]);
                        if (mappedValue == null) {
                            if (defaultArray == null) {
                                if (result_mask == null) result_mask = new NullMask(dims);
                                result_mask.setNull(i, true);
                            } else {
                                dst[i] = defaultArray[0];
                            }
                        } else if (mappedValue == nullMarker) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = TypeUtil.shortValue(mappedValue);
                        }
                    }
                }
            }
        }

        return result_mask;
    }

    /**
     * Double sources to byte destinations. Same rules as the int overload, with every written
     * value converted through TypeUtil.byteValue. Returns null when every entry got a value.
     */
    public NullMask mapValues(Dimensions dims, double[] src, NullMask mask, byte[] dst) {

        int length = dims.calculateProduct();
        NullMask result_mask = null;
        byte[] defaultArray = null;
        Object defaultValue = dataMap.getDefaultValue3();
        if (defaultValue != null) {
            try {
                // The default goes through ArrayByte; only element 0 is used.
                ArrayByte arrayObj =
                    defaultValue.getClass().isArray() ? new ArrayByte(new Array(defaultValue)) :
                        new ArrayByte(new Dimensions(1));
                if (!defaultValue.getClass().isArray()) {
                    arrayObj.setValue(0, TypeUtil.byteValue(defaultValue));
                }
                defaultArray = arrayObj.getNativeArrayByte();
            } catch (Throwable ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        NullMask dst_mask = this.dataMap.getDestinationNullMask();
        Object mappedValue;

        // no source topo mask
        if (mask == null) {
            // no destination mask
            if (dst_mask == null) {
                for (int i = 0; i < length; ++i) {
                    mappedValue = this.lookup(src[i]);
                    if (mappedValue == null) {
                        if (defaultArray == null) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = defaultArray[0];
                        }
                    } else {
                        dst[i] = TypeUtil.byteValue(mappedValue);
                    }
                }

                // dst mask
            } else {

                for (int i = 0; i < length; ++i) {
                    mappedValue = this.lookup(src[i]);
                    if (mappedValue == null) {
                        if (defaultArray == null) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = defaultArray[0];
                        }
                    } else if (mappedValue == nullMarker) {
                        // The exact nullMarker object becomes a null entry here instead of taking
                        // the default.
                        if (result_mask == null) result_mask = new NullMask(dims);
                        result_mask.setNull(i, true);
                    } else {
                        dst[i] = TypeUtil.byteValue(mappedValue);
                    }
                }
            }

            // src mask
        } else {
            boolean hasNullMapping = this.hasNullMapping();
            // no destination mask
            if (dst_mask == null) {
                for (int i = 0; i < length; ++i) {
                    if (mask.getNull(i)) {
                        if (hasNullMapping) {
                            // The null mapping is used only for entries flagged in mask, never for
                            // unmatched values.
                            dst[i] = TypeUtil.byteValue(this.getNullMapping());
                        } else {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        }
                    } else {
                        mappedValue = this.lookup(src[i]);
                        if (mappedValue == null) {
                            if (defaultArray == null) {
                                if (result_mask == null) result_mask = new NullMask(dims);
                                result_mask.setNull(i, true);
                            } else {
                                dst[i] = defaultArray[0];
                            }
                        } else {
                            dst[i] = TypeUtil.byteValue(mappedValue);
                        }
                    }
                }

                // dst mask
            } else {

                for (int i = 0; i < length; ++i) {
                    if (mask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = TypeUtil.byteValue(this.getNullMapping());
                        } else {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        }
                    } else {
                        mappedValue = this.lookup(src[i]);
                        if (mappedValue == null) {
                            if (defaultArray == null) {
                                if (result_mask == null) result_mask = new NullMask(dims);
                                result_mask.setNull(i, true);
                            } else {
                                dst[i] = defaultArray[0];
                            }
                        } else if (mappedValue == nullMarker) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = TypeUtil.byteValue(mappedValue);
                        }
                    }
                }
            }
        }

        return result_mask;
    }

    /**
     * Float sources to double destinations. Same rules as the int overload, with values converted
     * through TypeUtil.doubleValue. Returns null when every entry got a value.
     */
    public NullMask mapValues(Dimensions dims, float[] src, NullMask mask, double[] dst) {

        int length = dims.calculateProduct();
        NullMask result_mask = null;
        double[] defaultArray = null;
        // Coerced once through ArrayDouble before the loops; a failure raises an Error even if the
        // default is never needed.
        Object defaultValue = dataMap.getDefaultValue3();
        if (defaultValue != null) {
            try {
                ArrayDouble arrayObj =
                    defaultValue.getClass().isArray() ? new ArrayDouble(new Array(defaultValue)) :
                        new ArrayDouble(new Dimensions(1));
                if (!defaultValue.getClass().isArray()) {
                    arrayObj.setValue(0, TypeUtil.doubleValue(defaultValue));
                }
                defaultArray = arrayObj.getNativeArrayDouble();
            } catch (Throwable ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        NullMask dst_mask = this.dataMap.getDestinationNullMask();
        Object mappedValue;

        // no source topo mask
        if (mask == null) {
            // no destination mask
            if (dst_mask == null) {
                for (int i = 0; i < length; ++i) {
                    mappedValue = this.lookup(src[i]);
                    if (mappedValue == null) {
                        if (defaultArray == null) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = defaultArray[0];
                        }
                    } else {
                        dst[i] = TypeUtil.doubleValue(mappedValue);
                    }
                }

                // dst mask
            } else {

                for (int i = 0; i < length; ++i) {
                    mappedValue = this.lookup(src[i]);
                    if (mappedValue == null) {
                        if (defaultArray == null) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = defaultArray[0];
                        }
                    } else if (mappedValue == nullMarker) {
                        // Reached only for the exact nullMarker object, after the plain null test.
                        if (result_mask == null) result_mask = new NullMask(dims);
                        result_mask.setNull(i, true);
                    } else {
                        dst[i] = TypeUtil.doubleValue(mappedValue);
                    }
                }
            }

            // src mask
        } else {
            boolean hasNullMapping = this.hasNullMapping();
            // no destination mask
            if (dst_mask == null) {
                for (int i = 0; i < length; ++i) {
                    if (mask.getNull(i)) {
                        if (hasNullMapping) {
                            // Flagged entries take the null mapping without a lookup.
                            dst[i] = TypeUtil.doubleValue(this.getNullMapping());
                        } else {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        }
                    } else {
                        mappedValue = this.lookup(src[i]);
                        if (mappedValue == null) {
                            if (defaultArray == null) {
                                if (result_mask == null) result_mask = new NullMask(dims);
                                result_mask.setNull(i, true);
                            } else {
                                dst[i] = defaultArray[0];
                            }
                        } else {
                            dst[i] = TypeUtil.doubleValue(mappedValue);
                        }
                    }
                }

                // dst mask
            } else {

                for (int i = 0; i < length; ++i) {
                    if (mask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = TypeUtil.doubleValue(this.getNullMapping());
                        } else {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        }
                    } else {
                        mappedValue = this.lookup(src[i]);
                        if (mappedValue == null) {
                            if (defaultArray == null) {
                                if (result_mask == null) result_mask = new NullMask(dims);
                                result_mask.setNull(i, true);
                            } else {
                                dst[i] = defaultArray[0];
                            }
                        } else if (mappedValue == nullMarker) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = TypeUtil.doubleValue(mappedValue);
                        }
                    }
                }
            }
        }

        return result_mask;
    }

    /**
     * Float sources to float destinations. Same rules as the int overload, with values converted
     * through TypeUtil.floatValue. Returns null when every entry got a value.
     */
    public NullMask mapValues(Dimensions dims, float[] src, NullMask mask, float[] dst) {

        int length = dims.calculateProduct();
        NullMask result_mask = null;
        float[] defaultArray = null;
        Object defaultValue = dataMap.getDefaultValue3();
        if (defaultValue != null) {
            try {
                ArrayFloat arrayObj =
                    defaultValue.getClass().isArray() ? new ArrayFloat(new Array(defaultValue)) :
                        new ArrayFloat(new Dimensions(1));
                if (!defaultValue.getClass().isArray()) {
                    arrayObj.setValue(0, TypeUtil.floatValue(defaultValue));
                }
                // Only index 0 of this array is read below.
                defaultArray = arrayObj.getNativeArrayFloat();
            } catch (Throwable ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        NullMask dst_mask = this.dataMap.getDestinationNullMask();
        Object mappedValue;

        // no source topo mask
        if (mask == null) {
            // no destination mask
            if (dst_mask == null) {
                for (int i = 0; i < length; ++i) {
                    mappedValue = this.lookup(src[i]);
                    if (mappedValue == null) {
                        if (defaultArray == null) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = defaultArray[0];
                        }
                    } else {
                        dst[i] = TypeUtil.floatValue(mappedValue);
                    }
                }

                // dst mask
            } else {

                for (int i = 0; i < length; ++i) {
                    mappedValue = this.lookup(src[i]);
                    if (mappedValue == null) {
                        if (defaultArray == null) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = defaultArray[0];
                        }
                    } else if (mappedValue == nullMarker) {
                        // The exact nullMarker object becomes a null entry and does not fall back
                        // to the default.
                        if (result_mask == null) result_mask = new NullMask(dims);
                        result_mask.setNull(i, true);
                    } else {
                        dst[i] = TypeUtil.floatValue(mappedValue);
                    }
                }
            }

            // src mask
        } else {
            boolean hasNullMapping = this.hasNullMapping();
            // no destination mask
            if (dst_mask == null) {
                for (int i = 0; i < length; ++i) {
                    if (mask.getNull(i)) {
                        // hasNullMapping was read once before the loop.
                        if (hasNullMapping) {
                            dst[i] = TypeUtil.floatValue(this.getNullMapping());
                        } else {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        }
                    } else {
                        mappedValue = this.lookup(src[i]);
                        if (mappedValue == null) {
                            if (defaultArray == null) {
                                if (result_mask == null) result_mask = new NullMask(dims);
                                result_mask.setNull(i, true);
                            } else {
                                dst[i] = defaultArray[0];
                            }
                        } else {
                            dst[i] = TypeUtil.floatValue(mappedValue);
                        }
                    }
                }

                // dst mask
            } else {

                for (int i = 0; i < length; ++i) {
                    if (mask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = TypeUtil.floatValue(this.getNullMapping());
                        } else {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        }
                    } else {
                        mappedValue = this.lookup(src[i]);
                        if (mappedValue == null) {
                            if (defaultArray == null) {
                                if (result_mask == null) result_mask = new NullMask(dims);
                                result_mask.setNull(i, true);
                            } else {
                                dst[i] = defaultArray[0];
                            }
                        } else if (mappedValue == nullMarker) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = TypeUtil.floatValue(mappedValue);
                        }
                    }
                }
            }
        }

        return result_mask;
    }

    /**
     * Float sources to long destinations. Same rules as the int overload, with values converted
     * through TypeUtil.longValue. Returns null when every entry got a value.
     */
    public NullMask mapValues(Dimensions dims, float[] src, NullMask mask, long[] dst) {

        int length = dims.calculateProduct();
        NullMask result_mask = null;
        long[] defaultArray = null;
        Object defaultValue = dataMap.getDefaultValue3();
        if (defaultValue != null) {
            try {
                // An array default is converted whole through ArrayLong; a scalar becomes one
                // element. Either way only element 0 is written.
                ArrayLong arrayObj =
                    defaultValue.getClass().isArray() ? new ArrayLong(new Array(defaultValue)) :
                        new ArrayLong(new Dimensions(1));
                if (!defaultValue.getClass().isArray()) {
                    arrayObj.setValue(0, TypeUtil.longValue(defaultValue));
                }
                defaultArray = arrayObj.getNativeArrayLong();
            } catch (Throwable ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        NullMask dst_mask = this.dataMap.getDestinationNullMask();
        Object mappedValue;

        // no source topo mask
        if (mask == null) {
            // no destination mask
            if (dst_mask == null) {
                for (int i = 0; i < length; ++i) {
                    mappedValue = this.lookup(src[i]);
                    if (mappedValue == null) {
                        if (defaultArray == null) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = defaultArray[0];
                        }
                    } else {
                        dst[i] = TypeUtil.longValue(mappedValue);
                    }
                }

                // dst mask
            } else {

                for (int i = 0; i < length; ++i) {
                    mappedValue = this.lookup(src[i]);
                    if (mappedValue == null) {
                        if (defaultArray == null) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = defaultArray[0];
                        }
                    } else if (mappedValue == nullMarker) {
                        // Applies only when a destination null mask exists.
                        if (result_mask == null) result_mask = new NullMask(dims);
                        result_mask.setNull(i, true);
                    } else {
                        dst[i] = TypeUtil.longValue(mappedValue);
                    }
                }
            }

            // src mask
        } else {
            boolean hasNullMapping = this.hasNullMapping();
            // no destination mask
            if (dst_mask == null) {
                for (int i = 0; i < length; ++i) {
                    if (mask.getNull(i)) {
                        if (hasNullMapping) {
                            // Flagged source entries take the null mapping; their src values are
                            // never looked up.
                            dst[i] = TypeUtil.longValue(this.getNullMapping());
                        } else {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        }
                    } else {
                        mappedValue = this.lookup(src[i]);
                        if (mappedValue == null) {
                            if (defaultArray == null) {
                                if (result_mask == null) result_mask = new NullMask(dims);
                                result_mask.setNull(i, true);
                            } else {
                                dst[i] = defaultArray[0];
                            }
                        } else {
                            dst[i] = TypeUtil.longValue(mappedValue);
                        }
                    }
                }

                // dst mask
            } else {

                for (int i = 0; i < length; ++i) {
                    if (mask.getNull(i)) {
                        if (hasNullMapping) {
                            dst[i] = TypeUtil.longValue(this.getNullMapping());
                        } else {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        }
                    } else {
                        mappedValue = this.lookup(src[i]);
                        if (mappedValue == null) {
                            if (defaultArray == null) {
                                if (result_mask == null) result_mask = new NullMask(dims);
                                result_mask.setNull(i, true);
                            } else {
                                dst[i] = defaultArray[0];
                            }
                        } else if (mappedValue == nullMarker) {
                            if (result_mask == null) result_mask = new NullMask(dims);
                            result_mask.setNull(i, true);
                        } else {
                            dst[i] = TypeUtil.longValue(mappedValue);
                        }
                    }
                }
            }
        }

        // Null when every one of the length entries received a value.
        return result_mask;
    }

}

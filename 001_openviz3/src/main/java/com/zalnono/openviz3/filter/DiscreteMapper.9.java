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
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.util.TypeUtil;
import java.util.HashMap;

/**
 * The mapper is itself the key-to-value table. Each mapValues overload turns an array of keys into
 * an output array of mapped values plus an optional NullMask. Keys without an entry take the data
 * map's default value, or become null when there is no default.
 */
public class DiscreteMapper extends HashMap<Object, Object> {
    private static final String copyright = "Copyright 1997-2000 Example Corp";

    /**
     * Special value used to represent a null
     */
    private static Null nullMarker = new Null();

    /**
     * Supplies the default value, the marker null mask and the null-input handling used by every
     * mapValues call. It must be non-null before any of them runs.
     */
    private DiscreteDataMap.DataMap dataMap;

    /**
     * Maps byte keys through lookup into int output. Precedence per element: a masked input first,
     * then an entry holding the nullMarker, then a missing entry, then an ordinary mapped value.
     */
    public NullMask mapValues(Dimensions dimensions, byte[] values, NullMask inputMask, int[] output) {
        // The element count is the product of all dimension sizes, for example 4 x 3 gives 12. The
        // values array, the output array and any input mask must cover indices 0 through 11.
        int count = dimensions.calculateProduct();
        // The mask is created lazily on the first nulled element and reused after that. If no
        // element is nulled, no NullMask is allocated at all.
        NullMask outputMask = null;
        Object defaultValue = dataMap.getDefaultValue();
        int[] defaults;
        // The default is resolved and converted once per call, before the loop, even when count is
        // 0. A default that can't be converted therefore fails the call even for empty input.
        if (defaultValue == null) {
            defaults = null;
        } else {
            try {
                ArrayInt converted;
                // An array default is converted element by element into an int array; a scalar is
                // wrapped into a one-element array. Either way only index 0 is read later, so an
                // array default must have at least one element.
                if (defaultValue.getClass().isArray()) {
                    converted = new ArrayInt(new Array(defaultValue));
                } else {
                    converted = new ArrayInt(new Dimensions(1));
                    converted.setValue(0, TypeUtil.intValue(defaultValue));
                }
                // From here on the default is a primitive int array, so the loop does no
                // per-element conversion of the default.
                defaults = converted.getNativeArrayInt();
            } catch (Throwable e) {
                // Any conversion failure becomes an Error with a fixed message, and the original
                // throwable is not attached. An Error also passes through ordinary catch
                // (Exception) blocks in callers.
                throw new Error("failed to coerce the default value");
            }
        }
        // non-null when some values of the map are mapped to the null marker
        NullMask nullValueMask = dataMap.getNullMask();
        // Four loops cover the combinations of input mask present or absent and marker entries
        // present or absent. The choice is made once per call rather than per element. The loops
        // must stay in step: they differ only in the input-mask test and the nullMarker test.
        if (inputMask == null) {
            if (nullValueMask == null) {
                for (int i = 0; i < count; i++) {
                    Object mapped = lookup(values[i]);
                    // A null here means either no entry for the value or an entry whose value is
                    // Java null; both take the default path. Only the nullMarker produces a null
                    // on purpose.
                    if (mapped == null) {
                        if (defaults == null) {
                            if (outputMask == null) {
                                // The mask is sized from the same dimensions, so its index i
                                // matches values[i] and output[i].
                                outputMask = new NullMask(dimensions);
                            }
                            // A nulled element's output[i] is never written and keeps whatever the
                            // caller left in it. Readers must consult the returned mask and not
                            // trust output at masked indices.
                            outputMask.setNull(i, true);
                        } else {
                            // Every unmapped element gets the same value, defaults[0], however
                            // many elements an array default holds. Example: a default of {7, 9}
                            // writes 7 everywhere.
                            output[i] = defaults[0];
                        }
                    } else {
                        // The mapped object is converted to int per element; entries may hold any
                        // type TypeUtil.intValue accepts.
                        output[i] = TypeUtil.intValue(mapped);
                    }
                }
            } else {
                // Same as the loop above plus the nullMarker test. It is chosen only when the data
                // map reports marker entries.
                for (int i = 0; i < count; i++) {
                    Object mapped = lookup(values[i]);
                    if (mapped == null) {
                        if (defaults == null) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = defaults[0];
                        }
                    } else if (mapped == nullMarker) {
                        if (outputMask == null) {
                            outputMask = new NullMask(dimensions);
                        }
                        outputMask.setNull(i, true);
                    } else {
                        output[i] = TypeUtil.intValue(mapped);
                    }
                }
            }
        } else {
            // Computed only when an input mask exists, since the answer is needed only for masked
            // elements.
            boolean hasNullMapping = hasNullMapping();
            if (nullValueMask == null) {
                for (int i = 0; i < count; i++) {
                    // The input mask is tested before the map is consulted. A null input element
                    // never reaches lookup, even if its raw value has an entry, and its values[i]
                    // content is ignored.
                    if (inputMask.getNull(i)) {
                        // With a null mapping, masked inputs become ordinary output values and are
                        // not carried into the output mask. Without one, each masked input stays
                        // null in the output.
                        if (hasNullMapping) {
                            // hasNullMapping is evaluated once per call, but getNullMapping is
                            // fetched and converted again for every masked element. Its result is
                            // not tested against the nullMarker.
                            output[i] = TypeUtil.intValue(getNullMapping());
                        } else {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        }
                    } else {
                        Object mapped = lookup(values[i]);
                        if (mapped == null) {
                            if (defaults == null) {
                                if (outputMask == null) {
                                    outputMask = new NullMask(dimensions);
                                }
                                outputMask.setNull(i, true);
                            } else {
                                output[i] = defaults[0];
                            }
                        } else {
                            output[i] = TypeUtil.intValue(mapped);
                        }
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    if (inputMask.getNull(i)) {
                        if (hasNullMapping) {
                            output[i] = TypeUtil.intValue(getNullMapping());
                        } else {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        }
                    } else {
                        Object mapped = lookup(values[i]);
                        if (mapped == null) {
                            if (defaults == null) {
                                if (outputMask == null) {
                                    outputMask = new NullMask(dimensions);
                                }
                                outputMask.setNull(i, true);
                            } else {
                                output[i] = defaults[0];
                            }
                        } else if (mapped == nullMarker) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = TypeUtil.intValue(mapped);
                        }
                    }
                }
            }
        }
        // Null means no element was nulled, including when count is 0. A non-null mask marks every
        // index whose output[i] was left unwritten.
        return outputMask;
    }

    /**
     * Same rules and branch layout as the int overload. The default, the null mapping and mapped
     * values are converted with TypeUtil.shortValue instead.
     */
    public NullMask mapValues(Dimensions dimensions, byte[] values, NullMask inputMask, short[] output) {
        int count = dimensions.calculateProduct();
        NullMask outputMask = null;
        Object defaultValue = dataMap.getDefaultValue();
        short[] defaults;
        if (defaultValue == null) {
            defaults = null;
        } else {
            try {
                ArrayShort converted;
                if (defaultValue.getClass().isArray()) {
                    converted = new ArrayShort(new Array(defaultValue));
                } else {
                    converted = new ArrayShort(new Dimensions(1));
                    converted.setValue(0, TypeUtil.shortValue(defaultValue));
                }
                defaults = converted.getNativeArrayShort();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // non-null when some values of the map are mapped to the null marker
        NullMask nullValueMask = dataMap.getNullMask();
        if (inputMask == null) {
            if (nullValueMask == null) {
                for (int i = 0; i < count; i++) {
                    Object mapped = lookup(values[i]);
                    if (mapped == null) {
                        if (defaults == null) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = defaults[0];
                        }
                    } else {
                        output[i] = TypeUtil.shortValue(mapped);
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    Object mapped = lookup(values[i]);
                    if (mapped == null) {
                        if (defaults == null) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = defaults[0];
                        }
                    } else if (mapped == nullMarker) {
                        if (outputMask == null) {
                            outputMask = new NullMask(dimensions);
                        }
                        outputMask.setNull(i, true);
                    } else {
                        output[i] = TypeUtil.shortValue(mapped);
                    }
                }
            }
        } else {
            boolean hasNullMapping = hasNullMapping();
            if (nullValueMask == null) {
                for (int i = 0; i < count; i++) {
                    if (inputMask.getNull(i)) {
                        if (hasNullMapping) {
                            output[i] = TypeUtil.shortValue(getNullMapping());
                        } else {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        }
                    } else {
                        Object mapped = lookup(values[i]);
                        if (mapped == null) {
                            if (defaults == null) {
                                if (outputMask == null) {
                                    outputMask = new NullMask(dimensions);
                                }
                                outputMask.setNull(i, true);
                            } else {
                                output[i] = defaults[0];
                            }
                        } else {
                            output[i] = TypeUtil.shortValue(mapped);
                        }
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    if (inputMask.getNull(i)) {
                        if (hasNullMapping) {
                            output[i] = TypeUtil.shortValue(getNullMapping());
                        } else {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        }
                    } else {
                        Object mapped = lookup(values[i]);
                        if (mapped == null) {
                            if (defaults == null) {
                                if (outputMask == null) {
                                    outputMask = new NullMask(dimensions);
                                }
                                outputMask.setNull(i, true);
                            } else {
                                output[i] = defaults[0];
                            }
                        } else if (mapped == nullMarker) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = TypeUtil.shortValue(mapped);
                        }
                    }
                }
            }
        }
        return outputMask;
    }

    /**
     * Same rules and branch layout as the int overload, converting with TypeUtil.byteValue. Keys
     * and output share the byte type, but values still pass through lookup and conversion.
     */
    public NullMask mapValues(Dimensions dimensions, byte[] values, NullMask inputMask, byte[] output) {
        int count = dimensions.calculateProduct();
        NullMask outputMask = null;
        Object defaultValue = dataMap.getDefaultValue();
        byte[] defaults;
        if (defaultValue == null) {
            defaults = null;
        } else {
            try {
                ArrayByte converted;
                if (defaultValue.getClass().isArray()) {
                    converted = new ArrayByte(new Array(defaultValue));
                } else {
                    converted = new ArrayByte(new Dimensions(1));
                    converted.setValue(0, TypeUtil.byteValue(defaultValue));
                }
                defaults = converted.getNativeArrayByte();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // non-null when some values of the map are mapped to the null marker
        NullMask nullValueMask = dataMap.getNullMask();
        if (inputMask == null) {
            if (nullValueMask == null) {
                for (int i = 0; i < count; i++) {
                    Object mapped = lookup(values[i]);
                    if (mapped == null) {
                        if (defaults == null) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = defaults[0];
                        }
                    } else {
                        output[i] = TypeUtil.byteValue(mapped);
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    Object mapped = lookup(values[i]);
                    if (mapped == null) {
                        if (defaults == null) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = defaults[0];
                        }
                    } else if (mapped == nullMarker) {
                        if (outputMask == null) {
                            outputMask = new NullMask(dimensions);
                        }
                        outputMask.setNull(i, true);
                    } else {
                        output[i] = TypeUtil.byteValue(mapped);
                    }
                }
            }
        } else {
            boolean hasNullMapping = hasNullMapping();
            if (nullValueMask == null) {
                for (int i = 0; i < count; i++) {
                    if (inputMask.getNull(i)) {
                        if (hasNullMapping) {
                            output[i] = TypeUtil.byteValue(getNullMapping());
                        } else {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        }
                    } else {
                        Object mapped = lookup(values[i]);
                        if (mapped == null) {
                            if (defaults == null) {
                                if (outputMask == null) {
                                    outputMask = new NullMask(dimensions);
                                }
                                outputMask.setNull(i, true);
                            } else {
                                output[i] = defaults[0];
                            }
                        } else {
                            output[i] = TypeUtil.byteValue(mapped);
                        }
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    if (inputMask.getNull(i)) {
                        if (hasNullMapping) {
                            output[i] = TypeUtil.byteValue(getNullMapping());
                        } else {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        }
                    } else {
                        Object mapped = lookup(values[i]);
                        if (mapped == null) {
                            if (defaults == null) {
                                if (outputMask == null) {
                                    outputMask = new NullMask(dimensions);
                                }
                                outputMask.setNull(i, true);
                            } else {
                                output[i] = defaults[0];
                            }
                        } else if (mapped == nullMarker) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = TypeUtil.byteValue(mapped);
                        }
                    }
                }
            }
        }
        return outputMask;
    }

    /**
     * Point overloads key the table by the PointFloat2 object through HashMap.get. Matching
     * therefore follows PointFloat2's equals and hashCode, and lookup is not used. Otherwise the
     * rules match the byte overloads, converting with TypeUtil.doubleValue.
     */
    public NullMask mapValues(Dimensions dimensions, PointFloat2[] points, NullMask inputMask, double[] output) {
        int count = dimensions.calculateProduct();
        NullMask outputMask = null;
        Object defaultValue = dataMap.getDefaultValue();
        double[] defaults;
        if (defaultValue == null) {
            defaults = null;
        } else {
            try {
                ArrayDouble converted;
                if (defaultValue.getClass().isArray()) {
                    converted = new ArrayDouble(new Array(defaultValue));
                } else {
                    converted = new ArrayDouble(new Dimensions(1));
                    converted.setValue(0, TypeUtil.doubleValue(defaultValue));
                }
                // As in the int overload, only defaults[0] is used later, so an array default
                // needs at least one element.
                defaults = converted.getNativeArrayDouble();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // non-null when some values of the map are mapped to the null marker
        NullMask nullValueMask = dataMap.getNullMask();
        if (inputMask == null) {
            if (nullValueMask == null) {
                for (int i = 0; i < count; i++) {
                    // Example: with an entry for point (1,2) mapped to 5.0 and a default of 0, the
                    // points {(1,2), (3,4)} give output {5.0, 0.0} and a null mask. Without a
                    // default, index 1 is left unwritten and marked null.
                    Object mapped = get(points[i]);
                    if (mapped == null) {
                        if (defaults == null) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = defaults[0];
                        }
                    } else {
                        output[i] = TypeUtil.doubleValue(mapped);
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    Object mapped = get(points[i]);
                    if (mapped == null) {
                        if (defaults == null) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = defaults[0];
                        }
                    } else if (mapped == nullMarker) {
                        if (outputMask == null) {
                            outputMask = new NullMask(dimensions);
                        }
                        outputMask.setNull(i, true);
                    } else {
                        output[i] = TypeUtil.doubleValue(mapped);
                    }
                }
            }
        } else {
            // As in the byte overloads, the null mapping applies only to masked inputs; unmapped
            // unmasked points still use the default.
            boolean hasNullMapping = hasNullMapping();
            if (nullValueMask == null) {
                for (int i = 0; i < count; i++) {
                    if (inputMask.getNull(i)) {
                        if (hasNullMapping) {
                            output[i] = TypeUtil.doubleValue(getNullMapping());
                        } else {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        }
                    } else {
                        Object mapped = get(points[i]);
                        if (mapped == null) {
                            if (defaults == null) {
                                if (outputMask == null) {
                                    outputMask = new NullMask(dimensions);
                                }
                                outputMask.setNull(i, true);
                            } else {
                                output[i] = defaults[0];
                            }
                        } else {
                            output[i] = TypeUtil.doubleValue(mapped);
                        }
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    if (inputMask.getNull(i)) {
                        // Masked points never reach get, so a masked index yields the null mapping
                        // or a null even when its point has an entry.
                        if (hasNullMapping) {
                            output[i] = TypeUtil.doubleValue(getNullMapping());
                        } else {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        }
                    } else {
                        Object mapped = get(points[i]);
                        if (mapped == null) {
                            if (defaults == null) {
                                if (outputMask == null) {
                                    outputMask = new NullMask(dimensions);
                                }
                                outputMask.setNull(i, true);
                            } else {
                                output[i] = defaults[0];
                            }
                        } else if (mapped == nullMarker) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = TypeUtil.doubleValue(mapped);
                        }
                    }
                }
            }
        }
        return outputMask;
    }

    /**
     * Float variant of the point overload. The default, the null mapping and mapped values go
     * through TypeUtil.floatValue.
     */
    public NullMask mapValues(Dimensions dimensions, PointFloat2[] points, NullMask inputMask, float[] output) {
        int count = dimensions.calculateProduct();
        NullMask outputMask = null;
        Object defaultValue = dataMap.getDefaultValue();
        float[] defaults;
        if (defaultValue == null) {
            defaults = null;
        } else {
            try {
                ArrayFloat converted;
                if (defaultValue.getClass().isArray()) {
                    converted = new ArrayFloat(new Array(defaultValue));
                } else {
                    converted = new ArrayFloat(new Dimensions(1));
                    converted.setValue(0, TypeUtil.floatValue(defaultValue));
                }
                defaults = converted.getNativeArrayFloat();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // non-null when some values of the map are mapped to the null marker
        NullMask nullValueMask = dataMap.getNullMask();
        if (inputMask == null) {
            if (nullValueMask == null) {
                for (int i = 0; i < count; i++) {
                    Object mapped = get(points[i]);
                    if (mapped == null) {
                        if (defaults == null) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = defaults[0];
                        }
                    } else {
                        output[i] = TypeUtil.floatValue(mapped);
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    Object mapped = get(points[i]);
                    if (mapped == null) {
                        if (defaults == null) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = defaults[0];
                        }
                    } else if (mapped == nullMarker) {
                        if (outputMask == null) {
                            outputMask = new NullMask(dimensions);
                        }
                        outputMask.setNull(i, true);
                    } else {
                        output[i] = TypeUtil.floatValue(mapped);
                    }
                }
            }
        } else {
            boolean hasNullMapping = hasNullMapping();
            if (nullValueMask == null) {
                for (int i = 0; i < count; i++) {
                    if (inputMask.getNull(i)) {
                        if (hasNullMapping) {
                            output[i] = TypeUtil.floatValue(getNullMapping());
                        } else {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        }
                    } else {
                        Object mapped = get(points[i]);
                        if (mapped == null) {
                            if (defaults == null) {
                                if (outputMask == null) {
                                    outputMask = new NullMask(dimensions);
                                }
                                outputMask.setNull(i, true);
                            } else {
                                output[i] = defaults[0];
                            }
                        } else {
                            output[i] = TypeUtil.floatValue(mapped);
                        }
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    if (inputMask.getNull(i)) {
                        if (hasNullMapping) {
                            output[i] = TypeUtil.floatValue(getNullMapping());
                        } else {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        }
                    } else {
                        Object mapped = get(points[i]);
                        if (mapped == null) {
                            if (defaults == null) {
                                if (outputMask == null) {
                                    outputMask = new NullMask(dimensions);
                                }
                                outputMask.setNull(i, true);
                            } else {
                                output[i] = defaults[0];
                            }
                        } else if (mapped == nullMarker) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = TypeUtil.floatValue(mapped);
                        }
                    }
                }
            }
        }
        return outputMask;
    }

    /**
     * Long variant of the point overload. The default, the null mapping and mapped values go
     * through TypeUtil.longValue.
     */
    public NullMask mapValues(Dimensions dimensions, PointFloat2[] points, NullMask inputMask, long[] output) {
        int count = dimensions.calculateProduct();
        NullMask outputMask = null;
        Object defaultValue = dataMap.getDefaultValue();
        long[] defaults;
        if (defaultValue == null) {
            defaults = null;
        } else {
            try {
                ArrayLong converted;
                if (defaultValue.getClass().isArray()) {
                    converted = new ArrayLong(new Array(defaultValue));
                } else {
                    converted = new ArrayLong(new Dimensions(1));
                    converted.setValue(0, TypeUtil.longValue(defaultValue));
                }
                defaults = converted.getNativeArrayLong();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // non-null when some values of the map are mapped to the null marker
        NullMask nullValueMask = dataMap.getNullMask();
        if (inputMask == null) {
            if (nullValueMask == null) {
                for (int i = 0; i < count; i++) {
                    Object mapped = get(points[i]);
                    if (mapped == null) {
                        if (defaults == null) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = defaults[0];
                        }
                    } else {
                        output[i] = TypeUtil.longValue(mapped);
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    Object mapped = get(points[i]);
                    if (mapped == null) {
                        if (defaults == null) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = defaults[0];
                        }
                    } else if (mapped == nullMarker) {
                        if (outputMask == null) {
                            outputMask = new NullMask(dimensions);
                        }
                        outputMask.setNull(i, true);
                    } else {
                        output[i] = TypeUtil.longValue(mapped);
                    }
                }
            }
        } else {
            boolean hasNullMapping = hasNullMapping();
            if (nullValueMask == null) {
                for (int i = 0; i < count; i++) {
                    if (inputMask.getNull(i)) {
                        if (hasNullMapping) {
                            output[i] = TypeUtil.longValue(getNullMapping());
                        } else {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        }
                    } else {
                        Object mapped = get(points[i]);
                        if (mapped == null) {
                            if (defaults == null) {
                                if (outputMask == null) {
                                    outputMask = new NullMask(dimensions);
                                }
                                outputMask.setNull(i, true);
                            } else {
                                output[i] = defaults[0];
                            }
                        } else {
                            output[i] = TypeUtil.longValue(mapped);
                        }
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    if (inputMask.getNull(i)) {
                        if (hasNullMapping) {
                            output[i] = TypeUtil.longValue(getNullMapping());
                        } else {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        }
                    } else {
                        Object mapped = get(points[i]);
                        if (mapped == null) {
                            if (defaults == null) {
                                if (outputMask == null) {
                                    outputMask = new NullMask(dimensions);
                                }
                                outputMask.setNull(i, true);
                            } else {
                                output[i] = defaults[0];
                            }
                        } else if (mapped == nullMarker) {
                            if (outputMask == null) {
                                outputMask = new NullMask(dimensions);
                            }
                            outputMask.setNull(i, true);
                        } else {
                            output[i] = TypeUtil.longValue(mapped);
                        }
                    }
                }
            }
        }
        return outputMask;
    }
}

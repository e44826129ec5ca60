package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Maps each input point to the destination value of the bin it falls in, honoring input and
 * destination null masks and the map's out-of-range behavior. Per-call state lives in instance
 * fields, so one instance should not run two mappings at the same time.
 */
public class BinnedMapper {

    /**
     * Source of destination values, bounds, default value, bin mapping mode and out-of-range
     * behavior for every mapping call.
     */
    private BinnedDataMap.DataMap dataMap;
    /**
     * Reset to null at the start of each mapValues call and returned at its end.
     */
    NullMask outputNullMask;
    /**
     * Bounds of the current nonUniformMapValues call; edgeCount is always set to this array's
     * length alongside it.
     */
    BigDecimal binBounds[];
    int numValues;
    /**
     * Number of points each mapping loop visits; it is never set here and must be assigned before
     * mapping.
     */
    int binCount;
    int edgeCount;
    /**
     * Null flags indexed by point, the same index as the output values.
     */
    NullMask inputNullMask;
    /**
     * Null flags indexed by bin, taken from the destination null mask in mapValues.
     */
    NullMask inputNullMask2;

    /**
     * Maps an array of dates onto a String[].
     */
    public NullMask mapValues(Date[] dates, String[] values) {
        // Get destination arrays.
        Array destArray = dataMap.getDestinationValues();
        // The destination values must be held as a String[] here; any other native array type
        // throws ClassCastException.
        String[] dests = (String[]) destArray.getNativeArray();

        numValues = destArray.getNumValues();

        // A null result means destination values are never treated as null when a bucket is found.
        inputNullMask2 = dataMap.getDestinationNullMask();

        // Get default value.
        String[] defValues = null;
        // The default may be a single value or an array; both are turned into a String[] so the
        // mapping code always reads defValues[0].
        Object defValue = dataMap.getDefaultValue2();
        if (defValue != null) {
            try {
                ArrayString defArray;
                if (defValue.getClass().isArray()) {
                    // An array default is wrapped as-is, so its element type must be convertible
                    // by ArrayString or the catch below fires.
                    defArray = new ArrayString(new Array(defValue));
                } else {
                    defArray = new ArrayString(new Dimensions(1));
                    // A non-String scalar fails this cast with ClassCastException, which is
                    // reported as the Error below.
                    defArray.setValue(0, (String) defValue);
                }
                defValues = defArray.getNativeArrayString();
            } catch (Throwable t) {
                // Any failure, including an Error, becomes this Error with a fixed message; the
                // original throwable is not attached as its cause.
                throw new Error("failed to coerce the default value");
            }
        }

        // Cleared so a mask from an earlier call is never returned; it stays null unless something
        // during the mapping assigns it.
        outputNullMask = null;
        // RELATIVE uses the scaled bounds, ABSOLUTE the source bounds; every other mode, including
        // a null mode, falls through to uniformDates().
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            // Get bin boundaries.
            Array binBoundsArray = dataMap.getScaledBounds();
            // The bounds array must hold Date values here, or this cast throws ClassCastException.
            Date[] binBounds = (Date[]) binBoundsArray.getNativeArray();
            // Map input values using 'dates'.
            nonUniformMapValues(binBounds, dates, dests, defValues, values);

        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            // Get bin boundaries.
            Array binBoundsArray = dataMap.getSourceBounds();
            Date[] binBounds = (Date[]) binBoundsArray.getNativeArray();
            // Map input values using 'dates'.
            nonUniformMapValues(binBounds, dates, dests, defValues, values);

        } else {
            // Get bin boundaries.
            Date[] uniformDates = uniformDates();
            // Map input values using 'dates'.
            nonUniformMapValues(uniformDates, dates, dests, defValues, values);
        }

        // May be null, which callers receive when no output was marked.
        return outputNullMask;
    }

    /**
     * Maps an array of dates onto an Object[].
     */
    public NullMask mapValues(Date[] dates, Object[] values) {
        // Get destination arrays.
        Array destArray = dataMap.getDestinationValues();
        // The destination values must be held as an Object[] here; other native array types throw
        // ClassCastException.
        Object[] dests = (Object[]) destArray.getNativeArray();

        numValues = destArray.getNumValues();

        // Checked per bucket during mapping, not per input point.
        inputNullMask2 = dataMap.getDestinationNullMask();

        // Get default value.
        Object[] defValues = null;
        // A scalar default of any type is accepted and stored unchanged; an array default is
        // converted through ArrayObject.
        Object defValue = dataMap.getDefaultValue2();
        if (defValue != null) {
            try {
                ArrayObject defArray;
                if (defValue.getClass().isArray()) {
                    defArray = new ArrayObject(new Array(defValue));
                } else {
                    defArray = new ArrayObject(new Dimensions(1));
                    defArray.setValue(0, defValue);
                }
                defValues = defArray.getNativeArrayObject();
            } catch (Throwable t) {
                // All conversion failures surface as this Error with a fixed message and no cause
                // attached.
                throw new Error("failed to coerce the default value");
            }
        }

        outputNullMask = null;
        // Mode selection matches the String overload: scaled bounds for RELATIVE, source bounds
        // for ABSOLUTE, uniformDates() otherwise.
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            // Get bin boundaries.
            Array binBoundsArray = dataMap.getScaledBounds();
            Date[] binBounds = (Date[]) binBoundsArray.getNativeArray();
            // Map input values using 'dates'.
            nonUniformMapValues(binBounds, dates, dests, defValues, values);
        }

        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            // Get bin boundaries.
            Array binBoundsArray = dataMap.getSourceBounds();
            Date[] binBounds = (Date[]) binBoundsArray.getNativeArray();
            // Map input values using 'dates'.
            nonUniformMapValues(binBounds, dates, dests, defValues, values);
        }

        else {
            // Get bin boundaries.
            Date[] uniformDates = uniformDates();
            // Map input values using 'dates'.
            nonUniformMapValues(uniformDates, dates, dests, defValues, values);
        }

        // May be null, which callers receive when no output was marked.
        return outputNullMask;
    }

    /**
     * Maps input values onto double[] destination values using a non-uniform bins.
     * 
     * @param binBounds Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] points, double[] inValues, double[] defValues,
            double[] values) {
        // The bounds are stored in fields, overwritten on each call and set before any
        // findInterval call in the loops below.
        edgeCount = binBounds.length;
        this.binBounds = binBounds;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        // Two copies of the loop exist so the common unmasked case skips both mask tests per
        // element. Any change to the mapping rules has to be made in both loops, and in every
        // overload.
        if (input || input2) {
            // The loop runs over binCount, not points.length, so binCount must be set before this
            // call, and points, values and any inputNullMask must each hold at least binCount
            // entries. Otherwise the loop throws ArrayIndexOutOfBoundsException or leaves trailing
            // outputs unmapped.
            for (int i = 0; i < binCount; i++) {
                // The per-point mask is checked before findInterval, so a point flagged null is
                // never looked up. Its entry in points is not read at all.
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        // A bucket of -1 means the point lies outside every bin. If the behavior
                        // is neither USE_DEFAULT nor USE_NULL, values[i] keeps whatever it held
                        // before the call and markNull is not called.
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            // USE_DEFAULT with no default value degrades to a null output rather
                            // than failing.
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                // Only the first default entry is ever used, whatever the point
                                // index, so a longer default array adds nothing here.
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        // inputNullMask2 is indexed by bucket, not by i. A bin whose destination
                        // value is flagged null makes every point landing in that bin null.
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            // bucket indexes inValues directly, so inValues (and inputNullMask2,
                            // when present) needs an entry for every index findInterval can
                            // return.
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto float[] destination values using a non-uniform bins.
     * 
     * @param binBounds Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] points, float[] inValues, float[] defValues,
            float[] values) {
        // Same rules as the double[] overload: binCount points are visited, the per-point mask is
        // tested before lookup, the per-bin mask after it, and only defValues[0] is used.
        edgeCount = binBounds.length;
        this.binBounds = binBounds;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto long[] destination values using a non-uniform bins.
     * 
     * @param binBounds Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] points, long[] inValues, long[] defValues,
            long[] values) {
        // Same rules as the double[] overload; an out-of-range point under any behavior other than
        // USE_DEFAULT or USE_NULL leaves values[i] unchanged.
        edgeCount = binBounds.length;
        this.binBounds = binBounds;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto int[] destination values using a non-uniform bins.
     * 
     * @param binBounds Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] points, int[] inValues, int[] defValues,
            int[] values) {
        // Same rules as the double[] overload; values, points and any inputNullMask need at least
        // binCount entries.
        edgeCount = binBounds.length;
        this.binBounds = binBounds;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto short[] destination values using a non-uniform bins.
     * 
     * @param binBounds Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] points, short[] inValues, short[] defValues,
            short[] values) {
        // Same rules as the double[] overload; inValues and inputNullMask2 are indexed by bucket,
        // not by point.
        edgeCount = binBounds.length;
        this.binBounds = binBounds;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto byte[] destination values using a non-uniform bins.
     * 
     * @param binBounds Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] points, byte[] inValues, byte[] defValues,
            byte[] values) {
        // Same rules as the double[] overload; a missing default under USE_DEFAULT yields a null
        // output.
        edgeCount = binBounds.length;
        this.binBounds = binBounds;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto PointFloat2[] destination values using a non-uniform bins.
     * 
     * @param binBounds Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] points, PointFloat2[] inValues,
            PointFloat2[] defValues, PointFloat2[] values) {
        // Same rules as the double[] overload.
        edgeCount = binBounds.length;
        this.binBounds = binBounds;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            // The bin's PointFloat2 reference is stored, not a copy, so every
                            // point in the same bin shares one object.
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto PointFloat3[] destination values using a non-uniform bins.
     * 
     * @param binBounds Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] points, PointFloat3[] inValues,
            PointFloat3[] defValues, PointFloat3[] values) {
        // Same rules as the double[] overload.
        edgeCount = binBounds.length;
        this.binBounds = binBounds;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            // The bin's PointFloat3 reference is stored, so points in the same bin
                            // share one object.
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto Date[] destination values using a non-uniform bins.
     * 
     * @param binBounds Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] points, Date[] inValues, Date[] defValues,
            Date[] values) {
        // Same rules as the double[] overload; Date references are stored, so outputs in one bin
        // share the same Date instance.
        edgeCount = binBounds.length;
        this.binBounds = binBounds;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto BigDecimal[] destination values using a non-uniform bins.
     * 
     * @param binBounds Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] points, BigDecimal[] inValues,
            BigDecimal[] defValues, BigDecimal[] values) {
        // Same rules as the double[] overload.
        edgeCount = binBounds.length;
        this.binBounds = binBounds;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto Color[] destination values using a non-uniform bins.
     * 
     * @param binBounds Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] binBounds, BigDecimal[] points, Color[] inValues, Color[] defValues,
            Color[] values) {
        // Same rules as the double[] overload; outputs in one bin share the bin's Color reference.
        edgeCount = binBounds.length;
        this.binBounds = binBounds;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

}

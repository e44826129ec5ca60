package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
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
 * Maps each input element to one destination value chosen by the bin it falls in, and records
 * which outputs are null. Bounds, counts and null masks are kept in fields between steps, so two
 * calls running at once on one instance would overwrite each other's state.
 */
public class BinnedMapper
{
   /**
    * Every setting comes from this map: destination values and their null mask, the default value,
    * the bin mapping mode, the bounds and the out-of-range behavior.
    */
   private BinnedDataMap.DataMap dataMap;

    /**
     * binBoundaries are the bin edges last passed to nonUniformMapValues
     */
    Date [] binBoundaries;
    /**
     * binCount is the number of input values to map
     */
    int binCount;
    /**
     * numValues is the number of destination values
     */
    int numValues;
    /**
     * edgeCount is the number of edges for the boundaries
     */
    int edgeCount;
    /**
     * inputNullMask is the nullmask of the input values
     */
    NullMask inputNullMask;
    /**
     * inputNullMask2 is the nullmask of the destination values.
     * this is used by nonUniformMapValues to conditionally
     * test for null results
     */
    NullMask inputNullMask2;
    /**
     * outputNullMask is the nullmask of the output values
     */
    NullMask outputNullMask;

    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, PointFloat2[] values) {
        // The destination values are the lookup table. Output element i becomes dest[binIndex] for
        // the bin that input i falls in.
        Array destValues = dataMap.getDestinationValues();
        // The native array must really be PointFloat2[]; any other element type throws
        // ClassCastException here, before anything is mapped.
        PointFloat2[] dest = (PointFloat2[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        // Kept in a field so the mapping loop can turn a hit on a null destination slot into a
        // null output instead of copying that slot.
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayPointFloat2 arrayOfDefaultValue;
        PointFloat2 [] defaultVals = null;

        // With no default value, defaultVals stays null. Out-of-range inputs under USE_DEFAULT are
        // then marked null rather than filled.
        if (defaultValue != null) {
            try {
                // An array default is wrapped whole, while a single value becomes a one-element
                // array. The mapping loops only ever read element 0, so later elements of an array
                // default have no effect there.
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayPointFloat2(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayPointFloat2(new Dimensions(1));
                    arrayOfDefaultValue.setValue(0,(PointFloat2)defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayPointFloat2();
            } catch (Throwable _ex) {
                // Any failure here, including a non-array default of the wrong class failing the
                // cast, becomes an Error. The original exception is not attached to it.
                throw new Error("failed to coerce the default value");
            }
        }

        // Reset before mapping so a mask left over from an earlier call is never returned for this
        // one.
        this.outputNullMask = null;

        // Mode decides which bounds the indices are placed in: scaled bounds for
        // NONUNIFORM_RELATIVE, source bounds for NONUNIFORM_ABSOLUTE, and uniformDoubles()
        // otherwise. Each branch returns at once so only one mapping runs.
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            // Argument order matters. The lookup table goes in as the source, and the caller's
            // values array is the output that gets written.
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        // Any mode other than the two NONUNIFORM values lands here.
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }
    
    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, PointFloat3[] values) {
        Array destValues = dataMap.getDestinationValues();
        // Same steps as the PointFloat2 overload. The destination native array must be
        // PointFloat3[].
        PointFloat3[] dest = (PointFloat3[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayPointFloat3 arrayOfDefaultValue;
        PointFloat3 [] defaultVals = null;

        if (defaultValue != null) {
            try {
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayPointFloat3(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayPointFloat3(new Dimensions(1));
                    // A non-array default that is not a PointFloat3 fails this cast and comes out
                    // as the Error below.
                    arrayOfDefaultValue.setValue(0,(PointFloat3)defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayPointFloat3();
            } catch (Throwable _ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        this.outputNullMask = null;

        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }    
    
    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, Date[] values) {
        Array destValues = dataMap.getDestinationValues();
        // Same steps as the PointFloat2 overload. The destination native array must be Date[].
        Date[] dest = (Date[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayDate arrayOfDefaultValue;
        Date [] defaultVals = null;

        if (defaultValue != null) {
            try {
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayDate(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayDate(new Dimensions(1));
                    arrayOfDefaultValue.setValue(0,(Date)defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayDate();
            } catch (Throwable _ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        this.outputNullMask = null;

        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }        
    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, Color[] values) {
        Array destValues = dataMap.getDestinationValues();
        // Same steps as the PointFloat2 overload. The destination native array must be Color[].
        Color[] dest = (Color[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayColor arrayOfDefaultValue;
        Color [] defaultVals = null;

        if (defaultValue != null) {
            try {
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayColor(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayColor(new Dimensions(1));
                    arrayOfDefaultValue.setValue(0,(Color)defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayColor();
            } catch (Throwable _ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        this.outputNullMask = null;

        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }    

    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, String[] values) {
        Array destValues = dataMap.getDestinationValues();
        // Same steps as the PointFloat2 overload. The destination native array must be String[].
        String[] dest = (String[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayString arrayOfDefaultValue;
        String [] defaultVals = null;

        if (defaultValue != null) {
            try {
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayString(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayString(new Dimensions(1));
                    arrayOfDefaultValue.setValue(0,(String)defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayString();
            } catch (Throwable _ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        this.outputNullMask = null;

        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }    
    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, BigDecimal[] values) {
        Array destValues = dataMap.getDestinationValues();
        // Same steps as the PointFloat2 overload. The destination native array must be
        // BigDecimal[].
        BigDecimal[] dest = (BigDecimal[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayBigDecimal arrayOfDefaultValue;
        BigDecimal [] defaultVals = null;

        if (defaultValue != null) {
            try {
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayBigDecimal(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayBigDecimal(new Dimensions(1));
                    arrayOfDefaultValue.setValue(0,(BigDecimal)defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayBigDecimal();
            } catch (Throwable _ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        this.outputNullMask = null;

        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }
    
    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, Object[] values) {
        Array destValues = dataMap.getDestinationValues();
        // Same steps as the PointFloat2 overload. The destination native array must be Object[].
        Object[] dest = (Object[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayObject arrayOfDefaultValue;
        Object [] defaultVals = null;

        if (defaultValue != null) {
            try {
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayObject(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayObject(new Dimensions(1));
                    // No cast is needed here, so any non-array object is taken as the default.
                    arrayOfDefaultValue.setValue(0,defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayObject();
            } catch (Throwable _ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        this.outputNullMask = null;

        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, double[] source, double[] defaultValue, double[] dest)

    {
        // Bounds and their count are stored before the first findInterval call, so anything that
        // method reads from these fields sees this call's bounds.
        this.edgeCount = sourceBounds.length;
        this.binBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        // A null input mask means every input is treated as present.
        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        // A destination mask is checked per bin, using binIndex and not i.
        doNullCheck2 = this.inputNullMask2 != null;

        // Fast path, taken only when neither mask exists, so no null lookups are done per element.
        // The loop body must otherwise match the general loop below.
        if ((noInputsNull) && (!doNullCheck2)) {


            // Runs binCount times, so bins and dest need at least binCount elements. Source must
            // cover every index that findInterval can return.
            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                // -1 means the input lies outside every bin. Example with USE_NULL: if
                // findInterval gives 2, -1 and 0 for three inputs, the outputs are source[2], null
                // and source[0].
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        // USE_DEFAULT with no default value falls back to a null output.
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        // Under any behavior other than USE_DEFAULT or USE_NULL, dest[i] is not
                        // written and keeps whatever it held before.
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    // A primitive copy, so later changes to source do not reach dest.
                    dest[i] = source[binIndex];
                }
            }

        } else {
            // General path, used when at least one of the two masks exists.
            for (int i = 0; i < this.binCount; ++i) {

                // A null input is marked null without any bin lookup. Its output never comes from
                // the default value.
                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        // A bin whose destination slot is null yields a null output even though
                        // the input was in range.
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    // Inputs flagged null in the input mask end up here.
                    markNull(i);
                }
            }
        }
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, float[] source, float[] defaultValue, float[] dest)

    {
        // Same rules as the double overload, for float values.
        this.edgeCount = sourceBounds.length;
        this.binBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        doNullCheck2 = this.inputNullMask2 != null;

        if ((noInputsNull) && (!doNullCheck2)) {


            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    dest[i] = source[binIndex];
                }
            }

        } else {
            for (int i = 0; i < this.binCount; ++i) {

                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    markNull(i);
                }
            }
        }
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, long[] source, long[] defaultValue, long[] dest)

    {
        // Same rules as the double overload, for long values.
        this.edgeCount = sourceBounds.length;
        this.binBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        doNullCheck2 = this.inputNullMask2 != null;

        if ((noInputsNull) && (!doNullCheck2)) {


            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    dest[i] = source[binIndex];
                }
            }

        } else {
            for (int i = 0; i < this.binCount; ++i) {

                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    markNull(i);
                }
            }
        }
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, int[] source, int[] defaultValue, int[] dest)

    {
        // Same rules as the double overload, for int values.
        this.edgeCount = sourceBounds.length;
        this.binBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        doNullCheck2 = this.inputNullMask2 != null;

        if ((noInputsNull) && (!doNullCheck2)) {


            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    dest[i] = source[binIndex];
                }
            }

        } else {
            for (int i = 0; i < this.binCount; ++i) {

                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    markNull(i);
                }
            }
        }
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, short[] source, short[] defaultValue, short[] dest)

    {
        // Same rules as the double overload, for short values.
        this.edgeCount = sourceBounds.length;
        this.binBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        doNullCheck2 = this.inputNullMask2 != null;

        if ((noInputsNull) && (!doNullCheck2)) {


            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    dest[i] = source[binIndex];
                }
            }

        } else {
            for (int i = 0; i < this.binCount; ++i) {

                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    markNull(i);
                }
            }
        }
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, byte[] source, byte[] defaultValue, byte[] dest)

    {
        // Same rules as the double overload, for byte values.
        this.edgeCount = sourceBounds.length;
        this.binBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        doNullCheck2 = this.inputNullMask2 != null;

        if ((noInputsNull) && (!doNullCheck2)) {


            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    dest[i] = source[binIndex];
                }
            }

        } else {
            for (int i = 0; i < this.binCount; ++i) {

                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    markNull(i);
                }
            }
        }
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, PointFloat2[] source, PointFloat2[] defaultValue, PointFloat2[] dest)

    {
        // Same rules as the double overload, but the elements are object references.
        this.edgeCount = sourceBounds.length;
        this.binBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        doNullCheck2 = this.inputNullMask2 != null;

        if ((noInputsNull) && (!doNullCheck2)) {


            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            // Every out-of-range slot gets the same default object, so changing
                            // one of them changes all of them.
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    // The reference is copied, not the point, so dest[i] and source[binIndex] are
                    // one object, and several outputs can share one point.
                    dest[i] = source[binIndex];
                }
            }

        } else {
            for (int i = 0; i < this.binCount; ++i) {

                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            // As in the fast path, the output shares the PointFloat2 object held
                            // in the lookup table.
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    markNull(i);
                }
            }
        }
    }
}

package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.util.Date;

/**
 *  This is a utility class that performs binned mapping of batches of values.
 *
 **/
public class BinnedMapper {
    /**
     * Supplies the bin mapping kind, bounds, per-bin destination values, their null mask, the
     * default value and the out-of-range behavior.
     */
    private BinnedDataMap.DataMap map;

    /**
     * Count of source elements handled per call; the loops use this count, not src.length.
     */
    int nValues;

    /**
     * Refreshed from the destination values on each mapValues call.
     */
    int destValueCount;

    /**
     * Length of the bounds array of the current call.
     */
    int edgeCount;

    /**
     * Per-source-position mask; null means no source element is treated as null.
     */
    NullMask nullMask;

    /**
     * Per-bin mask indexed by bin number; each mapValues call replaces it from the map.
     */
    NullMask nullMask2;

    /**
     * Mask returned by mapValues; reset to null at the start of each call.
     */
    NullMask outnullMask;  
    
    /**
     * Bounds array of the current call, set together with edgeCount.
     */
    Date[] binBoundaries;

                    
                    
    /**
     * Maps each of the first nValues source dates to the value of the bin it falls in, writing
     * into nativeValues. dest holds one value per bin and dv holds the default value. src and
     * nativeValues must each have at least nValues elements.
     */
    public void nonUniformMapValues(Date[] bounds, Date[] src, PointFloat3[] dest, PointFloat3[] dv, PointFloat3[] nativeValues)
                {
                // Stored before the loop, so the bounds of this call are in the fields whenever
                // findInterval runs.
                edgeCount = bounds.length;
                binBoundaries = bounds;

                boolean maskNull = (nullMask == null);
                boolean use_null_mask = !maskNull;

                boolean maskNull2 = (nullMask2 == null);
                boolean use_null_mask2 = !maskNull2;
                

                
                // Fast path when there is neither a source mask nor a bin mask. If either one is
                // set, the masked loop below checks each of them separately.
                if(maskNull && maskNull2) {
                
                    for (int i = 0; i < nValues; i++) {
                
                                                                        
                    // A result of -1 is handled as out of range. Any other result is used directly
                    // as an index into dest.
                    int result_bin = findInterval (src[i]);
                    // The empty "else;" after the USE_NULL check is what ties the later "else" to
                    // this result_bin == -1 test. Without it, the in-range block would attach to
                    // the USE_NULL check. When the value is out of range and the behavior is
                    // neither USE_DEFAULT nor USE_NULL, nativeValues[i] is left as it was.
                    if (result_bin == -1)
                        if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            // With no default value, USE_DEFAULT falls back to a null output.
                            if (dv == null)
                                setNull(i);
                            else {
                                // Only the first element of the default array is used, whatever
                                // its length.
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            setNull(i);
                        else;  
                    else {

                        // dest must have more elements than the largest bin index findInterval can
                        // return.
                        nativeValues[i] = dest[result_bin];

                    }

                    }

                }
                else {
                
                    

                     for (int i = 0; i < nValues; i++) {

                        // A masked source element is set null before any bin lookup. Out-of-range
                        // handling and the default value never apply to it.
                        if (use_null_mask && nullMask.getNull(i)) {
                            setNull(i);
                            continue;
                        }
                        
                    

                     int result_bin = findInterval (src[i]);
                     // Same branch structure as the unmasked loop. The empty "else;" keeps the
                     // in-range "else" on this test.
                     if (result_bin == -1)
                        if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                setNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            setNull(i);
                        else;  
                     else {

                        
                        // nullMask2 is indexed by bin number, not by source position. For example,
                        // if src[i] lands in bin 3 and nullMask2.getNull(3) is true, output i is
                        // set null even though the source value is present.
                        if (use_null_mask2) {
                            if (nullMask2.getNull(result_bin))
                                setNull(i);
                            else
                                nativeValues[i] = dest[result_bin];
                        } 
                        else
                            nativeValues[i] = dest[result_bin];
                            


                     }
                     
                    }
                    
                }
                
            }
                            
        
                    
                    
    /**
     * Same mapping as the PointFloat3 overload, with Date bin values.
     */
    public void nonUniformMapValues(Date[] bounds, Date[] src, Date[] dest, Date[] dv, Date[] nativeValues)
                {
                edgeCount = bounds.length;
                binBoundaries = bounds;

                boolean maskNull = (nullMask == null);
                boolean use_null_mask = !maskNull;

                boolean maskNull2 = (nullMask2 == null);
                boolean use_null_mask2 = !maskNull2;
                

                
                if(maskNull && maskNull2) {
                
                    for (int i = 0; i < nValues; i++) {
                
                                                                        
                    int result_bin = findInterval (src[i]);
                    // The empty "else;" below keeps the in-range "else" bound to this -1 test.
                    // Out-of-range values under any other behavior leave nativeValues[i]
                    // unchanged.
                    if (result_bin == -1)
                        if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                setNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            setNull(i);
                        else;  
                    else {

                        nativeValues[i] = dest[result_bin];

                    }

                    }

                }
                else {
                
                    

                     for (int i = 0; i < nValues; i++) {

                        if (use_null_mask && nullMask.getNull(i)) {
                            setNull(i);
                            continue;
                        }
                        
                    

                     int result_bin = findInterval (src[i]);
                     if (result_bin == -1)
                        if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                setNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            setNull(i);
                        else;  
                     else {

                        
                        if (use_null_mask2) {
                            if (nullMask2.getNull(result_bin))
                                setNull(i);
                            else
                                nativeValues[i] = dest[result_bin];
                        } 
                        else
                            nativeValues[i] = dest[result_bin];
                            


                     }
                     
                    }
                    
                }
                
            }
                            
        
                    
                    
    /**
     * Same mapping as the PointFloat3 overload, with Color bin values.
     */
    public void nonUniformMapValues(Date[] bounds, Date[] src, Color[] dest, Color[] dv, Color[] nativeValues)
                {
                edgeCount = bounds.length;
                binBoundaries = bounds;

                boolean maskNull = (nullMask == null);
                boolean use_null_mask = !maskNull;

                boolean maskNull2 = (nullMask2 == null);
                boolean use_null_mask2 = !maskNull2;
                

                
                if(maskNull && maskNull2) {
                
                    for (int i = 0; i < nValues; i++) {
                
                                                                        
                    int result_bin = findInterval (src[i]);
                    // The empty "else;" below keeps the in-range "else" bound to this -1 test.
                    // Out-of-range values under any other behavior leave nativeValues[i]
                    // unchanged.
                    if (result_bin == -1)
                        if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                setNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            setNull(i);
                        else;  
                    else {

                        nativeValues[i] = dest[result_bin];

                    }

                    }

                }
                else {
                
                    

                     for (int i = 0; i < nValues; i++) {

                        if (use_null_mask && nullMask.getNull(i)) {
                            setNull(i);
                            continue;
                        }
                        
                    

                     int result_bin = findInterval (src[i]);
                     if (result_bin == -1)
                        if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                setNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            setNull(i);
                        else;  
                     else {

                        
                        if (use_null_mask2) {
                            if (nullMask2.getNull(result_bin))
                                setNull(i);
                            else
                                nativeValues[i] = dest[result_bin];
                        } 
                        else
                            nativeValues[i] = dest[result_bin];
                            


                     }
                     
                    }
                    
                }
                
            }
                            
        
                    
                    
    /**
     * Same mapping as the PointFloat3 overload, with String bin values.
     */
    public void nonUniformMapValues(Date[] bounds, Date[] src, String[] dest, String[] dv, String[] nativeValues)
                {
                edgeCount = bounds.length;
                binBoundaries = bounds;

                boolean maskNull = (nullMask == null);
                boolean use_null_mask = !maskNull;

                boolean maskNull2 = (nullMask2 == null);
                boolean use_null_mask2 = !maskNull2;
                

                
                if(maskNull && maskNull2) {
                
                    for (int i = 0; i < nValues; i++) {
                
                                                                        
                    int result_bin = findInterval (src[i]);
                    // The empty "else;" below keeps the in-range "else" bound to this -1 test.
                    // Out-of-range values under any other behavior leave nativeValues[i]
                    // unchanged.
                    if (result_bin == -1)
                        if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                setNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            setNull(i);
                        else;  
                    else {

                        nativeValues[i] = dest[result_bin];

                    }

                    }

                }
                else {
                
                    

                     for (int i = 0; i < nValues; i++) {

                        if (use_null_mask && nullMask.getNull(i)) {
                            setNull(i);
                            continue;
                        }
                        
                    

                     int result_bin = findInterval (src[i]);
                     if (result_bin == -1)
                        if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                setNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            setNull(i);
                        else;  
                     else {

                        
                        if (use_null_mask2) {
                            if (nullMask2.getNull(result_bin))
                                setNull(i);
                            else
                                nativeValues[i] = dest[result_bin];
                        } 
                        else
                            nativeValues[i] = dest[result_bin];
                            


                     }
                     
                    }
                    
                }
                
            }
                            
        
                    
                    
    /**
     * Same mapping as the PointFloat3 overload, with Object bin values.
     */
    public void nonUniformMapValues(Date[] bounds, Date[] src, Object[] dest, Object[] dv, Object[] nativeValues)
                {
                edgeCount = bounds.length;
                binBoundaries = bounds;

                boolean maskNull = (nullMask == null);
                boolean use_null_mask = !maskNull;

                boolean maskNull2 = (nullMask2 == null);
                boolean use_null_mask2 = !maskNull2;
                

                
                if(maskNull && maskNull2) {
                
                    for (int i = 0; i < nValues; i++) {
                
                                                                        
                    int result_bin = findInterval (src[i]);
                    // The empty "else;" below keeps the in-range "else" bound to this -1 test.
                    // Out-of-range values under any other behavior leave nativeValues[i]
                    // unchanged.
                    if (result_bin == -1)
                        if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                setNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            setNull(i);
                        else;  
                    else {

                        nativeValues[i] = dest[result_bin];

                    }

                    }

                }
                else {
                
                    

                     for (int i = 0; i < nValues; i++) {

                        if (use_null_mask && nullMask.getNull(i)) {
                            setNull(i);
                            continue;
                        }
                        
                    

                     int result_bin = findInterval (src[i]);
                     if (result_bin == -1)
                        if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                setNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (map.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            setNull(i);
                        else;  
                     else {

                        
                        if (use_null_mask2) {
                            if (nullMask2.getNull(result_bin))
                                setNull(i);
                            else
                                nativeValues[i] = dest[result_bin];
                        } 
                        else
                            nativeValues[i] = dest[result_bin];
                            


                     }
                     
                    }
                    
                }
                
            }
                            
        
                    
                    
    /**
     * Maps src into the caller's dest array, which is the output. The map's destination values
     * supply the per-bin values. Returns outnullMask, which is null unless it is set while
     * mapping.
     */
    public NullMask mapValues(Date[] src, double[] dest) {
        
        Array aArray_dest = map.getDestinationValues();
        // The map's destination values must be backed by a double[]; any other backing type throws
        // ClassCastException here.
        double[] dest_nat =  (double[]) aArray_dest.getNativeArray();
        
        destValueCount = aArray_dest.getNumValues();
        {
            // Replaced on every call, so the bin mask always comes from the current map, including
            // a null meaning no masked bins.
            nullMask2 = map.getDestinationNullMask();
        }
        double[] dv_nat;
        {
            Object aObject = map.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayDouble array_dv; 
                   // An array default is converted as a whole. Any other default must be a Double,
                   // for example 0.5, and becomes a one-element array.
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayDouble(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayDouble(new Dimensions(1));
                       array_dv.setValue(0,(Double) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayDouble();
            }
            catch (Throwable th) {                
                 // Any failure, including a default of another boxed type such as Integer, becomes
                 // an Error rather than an Exception. The original cause is not attached.
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        // Reset so that a mask from an earlier call is never returned.
        outnullMask = null; 
        
        
        
        // NONUNIFORM_RELATIVE uses the scaled bounds and NONUNIFORM_ABSOLUTE the source bounds.
        // Every other bin mapping uses uniformDates().
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = map.getScaledBounds();
            // This cast is outside the try block, so bounds that are not Date-backed throw
            // ClassCastException directly.
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = map.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outnullMask;
        }
        
    }
    
    
                    
                    
    /**
     * Same steps as the double overload, for float output.
     */
    public NullMask mapValues(Date[] src, float[] dest) {
        
        Array aArray_dest = map.getDestinationValues();
        float[] dest_nat =  (float[]) aArray_dest.getNativeArray();
        
        destValueCount = aArray_dest.getNumValues();
        {
            nullMask2 = map.getDestinationNullMask();
        }
        float[] dv_nat;
        {
            Object aObject = map.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayFloat array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayFloat(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayFloat(new Dimensions(1));
                       // A scalar default must be a Float; a Double such as 0.5 fails this cast
                       // and ends in the Error below.
                       array_dv.setValue(0,(Float) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayFloat();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outnullMask = null; 
        
        
        
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = map.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = map.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outnullMask;
        }
        
    }
    
    
                    
                    
    /**
     * Same steps as the double overload, for long output.
     */
    public NullMask mapValues(Date[] src, long[] dest) {
        
        Array aArray_dest = map.getDestinationValues();
        long[] dest_nat =  (long[]) aArray_dest.getNativeArray();
        
        destValueCount = aArray_dest.getNumValues();
        {
            nullMask2 = map.getDestinationNullMask();
        }
        long[] dv_nat;
        {
            Object aObject = map.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayLong array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayLong(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayLong(new Dimensions(1));
                       // A scalar default must be a Long; an Integer fails this cast and ends in
                       // the Error below.
                       array_dv.setValue(0,(Long) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayLong();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outnullMask = null; 
        
        
        
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = map.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = map.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outnullMask;
        }
        
    }
    
    
                    
                    
    /**
     * Same steps as the double overload, for int output.
     */
    public NullMask mapValues(Date[] src, int[] dest) {
        
        Array aArray_dest = map.getDestinationValues();
        int[] dest_nat =  (int[]) aArray_dest.getNativeArray();
        
        destValueCount = aArray_dest.getNumValues();
        {
            nullMask2 = map.getDestinationNullMask();
        }
        int[] dv_nat;
        {
            Object aObject = map.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayInt array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayInt(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayInt(new Dimensions(1));
                       // A scalar default must be an Integer; a Long or Short fails this cast.
                       array_dv.setValue(0,(Integer) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayInt();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outnullMask = null; 
        
        
        
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = map.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = map.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outnullMask;
        }
        
    }
    
    
                    
                    
    /**
     * Same steps as the double overload, for short output.
     */
    public NullMask mapValues(Date[] src, short[] dest) {
        
        Array aArray_dest = map.getDestinationValues();
        short[] dest_nat =  (short[]) aArray_dest.getNativeArray();
        
        destValueCount = aArray_dest.getNumValues();
        {
            nullMask2 = map.getDestinationNullMask();
        }
        short[] dv_nat;
        {
            Object aObject = map.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayShort array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayShort(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayShort(new Dimensions(1));
                       // A scalar default must be a Short; an Integer such as 7 fails this cast.
                       array_dv.setValue(0,(Short) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayShort();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outnullMask = null; 
        
        
        
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = map.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = map.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outnullMask;
        }
        
    }
    
    
                    
                    
    /**
     * Same steps as the double overload, for byte output.
     */
    public NullMask mapValues(Date[] src, byte[] dest) {
        
        Array aArray_dest = map.getDestinationValues();
        byte[] dest_nat =  (byte[]) aArray_dest.getNativeArray();
        
        destValueCount = aArray_dest.getNumValues();
        {
            nullMask2 = map.getDestinationNullMask();
        }
        byte[] dv_nat;
        {
            Object aObject = map.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayByte array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayByte(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayByte(new Dimensions(1));
                       // A scalar default must be a Byte; an Integer fails this cast.
                       array_dv.setValue(0,(Byte) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayByte();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outnullMask = null; 
        
        
        
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = map.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = map.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outnullMask;
        }
        
    }
    
  
    
    /**
     * Same steps as the double overload, for PointFloat2 output.
     */
    public NullMask mapValues(Date[] src, PointFloat2[] dest) {
        
        Array aArray_dest = map.getDestinationValues();
        PointFloat2[] dest_nat =  (PointFloat2[]) aArray_dest.getNativeArray();
        
        destValueCount = aArray_dest.getNumValues();
        {
            nullMask2 = map.getDestinationNullMask();
        }
        PointFloat2[] dv_nat;
        {
            Object aObject = map.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayPointFloat2 array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayPointFloat2(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayPointFloat2(new Dimensions(1));
                       array_dv.setValue(0,(PointFloat2) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayPointFloat2();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outnullMask = null; 
        
        
        
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = map.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = map.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outnullMask;
        }
        
    }
    
    
  
    
    /**
     * Same steps as the double overload, for PointFloat3 output.
     */
    public NullMask mapValues(Date[] src, PointFloat3[] dest) {
        
        Array aArray_dest = map.getDestinationValues();
        PointFloat3[] dest_nat =  (PointFloat3[]) aArray_dest.getNativeArray();
        
        destValueCount = aArray_dest.getNumValues();
        {
            nullMask2 = map.getDestinationNullMask();
        }
        PointFloat3[] dv_nat;
        {
            Object aObject = map.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayPointFloat3 array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayPointFloat3(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayPointFloat3(new Dimensions(1));
                       array_dv.setValue(0,(PointFloat3) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayPointFloat3();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outnullMask = null; 
        
        
        
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = map.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = map.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outnullMask;
        }
        
    }
    
    
  
    
    /**
     * Same steps as the double overload, for Date output.
     */
    public NullMask mapValues(Date[] src, Date[] dest) {
        
        Array aArray_dest = map.getDestinationValues();
        Date[] dest_nat =  (Date[]) aArray_dest.getNativeArray();
        
        destValueCount = aArray_dest.getNumValues();
        {
            nullMask2 = map.getDestinationNullMask();
        }
        Date[] dv_nat;
        {
            Object aObject = map.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayDate array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayDate(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayDate(new Dimensions(1));
                       array_dv.setValue(0,(Date) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayDate();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outnullMask = null; 
        
        
        
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = map.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = map.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outnullMask;
        }
        
    }
    
    
  
    
    /**
     * Same steps as the double overload, for Color output.
     */
    public NullMask mapValues(Date[] src, Color[] dest) {
        
        Array aArray_dest = map.getDestinationValues();
        Color[] dest_nat =  (Color[]) aArray_dest.getNativeArray();
        
        destValueCount = aArray_dest.getNumValues();
        {
            nullMask2 = map.getDestinationNullMask();
        }
        Color[] dv_nat;
        {
            Object aObject = map.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayColor array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayColor(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayColor(new Dimensions(1));
                       array_dv.setValue(0,(Color) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayColor();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outnullMask = null; 
        
        
        
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = map.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(map.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = map.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outnullMask;
        }
        
    }
    
    
  
        
}

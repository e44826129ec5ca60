package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Maps input values into source values.
 */
public class BinnedMapper {
	
	/**
	 * dataMap supplies the out-of-range behavior, which is read again for each out-of-range
	 * element rather than once per call.
	 */
	private BinnedDataMap.DataMap dataMap;
    /**
     * binCount sets how many elements every overload processes. No method here assigns it, so it
     * must be set before a call and must not exceed the length of inputs or destinations, or the
     * loop throws ArrayIndexOutOfBoundsException.
     */
    int binCount;
    int edgeCount;
    double[] boundaries;
    /**
     * inputNullMask is indexed by input position i, the same index used for inputs and
     * destinations.
     */
    NullMask inputNullMask;
    /**
     * inputNullMask2 is indexed by the interval index returned by findInterval, the same index
     * used for sources, not by input position.
     */
    NullMask inputNullMask2;

    /**
     * Maps each of the first binCount inputs to the source entry of the interval it falls in. Null
     * masks and the out-of-range behavior decide which elements are marked null instead. Bytes are
     * copied by value.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		byte[] sources, byte[] defaults, byte[] destinations) {
        // A null boundaries array throws NullPointerException here, before any destination element
        // is written.
        edgeCount = boundaries.length;
        // These fields are overwritten on every call, so the instance keeps only the most recent
        // call's boundaries and edge count. Two calls running at once on one instance would
        // overwrite each other's values.
        this.boundaries = boundaries;
        // The mask flags are taken once, so a mask assigned while the loop is running has no
        // effect on this call.
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        // This fast path is used only when neither mask exists, so no per-element mask test is
        // made. The result matches the masked loop below with both masks null.
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    // Only USE_DEFAULT and USE_NULL write anything for an out-of-range input.
                    // Under any other behavior destinations[i] keeps whatever it held before the
                    // call.
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        // Only defaults[0] is ever used, whatever the array's length. A null
                        // defaults array falls back to null-marking, but an empty one throws on
                        // defaults[0].
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    // src indexes sources directly. Every index findInterval can return must
                    // therefore lie within sources, or this line throws.
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            // At least one mask exists here. Each mask is still tested for null separately,
            // because either one may be absent on its own.
            for (int i = 0; i < binCount; i++) {
                // A masked input is marked null before findInterval runs, so its stored value is
                // never examined. The source mask is not consulted for it either.
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    // Reached only for inputs that are not masked, or when there is no input mask
                    // at all.
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            // The source mask is checked only after the range test, so it is never
                            // asked about src -1. A masked source turns an otherwise valid mapping
                            // into a null, even though the input itself is not masked.
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Same mapping as the byte overload. destinations receive references to the PointFloat2
     * instances in sources or defaults, and no copy is made here.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		PointFloat2[] sources, PointFloat2[] defaults, PointFloat2[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    // Several destination slots can end up holding the same instance, namely every
                    // input that falls in one interval.
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Same mapping for PointFloat3. Like the PointFloat2 overload, it stores shared references
     * rather than copies.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		PointFloat3[] sources, PointFloat3[] defaults, PointFloat3[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    // All inputs in the same interval receive the same PointFloat3 instance.
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Same mapping for Date. Date is mutable, so changing a mapped entry later also changes the
     * corresponding source or default, and every other slot that shares it.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		Date[] sources, Date[] defaults, Date[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        // With defaults present, every out-of-range slot shares the single Date
                        // object in defaults[0].
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    // Stores the reference held in sources. A null element in sources is written
                    // as a plain null, without calling markNull.
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Same mapping for Color. Color is immutable, so sharing instances between slots has no side
     * effects.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		Color[] sources, Color[] defaults, Color[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    // A null element in sources is copied as a null reference. It does not go
                    // through markNull, so only the null mask records nulls.
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Same mapping for String. As in the other reference overloads, a null element in sources
     * reaches destinations as a plain null reference.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		String[] sources, String[] defaults, String[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Same mapping for BigDecimal. BigDecimal is immutable, so shared references cannot change
     * through another slot.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		BigDecimal[] sources, BigDecimal[] defaults, BigDecimal[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Catch-all overload for any reference type. It has the same aliasing rule as the others:
     * destinations hold the very objects in sources or defaults.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		Object[] sources, Object[] defaults, Object[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * The long-input overloads below compute the interval from a long value. The boundaries are
     * still doubles, so the comparison depends on how findInterval handles the long argument.
     */
    public void nonUniformMapValues(double[] boundaries, long[] inputs,
    		double[] sources, double[] defaults, double[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                // inputs[i] is passed as a long, not converted to float as in the overloads above.
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Maps long inputs onto float sources. Values are copied unchanged, with no conversion between
     * the source, default and destination arrays, which all share one type.
     */
    public void nonUniformMapValues(double[] boundaries, long[] inputs,
    		float[] sources, float[] defaults, float[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Maps long inputs onto long sources. Destination values come only from sources or
     * defaults[0], never from the input value itself.
     */
    public void nonUniformMapValues(double[] boundaries, long[] inputs,
    		long[] sources, long[] defaults, long[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Maps long inputs onto int sources. Each slot that is not marked null receives exactly one
     * source value or defaults[0].
     */
    public void nonUniformMapValues(double[] boundaries, long[] inputs,
    		int[] sources, int[] defaults, int[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Maps long inputs onto short sources. The semantics for nulls, range and defaults are the
     * same as in the byte overload.
     */
    public void nonUniformMapValues(double[] boundaries, long[] inputs,
    		short[] sources, short[] defaults, short[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        // The short value is copied as is. No widening or narrowing happens,
                        // because sources and destinations share the same type.
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

}

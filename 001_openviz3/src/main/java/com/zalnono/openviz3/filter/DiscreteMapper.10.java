package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.TypeUtil;
import java.util.HashMap;

/**
 * Lookup table from input points to output values. Keys are matched by HashMap equality, so a
 * point is mapped only if it equals a stored key. A stored value of nullMarker means that point
 * maps to a null output. Any other value is coerced to the output element type each time it is
 * used.
 */
public class DiscreteMapper extends HashMap<Object, Object> {
    
    // Stored as a mapped value to mark keys that map to a null output.
    private static Null nullMarker = new Null();
    
    /**
     * Supplies the default value and the destination null mask. It must be set before any
     * mapValues call, because each call dereferences it before doing anything else.
     */
    private DiscreteDataMap.DataMap dataMap;
    
    /**
     * Maps the input points into int output.  After this
     * method is complete, the output array will have mapped values or it will have the default
     * value.  If the default value is null and no value was determined, the element will not
     * have been modified.
     *
     * @param outputDimensions The dimensions of the output array.
     *
     * @param inputValues The inputValues that will be used to determine the output.
     *
     * @param inputNullMask The null mask for inputValues.  This may be null.
     *
     * @param outputValues The values to be filled in by the mapping.  If no value is fillable,
     * this element will not have been modified. 
     *
     * @returns The null mask for output.  If no elements are null masked, this will return null.
     */
    public NullMask mapValues(final Dimensions outputDimensions,
                              final PointFloat2[] inputValues,
                              final NullMask inputNullMask,
                              final int[] outputValues) {
        
        // Number of elements to process; for example, dimensions of 4 by 3 give 12. Both
        // inputValues and outputValues are indexed from 0 to outputSize - 1, so each must hold at
        // least that many elements, or the loop throws part way through.
        final int outputSize = outputDimensions.calculateProduct();
        
        // Created lazily on the first element that ends up null. When nothing is masked, no mask
        // is allocated and the method returns null.
        NullMask outputNullMask = null;
        
        // Null means there is no default, so a point with no mapping becomes null in the output
        // instead of receiving a value.
        final Object defaultValueObject = dataMap.getDefaultValue3();
        
        // when the default value is set, this will contain the default value, coerced into
        // a native array type.  The first element of this array is always the default value.
        final int[] outputDefaultValue;
        if (defaultValueObject == null)
            outputDefaultValue = null;
        else {
            // Any failure while coercing, including an unchecked exception, is replaced by an
            // Error that does not carry the original cause. Callers that catch Exception will not
            // catch it.
            try {
                final ArrayInt outputDefaultArray;
                // An array default is wrapped and converted to an int array. Only element 0 is
                // read below, so a default of {7, 9} fills unmapped elements with 7.
                if (defaultValueObject.getClass().isArray())
                    outputDefaultArray = new ArrayInt(new Array(defaultValueObject));
                else {
                    // A scalar default becomes a one-element array, so both cases are read the
                    // same way, as outputDefaultValue[0].
                    outputDefaultArray = new ArrayInt(new Dimensions(1));
                    outputDefaultArray.setValue(0, TypeUtil.intValue(defaultValueObject));
                }
                outputDefaultValue = outputDefaultArray.getNativeArrayInt();

            } catch (Throwable th) {
                // This error is thrown if the value cannot be coerced correctly.
                throw new Error("failed to coerce the default value");
            }
        }
        
        // Only whether this mask exists matters here: it selects the loops that recognise
        // nullMarker values. This method does not read its contents.
        final NullMask outputTargetSkipMask = dataMap.getDestinationNullMask();
        
        // There are four loops, one for each combination of input mask and destination mask, so
        // these tests run once per call rather than once per element. An edit to the fallback
        // order must be repeated in every loop and in every overload.
        if (inputNullMask == null) {
            if (outputTargetSkipMask == null) {
                
                for (int i = 0; i < outputSize; i++) {
                    
                    // HashMap.get returns null both for a missing key and for a key mapped to
                    // null. Both take the default-value path below; nullMarker is what
                    // distinguishes an explicit null mapping from a missing one.
                    Object value = get(inputValues[i]);
                    
                    if (value == null) {
                        // With no default, the element is masked and outputValues[i] keeps
                        // whatever the caller had stored there.
                        if (outputDefaultValue == null) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = outputDefaultValue[0];
                        }
                    } else {
                        // A coercion failure here is not caught. Elements before i have already
                        // been written when the exception leaves the method.
                        outputValues[i] = TypeUtil.intValue(value);
                    }
                }
                    
            } else { // (outputTargetSkipMask != null)
               
                for (int i = 0; i < outputSize; i++) {
                    
                    Object value = get(inputValues[i]);
                    
                    if (value == null) {
                        if (outputDefaultValue == null) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = outputDefaultValue[0];
                        }
                    } else {
                        // Compared by identity, so only the shared nullMarker instance counts. Any
                        // other Null object would be passed to the coercion like an ordinary
                        // value.
                        if (value == nullMarker) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = TypeUtil.intValue(value);
                        }
                    }
                }
                    
            }
        } else { // (inputNullMask != null)
            
            // Evaluated once before the loop, not once per masked element.
            final boolean hasNullMapping = hasNullMapping();

            if (outputTargetSkipMask == null) {
                
                for (int i = 0; i < outputSize; i++) {
                                
                    // The input mask is checked before the lookup, so a masked point is never
                    // looked up, even if it equals a stored key.
                    if (inputNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            // The null mapping is fetched and coerced again for every masked
                            // element; unlike the default, it is not converted once up front.
                            outputValues[i] = TypeUtil.intValue(getNullMapping());
                        } else {
                            // Without a null mapping, a masked input stays masked in the output,
                            // and its element is not written.
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        }
                    } else {
                        
                        Object value = get(inputValues[i]);
                        
                        // An unmasked point with no mapping is treated as in the unmasked loops:
                        // it takes the default value if one exists, otherwise it becomes null.
                        if (value == null) {
                            if (outputDefaultValue == null) {
                                if (outputNullMask == null)
                                    outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = outputDefaultValue[0];
                            }
                        } else {
                            outputValues[i] = TypeUtil.intValue(value);
                        }
                    }
                }
                
            } else { // (outputTargetSkipMask != null)
                
                for (int i = 0; i < outputSize; i++) {
                                
                    // Masked inputs are resolved before any nullMarker check, so the null mapping
                    // wins over any table entry for that point.
                    if (inputNullMask.getNull(i)) {
                        if (hasNullMapping)
                            outputValues[i] = TypeUtil.intValue(getNullMapping());
                        else {
                            if (outputNullMask == null)
                                outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        }
                    } else {
                        
                        Object value = get(inputValues[i]);
                        
                        if (value == null) {
                            if (outputDefaultValue == null) {
                                if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = outputDefaultValue[0];
                            }
                        } else {
                            // Only a looked-up value can be nullMarker here. The null-mapping
                            // branch above converts its value without this check.
                            if (value == nullMarker) {
                                if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = TypeUtil.intValue(value);
                            }
                        }
                    }
                }
                
            }
        }
        
        // Null when no element was masked. Otherwise it is a mask shaped like outputDimensions,
        // with true at each masked index. Elements masked here were not written by this method.
        return outputNullMask;
    }
    
    
    /**
     * @see #mapValues(Dimensions, PointFloat2[], NullMask, int[])
     */
    public NullMask mapValues(final Dimensions outputDimensions,
                              final PointFloat2[] inputValues,
                              final NullMask inputNullMask,
                              final short[] outputValues) {
        
        // Same contract as the int overload; only the coercion target is short.
        final int outputSize = outputDimensions.calculateProduct();
        
        NullMask outputNullMask = null;
        
        final Object defaultValueObject = dataMap.getDefaultValue3();
        
        // when the default value is set, this will contain the default value, coerced into
        // a native array type.  The first element of this array is always the default value.
        final short[] outputDefaultValue;
        if (defaultValueObject == null)
            outputDefaultValue = null;
        else {
            try {
                final ArrayShort outputDefaultArray;
                // An array default is converted to a short array, and only its first element is
                // read. A conversion failure becomes the Error below.
                if (defaultValueObject.getClass().isArray())
                    outputDefaultArray = new ArrayShort(new Array(defaultValueObject));
                else {
                    outputDefaultArray = new ArrayShort(new Dimensions(1));
                    // The scalar default is narrowed by TypeUtil.shortValue once per call, and
                    // that single result fills every unmapped element.
                    outputDefaultArray.setValue(0, TypeUtil.shortValue(defaultValueObject));
                }
                outputDefaultValue = outputDefaultArray.getNativeArrayShort();

            } catch (Throwable th) {
                // This error is thrown if the value cannot be coerced to a short correctly.
                throw new Error("failed to coerce the default value");
            }
        }
        
        // As in the int overload, only the presence of this mask is used, to switch on nullMarker
        // handling.
        final NullMask outputTargetSkipMask = dataMap.getDestinationNullMask();
        
        if (inputNullMask == null) {
            if (outputTargetSkipMask == null) {
                
                for (int i = 0; i < outputSize; i++) {
                    
                    // The key lookup is repeated for every element, even when neighbouring points
                    // are equal. Mapped values are converted at each hit rather than once per key.
                    Object value = get(inputValues[i]);
                    
                    if (value == null) {
                        if (outputDefaultValue == null) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = outputDefaultValue[0];
                        }
                    } else {
                        outputValues[i] = TypeUtil.shortValue(value);
                    }
                }
                    
            } else { // (outputTargetSkipMask != null)
               
                for (int i = 0; i < outputSize; i++) {
                    
                    Object value = get(inputValues[i]);
                    
                    if (value == null) {
                        if (outputDefaultValue == null) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = outputDefaultValue[0];
                        }
                    } else {
                        // The explicit null mapping leaves outputValues[i] untouched, just as a
                        // missing default does.
                        if (value == nullMarker) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = TypeUtil.shortValue(value);
                        }
                    }
                }
                    
            }
        } else { // (inputNullMask != null)
            
            final boolean hasNullMapping = hasNullMapping();

            if (outputTargetSkipMask == null) {
                
                for (int i = 0; i < outputSize; i++) {
                                
                    // Masked inputs skip the table entirely and take the null mapping if there is
                    // one.
                    if (inputNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            // The null mapping is narrowed to short on each use. A failure here
                            // propagates uncaught, and earlier elements remain written.
                            outputValues[i] = TypeUtil.shortValue(getNullMapping());
                        } else {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        }
                    } else {
                        
                        Object value = get(inputValues[i]);
                        
                        if (value == null) {
                            if (outputDefaultValue == null) {
                                if (outputNullMask == null)
                                    outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = outputDefaultValue[0];
                            }
                        } else {
                            outputValues[i] = TypeUtil.shortValue(value);
                        }
                    }
                }
                
            } else { // (outputTargetSkipMask != null)
                
                for (int i = 0; i < outputSize; i++) {
                                
                    if (inputNullMask.getNull(i)) {
                        if (hasNullMapping)
                            outputValues[i] = TypeUtil.shortValue(getNullMapping());
                        else {
                            if (outputNullMask == null)
                                outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        }
                    } else {
                        
                        // Lookup for unmasked points only; the result falls back first to the
                        // default, then to null.
                        Object value = get(inputValues[i]);
                        
                        if (value == null) {
                            if (outputDefaultValue == null) {
                                if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = outputDefaultValue[0];
                            }
                        } else {
                            if (value == nullMarker) {
                                if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = TypeUtil.shortValue(value);
                            }
                        }
                    }
                }
                
            }
        }
        
        return outputNullMask;
    }
    
    
    /**
     * @see #mapValues(Dimensions, PointFloat2[], NullMask, int[])
     */
    public NullMask mapValues(final Dimensions outputDimensions,
                              final PointFloat2[] inputValues,
                              final NullMask inputNullMask,
                              final byte[] outputValues) {
        
        // Same contract as the int overload; only the coercion target is byte.
        final int outputSize = outputDimensions.calculateProduct();
        
        NullMask outputNullMask = null;
        
        final Object defaultValueObject = dataMap.getDefaultValue3();
        
        // when the default value is set, this will contain the default value, coerced into
        // a native array type.  The first element of this array is always the default value.
        final byte[] outputDefaultValue;
        if (defaultValueObject == null)
            outputDefaultValue = null;
        else {
            try {
                final ArrayByte outputDefaultArray;
                // Only element 0 of an array default is read, after the whole array has been
                // converted to bytes.
                if (defaultValueObject.getClass().isArray())
                    outputDefaultArray = new ArrayByte(new Array(defaultValueObject));
                else {
                    outputDefaultArray = new ArrayByte(new Dimensions(1));
                    // The scalar default is narrowed once by TypeUtil.byteValue, before the loop.
                    outputDefaultArray.setValue(0, TypeUtil.byteValue(defaultValueObject));
                }
                outputDefaultValue = outputDefaultArray.getNativeArrayByte();

            } catch (Throwable th) {
                // This error is thrown if the value cannot be coerced to a byte correctly.
                throw new Error("failed to coerce the default value");
            }
        }
        
        // Its presence decides whether nullMarker values are recognised; its contents are not
        // read.
        final NullMask outputTargetSkipMask = dataMap.getDestinationNullMask();
        
        if (inputNullMask == null) {
            if (outputTargetSkipMask == null) {
                
                for (int i = 0; i < outputSize; i++) {
                    
                    Object value = get(inputValues[i]);
                    
                    if (value == null) {
                        if (outputDefaultValue == null) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = outputDefaultValue[0];
                        }
                    } else {
                        // Each hit is converted to byte individually, so the cost grows with
                        // outputSize, not with the size of the table.
                        outputValues[i] = TypeUtil.byteValue(value);
                    }
                }
                    
            } else { // (outputTargetSkipMask != null)
               
                for (int i = 0; i < outputSize; i++) {
                    
                    Object value = get(inputValues[i]);
                    
                    if (value == null) {
                        if (outputDefaultValue == null) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = outputDefaultValue[0];
                        }
                    } else {
                        if (value == nullMarker) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = TypeUtil.byteValue(value);
                        }
                    }
                }
                    
            }
        } else { // (inputNullMask != null)
            
            final boolean hasNullMapping = hasNullMapping();

            if (outputTargetSkipMask == null) {
                
                for (int i = 0; i < outputSize; i++) {
                                
                    // Masking of the input is checked before the lookup, as in the other
                    // overloads.
                    if (inputNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            // The null mapping is coerced to byte for each masked element.
                            outputValues[i] = TypeUtil.byteValue(getNullMapping());
                        } else {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        }
                    } else {
                        
                        Object value = get(inputValues[i]);
                        
                        if (value == null) {
                            if (outputDefaultValue == null) {
                                if (outputNullMask == null)
                                    outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = outputDefaultValue[0];
                            }
                        } else {
                            outputValues[i] = TypeUtil.byteValue(value);
                        }
                    }
                }
                
            } else { // (outputTargetSkipMask != null)
                
                for (int i = 0; i < outputSize; i++) {
                                
                    if (inputNullMask.getNull(i)) {
                        if (hasNullMapping)
                            outputValues[i] = TypeUtil.byteValue(getNullMapping());
                        else {
                            if (outputNullMask == null)
                                outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        }
                    } else {
                        
                        Object value = get(inputValues[i]);
                        
                        if (value == null) {
                            if (outputDefaultValue == null) {
                                if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = outputDefaultValue[0];
                            }
                        } else {
                            // Identity comparison with the shared marker; the masked output
                            // element is not written.
                            if (value == nullMarker) {
                                if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = TypeUtil.byteValue(value);
                            }
                        }
                    }
                }
                
            }
        }
        
        return outputNullMask;
    }
    
    
    /**
     * Maps the input points into double output.  After this
     * method is complete, the output array will have mapped values or it will have the default
     * value.  If the default value is null and no value was determined, the element will not
     * have been modified.
     *
     * @param outputDimensions The dimensions of the output array.
     *
     * @param inputValues The inputValues that will be used to determine the output.
     *
     * @param inputNullMask The null mask for inputValues.  This may be null.
     *
     * @param outputValues The values to be filled in by the mapping.  If no value is fillable,
     * this element will not have been modified. 
     *
     * @returns The null mask for output.  If no elements are null masked, this will return null.
     */
    public NullMask mapValues(final Dimensions outputDimensions,
                              final PointFloat3[] inputValues,
                              final NullMask inputNullMask,
                              final double[] outputValues) {
        
        // This overload takes three-component points. The key lookup and fallback order are the
        // same as in the two-component overloads: input mask, then table, then default, then null.
        final int outputSize = outputDimensions.calculateProduct();
        
        NullMask outputNullMask = null;
        
        // Null means unmapped points are masked rather than filled.
        final Object defaultValueObject = dataMap.getDefaultValue3();
        
        // when the default value is set, this will contain the default value, coerced into
        // a native array type.  The first element of this array is always the default value.
        final double[] outputDefaultValue;
        if (defaultValueObject == null)
            outputDefaultValue = null;
        else {
            try {
                final ArrayDouble outputDefaultArray;
                // An array default is converted to double, and only its first element is used.
                if (defaultValueObject.getClass().isArray())
                    outputDefaultArray = new ArrayDouble(new Array(defaultValueObject));
                else {
                    outputDefaultArray = new ArrayDouble(new Dimensions(1));
                    // A scalar default becomes a one-element double array, read as
                    // outputDefaultValue[0].
                    outputDefaultArray.setValue(0, TypeUtil.doubleValue(defaultValueObject));
                }
                
                outputDefaultValue = outputDefaultArray.getNativeArrayDouble();
                
            } catch (Throwable th) {
                // This error is thrown if the value cannot be coerced to a double correctly.
                throw new Error("failed to coerce the default value");
            }
        }
        
        // Selects the loops that treat nullMarker as a null output; its contents are not read.
        final NullMask outputTargetSkipMask = dataMap.getDestinationNullMask();
        
        if (inputNullMask == null) {
            if (outputTargetSkipMask == null) {
                
                for (int i = 0; i < outputSize; i++) {
                    
                    // Lookup by HashMap equality on the three-component point. An absent key and a
                    // key mapped to null both return null here.
                    Object value = get(inputValues[i]);
                    
                    if (value == null) {
                        if (outputDefaultValue == null) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = outputDefaultValue[0];
                        }
                    } else {
                        outputValues[i] = TypeUtil.doubleValue(value);
                    }
                }
                    
            } else { // (outputTargetSkipMask != null)
               
                for (int i = 0; i < outputSize; i++) {
                    
                    Object value = get(inputValues[i]);
                    
                    if (value == null) {
                        if (outputDefaultValue == null) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = outputDefaultValue[0];
                        }
                    } else {
                        // Identity check against the shared marker; other values are coerced with
                        // TypeUtil.doubleValue.
                        if (value == nullMarker) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = TypeUtil.doubleValue(value);
                        }
                    }
                }
                    
            }
        } else { // (inputNullMask != null)
            
            final boolean hasNullMapping = hasNullMapping();

            if (outputTargetSkipMask == null) {
                
                for (int i = 0; i < outputSize; i++) {
                                
                    // A masked input never reaches the lookup below.
                    if (inputNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            // The null mapping is fetched and converted again for each masked
                            // element.
                            outputValues[i] = TypeUtil.doubleValue(getNullMapping());
                        } else {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        }
                    } else {
                        
                        Object value = get(inputValues[i]);
                        
                        if (value == null) {
                            if (outputDefaultValue == null) {
                                if (outputNullMask == null)
                                    outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = outputDefaultValue[0];
                            }
                        } else {
                            outputValues[i] = TypeUtil.doubleValue(value);
                        }
                    }
                }
                
            } else { // (outputTargetSkipMask != null)
                
                for (int i = 0; i < outputSize; i++) {
                                
                    if (inputNullMask.getNull(i)) {
                        if (hasNullMapping)
                            outputValues[i] = TypeUtil.doubleValue(getNullMapping());
                        else {
                            if (outputNullMask == null)
                                outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        }
                    } else {
                        
                        Object value = get(inputValues[i]);
                        
                        if (value == null) {
                            if (outputDefaultValue == null) {
                                if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = outputDefaultValue[0];
                            }
                        } else {
                            if (value == nullMarker) {
                                if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = TypeUtil.doubleValue(value);
                            }
                        }
                    }
                }
                
            }
        }
        
        return outputNullMask;
    }
    
    
    /**
     * Maps the input points into float output.  After this
     * method is complete, the output array will have mapped values or it will have the default
     * value.  If the default value is null and no value was determined, the element will not
     * have been modified.
     *
     * @param outputDimensions The dimensions of the output array.
     *
     * @param inputValues The inputValues that will be used to determine the output.
     *
     * @param inputNullMask The null mask for inputValues.  This may be null.
     *
     * @param outputValues The values to be filled in by the mapping.  If no value is fillable,
     * this element will not have been modified. 
     *
     * @returns The null mask for output.  If no elements are null masked, this will return null.
     */
    public NullMask mapValues(final Dimensions outputDimensions,
                              final PointFloat3[] inputValues,
                              final NullMask inputNullMask,
                              final float[] outputValues) {
        
        // Same contract as the double overload; only the coercion target is float.
        final int outputSize = outputDimensions.calculateProduct();
        
        NullMask outputNullMask = null;
        
        final Object defaultValueObject = dataMap.getDefaultValue3();
        
        // when the default value is set, this will contain the default value, coerced into
        // a native array type.  The first element of this array is always the default value.
        final float[] outputDefaultValue;
        if (defaultValueObject == null)
            outputDefaultValue = null;
        else {
            try {
                final ArrayFloat outputDefaultArray;
                // Only element 0 of an array default is read after conversion to float.
                if (defaultValueObject.getClass().isArray())
                    outputDefaultArray = new ArrayFloat(new Array(defaultValueObject));
                else {
                    outputDefaultArray = new ArrayFloat(new Dimensions(1));
                    // The scalar default is converted once, before the loop, by
                    // TypeUtil.floatValue.
                    outputDefaultArray.setValue(0, TypeUtil.floatValue(defaultValueObject));
                }
                
                outputDefaultValue = outputDefaultArray.getNativeArrayFloat();
                
            } catch (Throwable th) {
                // This error is thrown if the value cannot be coerced to a float correctly.
                throw new Error("failed to coerce the default value");
            }
        }
        
        // Presence only: this switches on recognition of nullMarker values in the loops below.
        final NullMask outputTargetSkipMask = dataMap.getDestinationNullMask();
        
        if (inputNullMask == null) {
            if (outputTargetSkipMask == null) {
                
                for (int i = 0; i < outputSize; i++) {
                    
                    // HashMap.get returns null for a missing key and for a key mapped to null;
                    // both fall back to the default.
                    Object value = get(inputValues[i]);
                    
                    if (value == null) {
                        if (outputDefaultValue == null) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = outputDefaultValue[0];
                        }
                    } else {
                        outputValues[i] = TypeUtil.floatValue(value);
                    }
                }
                    
            } else { // (outputTargetSkipMask != null)
               
                for (int i = 0; i < outputSize; i++) {
                    
                    Object value = get(inputValues[i]);
                    
                    if (value == null) {
                        if (outputDefaultValue == null) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = outputDefaultValue[0];
                        }
                    } else {
                        // Only the shared marker instance is treated as a null output; the element
                        // is masked and not written.
                        if (value == nullMarker) {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        } else {
                            outputValues[i] = TypeUtil.floatValue(value);
                        }
                    }
                }
                    
            }
        } else { // (inputNullMask != null)
            
            final boolean hasNullMapping = hasNullMapping();

            if (outputTargetSkipMask == null) {
                
                for (int i = 0; i < outputSize; i++) {
                                
                    // The input mask takes priority over any table entry for the same point.
                    if (inputNullMask.getNull(i)) {
                        if (hasNullMapping) {
                            // Converted to float again for each masked element. A failure
                            // propagates with earlier elements already written.
                            outputValues[i] = TypeUtil.floatValue(getNullMapping());
                        } else {
                            if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        }
                    } else {
                        
                        Object value = get(inputValues[i]);
                        
                        if (value == null) {
                            if (outputDefaultValue == null) {
                                if (outputNullMask == null)
                                    outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = outputDefaultValue[0];
                            }
                        } else {
                            outputValues[i] = TypeUtil.floatValue(value);
                        }
                    }
                }
                
            } else { // (outputTargetSkipMask != null)
                
                for (int i = 0; i < outputSize; i++) {
                                
                    if (inputNullMask.getNull(i)) {
                        if (hasNullMapping)
                            outputValues[i] = TypeUtil.floatValue(getNullMapping());
                        else {
                            if (outputNullMask == null)
                                outputNullMask = new NullMask(outputDimensions);
                            outputNullMask.setNull(i, true);
                        }
                    } else {
                        
                        Object value = get(inputValues[i]);
                        
                        if (value == null) {
                            if (outputDefaultValue == null) {
                                if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = outputDefaultValue[0];
                            }
                        } else {
                            if (value == nullMarker) {
                                if (outputNullMask == null) outputNullMask = new NullMask(outputDimensions);
                                outputNullMask.setNull(i, true);
                            } else {
                                outputValues[i] = TypeUtil.floatValue(value);
                            }
                        }
                    }
                }
                
            }
        }
        
        // Null when nothing was masked; otherwise it marks exactly the elements this call left
        // unwritten.
        return outputNullMask;
    }
}

package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.OrderStyleEnum;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * This class is a program specific mapping class that is a variant
 * of java.util.HashMap.
 */
public class DiscreteMapper extends HashMap<Object, Object> {

        /**
         * Supplies the default value and the destination null mask. mapValues dereferences it
         * without a check, so it must be set before any call.
         */
        private DiscreteDataMap.DataMap dataMap = null;

    private static final String copyright = "Copyright 1997-2000 Example Vendor";

    /**
     * Map values that are this exact instance mean "map to null". The check uses ==, so a new Null
     * object or any other value does not count.
     */
    private static Null nullMarker = new Null();

    /**
     * Maps each element of input through this map into dest at the same flat index, for
     * inputDims.calculateProduct() elements. input, dest and a non-null inputNulls must cover at
     * least that many. Each element is resolved in this order: input null flag, map lookup, null
     * marker (masked branches only), default value, then output null. Elements flagged null in the
     * returned mask keep whatever dest held before. Returns null when every element received a
     * value.
     */
    public NullMask mapValues(Dimensions inputDims, Object[] input, 
                                    NullMask inputNulls, Date[] dest) {

        // Get the dimensions.
        int dims = inputDims.calculateProduct();

        // Initialize the output nullMask.
        NullMask outputNulls = null;

        // What's our default value?
        Date[] defaultValue3 = null;
        // Read on every call, so a changed default applies from the next mapping on.
        Object defaultValue = dataMap.getDefaultValue3();
        try {
            if (defaultValue != null) {
                ArrayDate ad = null;
                // The default may be a single value or an array. Either way it is turned into a
                // native array, and only element 0 is used below.
                if (defaultValue.getClass().isArray()) {
                    ad = new ArrayDate(new Array(defaultValue));
                } else {
                    ad = new ArrayDate(new Dimensions(1));
                    ad.setValue(0, (Date)defaultValue);
                }
                defaultValue3 = ad.getNativeArrayDate();
            }
        } catch (Throwable icve) {
            // Any failure while coercing the default is rethrown as an Error, including a
            // ClassCastException from a value of the wrong type, and the original exception is not
            // kept as its cause.
            throw new Error("failed to coerce the default value");
        }

        // The null mask for the output.
        NullMask destMask = dataMap.getDestinationNullMask();

        // No input null mask.
        if (inputNulls == null) {

            // No output mask.
            if (destMask == null) {

                // Mapping is optimized.  We can pull the values directly.
                for (int i=0; i < dims; i++) {
                    // This loop does not test for nullMarker. Only the branches taken when
                    // getDestinationNullMask() is non-null turn the marker into an output null.
                    Object mappedValue = get(input[i]);
                    // HashMap.get returns null both for an absent key and for a key mapped to
                    // null. Both cases take the default value if there is one, otherwise they
                    // become an output null.
                    if (mappedValue == null) {
                        if (defaultValue3 == null) {
                            // The mask is created on the first null only. If no element ends up
                            // null the method returns null, and callers must read that as "no
                            // nulls".
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        } else {
                           // Every unmatched element gets the same Date object, so changing one
                           // later changes them all.
                           dest[i] = defaultValue3[0]; 
                        }
                    } else {
                        dest[i] = (Date)mappedValue;
                    }
                }
            } else {

                // Values mapped to the null marker become nulls in the output.
                for (int i=0; i < dims; i++) { 
                    Object mappedValue = get(input[i]);
                    if (mappedValue == null) {
                        if (defaultValue3 == null) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        } else {
                           dest[i] = defaultValue3[0]; 
                        }
                    } else if (mappedValue == nullMarker) {
                        if (outputNulls == null)
                            outputNulls = new NullMask(inputDims);
                        outputNulls.setNull(i, true);
                    } else {
                        dest[i] = (Date)mappedValue;
                    }
                }
            }
        } else {

            // Read once per call, because the null mapping is the same for every null-flagged
            // element.
            boolean nullValueMapping = hasNullMapping();

            // No output mask.
            if (destMask == null) { 

                // Mapping is optimized.  We can pull the values directly.
                for (int i=0; i < dims; i++) {
                    // A null-flagged input element is never looked up in the map. It takes the
                    // null mapping if there is one, otherwise it becomes an output null.
                    if (inputNulls.getNull(i)) {
                        if (nullValueMapping) {
                            // The null mapping is cast to the destination type, so for this
                            // overload it must be a Date or null.
                            dest[i] = (Date)getNullMapping();
                        } else {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                                                     
                        }
                    } else {
                        Object mappedValue = get(input[i]);
                        if (mappedValue == null) {
                            if (defaultValue3 == null) {
                                if (outputNulls == null)
                                    outputNulls = new NullMask(inputDims);
                                outputNulls.setNull(i, true);                         
                            } else {
                                dest[i] = defaultValue3[0]; 
                            }
                        } else {                                            
                            dest[i] = (Date)mappedValue;
                        }
                    }
                }
            } else {

                // Values mapped to the null marker become nulls in the output.
                for (int i=0; i < dims; i++) {
                    // Null-flagged inputs are handled the same way as in the unmasked branch. The
                    // null mapping is written without being compared to nullMarker.
                    if (inputNulls.getNull(i)) {
                        if (nullValueMapping) {
                            dest[i] = (Date)getNullMapping();
                        } else {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        }
                    } else {
                        Object mappedValue = get(input[i]);                    
                        if (mappedValue == null) {
                            if (defaultValue3 == null) {
                                if (outputNulls == null)
                                    outputNulls = new NullMask(inputDims);
                                outputNulls.setNull(i, true);                         
                            } else {
                                dest[i] = defaultValue3[0]; 
                            }
                        } else if (mappedValue == nullMarker) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);
                        } else {
                            dest[i] = (Date)mappedValue;
                        }
                    }
                }
            }
        }
        // Null when no element was flagged.
        return outputNulls;
    }

    /**
     * Same resolution rules as the Date overload. Mapped values, the null mapping and a scalar
     * default must all be BigDecimal, or the casts throw.
     */
    public NullMask mapValues(Dimensions inputDims, Object[] input, 
                                    NullMask inputNulls, java.math.BigDecimal[] dest) {

        // Get the dimensions.
        int dims = inputDims.calculateProduct();

        // Initialize the output nullMask.
        NullMask outputNulls = null;

        // What's our default value?
        java.math.BigDecimal[] defaultValue3 = null;
        Object defaultValue = dataMap.getDefaultValue3();
        try {
            if (defaultValue != null) {
                ArrayBigDecimal ad = null;
                if (defaultValue.getClass().isArray()) {
                    ad = new ArrayBigDecimal(new Array(defaultValue));
                } else {
                    ad = new ArrayBigDecimal(new Dimensions(1));
                    ad.setValue(0, (BigDecimal)defaultValue);
                }
                defaultValue3 = ad.getNativeArrayBigDecimal();
            }
        } catch (Throwable icve) {
            throw new Error("failed to coerce the default value");
        }

        // The null mask for the output.
        NullMask destMask = dataMap.getDestinationNullMask();

        // No input null mask.
        if (inputNulls == null) {

            // No output mask.
            if (destMask == null) {

                // Mapping is optimized.  We can pull the values directly.
                for (int i=0; i < dims; i++) {
                    Object mappedValue = get(input[i]);
                    if (mappedValue == null) {
                        if (defaultValue3 == null) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        } else {
                           dest[i] = defaultValue3[0]; 
                        }
                    } else {
                        dest[i] = (java.math.BigDecimal)mappedValue;
                    }
                }
            } else {

                // Values mapped to the null marker become nulls in the output.
                for (int i=0; i < dims; i++) { 
                    Object mappedValue = get(input[i]);
                    if (mappedValue == null) {
                        if (defaultValue3 == null) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        } else {
                           dest[i] = defaultValue3[0]; 
                        }
                    } else if (mappedValue == nullMarker) {
                        if (outputNulls == null)
                            outputNulls = new NullMask(inputDims);
                        outputNulls.setNull(i, true);
                    } else {
                        dest[i] = (java.math.BigDecimal)mappedValue;
                    }
                }
            }
        } else {

            boolean nullValueMapping = hasNullMapping();

            // No output mask.
            if (destMask == null) { 

                // Mapping is optimized.  We can pull the values directly.
                for (int i=0; i < dims; i++) {
                    if (inputNulls.getNull(i)) {
                        if (nullValueMapping) {
                            dest[i] = (java.math.BigDecimal)getNullMapping();
                        } else {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                                                     
                        }
                    } else {
                        Object mappedValue = get(input[i]);
                        if (mappedValue == null) {
                            if (defaultValue3 == null) {
                                if (outputNulls == null)
                                    outputNulls = new NullMask(inputDims);
                                outputNulls.setNull(i, true);                         
                            } else {
                                dest[i] = defaultValue3[0]; 
                            }
                        } else {                                            
                            dest[i] = (java.math.BigDecimal)mappedValue;
                        }
                    }
                }
            } else {

                // Values mapped to the null marker become nulls in the output.
                for (int i=0; i < dims; i++) {
                    if (inputNulls.getNull(i)) {
                        if (nullValueMapping) {
                            dest[i] = (java.math.BigDecimal)getNullMapping();
                        } else {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        }
                    } else {
                        Object mappedValue = get(input[i]);                    
                        if (mappedValue == null) {
                            if (defaultValue3 == null) {
                                if (outputNulls == null)
                                    outputNulls = new NullMask(inputDims);
                                outputNulls.setNull(i, true);                         
                            } else {
                                dest[i] = defaultValue3[0]; 
                            }
                        } else if (mappedValue == nullMarker) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);
                        } else {
                            dest[i] = (java.math.BigDecimal)mappedValue;
                        }
                    }
                }
            }
        }
        return outputNulls;
    }

    /**
     * Same resolution rules as the Date overload for Color destinations. Mapped values, the null
     * mapping and a scalar default must be java.awt.Color.
     */
    public NullMask mapValues(Dimensions inputDims, Object[] input, 
                                    NullMask inputNulls, java.awt.Color[] dest) {

        // Get the dimensions.
        int dims = inputDims.calculateProduct();

        // Initialize the output nullMask.
        NullMask outputNulls = null;

        // What's our default value?
        java.awt.Color[] defaultValue3 = null;
        Object defaultValue = dataMap.getDefaultValue3();
        try {
            if (defaultValue != null) {
                ArrayColor ad = null;
                if (defaultValue.getClass().isArray()) {
                    ad = new ArrayColor(new Array(defaultValue));
                } else {
                    ad = new ArrayColor(new Dimensions(1));
                    ad.setValue(0, (java.awt.Color)defaultValue);
                }
                defaultValue3 = ad.getNativeArrayColor();
            }
        } catch (Throwable icve) {
            throw new Error("failed to coerce the default value");
        }

        // The null mask for the output.
        NullMask destMask = dataMap.getDestinationNullMask();

        // No input null mask.
        if (inputNulls == null) {

            // No output mask.
            if (destMask == null) {

                // Mapping is optimized.  We can pull the values directly.
                for (int i=0; i < dims; i++) {
                    Object mappedValue = get(input[i]);
                    if (mappedValue == null) {
                        if (defaultValue3 == null) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        } else {
                           dest[i] = defaultValue3[0]; 
                        }
                    } else {
                        dest[i] = (java.awt.Color)mappedValue;
                    }
                }
            } else {

                // Values mapped to the null marker become nulls in the output.
                for (int i=0; i < dims; i++) { 
                    Object mappedValue = get(input[i]);
                    if (mappedValue == null) {
                        if (defaultValue3 == null) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        } else {
                           dest[i] = defaultValue3[0]; 
                        }
                    } else if (mappedValue == nullMarker) {
                        if (outputNulls == null)
                            outputNulls = new NullMask(inputDims);
                        outputNulls.setNull(i, true);
                    } else {
                        dest[i] = (java.awt.Color)mappedValue;
                    }
                }
            }
        } else {

            boolean nullValueMapping = hasNullMapping();

            // No output mask.
            if (destMask == null) { 

                // Mapping is optimized.  We can pull the values directly.
                for (int i=0; i < dims; i++) {
                    if (inputNulls.getNull(i)) {
                        if (nullValueMapping) {
                            dest[i] = (java.awt.Color)getNullMapping();
                        } else {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                                                     
                        }
                    } else {
                        Object mappedValue = get(input[i]);
                        if (mappedValue == null) {
                            if (defaultValue3 == null) {
                                if (outputNulls == null)
                                    outputNulls = new NullMask(inputDims);
                                outputNulls.setNull(i, true);                         
                            } else {
                                dest[i] = defaultValue3[0]; 
                            }
                        } else {                                            
                            dest[i] = (java.awt.Color)mappedValue;
                        }
                    }
                }
            } else {

                // Values mapped to the null marker become nulls in the output.
                for (int i=0; i < dims; i++) {
                    if (inputNulls.getNull(i)) {
                        if (nullValueMapping) {
                            dest[i] = (java.awt.Color)getNullMapping();
                        } else {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        }
                    } else {
                        Object mappedValue = get(input[i]);                    
                        if (mappedValue == null) {
                            if (defaultValue3 == null) {
                                if (outputNulls == null)
                                    outputNulls = new NullMask(inputDims);
                                outputNulls.setNull(i, true);                         
                            } else {
                                dest[i] = defaultValue3[0]; 
                            }
                        } else if (mappedValue == nullMarker) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);
                        } else {
                            dest[i] = (java.awt.Color)mappedValue;
                        }
                    }
                }
            }
        }
        return outputNulls;
    }

    /**
     * Same resolution rules as the Date overload for String destinations. Mapped values, the null
     * mapping and a scalar default must be String.
     */
    public NullMask mapValues(Dimensions inputDims, Object[] input, 
                                    NullMask inputNulls, String[] dest) {

        // Get the dimensions.
        int dims = inputDims.calculateProduct();

        // Initialize the output nullMask.
        NullMask outputNulls = null;

        // What's our default value?
        String[] defaultValue3 = null;
        Object defaultValue = dataMap.getDefaultValue3();
        try {
            if (defaultValue != null) {
                ArrayString ad = null;
                if (defaultValue.getClass().isArray()) {
                    ad = new ArrayString(new Array(defaultValue));
                } else {
                    ad = new ArrayString(new Dimensions(1));
                    ad.setValue(0, (String)defaultValue);
                }
                defaultValue3 = ad.getNativeArrayString();
            }
        } catch (Throwable icve) {
            throw new Error("failed to coerce the default value");
        }

        // The null mask for the output.
        NullMask destMask = dataMap.getDestinationNullMask();

        // No input null mask.
        if (inputNulls == null) {

            // No output mask.
            if (destMask == null) {

                // Mapping is optimized.  We can pull the values directly.
                for (int i=0; i < dims; i++) {
                    Object mappedValue = get(input[i]);
                    if (mappedValue == null) {
                        if (defaultValue3 == null) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        } else {
                           dest[i] = defaultValue3[0]; 
                        }
                    } else {
                        dest[i] = (String)mappedValue;
                    }
                }
            } else {

                // Values mapped to the null marker become nulls in the output.
                for (int i=0; i < dims; i++) { 
                    Object mappedValue = get(input[i]);
                    if (mappedValue == null) {
                        if (defaultValue3 == null) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        } else {
                           dest[i] = defaultValue3[0]; 
                        }
                    } else if (mappedValue == nullMarker) {
                        if (outputNulls == null)
                            outputNulls = new NullMask(inputDims);
                        outputNulls.setNull(i, true);
                    } else {
                        dest[i] = (String)mappedValue;
                    }
                }
            }
        } else {

            boolean nullValueMapping = hasNullMapping();

            // No output mask.
            if (destMask == null) { 

                // Mapping is optimized.  We can pull the values directly.
                for (int i=0; i < dims; i++) {
                    if (inputNulls.getNull(i)) {
                        if (nullValueMapping) {
                            dest[i] = (String)getNullMapping();
                        } else {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                                                     
                        }
                    } else {
                        Object mappedValue = get(input[i]);
                        if (mappedValue == null) {
                            if (defaultValue3 == null) {
                                if (outputNulls == null)
                                    outputNulls = new NullMask(inputDims);
                                outputNulls.setNull(i, true);                         
                            } else {
                                dest[i] = defaultValue3[0]; 
                            }
                        } else {                                            
                            dest[i] = (String)mappedValue;
                        }
                    }
                }
            } else {

                // Values mapped to the null marker become nulls in the output.
                for (int i=0; i < dims; i++) {
                    if (inputNulls.getNull(i)) {
                        if (nullValueMapping) {
                            dest[i] = (String)getNullMapping();
                        } else {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        }
                    } else {
                        Object mappedValue = get(input[i]);                    
                        if (mappedValue == null) {
                            if (defaultValue3 == null) {
                                if (outputNulls == null)
                                    outputNulls = new NullMask(inputDims);
                                outputNulls.setNull(i, true);                         
                            } else {
                                dest[i] = defaultValue3[0]; 
                            }
                        } else if (mappedValue == nullMarker) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);
                        } else {
                            dest[i] = (String)mappedValue;
                        }
                    }
                }
            }
        }
        return outputNulls;
    }

    /**
     * Same resolution rules as the Date overload, but without casts. Any mapped value is stored as
     * it is, and a scalar default of any type is accepted.
     */
    public NullMask mapValues(Dimensions inputDims, Object[] input, 
                                    NullMask inputNulls, Object[] dest) {

        // Get the dimensions.
        int dims = inputDims.calculateProduct();

        // Initialize the output nullMask.
        NullMask outputNulls = null;

        // What's our default value?
        Object[] defaultValue3 = null;
        Object defaultValue = dataMap.getDefaultValue3();
        try {
            if (defaultValue != null) {
                ArrayObject ad = null;
                if (defaultValue.getClass().isArray()) {
                    ad = new ArrayObject(new Array(defaultValue));
                } else {
                    ad = new ArrayObject(new Dimensions(1));
                    ad.setValue(0, defaultValue);
                }
                defaultValue3 = ad.getNativeArrayObject();
            }
        } catch (Throwable icve) {
            throw new Error("failed to coerce the default value");
        }

        // The null mask for the output.
        NullMask destMask = dataMap.getDestinationNullMask();

        // No input null mask.
        if (inputNulls == null) {

            // No output mask.
            if (destMask == null) {

                // Mapping is optimized.  We can pull the values directly.
                for (int i=0; i < dims; i++) {
                    Object mappedValue = get(input[i]);
                    if (mappedValue == null) {
                        if (defaultValue3 == null) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        } else {
                           dest[i] = defaultValue3[0]; 
                        }
                    } else {
                        dest[i] = (Object)mappedValue;
                    }
                }
            } else {

                // Values mapped to the null marker become nulls in the output.
                for (int i=0; i < dims; i++) { 
                    Object mappedValue = get(input[i]);
                    if (mappedValue == null) {
                        if (defaultValue3 == null) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        } else {
                           dest[i] = defaultValue3[0]; 
                        }
                    } else if (mappedValue == nullMarker) {
                        if (outputNulls == null)
                            outputNulls = new NullMask(inputDims);
                        outputNulls.setNull(i, true);
                    } else {
                        // Any value other than the marker is stored unchanged. In the unmasked
                        // branches there is no marker check, so the marker object itself can be
                        // stored.
                        dest[i] = (Object)mappedValue;
                    }
                }
            }
        } else {

            boolean nullValueMapping = hasNullMapping();

            // No output mask.
            if (destMask == null) { 

                // Mapping is optimized.  We can pull the values directly.
                for (int i=0; i < dims; i++) {
                    if (inputNulls.getNull(i)) {
                        if (nullValueMapping) {
                            dest[i] = getNullMapping();
                        } else {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                                                     
                        }
                    } else {
                        Object mappedValue = get(input[i]);
                        if (mappedValue == null) {
                            if (defaultValue3 == null) {
                                if (outputNulls == null)
                                    outputNulls = new NullMask(inputDims);
                                outputNulls.setNull(i, true);                         
                            } else {
                                dest[i] = defaultValue3[0]; 
                            }
                        } else {                                            
                            dest[i] = (Object)mappedValue;
                        }
                    }
                }
            } else {

                // Values mapped to the null marker become nulls in the output.
                for (int i=0; i < dims; i++) {
                    if (inputNulls.getNull(i)) {
                        if (nullValueMapping) {
                            dest[i] = getNullMapping();
                        } else {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);                         
                        }
                    } else {
                        Object mappedValue = get(input[i]);                    
                        if (mappedValue == null) {
                            if (defaultValue3 == null) {
                                if (outputNulls == null)
                                    outputNulls = new NullMask(inputDims);
                                outputNulls.setNull(i, true);                         
                            } else {
                                dest[i] = defaultValue3[0]; 
                            }
                        } else if (mappedValue == nullMarker) {
                            if (outputNulls == null)
                                outputNulls = new NullMask(inputDims);
                            outputNulls.setNull(i, true);
                        } else {
                            dest[i] = (Object)mappedValue;
                        }
                    }
                }
            }
        }
        return outputNulls;
    }

    /**
     * Empty type used only through the shared nullMarker instance, which is compared by identity.
     */
    static class Null { }      

    /**
     * One distinct source value, with how many times it has been counted and the index given when
     * it was created.
     */
    private static class SourceEntry {

        private Object value;

        private int count;

        private int index;

        SourceEntry(Object value, int index) {
            this.value = value;
            // Creation counts as the first occurrence, and incrementCount adds each later one. An
            // entry that was never incremented has count 1, not 0.
            count = 1;
            // Set only here. No method changes it, so it stays the index passed when the entry was
            // created.
            this.index = index;
        }

        public void incrementCount() { count++; }

        public int getCount() { return count; }

        public int getIndex() { return index; }

        public Object getValue() { return value; }
    }

    /**
     * Orders entries by their values. Only ASCENDING sorts low to high; every other order value,
     * including null and the frequency orders, sorts high to low.
     */
    private static class ValueComparator implements Comparator<SourceEntry> {

        private OrderStyleEnum order = null;

        ValueComparator(OrderStyleEnum order) {
            this.order = order;
        }

        /**
         * Under ASCENDING the operands are swapped, so the result is o1.compareTo(o2); otherwise
         * it is o2.compareTo(o1). Example with values 3 and 7: ASCENDING returns a negative
         * number, any other order a positive one.
         */
        public int compare(SourceEntry o1, SourceEntry o2) {
            Object left;
            Object right;
            if (order == OrderStyleEnum.ASCENDING) {
                left = o2.getValue();
                right = o1.getValue();
            } else {
                left = o1.getValue();
                right = o2.getValue();
            }
            // Only the right operand is tested. When it is not Comparable the pair compares as
            // equal, so such entries keep no defined order among themselves.
            if (!(right instanceof Comparable))
                return 0;
            else 
                return ((Comparable) right).compareTo(left);
        }
    }  

    /**
     * Orders entries by occurrence count. Only FREQUENCY_ASCENDING sorts low to high; every other
     * order value, including null, sorts high to low.
     */
    private static class FrequencyComparator implements Comparator<SourceEntry> {

        private OrderStyleEnum order = null;

        FrequencyComparator(OrderStyleEnum order) {
            this.order = order;
        }

        public int compare(SourceEntry o1, SourceEntry o2) {
            int left;
            int right;
            // Example with counts 2 and 5: FREQUENCY_ASCENDING gives left 2 and right 5 and
            // returns -1. Any other order swaps them and returns 1.
            if (order == OrderStyleEnum.FREQUENCY_ASCENDING) {
                left = o1.getCount();
                right = o2.getCount();
            } else {
                right = o1.getCount();
                left = o2.getCount();
            }
            // Three-way comparison of the two counts. Equal counts give 0, so entries with the
            // same frequency are not ordered against each other.
            return (left < right) ? -1 : ((left == right) ? 0 : 1);
        }
    }
}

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
 * DiscreteMapper maps discrete input values to output values and
 * converts whole arrays through that mapping with the mapValues methods.
 *
 * @see com.zalnono.openviz3.filter.DiscreteDataMap
 */
public class DiscreteMapper extends HashMap<Object, Object> {
    static private final String copyright = "Copyright 1997-2000 Example Vendor";
    /**
     * One shared instance compared with ==, so only this exact object counts as a mapping to null.
     * An equal but different object is converted like any other value.
     */
    private static Null nullMarker = new Null();
    /**
     * Must be set before any mapValues call, because every overload reads the default value and
     * the destination null mask from it first. Nothing in this class assigns it.
     */
    private DiscreteDataMap.DataMap dataMap;

    /**
     * Maps the short input array into the supplied int array.
     * Values without a mapping take the first element of the default value,
     * or become null when there is no default value.
     * Null inputs take the null mapping when one is set.
     * @param dimensions the dimensions of the input array
     * @param input the input short array
     * @param inputNM the input null mask, may be null
     * @param output the output int array, must be dimensioned by the user
     * @return a new null mask marking the nulls produced, or null if none were produced
     */
    public NullMask mapValues(Dimensions dimensions, short input[], NullMask inputNM, int output[]) {
        Object value;
        // Input and output are walked as flat arrays. Each must hold at least the product of the
        // dimensions: 2 by 3 gives length 6 and indices 0 to 5. A product of 0 runs no loop and
        // returns null.
        int length=dimensions.calculateProduct();
        // Created only on the first null produced. A call that yields no nulls returns null and
        // allocates no mask. A call that yields some returns a mask sized by dimensions.
        NullMask retval=null;
        // Stays null when the data map has no default value. Every lookup miss then becomes a null
        // in the returned mask instead of a written value.
        int coercedDefaultValue[]=null;
        {
            // The default value is coerced once per call, not once per miss. A scalar such as 7
            // becomes the one-element array {7*}. An array such as {7, 9} is converted whole, but
            // only element 0 is ever written, so the 9 is unused.
            Object defaultValue=dataMap.getDefaultValue();
            if(defaultValue!=null) {
                try {
                    ArrayInt tmpArray;
                    if(defaultValue.getClass().isArray()) {
                        tmpArray=new ArrayInt(new Array(defaultValue));
                    } else {
                        tmpArray=new ArrayInt(new Dimensions(1));
                        tmpArray.setValue(0,TypeUtil.intValue(defaultValue));
                    }
                    coercedDefaultValue=tmpArray.getNativeArrayInt();
                } catch(Throwable t) {
                    // Any Throwable from the coercion, including an unconvertible default type,
                    // ends the call here. This happens before any output element is written and
                    // before the input is read.
                    throw new Error("failed to coerce the default value");
                }
            }
        }
        //speciailcase: if no input nullmask and no output nullmask, just do the straight loop
        NullMask outputNM=dataMap.getDestinationNullMask();
        // Four loops cover input null mask present or absent and destination null mask present or
        // absent. They differ only in which null tests they make per element, so a rule change
        // must be made in all four.
        if(inputNM==null) {
            // Only whether a destination null mask exists matters here. Its contents are never
            // read, and it never receives the produced nulls.
            if(outputNM==null) {
                for(int i=0;i<length;i++) {
                    value=lookup(input[i]);
                    // A lookup result of null means no mapping exists for this input value.
                    if(value==null) {
                        if(coercedDefaultValue==null) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            // Elements marked null are never written. The output keeps whatever
                            // the caller left at those indices, so callers must read the returned
                            // mask and not the output alone.
                            retval.setNull(i,true);
                        }else {
                            // Only element 0 of the coerced default is used, whatever the
                            // default's length.
                            output[i]=coercedDefaultValue[0];
                        }
                    } else {
                        output[i]=TypeUtil.intValue(value);
                    }
                }
            } else {
                for(int i=0;i<length;i++) {
                    value=lookup(input[i]);
                    if(value==null) {
                        if(coercedDefaultValue==null) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }else {
                            output[i]=coercedDefaultValue[0];
                        }
                    } else if(value==nullMarker) {
                        if(retval==null) {
                            retval=new NullMask(dimensions);
                        }
                        retval.setNull(i,true);
                    } else {
                        output[i]=TypeUtil.intValue(value);
                    }
                }
            }
        } else { //there is an nm
            // Read once before the loop. The null mapping itself is fetched and converted again
            // for every null input.
            boolean hasNullMapping=hasNullMapping();
            if(outputNM==null) {
                for(int i=0;i<length;i++) {
                    // The input null mask takes precedence. A null input is never looked up, so it
                    // gets neither a mapped value nor the default value.
                    if(inputNM.getNull(i)) {
                        if(hasNullMapping) {
                            // The null mapping goes through the same int conversion as mapped
                            // values and is written even though the input was null.
                            output[i]=TypeUtil.intValue(getNullMapping());
                        } else {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            // Without a null mapping, input nulls are carried into the returned
                            // mask, which is built from dimensions and not copied from inputNM.
                            // Example: inputNM null at index 2, and no mapping and no default for
                            // input[5], gives a returned mask with only 2 and 5 set.
                            retval.setNull(i,true);
                        }
                    } else {
                        value=lookup(input[i]);
                        if(value==null) {
                            if(coercedDefaultValue==null) {
                                if(retval==null) {
                                    retval=new NullMask(dimensions);
                                }
                                retval.setNull(i,true);
                            }else {
                                output[i]=coercedDefaultValue[0];
                            }
                        } else {
                            output[i]=TypeUtil.intValue(value);
                        }
                    }
                }
            } else {
                for(int i=0;i<length;i++) {
                    if(inputNM.getNull(i)) {
                        if(hasNullMapping) {
                            output[i]=TypeUtil.intValue(getNullMapping());
                        } else {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }
                    } else {
                        value=lookup(input[i]);
                        if(value==null) {
                            if(coercedDefaultValue==null) {
                                if(retval==null) {
                                    retval=new NullMask(dimensions);
                                }
                                retval.setNull(i,true);
                            }else {
                                output[i]=coercedDefaultValue[0];
                            }
                        } else if(value==nullMarker) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        } else {
                            output[i]=TypeUtil.intValue(value);
                        }
                    }
                }
            }//null mask check
        }//input null mask check
        // The returned mask is always a new object, separate from both inputNM and the destination
        // null mask. The caller owns it.
        return retval;
    }

    /**
     * Maps the short input array into the supplied short array.
     * Values without a mapping take the first element of the default value,
     * or become null when there is no default value.
     * Null inputs take the null mapping when one is set.
     * @param dimensions the dimensions of the input array
     * @param input the input short array
     * @param inputNM the input null mask, may be null
     * @param output the output short array, must be dimensioned by the user
     * @return a new null mask marking the nulls produced, or null if none were produced
     */
    public NullMask mapValues(Dimensions dimensions, short input[], NullMask inputNM, short[] output) {
        // Same rules as the int overload. The default value, mapped values and null mapping are
        // all converted with TypeUtil.shortValue.
        Object value;
        int length=dimensions.calculateProduct();
        NullMask retval=null;
        // Coerced through ArrayShort, so an array default is converted element by element to
        // short, and element 0 is the one used.
        short coercedDefaultValue[]=null;
        {
            Object defaultValue=dataMap.getDefaultValue();
            if(defaultValue!=null) {
                try {
                    ArrayShort tmpArray;
                    if(defaultValue.getClass().isArray()) {
                        tmpArray=new ArrayShort(new Array(defaultValue));
                    } else {
                        tmpArray=new ArrayShort(new Dimensions(1));
                        tmpArray.setValue(0,TypeUtil.shortValue(defaultValue));
                    }
                    coercedDefaultValue=tmpArray.getNativeArrayShort();
                } catch(Throwable t) {
                    throw new Error("failed to coerce the default value");
                }
            }
        }
        //speciailcase: if no input nullmask and no output nullmask, just do the straight loop
        NullMask outputNM=dataMap.getDestinationNullMask();
        if(inputNM==null) {
            if(outputNM==null) {
                for(int i=0;i<length;i++) {
                    // The short input value is the lookup key. Identical inputs always map
                    // identically within one call.
                    value=lookup(input[i]);
                    if(value==null) {
                        if(coercedDefaultValue==null) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }else {
                            output[i]=coercedDefaultValue[0];
                        }
                    } else {
                        output[i]=TypeUtil.shortValue(value);
                    }
                }
            } else {
                for(int i=0;i<length;i++) {
                    value=lookup(input[i]);
                    if(value==null) {
                        if(coercedDefaultValue==null) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }else {
                            output[i]=coercedDefaultValue[0];
                        }
                    } else if(value==nullMarker) {
                        if(retval==null) {
                            retval=new NullMask(dimensions);
                        }
                        retval.setNull(i,true);
                    } else {
                        output[i]=TypeUtil.shortValue(value);
                    }
                }
            }
        } else { //there is an nm
            boolean hasNullMapping=hasNullMapping();
            if(outputNM==null) {
                for(int i=0;i<length;i++) {
                    // Null inputs skip the lookup and take the null mapping when one exists.
                    if(inputNM.getNull(i)) {
                        if(hasNullMapping) {
                            output[i]=TypeUtil.shortValue(getNullMapping());
                        } else {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }
                    } else {
                        value=lookup(input[i]);
                        if(value==null) {
                            if(coercedDefaultValue==null) {
                                if(retval==null) {
                                    retval=new NullMask(dimensions);
                                }
                                retval.setNull(i,true);
                            }else {
                                output[i]=coercedDefaultValue[0];
                            }
                        } else {
                            output[i]=TypeUtil.shortValue(value);
                        }
                    }
                }
            } else {
                for(int i=0;i<length;i++) {
                    if(inputNM.getNull(i)) {
                        if(hasNullMapping) {
                            output[i]=TypeUtil.shortValue(getNullMapping());
                        } else {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }
                    } else {
                        value=lookup(input[i]);
                        if(value==null) {
                            if(coercedDefaultValue==null) {
                                if(retval==null) {
                                    retval=new NullMask(dimensions);
                                }
                                retval.setNull(i,true);
                            }else {
                                output[i]=coercedDefaultValue[0];
                            }
                        } else if(value==nullMarker) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        } else {
                            output[i]=TypeUtil.shortValue(value);
                        }
                    }
                }
            }//null mask check
        }//input null mask check
        // Null when no element was marked null. Otherwise a new mask with the same dimensions as
        // the input.
        return retval;
    }

    /**
     * Maps the short input array into the supplied byte array.
     * Values without a mapping take the first element of the default value,
     * or become null when there is no default value.
     * Null inputs take the null mapping when one is set.
     * @param dimensions the dimensions of the input array
     * @param input the input short array
     * @param inputNM the input null mask, may be null
     * @param output the output byte array, must be dimensioned by the user
     * @return a new null mask marking the nulls produced, or null if none were produced
     */
    public NullMask mapValues(Dimensions dimensions, short input[], NullMask inputNM, byte[] output) {
        // Same rules as the int overload, with TypeUtil.byteValue converting the default value,
        // mapped values and null mapping.
        Object value;
        int length=dimensions.calculateProduct();
        NullMask retval=null;
        // Coerced through ArrayByte. Element 0 of the result is written for every lookup miss.
        byte coercedDefaultValue[]=null;
        {
            Object defaultValue=dataMap.getDefaultValue();
            if(defaultValue!=null) {
                try {
                    ArrayByte tmpArray;
                    if(defaultValue.getClass().isArray()) {
                        tmpArray=new ArrayByte(new Array(defaultValue));
                    } else {
                        tmpArray=new ArrayByte(new Dimensions(1));
                        tmpArray.setValue(0,TypeUtil.byteValue(defaultValue));
                    }
                    coercedDefaultValue=tmpArray.getNativeArrayByte();
                } catch(Throwable t) {
                    throw new Error("failed to coerce the default value");
                }
            }
        }
        //speciailcase: if no input nullmask and no output nullmask, just do the straight loop
        NullMask outputNM=dataMap.getDestinationNullMask();
        if(inputNM==null) {
            if(outputNM==null) {
                for(int i=0;i<length;i++) {
                    value=lookup(input[i]);
                    if(value==null) {
                        if(coercedDefaultValue==null) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            // Left unwritten in output, and marked only in the returned mask.
                            retval.setNull(i,true);
                        }else {
                            output[i]=coercedDefaultValue[0];
                        }
                    } else {
                        output[i]=TypeUtil.byteValue(value);
                    }
                }
            } else {
                for(int i=0;i<length;i++) {
                    value=lookup(input[i]);
                    if(value==null) {
                        if(coercedDefaultValue==null) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }else {
                            output[i]=coercedDefaultValue[0];
                        }
                    } else if(value==nullMarker) {
                        if(retval==null) {
                            retval=new NullMask(dimensions);
                        }
                        retval.setNull(i,true);
                    } else {
                        output[i]=TypeUtil.byteValue(value);
                    }
                }
            }
        } else { //there is an nm
            boolean hasNullMapping=hasNullMapping();
            if(outputNM==null) {
                for(int i=0;i<length;i++) {
                    // The input null mask is consulted before the lookup, so null inputs never
                    // reach it.
                    if(inputNM.getNull(i)) {
                        if(hasNullMapping) {
                            output[i]=TypeUtil.byteValue(getNullMapping());
                        } else {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }
                    } else {
                        value=lookup(input[i]);
                        if(value==null) {
                            if(coercedDefaultValue==null) {
                                if(retval==null) {
                                    retval=new NullMask(dimensions);
                                }
                                retval.setNull(i,true);
                            }else {
                                output[i]=coercedDefaultValue[0];
                            }
                        } else {
                            output[i]=TypeUtil.byteValue(value);
                        }
                    }
                }
            } else {
                for(int i=0;i<length;i++) {
                    if(inputNM.getNull(i)) {
                        if(hasNullMapping) {
                            output[i]=TypeUtil.byteValue(getNullMapping());
                        } else {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }
                    } else {
                        value=lookup(input[i]);
                        if(value==null) {
                            if(coercedDefaultValue==null) {
                                if(retval==null) {
                                    retval=new NullMask(dimensions);
                                }
                                retval.setNull(i,true);
                            }else {
                                output[i]=coercedDefaultValue[0];
                            }
                        } else if(value==nullMarker) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        } else {
                            output[i]=TypeUtil.byteValue(value);
                        }
                    }
                }
            }//null mask check
        }//input null mask check
        // Null when every element received a value.
        return retval;
    }

    /**
     * Maps the byte input array into the supplied double array.
     * Values without a mapping take the first element of the default value,
     * or become null when there is no default value.
     * Null inputs take the null mapping when one is set.
     * @param dimensions the dimensions of the input array
     * @param input the input byte array
     * @param inputNM the input null mask, may be null
     * @param output the output double array, must be dimensioned by the user
     * @return a new null mask marking the nulls produced, or null if none were produced
     */
    public NullMask mapValues(Dimensions dimensions, byte input[], NullMask inputNM, double output[]) {
        // Takes byte input and writes doubles. The rules for default value, null mapping and
        // nullMarker match the int overload.
        Object value;
        int length=dimensions.calculateProduct();
        NullMask retval=null;
        // Coerced through ArrayDouble. An array default may be longer than one element, but only
        // element 0 is read.
        double coercedDefaultValue[]=null;
        {
            Object defaultValue=dataMap.getDefaultValue();
            if(defaultValue!=null) {
                try {
                    ArrayDouble tmpArray;
                    if(defaultValue.getClass().isArray()) {
                        tmpArray=new ArrayDouble(new Array(defaultValue));
                    } else {
                        tmpArray=new ArrayDouble(new Dimensions(1));
                        tmpArray.setValue(0,TypeUtil.doubleValue(defaultValue));
                    }
                    coercedDefaultValue=tmpArray.getNativeArrayDouble();
                } catch(Throwable t) {
                    throw new Error("failed to coerce the default value");
                }
            }
        }
        //speciailcase: if no input nullmask and no output nullmask, just do the straight loop
        NullMask outputNM=dataMap.getDestinationNullMask();
        if(inputNM==null) {
            if(outputNM==null) {
                for(int i=0;i<length;i++) {
                    value=lookup(input[i]);
                    if(value==null) {
                        if(coercedDefaultValue==null) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            // The element stays unwritten in output; only the returned mask
                            // records it.
                            retval.setNull(i,true);
                        }else {
                            output[i]=coercedDefaultValue[0];
                        }
                    } else {
                        output[i]=TypeUtil.doubleValue(value);
                    }
                }
            } else {
                for(int i=0;i<length;i++) {
                    value=lookup(input[i]);
                    if(value==null) {
                        if(coercedDefaultValue==null) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }else {
                            output[i]=coercedDefaultValue[0];
                        }
                    } else if(value==nullMarker) {
                        if(retval==null) {
                            retval=new NullMask(dimensions);
                        }
                        retval.setNull(i,true);
                    } else {
                        output[i]=TypeUtil.doubleValue(value);
                    }
                }
            }
        } else { //there is an nm
            boolean hasNullMapping=hasNullMapping();
            if(outputNM==null) {
                for(int i=0;i<length;i++) {
                    if(inputNM.getNull(i)) {
                        if(hasNullMapping) {
                            // The null mapping is converted with TypeUtil.doubleValue on every
                            // null input.
                            output[i]=TypeUtil.doubleValue(getNullMapping());
                        } else {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }
                    } else {
                        value=lookup(input[i]);
                        if(value==null) {
                            if(coercedDefaultValue==null) {
                                if(retval==null) {
                                    retval=new NullMask(dimensions);
                                }
                                retval.setNull(i,true);
                            }else {
                                output[i]=coercedDefaultValue[0];
                            }
                        } else {
                            output[i]=TypeUtil.doubleValue(value);
                        }
                    }
                }
            } else {
                for(int i=0;i<length;i++) {
                    if(inputNM.getNull(i)) {
                        if(hasNullMapping) {
                            output[i]=TypeUtil.doubleValue(getNullMapping());
                        } else {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }
                    } else {
                        value=lookup(input[i]);
                        if(value==null) {
                            if(coercedDefaultValue==null) {
                                if(retval==null) {
                                    retval=new NullMask(dimensions);
                                }
                                retval.setNull(i,true);
                            }else {
                                output[i]=coercedDefaultValue[0];
                            }
                        } else if(value==nullMarker) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        } else {
                            output[i]=TypeUtil.doubleValue(value);
                        }
                    }
                }
            }//null mask check
        }//input null mask check
        // Null when no element was marked null.
        return retval;
    }

    /**
     * Maps the byte input array into the supplied float array.
     * Values without a mapping take the first element of the default value,
     * or become null when there is no default value.
     * Null inputs take the null mapping when one is set.
     * @param dimensions the dimensions of the input array
     * @param input the input byte array
     * @param inputNM the input null mask, may be null
     * @param output the output float array, must be dimensioned by the user
     * @return a new null mask marking the nulls produced, or null if none were produced
     */
    public NullMask mapValues(Dimensions dimensions, byte input[], NullMask inputNM, float output[]) {
        // Takes byte input and writes floats. The default value, mapped values and null mapping
        // are converted with TypeUtil.floatValue.
        Object value;
        int length=dimensions.calculateProduct();
        NullMask retval=null;
        // Coerced through ArrayFloat once before the loops.
        float coercedDefaultValue[]=null;
        {
            Object defaultValue=dataMap.getDefaultValue();
            if(defaultValue!=null) {
                try {
                    ArrayFloat tmpArray;
                    if(defaultValue.getClass().isArray()) {
                        tmpArray=new ArrayFloat(new Array(defaultValue));
                    } else {
                        tmpArray=new ArrayFloat(new Dimensions(1));
                        tmpArray.setValue(0,TypeUtil.floatValue(defaultValue));
                    }
                    coercedDefaultValue=tmpArray.getNativeArrayFloat();
                } catch(Throwable t) {
                    throw new Error("failed to coerce the default value");
                }
            }
        }
        //speciailcase: if no input nullmask and no output nullmask, just do the straight loop
        NullMask outputNM=dataMap.getDestinationNullMask();
        if(inputNM==null) {
            if(outputNM==null) {
                for(int i=0;i<length;i++) {
                    value=lookup(input[i]);
                    if(value==null) {
                        if(coercedDefaultValue==null) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }else {
                            output[i]=coercedDefaultValue[0];
                        }
                    } else {
                        output[i]=TypeUtil.floatValue(value);
                    }
                }
            } else {
                for(int i=0;i<length;i++) {
                    value=lookup(input[i]);
                    if(value==null) {
                        if(coercedDefaultValue==null) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }else {
                            output[i]=coercedDefaultValue[0];
                        }
                    } else if(value==nullMarker) {
                        if(retval==null) {
                            retval=new NullMask(dimensions);
                        }
                        retval.setNull(i,true);
                    } else {
                        output[i]=TypeUtil.floatValue(value);
                    }
                }
            }
        } else { //there is an nm
            boolean hasNullMapping=hasNullMapping();
            if(outputNM==null) {
                for(int i=0;i<length;i++) {
                    if(inputNM.getNull(i)) {
                        if(hasNullMapping) {
                            // Written only when a null mapping exists. Otherwise this input null
                            // is carried into the returned mask.
                            output[i]=TypeUtil.floatValue(getNullMapping());
                        } else {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }
                    } else {
                        value=lookup(input[i]);
                        if(value==null) {
                            if(coercedDefaultValue==null) {
                                if(retval==null) {
                                    retval=new NullMask(dimensions);
                                }
                                retval.setNull(i,true);
                            }else {
                                output[i]=coercedDefaultValue[0];
                            }
                        } else {
                            output[i]=TypeUtil.floatValue(value);
                        }
                    }
                }
            } else {
                for(int i=0;i<length;i++) {
                    if(inputNM.getNull(i)) {
                        if(hasNullMapping) {
                            output[i]=TypeUtil.floatValue(getNullMapping());
                        } else {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }
                    } else {
                        value=lookup(input[i]);
                        if(value==null) {
                            if(coercedDefaultValue==null) {
                                if(retval==null) {
                                    retval=new NullMask(dimensions);
                                }
                                retval.setNull(i,true);
                            }else {
                                output[i]=coercedDefaultValue[0];
                            }
                        } else if(value==nullMarker) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        } else {
                            output[i]=TypeUtil.floatValue(value);
                        }
                    }
                }
            }//null mask check
        }//input null mask check
        // Null when no element was marked null.
        return retval;
    }

    /**
     * Maps the byte input array into the supplied long array.
     * Values without a mapping take the first element of the default value,
     * or become null when there is no default value.
     * Null inputs take the null mapping when one is set.
     * @param dimensions the dimensions of the input array
     * @param input the input byte array
     * @param inputNM the input null mask, may be null
     * @param output the output long array, must be dimensioned by the user
     * @return a new null mask marking the nulls produced, or null if none were produced
     */
    public NullMask mapValues(Dimensions dimensions, byte input[], NullMask inputNM, long output[]) {
        // Takes byte input and writes longs, following the same rules as the other overloads.
        // TypeUtil.longValue does the conversion.
        Object value;
        int length=dimensions.calculateProduct();
        NullMask retval=null;
        // Coerced through ArrayLong. Only element 0 is written on a lookup miss.
        long coercedDefaultValue[]=null;
        {
            Object defaultValue=dataMap.getDefaultValue();
            if(defaultValue!=null) {
                try {
                    ArrayLong tmpArray;
                    if(defaultValue.getClass().isArray()) {
                        tmpArray=new ArrayLong(new Array(defaultValue));
                    } else {
                        tmpArray=new ArrayLong(new Dimensions(1));
                        tmpArray.setValue(0,TypeUtil.longValue(defaultValue));
                    }
                    coercedDefaultValue=tmpArray.getNativeArrayLong();
                } catch(Throwable t) {
                    throw new Error("failed to coerce the default value");
                }
            }
        }
        //speciailcase: if no input nullmask and no output nullmask, just do the straight loop
        NullMask outputNM=dataMap.getDestinationNullMask();
        if(inputNM==null) {
            if(outputNM==null) {
                for(int i=0;i<length;i++) {
                    value=lookup(input[i]);
                    if(value==null) {
                        if(coercedDefaultValue==null) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }else {
                            output[i]=coercedDefaultValue[0];
                        }
                    } else {
                        output[i]=TypeUtil.longValue(value);
                    }
                }
            } else {
                for(int i=0;i<length;i++) {
                    value=lookup(input[i]);
                    if(value==null) {
                        if(coercedDefaultValue==null) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }else {
                            output[i]=coercedDefaultValue[0];
                        }
                    } else if(value==nullMarker) {
                        if(retval==null) {
                            retval=new NullMask(dimensions);
                        }
                        retval.setNull(i,true);
                    } else {
                        output[i]=TypeUtil.longValue(value);
                    }
                }
            }
        } else { //there is an nm
            boolean hasNullMapping=hasNullMapping();
            if(outputNM==null) {
                for(int i=0;i<length;i++) {
                    if(inputNM.getNull(i)) {
                        if(hasNullMapping) {
                            // The null mapping is converted again for each null input.
                            output[i]=TypeUtil.longValue(getNullMapping());
                        } else {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }
                    } else {
                        value=lookup(input[i]);
                        if(value==null) {
                            if(coercedDefaultValue==null) {
                                if(retval==null) {
                                    retval=new NullMask(dimensions);
                                }
                                retval.setNull(i,true);
                            }else {
                                output[i]=coercedDefaultValue[0];
                            }
                        } else {
                            output[i]=TypeUtil.longValue(value);
                        }
                    }
                }
            } else {
                for(int i=0;i<length;i++) {
                    if(inputNM.getNull(i)) {
                        if(hasNullMapping) {
                            output[i]=TypeUtil.longValue(getNullMapping());
                        } else {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        }
                    } else {
                        value=lookup(input[i]);
                        if(value==null) {
                            if(coercedDefaultValue==null) {
                                if(retval==null) {
                                    retval=new NullMask(dimensions);
                                }
                                retval.setNull(i,true);
                            }else {
                                output[i]=coercedDefaultValue[0];
                            }
                        } else if(value==nullMarker) {
                            if(retval==null) {
                                retval=new NullMask(dimensions);
                            }
                            retval.setNull(i,true);
                        } else {
                            output[i]=TypeUtil.longValue(value);
                        }
                    }
                }
            }//null mask check
        }//input null mask check
        // Null when every element received a value.
        return retval;
    }
}

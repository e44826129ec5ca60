package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * A HashMap whose own entries drive the code-to-value lookup. There is one mapValues overload per
 * destination element type: long codes map to Object results, and int codes map to PointFloat2,
 * PointFloat3, Date, BigDecimal or Color.
 */
public class DiscreteMapper extends HashMap<Object, Object> {
    private final static String copyright = "Copyright 1997-2000 Example Vendor";
    // Marker stored as a mapped value to mean "map this key to null"
    private static Null nullMarker = new Null();
    /**
     * Supplies the default value and the destination null mask on every mapValues call. It must be
     * set before mapping, because each overload dereferences it first.
     */
    private DiscreteDataMap.DataMap dataMap;

    /**
     * Translates the first n = dimensions.calculateProduct() codes of source into destination and
     * returns a mask marking which outputs are null. For dimensions 4 by 3, n is 12, so source,
     * destination and any sourceNullMask must all cover indices 0 through 11. Positions that end
     * up null are never written, so destination keeps whatever it already held there.
     */
    public NullMask mapValues(Dimensions dimensions, 
        long[] source, NullMask sourceNullMask, Object[] destination) {
    
        Object value;
        NullMask mask = null;
        int n = dimensions.calculateProduct();
        Object defaultValueObj = this.dataMap.getDefaultValue();
        Object[] defaultValues;
        // With no default, a code that lookup does not find is marked null in the returned mask
        // instead of being filled.
        if (defaultValueObj == null) defaultValues = null;
        else try {
            ArrayObject defaultArray;
            // An array default is wrapped as it is, and a single object is put into a one-element
            // array. Only element 0 is read below, so every unmapped code gets that same value and
            // any later elements of an array default have no effect.
            if (defaultValueObj.getClass().isArray())
                defaultArray = new ArrayObject(new Array(defaultValueObj));
            else {
                defaultArray = new ArrayObject(new Dimensions(1));
                defaultArray.setValue(0, defaultValueObj);
            }
            defaultValues = defaultArray.getNativeArrayObject();
        }
        catch (Throwable ex) {throw new Error("failed to coerce the default value");}
        // Only the presence of the destination null mask matters here; its contents are never
        // read. When it is absent, a lookup result is written to destination without being
        // compared to nullMarker.
        NullMask dmask = this.dataMap.getDestinationNullMask();
        
        // The four loops below differ only in whether source nulls are checked and whether
        // nullMarker is recognised. A change to one loop has to be repeated in the other three and
        // in every other overload.
        if (sourceNullMask == null) {
            if (dmask == null) {
                for (int i = 0; i < n; i++) {
                    // The long code is passed to lookup as it is. A null result means no entry,
                    // which is different from an entry whose value is nullMarker.
                    value = this.lookup(source[i]);
                    if (value == null) {
                        if (defaultValues==null) {
                            // The mask is created only when the first null output appears. A call
                            // in which every position gets a value therefore returns null rather
                            // than an empty mask, and callers must read a null return as "no null
                            // outputs".
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = defaultValues[0];
                    }
                    else destination[i] = value;
                }
            } else {
                // Same as the loop above, except that a looked-up nullMarker is turned into a null
                // output instead of being stored.
                for (int i = 0; i < n; i++) {
                    value = this.lookup(source[i]);
                    if (value == null) {
                        if (defaultValues==null) {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = defaultValues[0];
                    }
                    else if (value == nullMarker) {
                        if (mask==null) mask = new NullMask(dimensions);
                        mask.setNull(i, true);
                    } else destination[i] = value;
                }
            }
        }    
        else {
            // Read once before the loop, so every null source position gets the same treatment
            // throughout the call.
            boolean hasReplacement = this.hasNullMapping();
            if (dmask == null) {
                for (int i = 0; i < n; i++) {
                    // Source positions flagged null skip lookup entirely. Their code is never
                    // consulted, even if it has a mapping in this map.
                    if (!sourceNullMask.getNull(i)) {
                        value = this.lookup(source[i]);
                        if (value == null) {
                            if (defaultValues==null) {
                                if (mask==null) mask = new NullMask(dimensions);
                                mask.setNull(i, true);
                            } else destination[i] = defaultValues[0];
                        } else destination[i] = value;
                    } else {
                        // A null replacement takes priority over masking, and only without one
                        // does the output stay null. The default value never applies to null
                        // source positions.
                        if (hasReplacement) {
                            destination[i] = this.getNullMapping();
                        } else {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        }
                    }    
                }
            } else {
                // Combines both checks: null source positions are handled first, and only the
                // remaining codes are looked up and tested against nullMarker.
                for (int i = 0; i < n; i++) {
                    if (!sourceNullMask.getNull(i)) {
                        value = this.lookup(source[i]);
                        if (value == null) {
                            if (defaultValues==null) {
                                if (mask==null) mask = new NullMask(dimensions);
                                mask.setNull(i, true);
                            } else destination[i] = defaultValues[0];
                        }
                        else if (value == nullMarker) { 
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = value;
                    } else {
                        if (hasReplacement) {
                            destination[i] = this.getNullMapping();
                        } else {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        }
                    }    
                }
            }    
        }
        // A null return means every position in 0..n-1 received a value. A non-null mask marks
        // exactly the positions that were left unwritten.
        return(mask);
    }
    /**
     * Follows the same rules as the Object[] overload, but with int codes and PointFloat2 output.
     * Each looked-up value and the null replacement are cast. A value of another type stored in
     * this map throws ClassCastException at that position, after earlier positions are already
     * written and without any mask being returned.
     */
    public NullMask mapValues(Dimensions dimensions, 
        int[] source, NullMask sourceNullMask, PointFloat2[] destination) {
    
        Object value;
        NullMask mask = null;
        int n = dimensions.calculateProduct();
        Object defaultValueObj = this.dataMap.getDefaultValue();
        PointFloat2[] defaultValues;
        if (defaultValueObj == null) defaultValues = null;
        else try {
            ArrayPointFloat2 defaultArray;
            if (defaultValueObj.getClass().isArray())
                defaultArray = new ArrayPointFloat2(new Array(defaultValueObj));
            else {
                defaultArray = new ArrayPointFloat2(new Dimensions(1));
                // A non-array default must already be a PointFloat2. A failed cast is caught below
                // and rethrown as an Error.
                defaultArray.setValue(0, (PointFloat2)defaultValueObj);
            }
            defaultValues = defaultArray.getNativeArrayPointFloat2();
        }
        catch (Throwable ex) {throw new Error("failed to coerce the default value");}
        NullMask dmask = this.dataMap.getDestinationNullMask();
        
        if (sourceNullMask == null) {
            if (dmask == null) {
                for (int i = 0; i < n; i++) {
                    value = this.lookup(source[i]);
                    if (value == null) {
                        if (defaultValues==null) {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = defaultValues[0];
                    }
                    else destination[i] = (PointFloat2)value;
                }
            } else {
                for (int i = 0; i < n; i++) {
                    value = this.lookup(source[i]);
                    if (value == null) {
                        if (defaultValues==null) {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = defaultValues[0];
                    }
                    else if (value == nullMarker) {
                        if (mask==null) mask = new NullMask(dimensions);
                        mask.setNull(i, true);
                    } else destination[i] = (PointFloat2)value;
                }
            }
        }    
        else {
            boolean hasReplacement = this.hasNullMapping();
            if (dmask == null) {
                for (int i = 0; i < n; i++) {
                    if (!sourceNullMask.getNull(i)) {
                        value = this.lookup(source[i]);
                        if (value == null) {
                            if (defaultValues==null) {
                                if (mask==null) mask = new NullMask(dimensions);
                                mask.setNull(i, true);
                            } else destination[i] = defaultValues[0];
                        } else destination[i] = (PointFloat2)value;
                    } else {
                        if (hasReplacement) {
                            // The replacement is cast just like mapped values, so it too must be a
                            // PointFloat2.
                            destination[i] = (PointFloat2)this.getNullMapping();
                        } else {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        }
                    }    
                }
            } else {
                for (int i = 0; i < n; i++) {
                    if (!sourceNullMask.getNull(i)) {
                        value = this.lookup(source[i]);
                        if (value == null) {
                            if (defaultValues==null) {
                                if (mask==null) mask = new NullMask(dimensions);
                                mask.setNull(i, true);
                            } else destination[i] = defaultValues[0];
                        }
                        else if (value == nullMarker) { 
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = (PointFloat2)value;
                    } else {
                        if (hasReplacement) {
                            destination[i] = (PointFloat2)this.getNullMapping();
                        } else {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        }
                    }    
                }
            }    
        }
        return(mask);
    }
    /**
     * Follows the same rules as the Object[] overload, with int codes and PointFloat3 output.
     * Mapped values, the default and the null replacement must all be PointFloat3, or the cast
     * throws.
     */
    public NullMask mapValues(Dimensions dimensions, 
        int[] source, NullMask sourceNullMask, PointFloat3[] destination) {
    
        Object value;
        NullMask mask = null;
        int n = dimensions.calculateProduct();
        Object defaultValueObj = this.dataMap.getDefaultValue();
        PointFloat3[] defaultValues;
        if (defaultValueObj == null) defaultValues = null;
        else try {
            ArrayPointFloat3 defaultArray;
            if (defaultValueObj.getClass().isArray())
                defaultArray = new ArrayPointFloat3(new Array(defaultValueObj));
            else {
                defaultArray = new ArrayPointFloat3(new Dimensions(1));
                // A default of any other non-array type fails this cast, and the catch below turns
                // that into an Error.
                defaultArray.setValue(0, (PointFloat3)defaultValueObj);
            }
            defaultValues = defaultArray.getNativeArrayPointFloat3();
        }
        catch (Throwable ex) {throw new Error("failed to coerce the default value");}
        NullMask dmask = this.dataMap.getDestinationNullMask();
        
        if (sourceNullMask == null) {
            if (dmask == null) {
                for (int i = 0; i < n; i++) {
                    value = this.lookup(source[i]);
                    if (value == null) {
                        if (defaultValues==null) {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = defaultValues[0];
                    }
                    else destination[i] = (PointFloat3)value;
                }
            } else {
                for (int i = 0; i < n; i++) {
                    value = this.lookup(source[i]);
                    if (value == null) {
                        if (defaultValues==null) {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = defaultValues[0];
                    }
                    else if (value == nullMarker) {
                        if (mask==null) mask = new NullMask(dimensions);
                        mask.setNull(i, true);
                    } else destination[i] = (PointFloat3)value;
                }
            }
        }    
        else {
            boolean hasReplacement = this.hasNullMapping();
            if (dmask == null) {
                for (int i = 0; i < n; i++) {
                    if (!sourceNullMask.getNull(i)) {
                        value = this.lookup(source[i]);
                        if (value == null) {
                            if (defaultValues==null) {
                                if (mask==null) mask = new NullMask(dimensions);
                                mask.setNull(i, true);
                            } else destination[i] = defaultValues[0];
                        } else destination[i] = (PointFloat3)value;
                    } else {
                        if (hasReplacement) {
                            // The replacement must be a PointFloat3, or the cast throws partway
                            // through the loop.
                            destination[i] = (PointFloat3)this.getNullMapping();
                        } else {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        }
                    }    
                }
            } else {
                for (int i = 0; i < n; i++) {
                    if (!sourceNullMask.getNull(i)) {
                        value = this.lookup(source[i]);
                        if (value == null) {
                            if (defaultValues==null) {
                                if (mask==null) mask = new NullMask(dimensions);
                                mask.setNull(i, true);
                            } else destination[i] = defaultValues[0];
                        }
                        else if (value == nullMarker) { 
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = (PointFloat3)value;
                    } else {
                        if (hasReplacement) {
                            destination[i] = (PointFloat3)this.getNullMapping();
                        } else {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        }
                    }    
                }
            }    
        }
        return(mask);
    }
    /**
     * Follows the same rules as the Object[] overload, with int codes and Date output. Mapped
     * values, the default and the null replacement must all be Date, or the cast throws.
     */
    public NullMask mapValues(Dimensions dimensions, 
        int[] source, NullMask sourceNullMask, Date[] destination) {
    
        Object value;
        NullMask mask = null;
        int n = dimensions.calculateProduct();
        Object defaultValueObj = this.dataMap.getDefaultValue();
        Date[] defaultValues;
        if (defaultValueObj == null) defaultValues = null;
        else try {
            ArrayDate defaultArray;
            if (defaultValueObj.getClass().isArray())
                defaultArray = new ArrayDate(new Array(defaultValueObj));
            else {
                defaultArray = new ArrayDate(new Dimensions(1));
                // A default of any other non-array type fails this cast, and the catch below turns
                // that into an Error.
                defaultArray.setValue(0, (Date)defaultValueObj);
            }
            defaultValues = defaultArray.getNativeArrayDate();
        }
        catch (Throwable ex) {throw new Error("failed to coerce the default value");}
        NullMask dmask = this.dataMap.getDestinationNullMask();
        
        if (sourceNullMask == null) {
            if (dmask == null) {
                for (int i = 0; i < n; i++) {
                    value = this.lookup(source[i]);
                    if (value == null) {
                        if (defaultValues==null) {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = defaultValues[0];
                    }
                    else destination[i] = (Date)value;
                }
            } else {
                for (int i = 0; i < n; i++) {
                    value = this.lookup(source[i]);
                    if (value == null) {
                        if (defaultValues==null) {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = defaultValues[0];
                    }
                    else if (value == nullMarker) {
                        if (mask==null) mask = new NullMask(dimensions);
                        mask.setNull(i, true);
                    } else destination[i] = (Date)value;
                }
            }
        }    
        else {
            boolean hasReplacement = this.hasNullMapping();
            if (dmask == null) {
                for (int i = 0; i < n; i++) {
                    if (!sourceNullMask.getNull(i)) {
                        value = this.lookup(source[i]);
                        if (value == null) {
                            if (defaultValues==null) {
                                if (mask==null) mask = new NullMask(dimensions);
                                mask.setNull(i, true);
                            } else destination[i] = defaultValues[0];
                        } else destination[i] = (Date)value;
                    } else {
                        if (hasReplacement) {
                            // The replacement must be a Date, or the cast throws partway through
                            // the loop.
                            destination[i] = (Date)this.getNullMapping();
                        } else {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        }
                    }    
                }
            } else {
                for (int i = 0; i < n; i++) {
                    if (!sourceNullMask.getNull(i)) {
                        value = this.lookup(source[i]);
                        if (value == null) {
                            if (defaultValues==null) {
                                if (mask==null) mask = new NullMask(dimensions);
                                mask.setNull(i, true);
                            } else destination[i] = defaultValues[0];
                        }
                        else if (value == nullMarker) { 
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = (Date)value;
                    } else {
                        if (hasReplacement) {
                            destination[i] = (Date)this.getNullMapping();
                        } else {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        }
                    }    
                }
            }    
        }
        return(mask);
    }
    /**
     * Follows the same rules as the Object[] overload, with int codes and BigDecimal output.
     * Mapped values, the default and the null replacement must all be BigDecimal, or the cast
     * throws.
     */
    public NullMask mapValues(Dimensions dimensions, 
        int[] source, NullMask sourceNullMask, BigDecimal[] destination) {
    
        Object value;
        NullMask mask = null;
        int n = dimensions.calculateProduct();
        Object defaultValueObj = this.dataMap.getDefaultValue();
        BigDecimal[] defaultValues;
        if (defaultValueObj == null) defaultValues = null;
        else try {
            ArrayBigDecimal defaultArray;
            if (defaultValueObj.getClass().isArray())
                defaultArray = new ArrayBigDecimal(new Array(defaultValueObj));
            else {
                defaultArray = new ArrayBigDecimal(new Dimensions(1));
                // A default of any other non-array type fails this cast, and the catch below turns
                // that into an Error.
                defaultArray.setValue(0, (BigDecimal)defaultValueObj);
            }
            defaultValues = defaultArray.getNativeArrayBigDecimal();
        }
        catch (Throwable ex) {throw new Error("failed to coerce the default value");}
        NullMask dmask = this.dataMap.getDestinationNullMask();
        
        if (sourceNullMask == null) {
            if (dmask == null) {
                for (int i = 0; i < n; i++) {
                    value = this.lookup(source[i]);
                    if (value == null) {
                        if (defaultValues==null) {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = defaultValues[0];
                    }
                    else destination[i] = (BigDecimal)value;
                }
            } else {
                for (int i = 0; i < n; i++) {
                    value = this.lookup(source[i]);
                    if (value == null) {
                        if (defaultValues==null) {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = defaultValues[0];
                    }
                    else if (value == nullMarker) {
                        if (mask==null) mask = new NullMask(dimensions);
                        mask.setNull(i, true);
                    } else destination[i] = (BigDecimal)value;
                }
            }
        }    
        else {
            boolean hasReplacement = this.hasNullMapping();
            if (dmask == null) {
                for (int i = 0; i < n; i++) {
                    if (!sourceNullMask.getNull(i)) {
                        value = this.lookup(source[i]);
                        if (value == null) {
                            if (defaultValues==null) {
                                if (mask==null) mask = new NullMask(dimensions);
                                mask.setNull(i, true);
                            } else destination[i] = defaultValues[0];
                        } else destination[i] = (BigDecimal)value;
                    } else {
                        if (hasReplacement) {
                            // The replacement must be a BigDecimal, or the cast throws partway
                            // through the loop.
                            destination[i] = (BigDecimal)this.getNullMapping();
                        } else {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        }
                    }    
                }
            } else {
                for (int i = 0; i < n; i++) {
                    if (!sourceNullMask.getNull(i)) {
                        value = this.lookup(source[i]);
                        if (value == null) {
                            if (defaultValues==null) {
                                if (mask==null) mask = new NullMask(dimensions);
                                mask.setNull(i, true);
                            } else destination[i] = defaultValues[0];
                        }
                        else if (value == nullMarker) { 
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = (BigDecimal)value;
                    } else {
                        if (hasReplacement) {
                            destination[i] = (BigDecimal)this.getNullMapping();
                        } else {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        }
                    }    
                }
            }    
        }
        return(mask);
    }
    /**
     * Follows the same rules as the Object[] overload, with int codes and Color output. Mapped
     * values, the default and the null replacement must all be Color, or the cast throws.
     */
    public NullMask mapValues(Dimensions dimensions, 
        int[] source, NullMask sourceNullMask, Color[] destination) {
    
        Object value;
        NullMask mask = null;
        int n = dimensions.calculateProduct();
        Object defaultValueObj = this.dataMap.getDefaultValue();
        Color[] defaultValues;
        if (defaultValueObj == null) defaultValues = null;
        else try {
            ArrayColor defaultArray;
            if (defaultValueObj.getClass().isArray())
                defaultArray = new ArrayColor(new Array(defaultValueObj));
            else {
                defaultArray = new ArrayColor(new Dimensions(1));
                // A default of any other non-array type fails this cast, and the catch below turns
                // that into an Error.
                defaultArray.setValue(0, (Color)defaultValueObj);
            }
            defaultValues = defaultArray.getNativeArrayColor();
        }
        catch (Throwable ex) {throw new Error("failed to coerce the default value");}
        NullMask dmask = this.dataMap.getDestinationNullMask();
        
        if (sourceNullMask == null) {
            if (dmask == null) {
                for (int i = 0; i < n; i++) {
                    value = this.lookup(source[i]);
                    if (value == null) {
                        if (defaultValues==null) {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = defaultValues[0];
                    }
                    else destination[i] = (Color)value;
                }
            } else {
                for (int i = 0; i < n; i++) {
                    value = this.lookup(source[i]);
                    if (value == null) {
                        if (defaultValues==null) {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = defaultValues[0];
                    }
                    else if (value == nullMarker) {
                        if (mask==null) mask = new NullMask(dimensions);
                        mask.setNull(i, true);
                    } else destination[i] = (Color)value;
                }
            }
        }    
        else {
            boolean hasReplacement = this.hasNullMapping();
            if (dmask == null) {
                for (int i = 0; i < n; i++) {
                    if (!sourceNullMask.getNull(i)) {
                        value = this.lookup(source[i]);
                        if (value == null) {
                            if (defaultValues==null) {
                                if (mask==null) mask = new NullMask(dimensions);
                                mask.setNull(i, true);
                            } else destination[i] = defaultValues[0];
                        } else destination[i] = (Color)value;
                    } else {
                        if (hasReplacement) {
                            // The replacement must be a Color, or the cast throws partway through
                            // the loop.
                            destination[i] = (Color)this.getNullMapping();
                        } else {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        }
                    }    
                }
            } else {
                for (int i = 0; i < n; i++) {
                    if (!sourceNullMask.getNull(i)) {
                        value = this.lookup(source[i]);
                        if (value == null) {
                            if (defaultValues==null) {
                                if (mask==null) mask = new NullMask(dimensions);
                                mask.setNull(i, true);
                            } else destination[i] = defaultValues[0];
                        }
                        else if (value == nullMarker) { 
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        } else destination[i] = (Color)value;
                    } else {
                        if (hasReplacement) {
                            destination[i] = (Color)this.getNullMapping();
                        } else {
                            if (mask==null) mask = new NullMask(dimensions);
                            mask.setNull(i, true);
                        }
                    }    
                }
            }    
        }
        return(mask);
    }

}

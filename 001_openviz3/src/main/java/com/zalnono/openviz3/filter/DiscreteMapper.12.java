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

import java.awt.Color;
import java.util.Date;
import java.util.HashMap;

/**
 * Maps keys to values through the entries of this map, falling back to the
 * data map's default value and null mapping.
 */
public class DiscreteMapper 
    extends HashMap<Object, Object> 
{
    //--------------------------------------------------------------------------------
    // Marker stored as a mapped value to request a null output.
    private static Null nullMarker = new Null();
	/**
	 * Supplies the default value and the destination null mask. It must be set before any
	 * mapValues call, since every overload dereferences it without a check.
	 */
	private DiscreteDataMap.DataMap dataMap;
	//--------------------------------------------------------------------------------

    //
    // RETURNS:
    // Output null-mask (null, if no mask)
    //
    public NullMask mapValues(Dimensions dims, Date[] inDateData, 
                              NullMask inMask, long[] outLongData)
    {
    	// Number of elements processed. Every input and output array, and inMask if given, must
    	// cover at least this many. For dims 4 x 3 this is 12.
    	int dataLength = dims.calculateProduct();
    	// The mask is created on the first null output only. The method therefore returns null
    	// when every element received a value.
    	NullMask outMask = null;

    	// Get default value as a long[].
    	Object defaultValue = dataMap.getDefaultValue3();
        // This stays null when the data map has no default, and unmatched keys then become null
        // outputs instead.
        long defaultNativeData[] = null;
        if (defaultValue != null) {
            try {
                ArrayLong asLongs;
                // An array default is converted element by element, but only its first element is
                // ever used below.
                if (defaultValue.getClass().isArray()) {
                    asLongs = new ArrayLong(new Array(defaultValue));
                } else {
                    // A scalar default is wrapped in a one-element array, so both forms are read
                    // the same way as defaultNativeData[0].
                    asLongs = new ArrayLong(new Dimensions(1));
                    asLongs.setValue(0, TypeUtil.longValue(defaultValue));
                }
                defaultNativeData = asLongs.getNativeArrayLong();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }

        // Get null destination mask.
        NullMask destinationNullMask = dataMap.getDestinationNullMask();

        // The four loops below cover each combination of input mask and destination null mask, so
        // the null checks happen once rather than per element. A change to one loop has to be
        // repeated in the other three, and in every overload.
        if (inMask == null) {
    		// nullMarker is recognised only in the branches where the data map has a destination
    		// null mask. Only the null-ness of that mask is tested here; its contents are never
    		// read.
    		if (destinationNullMask == null) {
    			for (int i = 0; i < dataLength; i++)
    			{
    				// The lookup uses Date.equals, so keys match by millisecond instant rather
    				// than by object identity. A key absent from the map and a key mapped to null
    				// both give null here and both fall back to the default.
    				Object value = get(inDateData[i]);
    				if (value == null)
    				{
    					// Example: with map {d1 -> 5}, no default, and input [d1, d2], the output
    					// becomes [5, unwritten] and the mask has index 1 null.
    					if (defaultNativeData == null)
    					{
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    					else
    						outLongData[i] = defaultNativeData[0];
    				}
    				else
    					outLongData[i] = TypeUtil.longValue(value);
    			}    
    		} else {
    			for (int i = 0; i < dataLength; i++) {
    				Object value = get(inDateData[i]);
    				if (value == null) {
    					if (defaultNativeData == null) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else
    						outLongData[i] = defaultNativeData[0];
    				} else if (value == nullMarker) {
    					if (outMask == null)
    						outMask = new NullMask(dims);
    					outMask.setNull(i, true);
    				} else
    					outLongData[i] = TypeUtil.longValue(value);
    			}
    		}
    	} else {

    		// This is read once before the loop, but the mapping value itself is fetched and
    		// converted again for every null input element.
    		boolean hasNullMapping = hasNullMapping();

    		if (destinationNullMask == null) {
    			for (int i = 0; i < dataLength; i++) {
    				// A null input element never consults the map's entries or the default. It
    				// gets the null mapping if there is one, otherwise a null output.
    				if (inMask.getNull(i)) {
    					if (hasNullMapping)
    						outLongData[i] = TypeUtil.longValue(getNullMapping());
    					else {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    				} else {
    					Object value = get(inDateData[i]);
    					if (value == null) {
    						if (defaultNativeData == null) {
    							if (outMask == null)
    								outMask = new NullMask(dims);
    							outMask.setNull(i, true);
    						} else
    							outLongData[i] = defaultNativeData[0];
    					} else {
    						outLongData[i] = TypeUtil.longValue(value);
    					}
    				}
    			}
    		} else {
    			// Same as the loop above, plus nullMarker handling. The marker test applies only
    			// to non-null inputs, because null inputs are settled by the null mapping first.
    			for (int i = 0; i < dataLength; i++) {
    				if (inMask.getNull(i)) {
    					if (hasNullMapping)
    						outLongData[i] = TypeUtil.longValue(getNullMapping());
    					else {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    				} else {
    					Object value = get(inDateData[i]);
    					if (value == null) {
    						if (defaultNativeData == null) {
    							if (outMask == null)
    								outMask = new NullMask(dims);
    							outMask.setNull(i, true);
    						} else
    							outLongData[i] = defaultNativeData[0];
    					} else if (value == nullMarker) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else {
    						outLongData[i] = TypeUtil.longValue(value);
    					}
    				}
    			}
    		}
    	}

    	// Null means no element was marked, and callers must read that as all outputs valid.
    	return outMask;
    }

    //
    // RETURNS:
    // Output null-mask (null, if no mask)
    //
    public NullMask mapValues(Dimensions dims, Date[] inDateData, 
                              NullMask inMask, int[] outIntData)
    {
    	// Same flow as the long[] overload, with every value converted through TypeUtil.intValue.
    	int dataLength = dims.calculateProduct();
    	NullMask outMask = null;

    	// Get default value as a int[].
    	Object defaultValue = dataMap.getDefaultValue3();
        int defaultNativeData[] = null;
        if (defaultValue != null) {
            try {
                ArrayInt asInts;
                if (defaultValue.getClass().isArray()) {
                    asInts = new ArrayInt(new Array(defaultValue));
                } else {
                    asInts = new ArrayInt(new Dimensions(1));
                    // The scalar default is converted with intValue, the same conversion used for
                    // mapped values, so defaults and entries convert alike.
                    asInts.setValue(0, TypeUtil.intValue(defaultValue));
                }
                defaultNativeData = asInts.getNativeArrayInt();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }

        // Get null destination mask.
        NullMask destinationNullMask = dataMap.getDestinationNullMask();

        if (inMask == null) {
    		if (destinationNullMask == null) {
    			for (int i = 0; i < dataLength; i++) {
    				Object value = get(inDateData[i]);
    				if (value == null) {
    					if (defaultNativeData == null) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else
    						outIntData[i] = defaultNativeData[0];
    				} else
    					outIntData[i] = TypeUtil.intValue(value);
    			}
    		} else {
    			for (int i = 0; i < dataLength; i++) {
    				Object value = get(inDateData[i]);
    				if (value == null) {
    					if (defaultNativeData == null) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else
    						outIntData[i] = defaultNativeData[0];
    				} else if (value == nullMarker) {
    					if (outMask == null)
    						outMask = new NullMask(dims);
    					outMask.setNull(i, true);
    				} else
    					outIntData[i] = TypeUtil.intValue(value);
    			}
    		}
    	} else {

    		boolean hasNullMapping = hasNullMapping();

    		if (destinationNullMask == null) {
    			for (int i = 0; i < dataLength; i++) {
    				if (inMask.getNull(i)) {
    					if (hasNullMapping)
    						outIntData[i] = TypeUtil.intValue(getNullMapping());
    					else {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    				} else {
    					Object value = get(inDateData[i]);
    					if (value == null) {
    						if (defaultNativeData == null) {
    							if (outMask == null)
    								outMask = new NullMask(dims);
    							outMask.setNull(i, true);
    						} else
    							outIntData[i] = defaultNativeData[0];
    					} else {
    						outIntData[i] = TypeUtil.intValue(value);
    					}
    				}
    			}
    		} else {
    			for (int i = 0; i < dataLength; i++) {
    				if (inMask.getNull(i)) {
    					if (hasNullMapping)
    						outIntData[i] = TypeUtil.intValue(getNullMapping());
    					else {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    				} else {
    					Object value = get(inDateData[i]);
    					if (value == null) {
    						if (defaultNativeData == null) {
    							if (outMask == null)
    								outMask = new NullMask(dims);
    							outMask.setNull(i, true);
    						} else
    							outIntData[i] = defaultNativeData[0];
    					} else if (value == nullMarker) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else {
    						outIntData[i] = TypeUtil.intValue(value);
    					}
    				}
    			}
    		}
    	}

    	return outMask;
    }

    //
    // RETURNS:
    // Output null-mask (null, if no mask)
    //
    public NullMask mapValues(Dimensions dims, Date[] inDateData, 
                              NullMask inMask, short[] outShortData)
    {
    	// Same flow as the long[] overload, with every value converted through
    	// TypeUtil.shortValue.
    	int dataLength = dims.calculateProduct();
    	NullMask outMask = null;

    	// Get default value as a short[].
    	Object defaultValue = dataMap.getDefaultValue3();
        short defaultNativeData[] = null;
        if (defaultValue != null) {
            try {
                ArrayShort asShorts;
                if (defaultValue.getClass().isArray()) {
                    asShorts = new ArrayShort(new Array(defaultValue));
                } else {
                    asShorts = new ArrayShort(new Dimensions(1));
                    asShorts.setValue(0, TypeUtil.shortValue(defaultValue));
                }
                defaultNativeData = asShorts.getNativeArrayShort();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }

        // Get null destination mask.
        NullMask destinationNullMask = dataMap.getDestinationNullMask();

        if (inMask == null) {
    		if (destinationNullMask == null) {
    			for (int i = 0; i < dataLength; i++) {
    				Object value = get(inDateData[i]);
    				if (value == null) {
    					if (defaultNativeData == null) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else
    						outShortData[i] = defaultNativeData[0];
    				} else
    					outShortData[i] = TypeUtil.shortValue(value);
    			}
    		} else {
    			for (int i = 0; i < dataLength; i++) {
    				Object value = get(inDateData[i]);
    				if (value == null) {
    					if (defaultNativeData == null) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else
    						outShortData[i] = defaultNativeData[0];
    				} else if (value == nullMarker) {
    					if (outMask == null)
    						outMask = new NullMask(dims);
    					outMask.setNull(i, true);
    				} else
    					outShortData[i] = TypeUtil.shortValue(value);
    			}
    		}
    	} else {

    		boolean hasNullMapping = hasNullMapping();

    		if (destinationNullMask == null) {
    			for (int i = 0; i < dataLength; i++) {
    				if (inMask.getNull(i)) {
    					if (hasNullMapping)
    						outShortData[i] = TypeUtil.shortValue(getNullMapping());
    					else {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    				} else {
    					Object value = get(inDateData[i]);
    					if (value == null) {
    						if (defaultNativeData == null) {
    							if (outMask == null)
    								outMask = new NullMask(dims);
    							outMask.setNull(i, true);
    						} else
    							outShortData[i] = defaultNativeData[0];
    					} else {
    						outShortData[i] = TypeUtil.shortValue(value);
    					}
    				}
    			}
    		} else {
    			for (int i = 0; i < dataLength; i++) {
    				if (inMask.getNull(i)) {
    					if (hasNullMapping)
    						outShortData[i] = TypeUtil.shortValue(getNullMapping());
    					else {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    				} else {
    					Object value = get(inDateData[i]);
    					if (value == null) {
    						if (defaultNativeData == null) {
    							if (outMask == null)
    								outMask = new NullMask(dims);
    							outMask.setNull(i, true);
    						} else
    							outShortData[i] = defaultNativeData[0];
    					} else if (value == nullMarker) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else {
    						outShortData[i] = TypeUtil.shortValue(value);
    					}
    				}
    			}
    		}
    	}

    	return outMask;
    }

    //
    // RETURNS:
    // Output null-mask (null, if no mask)
    //
    public NullMask mapValues(Dimensions dims, Date[] inDateData, 
                              NullMask inMask, byte[] outByteData)
    {
    	// Same flow as the long[] overload, with every value converted through TypeUtil.byteValue.
    	int dataLength = dims.calculateProduct();
    	NullMask outMask = null;

    	// Get default value as a byte[].
    	Object defaultValue = dataMap.getDefaultValue3();
        byte defaultNativeData[] = null;
        if (defaultValue != null) {
            try {
                ArrayByte asBytes;
                if (defaultValue.getClass().isArray()) {
                    asBytes = new ArrayByte(new Array(defaultValue));
                } else {
                    asBytes = new ArrayByte(new Dimensions(1));
                    asBytes.setValue(0, TypeUtil.byteValue(defaultValue));
                }
                defaultNativeData = asBytes.getNativeArrayByte();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }

        // Get null destination mask.
        NullMask destinationNullMask = dataMap.getDestinationNullMask();

        if (inMask == null) {
    		if (destinationNullMask == null) {
    			for (int i = 0; i < dataLength; i++) {
    				Object value = get(inDateData[i]);
    				if (value == null) {
    					if (defaultNativeData == null) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else
    						outByteData[i] = defaultNativeData[0];
    				} else
    					outByteData[i] = TypeUtil.byteValue(value);
    			}
    		} else {
    			for (int i = 0; i < dataLength; i++) {
    				Object value = get(inDateData[i]);
    				if (value == null) {
    					if (defaultNativeData == null) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else
    						outByteData[i] = defaultNativeData[0];
    				} else if (value == nullMarker) {
    					if (outMask == null)
    						outMask = new NullMask(dims);
    					outMask.setNull(i, true);
    				} else
    					outByteData[i] = TypeUtil.byteValue(value);
    			}
    		}
    	} else {

    		boolean hasNullMapping = hasNullMapping();

    		if (destinationNullMask == null) {
    			for (int i = 0; i < dataLength; i++) {
    				if (inMask.getNull(i)) {
    					if (hasNullMapping)
    						outByteData[i] = TypeUtil.byteValue(getNullMapping());
    					else {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    				} else {
    					Object value = get(inDateData[i]);
    					if (value == null) {
    						if (defaultNativeData == null) {
    							if (outMask == null)
    								outMask = new NullMask(dims);
    							outMask.setNull(i, true);
    						} else
    							outByteData[i] = defaultNativeData[0];
    					} else {
    						outByteData[i] = TypeUtil.byteValue(value);
    					}
    				}
    			}
    		} else {
    			for (int i = 0; i < dataLength; i++) {
    				if (inMask.getNull(i)) {
    					if (hasNullMapping)
    						outByteData[i] = TypeUtil.byteValue(getNullMapping());
    					else {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    				} else {
    					Object value = get(inDateData[i]);
    					if (value == null) {
    						if (defaultNativeData == null) {
    							if (outMask == null)
    								outMask = new NullMask(dims);
    							outMask.setNull(i, true);
    						} else
    							outByteData[i] = defaultNativeData[0];
    					} else if (value == nullMarker) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else {
    						outByteData[i] = TypeUtil.byteValue(value);
    					}
    				}
    			}
    		}
    	}

    	return outMask;
    }

    //--------------------------------------------------------------------------------
    /**
     * Maps the input colors to the output array using the double primitive type.
     *
     * @param dims Dimensions of the data.
     * @param inColorData Input keys.
     * @param inMask Input null-mask (null, if all values are valid). 
     * @param outDoubleData Output values.
     * @return Output null-mask (null, if no mask)
     */
    public NullMask mapValues(Dimensions dims, Color[] inColorData, NullMask inMask, double[] outDoubleData)
    {
    	// Same flow as the Date overloads, except that keys are Color objects and values convert
    	// through TypeUtil.doubleValue.
    	int dataLength = dims.calculateProduct();
    	NullMask outMask = null;

    	// Get default value as a double[].
    	Object defaultValue = dataMap.getDefaultValue3();
        double defaultNativeData[] = null;
        if (defaultValue != null) {
            try {
                ArrayDouble asDoubles;
                if (defaultValue.getClass().isArray()) {
                    asDoubles = new ArrayDouble(new Array(defaultValue));
                } else {
                    asDoubles = new ArrayDouble(new Dimensions(1));
                    asDoubles.setValue(0, TypeUtil.doubleValue(defaultValue));
                }
                defaultNativeData = asDoubles.getNativeArrayDouble();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }

        // Get null destination mask.
        NullMask destinationNullMask = dataMap.getDestinationNullMask();

        if (inMask == null) {
    		if (destinationNullMask == null) {
    			for (int i = 0; i < dataLength; i++) {
    				// Color keys match through java.awt.Color.equals, which compares the packed
    				// RGBA value. Two colors map alike only if all four components, alpha
    				// included, are equal.
    				Object value = get(inColorData[i]);
    				if (value == null) {
    					if (defaultNativeData == null) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else
    						outDoubleData[i] = defaultNativeData[0];
    				} else
    					outDoubleData[i] = TypeUtil.doubleValue(value);
    			}
    		} else {
    			for (int i = 0; i < dataLength; i++) {
    				Object value = get(inColorData[i]);
    				if (value == null) {
    					if (defaultNativeData == null) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else
    						outDoubleData[i] = defaultNativeData[0];
    				} else if (value == nullMarker) {
    					if (outMask == null)
    						outMask = new NullMask(dims);
    					outMask.setNull(i, true);
    				} else
    					outDoubleData[i] = TypeUtil.doubleValue(value);
    			}
    		}
    	} else {

    		boolean hasNullMapping = hasNullMapping();

    		if (destinationNullMask == null) {
    			for (int i = 0; i < dataLength; i++) {
    				// A null input element takes the null mapping without any lookup by color.
    				if (inMask.getNull(i)) {
    					if (hasNullMapping)
    						outDoubleData[i] = TypeUtil.doubleValue(getNullMapping());
    					else {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    				} else {
    					Object value = get(inColorData[i]);
    					if (value == null) {
    						if (defaultNativeData == null) {
    							if (outMask == null)
    								outMask = new NullMask(dims);
    							outMask.setNull(i, true);
    						} else
    							outDoubleData[i] = defaultNativeData[0];
    					} else {
    						outDoubleData[i] = TypeUtil.doubleValue(value);
    					}
    				}
    			}
    		} else {
    			for (int i = 0; i < dataLength; i++) {
    				if (inMask.getNull(i)) {
    					if (hasNullMapping)
    						outDoubleData[i] = TypeUtil.doubleValue(getNullMapping());
    					else {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    				} else {
    					Object value = get(inColorData[i]);
    					if (value == null) {
    						if (defaultNativeData == null) {
    							if (outMask == null) {
    								outMask = new NullMask(dims);
    							}
    							outMask.setNull(i, true);
    						} else
    							outDoubleData[i] = defaultNativeData[0];
    					} else if (value == nullMarker) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else
    						outDoubleData[i] = TypeUtil.doubleValue(value);
    				}
    			}
    		}
    	}

    	return outMask;
    }

    //
    // RETURNS:
    // Output null-mask (null, if no mask)
    //
    public NullMask mapValues(Dimensions dims, Color[] inColorData, NullMask inMask, float[] outFloatData)
    {
    	// Same flow as the double[] overload, with every value converted through
    	// TypeUtil.floatValue.
    	int dataLength = dims.calculateProduct();
    	NullMask outMask = null;

    	// Get default value as a float[].
    	Object defaultValue = dataMap.getDefaultValue3();
        float defaultNativeData[] = null;
        if (defaultValue != null) {
            try {
                ArrayFloat asFloats;
                if (defaultValue.getClass().isArray()) {
                    asFloats = new ArrayFloat(new Array(defaultValue));
                } else {
                    asFloats = new ArrayFloat(new Dimensions(1));
                    asFloats.setValue(0, TypeUtil.floatValue(defaultValue));
                }
                defaultNativeData = asFloats.getNativeArrayFloat();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }

        // Get null destination mask.
        NullMask destinationNullMask = dataMap.getDestinationNullMask();

        if (inMask == null) {
    		if (destinationNullMask == null) {
    			for (int i = 0; i < dataLength; i++) {
    				// Color lookup as in the double[] overload; an absent key falls back to the
    				// float default.
    				Object value = get(inColorData[i]);
    				if (value == null) {
    					if (defaultNativeData == null) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else
    						outFloatData[i] = defaultNativeData[0];
    				} else
    					outFloatData[i] = TypeUtil.floatValue(value);
    			}
    		} else {
    			for (int i = 0; i < dataLength; i++) {
    				Object value = get(inColorData[i]);
    				if (value == null) {
    					if (defaultNativeData == null) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else
    						outFloatData[i] = defaultNativeData[0];
    				} else if (value == nullMarker) {
    					if (outMask == null)
    						outMask = new NullMask(dims);
    					outMask.setNull(i, true);
    				} else
    					outFloatData[i] = TypeUtil.floatValue(value);
    			}
    		}
    	} else {
    		boolean hasNullMapping = hasNullMapping();

    		if (destinationNullMask == null) {
    			for (int i = 0; i < dataLength; i++) {
    				if (inMask.getNull(i)) {
    					if (hasNullMapping)
    						outFloatData[i] = TypeUtil.floatValue(getNullMapping());
    					else {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    				} else {
    					Object value = get(inColorData[i]);
    					if (value == null) {
    						if (defaultNativeData == null) {
    							if (outMask == null)
    								outMask = new NullMask(dims);
    							outMask.setNull(i, true);
    						} else
    							outFloatData[i] = defaultNativeData[0];
    					} else {
    						outFloatData[i] = TypeUtil.floatValue(value);
    					}
    				}
    			}
    		} else {
    			for (int i = 0; i < dataLength; i++) {
    				if (inMask.getNull(i)) {
    					if (hasNullMapping)
    						outFloatData[i] = TypeUtil.floatValue(getNullMapping());
    					else {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					}
    				} else {
    					Object value = get(inColorData[i]);
    					if (value == null) {
    						if (defaultNativeData == null) {
    							if (outMask == null)
    								outMask = new NullMask(dims);
    							outMask.setNull(i, true);
    						} else
    							outFloatData[i] = defaultNativeData[0];
    					} else if (value == nullMarker) {
    						if (outMask == null)
    							outMask = new NullMask(dims);
    						outMask.setNull(i, true);
    					} else {
    						outFloatData[i] = TypeUtil.floatValue(value);
    					}
    				}
    			}
    		}
    	}

    	return outMask;
    }    
}

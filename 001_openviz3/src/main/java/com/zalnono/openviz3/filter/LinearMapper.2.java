package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.Common;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

// Each overload below finds the segment that holds the input value. When the value is out of
// range it writes either the default value or a null into the output slot and returns false.
// Otherwise it stores the scaled offset into that segment (linear or logarithmic) and returns true.
public class LinearMapper {
	/**
	 * Supplies the out-of-range mode that every map call checks when the value falls outside all
	 * segments.
	 */
	private ContinuousDataMap.DataMapBase dataMap;
	/**
	 * Segment start values for plain numeric input. Entry i is subtracted from the input when the
	 * value lies in segment i.
	 */
	double[] doubleValues;
	/**
	 * Segment start values for Date input, compared through getTime(), so they are in epoch
	 * milliseconds.
	 */
	Date[] dateValues;
	/**
	 * Segment start values for BigDecimal input. They pair with decimalScales by index.
	 */
	BigDecimal[] decimalValues;
	/**
	 * Per-segment multipliers for the double and Date paths. A multiplier turns an offset into a
	 * fraction of its segment, so doubleScales[i] must exist for every segment index i that a
	 * lookup can return.
	 */
	double[] doubleScales;
	/**
	 * Per-segment multipliers for the BigDecimal paths. BigDecimal.multiply keeps the exact scale,
	 * so the digit count of fractionDecimal grows with the scales of the operands.
	 */
	BigDecimal[] decimalScales;

	/**
	 * Selects log10 offsets over plain differences in every map method. With log scale on, inputs
	 * and segment starts are only meaningful above zero.
	 */
	private boolean logScale = false;
	
	// Pre-allocated variables for map methods.
	double fraction;	
	/**
	 * Result of the last findSegment call, where -1 means out of range. Every map call overwrites
	 * this field and fraction or fractionDecimal, so one instance must not serve two map calls at
	 * once.
	 */
	int index;	
	/**
	 * Read by the double paths in place of the input parameter, so it must hold the value being
	 * mapped before scaling runs.
	 */
	double doubleInput;	
	/**
	 * Read by the Date paths in place of the datein parameter, so it must hold the value being
	 * mapped before scaling runs.
	 */
	Date dateInput;
	/**
	 * Output of the BigDecimal paths. It is valid only after a call that returned true.
	 */
	BigDecimal fractionDecimal;
	/**
	 * Read by the BigDecimal paths in place of the datein parameter, so it must hold the value
	 * being mapped before scaling runs.
	 */
	BigDecimal decimalInput;

 	/**
 	 * Maps a Date into a double output. On success nothing is written to double2. The caller reads
 	 * the segment offset from fraction, and the segment number from index.
 	 */
 	boolean mapDateToDoubles(Date datein, int outIndex, double[] defaultValues, double[] double2) {

		// The segment lookup must come first, because both the out-of-range branch and the scaling
		// step depend on index.
		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				// A null default array falls back to the null slot, so USE_DEFAULT with no
 				// defaults acts like USE_NULL.
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					// Only the first default is used, so a non-null defaultValues needs at least
 					// one element.
 					double2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

 		// Log offset example: input 100, segment start 10, scale 0.5 gives (2 - 1) * 0.5 = 0.5.
 		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			// The long millisecond difference is widened to double before scaling. Example: a
 			// one-day offset of 86,400,000 ms with scale 1/864,000,000 gives 0.1.
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
 		return true;
	}

 	/**
 	 * Maps a BigDecimal into a double output. The result goes to fractionDecimal, not fraction, so
 	 * callers must read the field that matches the input type.
 	 */
 	boolean mapDecimalToDoubles(BigDecimal datein, int outIndex, double[] defaultValues, double[] double2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					double2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		// The same log offset as the double path, but carried out in BigDecimal arithmetic through
  		// Common.log10.
  		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			// Linear example: input 15, segment start 10, scale 0.1 gives 0.5, exact in
 			// BigDecimal.
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
 		return true;
	}

 	/**
 	 * Maps a double into a float output. On success float2 is left untouched, and the offset is
 	 * left in fraction.
 	 */
 	boolean mapDoubleToFloats(double input, int outIndex, float[] defaultValues, float[] float2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					float2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			// Example: input 1000, start 100, scale 1 gives log10 1000 minus log10 100 = 1.
 			fraction = (Common.log10(doubleInput) - Common.log10(doubleValues[index])) * doubleScales[index];
 		} else {
 			// Linear example: input 15, start 10, scale 0.1 gives 0.5.
 			fraction = (doubleInput - doubleValues[index]) * doubleScales[index];
 		}
  		return true;
	}

 	/**
 	 * Date to float output. The steps match mapDateToDoubles, and only the out-of-range default is
 	 * written to float2.
 	 */
 	boolean mapDateToFloats(Date datein, int outIndex, float[] defaultValues, float[] float2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					float2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
  		return true;
	}

 	/**
 	 * BigDecimal to float output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToFloats(BigDecimal datein, int outIndex, float[] defaultValues, float[] float2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					float2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
  		return true;
	}

 	/**
 	 * Double to long output. Only the out-of-range default is written to long2.
 	 */
 	boolean mapDoubleToLongs(double input, int outIndex, long[] defaultValues, long[] long2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					long2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(doubleValues[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - doubleValues[index]) * doubleScales[index];
 		}
  		return true;
	}

 	/**
 	 * Date to long output. The offset is in fraction, measured in milliseconds times the segment
 	 * scale.
 	 */
 	boolean mapDateToLongs(Date datein, int outIndex, long[] defaultValues, long[] long2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					long2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
  		return true;
	}

 	/**
 	 * BigDecimal to long output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToLongs(BigDecimal datein, int outIndex, long[] defaultValues, long[] long2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					long2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to int output. Only the out-of-range default is written to int2.
 	 */
 	boolean mapDoubleToInts(double input, int outIndex, int[] defaultValues, int[] int2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					int2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(doubleValues[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - doubleValues[index]) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * Date to int output. The offset is left in fraction.
 	 */
 	boolean mapDateToInts(Date datein, int outIndex, int[] defaultValues, int[] int2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					int2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * BigDecimal to int output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToInts(BigDecimal datein, int outIndex, int[] defaultValues, int[] int2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					int2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to short output. Only the out-of-range default is written to short2.
 	 */
 	boolean mapDoubleToShorts(double input, int outIndex, short[] defaultValues, short[] short2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					short2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(doubleValues[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - doubleValues[index]) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * Date to short output. The offset is left in fraction.
 	 */
 	boolean mapDateToShorts(Date datein, int outIndex, short[] defaultValues, short[] short2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					short2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * BigDecimal to short output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToShorts(BigDecimal datein, int outIndex, short[] defaultValues, short[] short2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					short2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to byte output. Only the out-of-range default is written to byte2.
 	 */
 	boolean mapDoubleToBytes(double input, int outIndex, byte[] defaultValues, byte[] byte2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					byte2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(doubleValues[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - doubleValues[index]) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * Date to byte output. The offset is left in fraction.
 	 */
 	boolean mapDateToBytes(Date datein, int outIndex, byte[] defaultValues, byte[] byte2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					byte2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
        
  		return true;
	}

 	/**
 	 * BigDecimal to byte output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToBytes(BigDecimal datein, int outIndex, byte[] defaultValues, byte[] byte2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					byte2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to Date output. The default Date reference is stored into datev2 as is, so the output
 	 * and defaultValues[0] share one object.
 	 */
 	boolean mapDoubleToDates(double input, int outIndex, Date[] defaultValues, Date[] datev2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					datev2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(doubleValues[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - doubleValues[index]) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * Date to Date output. The offset is left in fraction.
 	 */
 	boolean mapDateToDates(Date datein, int outIndex, Date[] defaultValues, Date[] datev2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					datev2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
        
  		return true;
	}

 	/**
 	 * BigDecimal to Date output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToDates(BigDecimal datein, int outIndex, Date[] defaultValues, Date[] datev2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					datev2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to PointFloat2 output. The default point reference is stored as is, so the output and
 	 * defaultValues[0] share one object.
 	 */
 	boolean mapDoubleToPointFloat2s(double input, int outIndex, PointFloat2[] defaultValues, PointFloat2[] pt2v2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					pt2v2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(doubleValues[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - doubleValues[index]) * doubleScales[index];
 		}
        
  		return true;
	}

 	/**
 	 * Date to PointFloat2 output. The offset is left in fraction.
 	 */
 	boolean mapDateToPointFloat2s(Date datein, int outIndex, PointFloat2[] defaultValues, PointFloat2[] pt2v2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					pt2v2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * BigDecimal to PointFloat2 output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToPointFloat2s(BigDecimal datein, int outIndex, PointFloat2[] defaultValues, PointFloat2[] pt2v2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					pt2v2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to PointFloat3 output. The default point reference is stored as is, so the output and
 	 * defaultValues[0] share one object.
 	 */
 	boolean mapDoubleToPointFloat3s(double input, int outIndex, PointFloat3[] defaultValues, PointFloat3[] pt3v2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					pt3v2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(doubleValues[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - doubleValues[index]) * doubleScales[index];
 		}
   		return true;
	}

 	/**
 	 * Date to PointFloat3 output. The offset is left in fraction.
 	 */
 	boolean mapDateToPointFloat3s(Date datein, int outIndex, PointFloat3[] defaultValues, PointFloat3[] pt3v2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					pt3v2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
  		return true;
	}

 	/**
 	 * BigDecimal to PointFloat3 output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToPointFloat3s(BigDecimal datein, int outIndex, PointFloat3[] defaultValues, PointFloat3[] pt3v2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					pt3v2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to Color output. The default Color reference goes into color2 on out-of-range input.
 	 */
 	boolean mapDoubleToColors(double input, int outIndex, Color[] defaultValues, Color[] color2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					color2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(doubleValues[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - doubleValues[index]) * doubleScales[index];
 		}
   		return true;
	}

 	/**
 	 * Date to Color output. The offset is left in fraction.
 	 */
 	boolean mapDateToColors(Date datein, int outIndex, Color[] defaultValues, Color[] color2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					color2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
  		return true;
	}

 	/**
 	 * BigDecimal to Color output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToColors(BigDecimal datein, int outIndex, Color[] defaultValues, Color[] color2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					color2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to BigDecimal output. The offset is still computed as a double in fraction, not in
 	 * BigDecimal.
 	 */
 	boolean mapDoubleToDecimals(double input, int outIndex, BigDecimal[] defaultValues, BigDecimal[] decimal2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					decimal2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(doubleValues[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - doubleValues[index]) * doubleScales[index];
 		}
   		return true;
	}

 	/**
 	 * Date to BigDecimal output. The offset is a double in fraction.
 	 */
 	boolean mapDateToDecimals(Date datein, int outIndex, BigDecimal[] defaultValues, BigDecimal[] decimal2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					decimal2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
   		return true;
	}

 	/**
 	 * BigDecimal to BigDecimal output. This is the one path whose input and output both stay in
 	 * BigDecimal, with the offset in fractionDecimal.
 	 */
 	boolean mapDecimalToDecimals(BigDecimal datein, int outIndex, BigDecimal[] defaultValues, BigDecimal[] decimal2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					decimal2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
   		
   		return true;
	}

}

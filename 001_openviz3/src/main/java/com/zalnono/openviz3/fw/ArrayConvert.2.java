package com.zalnono.openviz3.fw;
import java.math.BigDecimal;

//@formatter:off

/**
 * Converts between primitive array types and <code>BigDecimal</code> arrays, recording the
 * elements that equal a given null value in a <code>NullMask</code>.
 */
public class ArrayConvert {	
	
	/**
	 * A converted array together with the mask of its null elements, or <code>null</code>
	 * if no element was null.
	 */
	public static class Result {
		/**
		 * This is null when no element matched the null value, so check it before use.
		 */
		private NullMask nullMask;
		/**
		 * This holds either a primitive or a BigDecimal array as an Object; cast it according to
		 * the conversion that built it.
		 */
		private Object array;
		
		public Result (Object array, NullMask nullMask) {
			this.array = array;
			this.nullMask = nullMask;
		}
		
		public Object getArray () {
			return array;
		}
		
		public NullMask getNullMask () {
			return nullMask;
		}
	}
	
	// Keeps the element type; copies the array only if returnCopy is set, null elements are left as 0 in the copy.
	private static Result copyWithNullMask(long[] obj, Object nullValue,
			boolean returnCopy) {
		// Without returnCopy the result holds the caller's own array, not a copy. Elements equal
		// to the null value keep that value, while the copying branch leaves 0 in their slots.
		long[] newObj = obj;
		long nvalue = getNullAsLong(nullValue);
		NullMask nullMask = null; 
		if(returnCopy == true){
			// A new array starts as all zeros, so skipping a null element leaves 0 in its slot.
			newObj = new long[obj.length];
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						// The mask is created on the first null element only. An empty array, or
						// one with no null elements, yields a null mask rather than an empty one.
						// The mask has one entry per array element.
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}
				else{
					newObj[i] = obj[i];
				}
			}
		} else {
			// This loop only builds the mask; obj is neither copied nor changed.
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}										
			}			
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result copyWithNullMask(int[] obj, Object nullValue,
			boolean returnCopy) {
		int[] newObj = obj;
		int nvalue = getNullAsInt(nullValue);
		NullMask nullMask = null; 
		if(returnCopy == true){
			newObj = new int[obj.length];
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}
				else{
					newObj[i] = obj[i];
				}
			}
		} else {
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}										
			}			
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result copyWithNullMask(short[] obj, Object nullValue,
			boolean returnCopy) {
		short[] newObj = obj;
		// Both the element and nvalue are promoted to int for ==, so the comparison is exact.
		short nvalue = getNullAsShort(nullValue);
		NullMask nullMask = null; 
		if(returnCopy == true){
			newObj = new short[obj.length];
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}
				else{
					newObj[i] = obj[i];
				}
			}
		} else {
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}										
			}			
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result copyWithNullMask(byte[] obj, Object nullValue,
			boolean returnCopy) {
		byte[] newObj = obj;
		byte nvalue = getNullAsByte(nullValue);
		NullMask nullMask = null; 
		if(returnCopy == true){
			newObj = new byte[obj.length];
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}
				else{
					newObj[i] = obj[i];
				}
			}
		} else {
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] == nvalue) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}										
			}			
		}
		return new Result(newObj, nullMask);
	}	
	
	// The conversions below always return a new array; the copy flag is not used.
	private static Result convertToFloat(double[] obj, Object nullValue, boolean copy){
		// A new float array starts as all 0.0f, so masked slots read as 0.
		float[] newObj = new float[obj.length];
		double dnvalue = getNullAsDouble(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){							
 			// Bit patterns are compared instead of using ==, so a NaN null value matches NaN
 			// elements, which == never would. It also means 0.0 and -0.0 are different here, so a
 			// null value of 0.0 does not mark -0.0 elements.
 			if (Double.doubleToLongBits(obj[i]) == Double.doubleToLongBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Values beyond the float range become infinity, and precision drops to about 7
	 			// significant digits.
	 			newObj[i] = (float)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToLong (double[] obj, Object nullValue, boolean copy) {
		long[] newObj = new long[obj.length];
		double dnvalue = getNullAsDouble(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Double.doubleToLongBits(obj[i]) == Double.doubleToLongBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Truncates toward zero and saturates, so 1e20 becomes Long.MAX_VALUE. NaN becomes
	 			// 0.
	 			newObj[i] = (long)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToInt (double[] obj, Object nullValue, boolean copy) {
		int[] newObj = new int[obj.length];
		double dnvalue = getNullAsDouble(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Double.doubleToLongBits(obj[i]) == Double.doubleToLongBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Fractions truncate toward zero and NaN becomes 0. Out-of-range values saturate,
	 			// so 3e9 becomes Integer.MAX_VALUE.
	 			newObj[i] = (int)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToShort (double[] obj, Object nullValue, boolean copy) {
		short[] newObj = new short[obj.length];
		double dnvalue = getNullAsDouble(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Double.doubleToLongBits(obj[i]) == Double.doubleToLongBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// The double is narrowed through int to 16 bits, so 70000.0 becomes 70000 and then
	 			// 4464. Fractions truncate toward zero, so -2.7 becomes -2.
	 			newObj[i] = (short)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result convertToByte (double[] obj, Object nullValue, boolean copy) {
		byte[] newObj = new byte[obj.length];
		double dnvalue = getNullAsDouble(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Double.doubleToLongBits(obj[i]) == Double.doubleToLongBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// The double is narrowed to int first and then to its low 8 bits, so 300.0 becomes
	 			// 300 and then 44. NaN becomes 0.
	 			newObj[i] = (byte)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result convertToDouble(float[] obj, Object nullValue, boolean copy){
		double[] newObj = new double[obj.length];
		float dnvalue = getNullAsFloat(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){							
 			// Same bit-pattern comparison as for doubles: a NaN null value matches NaN elements,
 			// and 0.0f does not match -0.0f.
 			if (Float.floatToIntBits(obj[i]) == Float.floatToIntBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Widening float to double is exact, so every non-null value is kept unchanged.
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToLong (float[] obj, Object nullValue, boolean copy) {
		long[] newObj = new long [obj.length];
		float dnvalue = getNullAsFloat(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Float.floatToIntBits(obj[i]) == Float.floatToIntBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = (long)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToInt (float[] obj, Object nullValue, boolean copy) {
		int[] newObj = new int[obj.length];
		float dnvalue = getNullAsFloat(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Float.floatToIntBits(obj[i]) == Float.floatToIntBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Truncates toward zero and saturates at the int range; NaN becomes 0.
	 			newObj[i] = (int)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToShort (float[] obj, Object nullValue, boolean copy) {
		short[] newObj = new short[obj.length];
		float dnvalue = getNullAsFloat(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Float.floatToIntBits(obj[i]) == Float.floatToIntBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// The float is narrowed through int, so 70000.5f becomes 70000 and then 4464.
	 			newObj[i] = (short)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result convertToByte (float[] obj, Object nullValue, boolean copy) {
		byte[] newObj = new byte[obj.length];
		float dnvalue = getNullAsFloat(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (Float.floatToIntBits(obj[i]) == Float.floatToIntBits(dnvalue)) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// The float is narrowed through int, so 300.0f becomes 44.
	 			newObj[i] = (byte)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result convertToDouble(long[] obj, Object nullValue, boolean copy){
		double[] newObj = new double[obj.length];
		long lnvalue = getNullAsLong(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){							
 			if (obj[i] == lnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// A long converts to double exactly only up to 2^53; 9007199254740993 becomes
	 			// 9007199254740992.
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToFloat (long[] obj, Object nullValue, boolean copy) {
		float[] newObj = new float[obj.length];
		long lnvalue = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == lnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// A long converts to float exactly only up to 2^24; 16777217 becomes 16777216.
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToInt (long[] obj, Object nullValue, boolean copy) {
		int[] newObj = new int[obj.length];
		long lnvalue = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == lnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Only the low 32 bits are kept, so 4294967297 (2^32 + 1) becomes 1.
	 			newObj[i] = (int)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToShort (long[] obj, Object nullValue, boolean copy) {
		short[] newObj = new short[obj.length];
		long lnvalue = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == lnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Only the low 16 bits are kept, so 70000 becomes 4464.
	 			newObj[i] = (short)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result convertToByte (long[] obj, Object nullValue, boolean copy) {
		byte[] newObj = new byte[obj.length];
		long lnvalue = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == lnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Only the low 8 bits are kept, so 300 becomes 44 and 200 becomes -56.
	 			newObj[i] = (byte)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result convertToDouble(int[] obj, Object nullValue, boolean copy){
		double[] newObj = new double[obj.length];
		int invalue = getNullAsInt(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){							
 			if (obj[i] == invalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToFloat (int[] obj, Object nullValue, boolean copy) {
		float[] newObj = new float[obj.length];
		int invalue = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == invalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Ints above 2^24 lose precision in float; 16777217 becomes 16777216.
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToLong (int[] obj, Object nullValue, boolean copy) {
		long[] newObj = new long[obj.length];
		int invalue = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == invalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToShort (int[] obj, Object nullValue, boolean copy) {
		short[] newObj = new short[obj.length];
		int invalue = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == invalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Only the low 16 bits are kept, so 40000 becomes -25536.
	 			newObj[i] = (short)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result convertToByte (int[] obj, Object nullValue, boolean copy) {
		byte[] newObj = new byte[obj.length];
		int invalue = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == invalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Only the low 8 bits are kept, so 200 becomes -56.
	 			newObj[i] = (byte)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result convertToDouble(short[] obj, Object nullValue, boolean copy){
		double[] newObj = new double[obj.length];
		short snvalue = getNullAsShort(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){							
 			if (obj[i] == snvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToFloat (short[] obj, Object nullValue, boolean copy) {
		float[] newObj = new float[obj.length];
		short snvalue = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == snvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);			
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToLong (short[] obj, Object nullValue, boolean copy) {
		long[] newObj = new long[obj.length];
		short snvalue = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == snvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToInt (short[] obj, Object nullValue, boolean copy) {
		int[] newObj = new int[obj.length];
		short snvalue = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == snvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] =  obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}		
	
	private static Result convertToByte (short[] obj, Object nullValue, boolean copy) {
		byte[] newObj = new byte[obj.length];
		short snvalue = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == snvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			// Only the low 8 bits are kept, so 300 becomes 44.
	 			newObj[i] = (byte)obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	private static Result convertToDouble(byte[] obj, Object nullValue, boolean copy){
		double[] newObj = new double[obj.length];
		byte bnvalue = getNullAsByte(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){							
 			if (obj[i] == bnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToFloat (byte[] obj, Object nullValue, boolean copy) {
		float[] newObj = new float[obj.length];
		byte bnvalue = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == bnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}

	private static Result convertToLong (byte[] obj, Object nullValue, boolean copy) {
		long[] newObj = new long[obj.length];
		byte bnvalue = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == bnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToInt (byte[] obj, Object nullValue, boolean copy) {
		int[] newObj = new int[obj.length];
		byte bnvalue = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == bnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToShort (byte[] obj, Object nullValue, boolean copy) {
		short[] newObj = new short[obj.length];
		byte bnvalue = getNullAsByte(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == bnvalue) {
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);							
			}								
	 		else{
	 			newObj[i] = obj[i];
	 		}
		}
		return new Result(newObj, nullMask);
	}	
	
	// Converts every element to BigDecimal without checking for null values.
	private static Result toBigDecimal(double[] obj) {
		BigDecimal[] newObj = new BigDecimal[obj.length];
		for (int i = 0; i<obj.length; i++){
			// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
			// 0.1000000000000000055511151231257827021181583404541015625. A NaN or infinite element
			// throws NumberFormatException out of this method.
			newObj[i] = new BigDecimal(obj[i]);
		}
		return new Result(newObj, null);
	}
	
	private static Result toBigDecimal(float[] obj) {
		BigDecimal[] newObj = new BigDecimal[obj.length];
		for (int i = 0; i<obj.length; i++){
			// The float is widened to double first, so 0.1f gives 0.100000001490116119384765625.
			// NaN or infinity throws here as well.
			newObj[i] = new BigDecimal(obj[i]);
		}
		return new Result(newObj, null);
	}
	
	private static Result toBigDecimal(long[] obj) {
		BigDecimal[] newObj = new BigDecimal[obj.length];
		for (int i = 0; i<obj.length; i++){
			// This goes through double, so longs above 2^53 lose low digits before BigDecimal sees
			// them; 9007199254740993 becomes 9007199254740992.
			newObj[i] = new BigDecimal((double)obj[i]);
		}
		return new Result(newObj, null);
	}
	
	private static Result toBigDecimal(int[] obj) {
			BigDecimal[] newObj = new BigDecimal[obj.length];
			for (int i = 0; i<obj.length; i++){
			// Every int is exact in double, so the detour loses nothing; the same holds for short
			// and byte below.
			newObj[i] = new BigDecimal((double)obj[i]);
		}
		return new Result(newObj, null);
	}
	
	private static Result toBigDecimal(short[] obj) {
		BigDecimal[] newObj = new BigDecimal[obj.length];
		for (int i = 0; i<obj.length; i++){
			newObj[i] = new BigDecimal((double)obj[i]);
		}
		return new Result(newObj, null);
	}
	
	private static Result toBigDecimal(byte[] obj) {
			BigDecimal[] newObj = new BigDecimal[obj.length];
			for (int i = 0; i<obj.length; i++){
			newObj[i] = new BigDecimal((double)obj[i]);
		}
		return new Result(newObj, null);
	}
	
	// Values BigDecimal cannot represent (NaN, infinities) are marked as null as well.
	private static Result convertToBigDecimal(double[] obj, Object nullValue, boolean copy){
		// Slots marked null stay null references here, unlike the primitive conversions, which
		// leave 0 in them.
		BigDecimal[] newObj = new BigDecimal[obj.length];
		double dnvalue = getNullAsDouble(nullValue);
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){
			try {
				if (Double.doubleToLongBits(obj[i]) == Double.doubleToLongBits(dnvalue)) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}								
		 		else{
		 			// An infinity, or a NaN when the null value is not NaN, makes the constructor
		 			// throw NumberFormatException. The catch below turns that into a masked null
		 			// slot.
		 			newObj[i] = new BigDecimal(obj[i]);
		 		}
			} catch (NumberFormatException e){
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);
			}
		}
		return new Result(newObj, nullMask);
	}
	
	private static Result convertToBigDecimal(float[] obj, Object nullValue, boolean copy){
		BigDecimal[] newObj = new BigDecimal[obj.length];
		float fnvalue = getNullAsFloat(nullValue);		
		NullMask nullMask = null; 
		for(int i = 0; i< obj.length; i++){
			try {
				if (Float.floatToIntBits(obj[i]) == Float.floatToIntBits(fnvalue)) {
					if (nullMask == null) {
						nullMask = new NullMask(new Dimensions(obj.length));
					}
					nullMask.setNull(i, true);							
				}								
		 		else{
		 			newObj[i] = new BigDecimal(obj[i]);
		 		}
			} catch (NumberFormatException e){
				if (nullMask == null) {
					nullMask = new NullMask(new Dimensions(obj.length));
				}
				nullMask.setNull(i, true);
			}
		}
		return new Result(newObj, nullMask);
	}
	
}

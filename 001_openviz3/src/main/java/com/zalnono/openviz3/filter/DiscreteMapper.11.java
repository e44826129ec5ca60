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
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.TypeUtil;
import java.util.Date;
import java.util.HashMap;

/**
 * Maps discrete data to values of a numeric type.
 * <P>This class extends a java.util.HashMap mapping between the element value
 * of a field or attribute data to a value in the corresponding map.
 *
 */
public class DiscreteMapper extends HashMap<Object, Object>
{
	// marker stored as a mapped value meaning "maps to null"
	private static Null nullMarker = null;
	/**
	 * Must be set before any mapValues call, because every overload reads the default value and
	 * the destination null mask from it.
	 */
	private DiscreteDataMap.DataMap dataMap = null;

	static
	{
		// mapValues tests the marker with ==, so only this one shared instance means "maps to
		// null"; an equal but distinct object is converted as an ordinary value.
		nullMarker = new Null();
	}

	/**
	 * Maps point position data to long values.
	 *
	 * @param dims Dimensions of the data
	 * @param pts PointFloat3 points with single precision float point coordinates
	 * @param inNullMask NullMask of input values
	 * @param out long array of output values.
	 * @return NullMask of the mapped array.
	 */
	public com.zalnono.openviz3.fw.NullMask mapValues(Dimensions dims, com.zalnono.openviz3.fw.PointFloat3[] pts, com.zalnono.openviz3.fw.NullMask inNullMask, long[] out) {
		// The element count is the product of all dimension sizes, so 4x5 gives 20; pts, out and
		// any input mask must hold at least that many entries.
		int numOfPts = dims.calculateProduct();
		// The output mask is created only on the first null output, so a null return means every
		// element of out was written.
		NullMask outNullMask = null;
		Object unmappedValue = this.dataMap.getDefaultValue3();
		long[] coerced = null;
		
		// The default applies to keys with no mapping; without one, those elements become null in
		// the output mask.
		if (unmappedValue != null) {
			try {
				// An array default is converted as a whole but only element 0 is used; a scalar
				// default is converted into a one-element array.
				ArrayLong coercedArray = unmappedValue.getClass().isArray() ?
					new ArrayLong(new Array(unmappedValue)) : new ArrayLong(new Dimensions(1));
				if (!unmappedValue.getClass().isArray())
					coercedArray.setValue(0, TypeUtil.longValue(unmappedValue));
				coerced = coercedArray.getNativeArrayLong();
			}
			catch (Throwable ex) {
				// A bad default fails the whole call before any element of out is written.
				throw new Error("failed to coerce the default value");
			}
		}
		
		// Only whether this mask is present matters here: when it is, values identical to
		// nullMarker become null outputs, and when it is absent the marker is not tested.
		NullMask mask = this.dataMap.getDestinationNullMask();
		
		if (inNullMask == null) {
			if (mask == null) {
				for (int i=0; i<numOfPts; i++) {
					// HashMap.get returns null both for a missing key and for a key mapped to Java
					// null, so both take the default path; matching relies on the equals and
					// hashCode of PointFloat3.
					Object valObj = this.get(pts[i]);
					if (valObj == null) {
						if (coerced == null) {	
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							// The slot in out at a null position keeps whatever it held before the
							// call.
							outNullMask.setNull(i, true);
						}
						else
							out[i] = coerced[0];
					}
					else
						out[i] = TypeUtil.longValue(valObj);
				}
			}
			else {
				for (int i=0; i<numOfPts; i++) {
					Object valObj = this.get(pts[i]);
					if (valObj == null) {
						if (coerced == null) {	
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = coerced[0];
					}
					else if (valObj == nullMarker) {
						// An explicit marker mapping gives a null output even when a default value
						// exists.
						if (outNullMask == null)
							outNullMask = new NullMask(dims);
						outNullMask.setNull(i, true);
					}
					else
						out[i] = TypeUtil.longValue(valObj);
				}
			}
		}
		else {
			// This is read once per call; null input elements never reach the key lookup.
			boolean hasNullMapping = this.hasNullMapping();
			if (mask == null) {
				for (int i=0; i<numOfPts; i++) {
					// A null input element takes the null mapping, or a null output when there is
					// none, whatever its point maps to.
					boolean n = inNullMask.getNull(i);
					if (n) {
						// With a null mapping, a null input yields a real value and leaves the
						// output mask untouched at that index.
						if (hasNullMapping)
							out[i] = TypeUtil.longValue(this.getNullMapping());
						else {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
					}
					else {
						Object valObj = this.get(pts[i]);
						if (valObj == null) {
							if (coerced == null) {	
								if (outNullMask == null)
									outNullMask = new NullMask(dims);
								outNullMask.setNull(i, true);
							}
							else
								out[i] = coerced[0];
						}
						else
							out[i] = TypeUtil.longValue(valObj);
					}
				}
			}
			else {
				for (int i=0; i<numOfPts; i++) {
					boolean n = inNullMask.getNull(i);
					if (n) {
						if (hasNullMapping)
							out[i] = TypeUtil.longValue(this.getNullMapping());
						else {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
					}
					else {
						Object valObj = this.get(pts[i]);
						if (valObj == null) {
							if (coerced == null) {	
								if (outNullMask == null)
									outNullMask = new NullMask(dims);
								outNullMask.setNull(i, true);
							}
							else
								out[i] = coerced[0];
						}
						else if (valObj == nullMarker) {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = TypeUtil.longValue(valObj);
					}
				}
			}
		}
		
		// The mask indexes line up with those of out; it is null when no output element is null.
		return outNullMask;
	}
	

	/**
	 * Maps point position data to integer values.
	 *
	 * @param dims Dimensions of the data
	 * @param pts PointFloat3 points with single precision float point coordinates
	 * @param inNullMask NullMask of input values
	 * @param out int array of output values.
	 * @return NullMask of the mapped array.
	 */
	public com.zalnono.openviz3.fw.NullMask mapValues(Dimensions dims, com.zalnono.openviz3.fw.PointFloat3[] pts, com.zalnono.openviz3.fw.NullMask inNullMask, int[] out) {
		int numOfPts = dims.calculateProduct();
		NullMask outNullMask = null;
		// This follows the same rules as the long overload, with every mapped value, the default
		// and the null mapping converted to int.
		Object unmappedValue = this.dataMap.getDefaultValue3();
		int[] coerced = null;
		
		if (unmappedValue != null) {
			try {
				// Only element 0 of an array default is used.
				ArrayInt coercedArray = unmappedValue.getClass().isArray() ?
					new ArrayInt(new Array(unmappedValue)) : new ArrayInt(new Dimensions(1));
				if (!unmappedValue.getClass().isArray())
					coercedArray.setValue(0, TypeUtil.intValue(unmappedValue));
				coerced = coercedArray.getNativeArrayInt();
			}
			catch (Throwable ex) {
				throw new Error("failed to coerce the default value");
			}
		}
		
		// The marker is honoured only when this mask is present.
		NullMask mask = this.dataMap.getDestinationNullMask();
		
		if (inNullMask == null) {
			if (mask == null) {
				for (int i=0; i<numOfPts; i++) {
					Object valObj = this.get(pts[i]);
					if (valObj == null) {
						if (coerced == null) {	
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = coerced[0];
					}
					else
						out[i] = TypeUtil.intValue(valObj);
				}
			}
			else {
				for (int i=0; i<numOfPts; i++) {
					Object valObj = this.get(pts[i]);
					if (valObj == null) {
						if (coerced == null) {	
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = coerced[0];
					}
					else if (valObj == nullMarker) {
						if (outNullMask == null)
							outNullMask = new NullMask(dims);
						outNullMask.setNull(i, true);
					}
					else
						out[i] = TypeUtil.intValue(valObj);
				}
			}
		}
		else {
			// Null input elements bypass the map and use the null mapping if one exists.
			boolean hasNullMapping = this.hasNullMapping();
			if (mask == null) {
				for (int i=0; i<numOfPts; i++) {
					boolean n = inNullMask.getNull(i);
					if (n) {
						if (hasNullMapping)
							out[i] = TypeUtil.intValue(this.getNullMapping());
						else {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
					}
					else {
						Object valObj = this.get(pts[i]);
						if (valObj == null) {
							if (coerced == null) {	
								if (outNullMask == null)
									outNullMask = new NullMask(dims);
								outNullMask.setNull(i, true);
							}
							else
								out[i] = coerced[0];
						}
						else
							out[i] = TypeUtil.intValue(valObj);
					}
				}
			}
			else {
				for (int i=0; i<numOfPts; i++) {
					boolean n = inNullMask.getNull(i);
					if (n) {
						if (hasNullMapping)
							out[i] = TypeUtil.intValue(this.getNullMapping());
						else {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
					}
					else {
						Object valObj = this.get(pts[i]);
						if (valObj == null) {
							if (coerced == null) {	
								if (outNullMask == null)
									outNullMask = new NullMask(dims);
								outNullMask.setNull(i, true);
							}
							else
								out[i] = coerced[0];
						}
						else if (valObj == nullMarker) {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = TypeUtil.intValue(valObj);
					}
				}
			}
		}
		
		// The result is null when every output element received a value.
		return outNullMask;
	}
	

	/**
	 * Maps point position data to short values.
	 *
	 * @param dims Dimensions of the data
	 * @param pts PointFloat3 points with single precision float point coordinates
	 * @param inNullMask NullMask of input values
	 * @param out short array of output values.
	 * @return NullMask of the mapped array.
	 */
	public com.zalnono.openviz3.fw.NullMask mapValues(Dimensions dims, com.zalnono.openviz3.fw.PointFloat3[] pts, com.zalnono.openviz3.fw.NullMask inNullMask, short[] out) {
		int numOfPts = dims.calculateProduct();
		NullMask outNullMask = null;
		// This follows the same rules as the long overload, with every value converted to short.
		Object unmappedValue = this.dataMap.getDefaultValue3();
		short[] coerced = null;
		
		if (unmappedValue != null) {
			try {
				// An array default contributes only its element 0.
				ArrayShort coercedArray = unmappedValue.getClass().isArray() ?
					new ArrayShort(new Array(unmappedValue)) : new ArrayShort(new Dimensions(1));
				if (!unmappedValue.getClass().isArray())
					coercedArray.setValue(0, TypeUtil.shortValue(unmappedValue));
				coerced = coercedArray.getNativeArrayShort();
			}
			catch (Throwable ex) {
				throw new Error("failed to coerce the default value");
			}
		}
		
		// The marker is honoured only when this mask is present.
		NullMask mask = this.dataMap.getDestinationNullMask();
		
		if (inNullMask == null) {
			if (mask == null) {
				for (int i=0; i<numOfPts; i++) {
					Object valObj = this.get(pts[i]);
					if (valObj == null) {
						if (coerced == null) {	
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = coerced[0];
					}
					else
						out[i] = TypeUtil.shortValue(valObj);
				}
			}
			else {
				for (int i=0; i<numOfPts; i++) {
					Object valObj = this.get(pts[i]);
					if (valObj == null) {
						if (coerced == null) {	
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = coerced[0];
					}
					else if (valObj == nullMarker) {
						if (outNullMask == null)
							outNullMask = new NullMask(dims);
						outNullMask.setNull(i, true);
					}
					else
						out[i] = TypeUtil.shortValue(valObj);
				}
			}
		}
		else {
			// Null input elements bypass the map and use the null mapping if one exists.
			boolean hasNullMapping = this.hasNullMapping();
			if (mask == null) {
				for (int i=0; i<numOfPts; i++) {
					boolean n = inNullMask.getNull(i);
					if (n) {
						if (hasNullMapping)
							out[i] = TypeUtil.shortValue(this.getNullMapping());
						else {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
					}
					else {
						Object valObj = this.get(pts[i]);
						if (valObj == null) {
							if (coerced == null) {	
								if (outNullMask == null)
									outNullMask = new NullMask(dims);
								outNullMask.setNull(i, true);
							}
							else
								out[i] = coerced[0];
						}
						else
							out[i] = TypeUtil.shortValue(valObj);
					}
				}
			}
			else {
				for (int i=0; i<numOfPts; i++) {
					boolean n = inNullMask.getNull(i);
					if (n) {
						if (hasNullMapping)
							out[i] = TypeUtil.shortValue(this.getNullMapping());
						else {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
					}
					else {
						Object valObj = this.get(pts[i]);
						if (valObj == null) {
							if (coerced == null) {	
								if (outNullMask == null)
									outNullMask = new NullMask(dims);
								outNullMask.setNull(i, true);
							}
							else
								out[i] = coerced[0];
						}
						else if (valObj == nullMarker) {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = TypeUtil.shortValue(valObj);
					}
				}
			}
		}
		
		// The result is null when every output element received a value.
		return outNullMask;
	}
	

	/**
	 * Maps point position data to byte values.
	 *
	 * @param dims Dimensions of the data
	 * @param pts PointFloat3 points with single precision float point coordinates
	 * @param inNullMask NullMask of input values
	 * @param out byte array of output values.
	 * @return NullMask of the mapped array.
	 */
	public com.zalnono.openviz3.fw.NullMask mapValues(Dimensions dims, com.zalnono.openviz3.fw.PointFloat3[] pts, com.zalnono.openviz3.fw.NullMask inNullMask, byte[] out) {
		int numOfPts = dims.calculateProduct();
		NullMask outNullMask = null;
		// This follows the same rules as the long overload, with every value converted to byte.
		Object unmappedValue = this.dataMap.getDefaultValue3();
		byte[] coerced = null;
		
		if (unmappedValue != null) {
			try {
				// An array default contributes only its element 0.
				ArrayByte coercedArray = unmappedValue.getClass().isArray() ?
					new ArrayByte(new Array(unmappedValue)) : new ArrayByte(new Dimensions(1));
				if (!unmappedValue.getClass().isArray())
					coercedArray.setValue(0, TypeUtil.byteValue(unmappedValue));
				coerced = coercedArray.getNativeArrayByte();
			}
			catch (Throwable ex) {
				throw new Error("failed to coerce the default value");
			}
		}
		
		// The marker is honoured only when this mask is present.
		NullMask mask = this.dataMap.getDestinationNullMask();
		
		if (inNullMask == null) {
			if (mask == null) {
				for (int i=0; i<numOfPts; i++) {
					Object valObj = this.get(pts[i]);
					if (valObj == null) {
						if (coerced == null) {	
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = coerced[0];
					}
					else
						out[i] = TypeUtil.byteValue(valObj);
				}
			}
			else {
				for (int i=0; i<numOfPts; i++) {
					Object valObj = this.get(pts[i]);
					if (valObj == null) {
						if (coerced == null) {	
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = coerced[0];
					}
					else if (valObj == nullMarker) {
						if (outNullMask == null)
							outNullMask = new NullMask(dims);
						outNullMask.setNull(i, true);
					}
					else
						out[i] = TypeUtil.byteValue(valObj);
				}
			}
		}
		else {
			// Null input elements bypass the map and use the null mapping if one exists.
			boolean hasNullMapping = this.hasNullMapping();
			if (mask == null) {
				for (int i=0; i<numOfPts; i++) {
					boolean n = inNullMask.getNull(i);
					if (n) {
						if (hasNullMapping)
							out[i] = TypeUtil.byteValue(this.getNullMapping());
						else {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
					}
					else {
						Object valObj = this.get(pts[i]);
						if (valObj == null) {
							if (coerced == null) {	
								if (outNullMask == null)
									outNullMask = new NullMask(dims);
								outNullMask.setNull(i, true);
							}
							else
								out[i] = coerced[0];
						}
						else
							out[i] = TypeUtil.byteValue(valObj);
					}
				}
			}
			else {
				for (int i=0; i<numOfPts; i++) {
					boolean n = inNullMask.getNull(i);
					if (n) {
						if (hasNullMapping)
							out[i] = TypeUtil.byteValue(this.getNullMapping());
						else {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
					}
					else {
						Object valObj = this.get(pts[i]);
						if (valObj == null) {
							if (coerced == null) {	
								if (outNullMask == null)
									outNullMask = new NullMask(dims);
								outNullMask.setNull(i, true);
							}
							else
								out[i] = coerced[0];
						}
						else if (valObj == nullMarker) {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = TypeUtil.byteValue(valObj);
					}
				}
			}
		}
		
		// The result is null when every output element received a value.
		return outNullMask;
	}
	

	/**
	 * Maps date position data to double values.
	 *
	 * @param dims Dimensions of the data
	 * @param dates java.util.Date dates
	 * @param inNullMask NullMask of input values
	 * @param out double array of output values.
	 * @return NullMask of the mapped array.
	 */
	public com.zalnono.openviz3.fw.NullMask mapValues(Dimensions dims, java.util.Date[] dates, com.zalnono.openviz3.fw.NullMask inNullMask, double[] out) {
		int numOfPts = dims.calculateProduct();
		NullMask outNullMask = null;
		// This follows the same rules as the point overloads, with every value converted to
		// double.
		Object unmappedValue = this.dataMap.getDefaultValue3();
		double[] coerced = null;
		
		if (unmappedValue != null) {
			try {
				// An array default contributes only its element 0.
				ArrayDouble coercedArray = unmappedValue.getClass().isArray() ?
					new ArrayDouble(new Array(unmappedValue)) : new ArrayDouble(new Dimensions(1));
				if (!unmappedValue.getClass().isArray())
					coercedArray.setValue(0, TypeUtil.doubleValue(unmappedValue));
				coerced = coercedArray.getNativeArrayDouble();
			}
			catch (Throwable ex) {
				throw new Error("failed to coerce the default value");
			}
		}
		
		// The marker is honoured only when this mask is present.
		NullMask mask = this.dataMap.getDestinationNullMask();
		
		if (inNullMask == null) {
			if (mask == null) {
				for (int i=0; i<numOfPts; i++) {
					// Date.equals compares millisecond times, so a key matches only a date at
					// exactly the same instant.
					Object valObj = this.get(dates[i]);
					if (valObj == null) {
						if (coerced == null) {	
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = coerced[0];
					}
					else
						out[i] = TypeUtil.doubleValue(valObj);
				}
			}
			else {
				for (int i=0; i<numOfPts; i++) {
					Object valObj = this.get(dates[i]);
					if (valObj == null) {
						if (coerced == null) {	
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = coerced[0];
					}
					else if (valObj == nullMarker) {
						if (outNullMask == null)
							outNullMask = new NullMask(dims);
						outNullMask.setNull(i, true);
					}
					else
						out[i] = TypeUtil.doubleValue(valObj);
				}
			}
		}
		else {
			// Null input elements bypass the map and use the null mapping if one exists.
			boolean hasNullMapping = this.hasNullMapping();
			if (mask == null) {
				for (int i=0; i<numOfPts; i++) {
					boolean n = inNullMask.getNull(i);
					if (n) {
						if (hasNullMapping)
							out[i] = TypeUtil.doubleValue(this.getNullMapping());
						else {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
					}
					else {
						Object valObj = this.get(dates[i]);
						if (valObj == null) {
							if (coerced == null) {	
								if (outNullMask == null)
									outNullMask = new NullMask(dims);
								outNullMask.setNull(i, true);
							}
							else
								out[i] = coerced[0];
						}
						else
							out[i] = TypeUtil.doubleValue(valObj);
					}
				}
			}
			else {
				for (int i=0; i<numOfPts; i++) {
					boolean n = inNullMask.getNull(i);
					if (n) {
						if (hasNullMapping)
							out[i] = TypeUtil.doubleValue(this.getNullMapping());
						else {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
					}
					else {
						Object valObj = this.get(dates[i]);
						if (valObj == null) {
							if (coerced == null) {	
								if (outNullMask == null)
									outNullMask = new NullMask(dims);
								outNullMask.setNull(i, true);
							}
							else
								out[i] = coerced[0];
						}
						else if (valObj == nullMarker) {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = TypeUtil.doubleValue(valObj);
					}
				}
			}
		}
		
		// The result is null when every output element received a value.
		return outNullMask;
	}
	

	/**
	 * Maps date position data to float values.
	 *
	 * @param dims Dimensions of the data
	 * @param dates java.util.Date dates
	 * @param inNullMask NullMask of input values
	 * @param out float array of output values.
	 * @return NullMask of the mapped array.
	 */
	public com.zalnono.openviz3.fw.NullMask mapValues(Dimensions dims, java.util.Date[] dates, com.zalnono.openviz3.fw.NullMask inNullMask, float[] out) {
		int numOfPts = dims.calculateProduct();
		NullMask outNullMask = null;
		// This follows the same rules as the point overloads, with every value converted to float.
		Object unmappedValue = this.dataMap.getDefaultValue3();
		float[] coerced = null;
		
		if (unmappedValue != null) {
			try {
				// An array default contributes only its element 0.
				ArrayFloat coercedArray = unmappedValue.getClass().isArray() ?
					new ArrayFloat(new Array(unmappedValue)) : new ArrayFloat(new Dimensions(1));
				if (!unmappedValue.getClass().isArray())
					coercedArray.setValue(0, TypeUtil.floatValue(unmappedValue));
				coerced = coercedArray.getNativeArrayFloat();
			}
			catch (Throwable ex) {
				throw new Error("failed to coerce the default value");
			}
		}
		
		// The marker is honoured only when this mask is present.
		NullMask mask = this.dataMap.getDestinationNullMask();
		
		if (inNullMask == null) {
			if (mask == null) {
				for (int i=0; i<numOfPts; i++) {
					// A key matches only a date at exactly the same millisecond.
					Object valObj = this.get(dates[i]);
					if (valObj == null) {
						if (coerced == null) {	
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = coerced[0];
					}
					else
						out[i] = TypeUtil.floatValue(valObj);
				}
			}
			else {
				for (int i=0; i<numOfPts; i++) {
					Object valObj = this.get(dates[i]);
					if (valObj == null) {
						if (coerced == null) {	
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = coerced[0];
					}
					else if (valObj == nullMarker) {
						if (outNullMask == null)
							outNullMask = new NullMask(dims);
						outNullMask.setNull(i, true);
					}
					else
						out[i] = TypeUtil.floatValue(valObj);
				}
			}
		}
		else {
			// Null input elements bypass the map and use the null mapping if one exists.
			boolean hasNullMapping = this.hasNullMapping();
			if (mask == null) {
				for (int i=0; i<numOfPts; i++) {
					boolean n = inNullMask.getNull(i);
					if (n) {
						if (hasNullMapping)
							out[i] = TypeUtil.floatValue(this.getNullMapping());
						else {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
					}
					else {
						Object valObj = this.get(dates[i]);
						if (valObj == null) {
							if (coerced == null) {	
								if (outNullMask == null)
									outNullMask = new NullMask(dims);
								outNullMask.setNull(i, true);
							}
							else
								out[i] = coerced[0];
						}
						else
							out[i] = TypeUtil.floatValue(valObj);
					}
				}
			}
			else {
				for (int i=0; i<numOfPts; i++) {
					boolean n = inNullMask.getNull(i);
					if (n) {
						if (hasNullMapping)
							out[i] = TypeUtil.floatValue(this.getNullMapping());
						else {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
					}
					else {
						Object valObj = this.get(dates[i]);
						if (valObj == null) {
							if (coerced == null) {	
								if (outNullMask == null)
									outNullMask = new NullMask(dims);
								outNullMask.setNull(i, true);
							}
							else
								out[i] = coerced[0];
						}
						else if (valObj == nullMarker) {
							if (outNullMask == null)
								outNullMask = new NullMask(dims);
							outNullMask.setNull(i, true);
						}
						else
							out[i] = TypeUtil.floatValue(valObj);
					}
				}
			}
		}
		
		// The result is null when every output element received a value.
		return outNullMask;
	}
	
}

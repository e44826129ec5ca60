package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.util.HashMap;

/**
 *  The discrete mapper holds a hash table that is used to apply
 *  a discrete data mapping.
 *
 */
public class DiscreteMapper extends HashMap<Object, Object> {
	/**
	 * Shared sentinel that a map entry can hold as its value to mean "this key maps to a null
	 * result". It is compared by identity (==), so only this exact instance counts; an equal but
	 * separate Null object is treated as an ordinary mapped value.
	 */
	private static Null nullMarker = new Null();
	/**
	 * Supplies the default value and says whether a destination null mask exists. It must be set
	 * before any mapValues call, because every overload dereferences it first.
	 */
	private DiscreteDataMap.DataMap dataMap;

	/**
	 * Maps each of the first nValues source colors through this table into dstArray and returns a
	 * mask of the output elements that became null. Both arrays must hold at least nValues
	 * entries. Elements marked null in the returned mask are left unwritten, so dstArray keeps
	 * whatever it held at those indexes. The other overloads follow the same rules with different
	 * element types, and their four loops must be kept in step with these.
	 */
	public NullMask mapValues(Dimensions dimensions, Color[] srcArray, NullMask srcNullMask, Color[] dstArray) {
		// Element count is the product of all dimensions, e.g. a 4 x 3 grid gives 12 and i runs
		// from 0 to 11.
		int nValues = dimensions.calculateProduct();

		// Created only when the first null output is found, so a call that produces no nulls
		// returns null rather than an all-false mask.
		NullMask dstNullMask = null;
		Color[] defaultArray = null;
		boolean defaultFlag = false;
		// The default may be a single value or an array. Either way it is coerced to the
		// destination element type, and only element 0 is ever used.
		Object defaultObject = dataMap.getDefaultValue3();
		if (defaultObject != null) {
			try {
				ArrayColor defaultValue = null;
				if (defaultObject.getClass().isArray()) {
					Array defaultData = new com.zalnono.openviz3.fw.Array(defaultObject);
					defaultValue = new ArrayColor(defaultData);
				} else {
					Dimensions defaultDimensions = new com.zalnono.openviz3.fw.Dimensions(1);
					defaultValue = new ArrayColor(defaultDimensions);
					defaultValue.setValue(0, (Color)defaultObject);
				}
				defaultArray = defaultValue.getNativeArrayColor();
				defaultFlag = (defaultArray != null);
			} catch (Throwable t) {
				// Any Throwable from the coercion becomes an Error with this fixed message. That
				// includes a ClassCastException from a default of the wrong type. The original
				// Throwable is not attached.
				throw new Error("failed to coerce the default value");
			}
		} 

		// Only whether the destination mask is non-null matters here. It decides whether
		// nullMarker values are recognised. Without a destination mask, a value is cast straight
		// to the destination type.
		boolean dstNullMaskAvailable = (dataMap.getDestinationNullMask() != null);
		if (srcNullMask == null) {	// no source null values
			if (!dstNullMaskAvailable) {	// no destination null values
				for (int i = 0; i < nValues; i++) {
					// HashMap lookup by equals/hashCode of the source element. get returns null
					// both for a missing key and for a key mapped to null, and both cases are
					// treated as a miss.
					Object value = get(srcArray[i]);
					// On a miss, use the default if one was coerced; otherwise mark the output
					// element null.
					if (value == null) {
						if (!defaultFlag) {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = defaultArray[0];
						}
					} else {
						dstArray[i] = (Color) value;
					}
				}
			} else {		// destination null values
				for (int i = 0; i < nValues; i++) {
					Object value = get(srcArray[i]);
					if (value == null) {
						if (!defaultFlag) {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = defaultArray[0];
						}
					} else if (value == nullMarker){
						if (dstNullMask == null) {
							dstNullMask = new NullMask(dimensions);
						}
						dstNullMask.setNull(i, true);
					} else {
						dstArray[i] = (Color) value;
					}
				}
			}
		} else {		// source null values
			// Evaluated once, before the loop, so every masked element in this call gets the same
			// treatment.
			boolean srcNullMapping = hasNullMapping();
			if (!dstNullMaskAvailable) {	// no destination null values
				for (int i = 0; i < nValues; i++) {
					// A masked source element is never looked up in the table. Its srcArray value
					// is not read, and the default does not apply to it. It gets the null mapping
					// if there is one, otherwise a null output.
					if (srcNullMask.getNull(i)) {
						if (srcNullMapping) {
							// The null mapping must be castable to the destination type, or this
							// throws ClassCastException.
							dstArray[i] = (Color) getNullMapping();
						} else {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						}
					} else {
						Object value = get(srcArray[i]);
						if (value == null) {
							if (!defaultFlag) {
								if (dstNullMask == null) {
									dstNullMask = new NullMask(dimensions);
								}
								dstNullMask.setNull(i, true);
							} else {
								dstArray[i] = defaultArray[0];
							}
						} else {
							// Mapped values must be Colors for this overload; any other type
							// throws ClassCastException at this cast.
							dstArray[i] = (Color) value;
						}
					}
				}
			} else {			// destination null values
				for (int i = 0; i < nValues; i++) {
					if (srcNullMask.getNull(i)) {
						if (srcNullMapping) {
							dstArray[i] = (Color) getNullMapping();
						} else {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						}
					} else {
						Object value = get(srcArray[i]);
						if (value == null) {
							if (!defaultFlag) {
								if (dstNullMask == null) {
									dstNullMask = new NullMask(dimensions);
								}
								dstNullMask.setNull(i, true);
							} else {
								dstArray[i] = defaultArray[0];
							}
						} else if (value == nullMarker){
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = (Color) value;
						}
					}
				}
			}
		}

		// Null when every element received a value. Otherwise a new mask sized by dimensions, in
		// which only the null outputs are set.
		return dstNullMask;
	}

	/**
	 * Same rules as the Color-to-Color overload, producing Strings. For example, take the table
	 * {red -> "warm", blue -> nullMarker} with no default and a destination mask present. Source
	 * {red, blue, green} then gives dst[0] = "warm", and indexes 1 and 2 are set in the returned
	 * mask.
	 */
	public NullMask mapValues(Dimensions dimensions, Color[] srcArray, NullMask srcNullMask, String[] dstArray) {
		int nValues = dimensions.calculateProduct();

		NullMask dstNullMask = null;
		String[] defaultArray = null;
		boolean defaultFlag = false;
		Object defaultObject = dataMap.getDefaultValue3();
		if (defaultObject != null) {
			try {
				ArrayString defaultValue = null;
				if (defaultObject.getClass().isArray()) {
					Array defaultData = new com.zalnono.openviz3.fw.Array(defaultObject);
					defaultValue = new ArrayString(defaultData);
				} else {
					Dimensions defaultDimensions = new com.zalnono.openviz3.fw.Dimensions(1);
					defaultValue = new ArrayString(defaultDimensions);
					defaultValue.setValue(0, (String)defaultObject);
				}
				defaultArray = defaultValue.getNativeArrayString();
				defaultFlag = (defaultArray != null);
			} catch (Throwable t) {
				throw new Error("failed to coerce the default value");
			}
		} 

		boolean dstNullMaskAvailable = (dataMap.getDestinationNullMask() != null);
		if (srcNullMask == null) {	// no source null values
			if (!dstNullMaskAvailable) {	// no destination null values
				for (int i = 0; i < nValues; i++) {
					Object value = get(srcArray[i]);
					if (value == null) {
						if (!defaultFlag) {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = defaultArray[0];
						}
					} else {
						// Mapped values and the default must be Strings for this overload.
						dstArray[i] = (String) value;
					}
				}
			} else {		// destination null values
				for (int i = 0; i < nValues; i++) {
					Object value = get(srcArray[i]);
					if (value == null) {
						if (!defaultFlag) {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = defaultArray[0];
						}
					} else if (value == nullMarker){
						if (dstNullMask == null) {
							dstNullMask = new NullMask(dimensions);
						}
						dstNullMask.setNull(i, true);
					} else {
						dstArray[i] = (String) value;
					}
				}
			}
		} else {		// source null values
			boolean srcNullMapping = hasNullMapping();
			if (!dstNullMaskAvailable) {	// no destination null values
				for (int i = 0; i < nValues; i++) {
					if (srcNullMask.getNull(i)) {
						if (srcNullMapping) {
							dstArray[i] = (String) getNullMapping();
						} else {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						}
					} else {
						Object value = get(srcArray[i]);
						if (value == null) {
							if (!defaultFlag) {
								if (dstNullMask == null) {
									dstNullMask = new NullMask(dimensions);
								}
								dstNullMask.setNull(i, true);
							} else {
								dstArray[i] = defaultArray[0];
							}
						} else {
							dstArray[i] = (String) value;
						}
					}
				}
			} else {			// destination null values
				for (int i = 0; i < nValues; i++) {
					if (srcNullMask.getNull(i)) {
						if (srcNullMapping) {
							dstArray[i] = (String) getNullMapping();
						} else {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						}
					} else {
						Object value = get(srcArray[i]);
						if (value == null) {
							if (!defaultFlag) {
								if (dstNullMask == null) {
									dstNullMask = new NullMask(dimensions);
								}
								dstNullMask.setNull(i, true);
							} else {
								dstArray[i] = defaultArray[0];
							}
						} else if (value == nullMarker){
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = (String) value;
						}
					}
				}
			}
		}

		return dstNullMask;
	}

	/**
	 * Same rules as the Color-to-Color overload, but values are stored without a cast. Any mapped
	 * object type is accepted here.
	 */
	public NullMask mapValues(Dimensions dimensions, Color[] srcArray, NullMask srcNullMask, Object[] dstArray) {
		int nValues = dimensions.calculateProduct();

		NullMask dstNullMask = null;
		Object[] defaultArray = null;
		boolean defaultFlag = false;
		Object defaultObject = dataMap.getDefaultValue3();
		if (defaultObject != null) {
			try {
				ArrayObject defaultValue = null;
				if (defaultObject.getClass().isArray()) {
					Array defaultData = new com.zalnono.openviz3.fw.Array(defaultObject);
					defaultValue = new ArrayObject(defaultData);
				} else {
					Dimensions defaultDimensions = new com.zalnono.openviz3.fw.Dimensions(1);
					defaultValue = new ArrayObject(defaultDimensions);
					defaultValue.setValue(0, defaultObject);
				}
				defaultArray = defaultValue.getNativeArrayObject();
				defaultFlag = (defaultArray != null);
			} catch (Throwable t) {
				throw new Error("failed to coerce the default value");
			}
		} 

		boolean dstNullMaskAvailable = (dataMap.getDestinationNullMask() != null);
		if (srcNullMask == null) {	// no source null values
			if (!dstNullMaskAvailable) {	// no destination null values
				for (int i = 0; i < nValues; i++) {
					Object value = get(srcArray[i]);
					if (value == null) {
						if (!defaultFlag) {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = defaultArray[0];
						}
					} else {
						dstArray[i] = value;
					}
				}
			} else {		// destination null values
				for (int i = 0; i < nValues; i++) {
					Object value = get(srcArray[i]);
					if (value == null) {
						if (!defaultFlag) {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = defaultArray[0];
						}
					} else if (value == nullMarker){
						if (dstNullMask == null) {
							dstNullMask = new NullMask(dimensions);
						}
						dstNullMask.setNull(i, true);
					} else {
						// Without a destination mask this branch is never reached for nullMarker.
						// In the branch above, nullMarker is stored as an ordinary value.
						dstArray[i] = value;
					}
				}
			}
		} else {		// source null values
			boolean srcNullMapping = hasNullMapping();
			if (!dstNullMaskAvailable) {	// no destination null values
				for (int i = 0; i < nValues; i++) {
					if (srcNullMask.getNull(i)) {
						if (srcNullMapping) {
							dstArray[i] = getNullMapping();
						} else {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						}
					} else {
						Object value = get(srcArray[i]);
						if (value == null) {
							if (!defaultFlag) {
								if (dstNullMask == null) {
									dstNullMask = new NullMask(dimensions);
								}
								dstNullMask.setNull(i, true);
							} else {
								dstArray[i] = defaultArray[0];
							}
						} else {
							dstArray[i] = value;
						}
					}
				}
			} else {			// destination null values
				for (int i = 0; i < nValues; i++) {
					if (srcNullMask.getNull(i)) {
						if (srcNullMapping) {
							dstArray[i] = getNullMapping();
						} else {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						}
					} else {
						Object value = get(srcArray[i]);
						if (value == null) {
							if (!defaultFlag) {
								if (dstNullMask == null) {
									dstNullMask = new NullMask(dimensions);
								}
								dstNullMask.setNull(i, true);
							} else {
								dstArray[i] = defaultArray[0];
							}
						} else if (value == nullMarker){
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = value;
						}
					}
				}
			}
		}

		return dstNullMask;
	}

	/**
	 * Same rules as the Color-to-Color overload, with String keys. A null String element is looked
	 * up as the null key, which HashMap permits. It is not treated as a masked source element.
	 */
	public NullMask mapValues(Dimensions dimensions, String[] srcArray, NullMask srcNullMask, PointFloat2[] dstArray) {
		int nValues = dimensions.calculateProduct();

		NullMask dstNullMask = null;
		PointFloat2[] defaultArray = null;
		boolean defaultFlag = false;
		Object defaultObject = dataMap.getDefaultValue3();
		if (defaultObject != null) {
			try {
				ArrayPointFloat2 defaultValue = null;
				if (defaultObject.getClass().isArray()) {
					Array defaultData = new com.zalnono.openviz3.fw.Array(defaultObject);
					defaultValue = new ArrayPointFloat2(defaultData);
				} else {
					Dimensions defaultDimensions = new com.zalnono.openviz3.fw.Dimensions(1);
					defaultValue = new ArrayPointFloat2(defaultDimensions);
					defaultValue.setValue(0, (PointFloat2)defaultObject);
				}
				defaultArray = defaultValue.getNativeArrayPointFloat2();
				defaultFlag = (defaultArray != null);
			} catch (Throwable t) {
				throw new Error("failed to coerce the default value");
			}
		} 

		boolean dstNullMaskAvailable = (dataMap.getDestinationNullMask() != null);
		if (srcNullMask == null) {	// no source null values
			if (!dstNullMaskAvailable) {	// no destination null values
				for (int i = 0; i < nValues; i++) {
					Object value = get(srcArray[i]);
					if (value == null) {
						if (!defaultFlag) {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = defaultArray[0];
						}
					} else {
						// Mapped values must be PointFloat2 instances, or this cast throws
						// ClassCastException.
						dstArray[i] = (PointFloat2) value;
					}
				}
			} else {		// destination null values
				for (int i = 0; i < nValues; i++) {
					Object value = get(srcArray[i]);
					if (value == null) {
						if (!defaultFlag) {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = defaultArray[0];
						}
					} else if (value == nullMarker){
						if (dstNullMask == null) {
							dstNullMask = new NullMask(dimensions);
						}
						dstNullMask.setNull(i, true);
					} else {
						dstArray[i] = (PointFloat2) value;
					}
				}
			}
		} else {		// source null values
			boolean srcNullMapping = hasNullMapping();
			if (!dstNullMaskAvailable) {	// no destination null values
				for (int i = 0; i < nValues; i++) {
					if (srcNullMask.getNull(i)) {
						if (srcNullMapping) {
							dstArray[i] = (PointFloat2) getNullMapping();
						} else {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						}
					} else {
						Object value = get(srcArray[i]);
						if (value == null) {
							if (!defaultFlag) {
								if (dstNullMask == null) {
									dstNullMask = new NullMask(dimensions);
								}
								dstNullMask.setNull(i, true);
							} else {
								dstArray[i] = defaultArray[0];
							}
						} else {
							dstArray[i] = (PointFloat2) value;
						}
					}
				}
			} else {			// destination null values
				for (int i = 0; i < nValues; i++) {
					if (srcNullMask.getNull(i)) {
						if (srcNullMapping) {
							dstArray[i] = (PointFloat2) getNullMapping();
						} else {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						}
					} else {
						Object value = get(srcArray[i]);
						if (value == null) {
							if (!defaultFlag) {
								if (dstNullMask == null) {
									dstNullMask = new NullMask(dimensions);
								}
								dstNullMask.setNull(i, true);
							} else {
								dstArray[i] = defaultArray[0];
							}
						} else if (value == nullMarker){
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = (PointFloat2) value;
						}
					}
				}
			}
		}

		return dstNullMask;
	}

	/**
	 * Same rules as the String-to-PointFloat2 overload, with PointFloat3 outputs.
	 */
	public NullMask mapValues(Dimensions dimensions, String[] srcArray, NullMask srcNullMask, PointFloat3[] dstArray) {
		int nValues = dimensions.calculateProduct();

		NullMask dstNullMask = null;
		PointFloat3[] defaultArray = null;
		boolean defaultFlag = false;
		Object defaultObject = dataMap.getDefaultValue3();
		if (defaultObject != null) {
			try {
				ArrayPointFloat3 defaultValue = null;
				if (defaultObject.getClass().isArray()) {
					Array defaultData = new com.zalnono.openviz3.fw.Array(defaultObject);
					defaultValue = new ArrayPointFloat3(defaultData);
				} else {
					Dimensions defaultDimensions = new com.zalnono.openviz3.fw.Dimensions(1);
					defaultValue = new ArrayPointFloat3(defaultDimensions);
					defaultValue.setValue(0, (PointFloat3)defaultObject);
				}
				defaultArray = defaultValue.getNativeArrayPointFloat3();
				defaultFlag = (defaultArray != null);
			} catch (Throwable t) {
				throw new Error("failed to coerce the default value");
			}
		} 

		boolean dstNullMaskAvailable = (dataMap.getDestinationNullMask() != null);
		if (srcNullMask == null) {	// no source null values
			if (!dstNullMaskAvailable) {	// no destination null values
				for (int i = 0; i < nValues; i++) {
					Object value = get(srcArray[i]);
					if (value == null) {
						if (!defaultFlag) {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = defaultArray[0];
						}
					} else {
						// Mapped values must be PointFloat3 instances, or this cast throws
						// ClassCastException.
						dstArray[i] = (PointFloat3) value;
					}
				}
			} else {		// destination null values
				for (int i = 0; i < nValues; i++) {
					Object value = get(srcArray[i]);
					if (value == null) {
						if (!defaultFlag) {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = defaultArray[0];
						}
					} else if (value == nullMarker){
						if (dstNullMask == null) {
							dstNullMask = new NullMask(dimensions);
						}
						dstNullMask.setNull(i, true);
					} else {
						dstArray[i] = (PointFloat3) value;
					}
				}
			}
		} else {		// source null values
			boolean srcNullMapping = hasNullMapping();
			if (!dstNullMaskAvailable) {	// no destination null values
				for (int i = 0; i < nValues; i++) {
					if (srcNullMask.getNull(i)) {
						if (srcNullMapping) {
							dstArray[i] = (PointFloat3) getNullMapping();
						} else {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						}
					} else {
						Object value = get(srcArray[i]);
						if (value == null) {
							if (!defaultFlag) {
								if (dstNullMask == null) {
									dstNullMask = new NullMask(dimensions);
								}
								dstNullMask.setNull(i, true);
							} else {
								dstArray[i] = defaultArray[0];
							}
						} else {
							dstArray[i] = (PointFloat3) value;
						}
					}
				}
			} else {			// destination null values
				for (int i = 0; i < nValues; i++) {
					if (srcNullMask.getNull(i)) {
						if (srcNullMapping) {
							dstArray[i] = (PointFloat3) getNullMapping();
						} else {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						}
					} else {
						Object value = get(srcArray[i]);
						if (value == null) {
							if (!defaultFlag) {
								if (dstNullMask == null) {
									dstNullMask = new NullMask(dimensions);
								}
								dstNullMask.setNull(i, true);
							} else {
								dstArray[i] = defaultArray[0];
							}
						} else if (value == nullMarker){
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = (PointFloat3) value;
						}
					}
				}
			}
		}

		return dstNullMask;
	}

	/**
	 * Same rules as the String-to-PointFloat2 overload, with java.util.Date outputs. Stored dates
	 * are the table's own instances rather than copies made here.
	 */
	public NullMask mapValues(Dimensions dimensions, String[] srcArray, NullMask srcNullMask, java.util.Date[] dstArray) {
		int nValues = dimensions.calculateProduct();

		NullMask dstNullMask = null;
		java.util.Date[] defaultArray = null;
		boolean defaultFlag = false;
		Object defaultObject = dataMap.getDefaultValue3();
		if (defaultObject != null) {
			try {
				ArrayDate defaultValue = null;
				if (defaultObject.getClass().isArray()) {
					Array defaultData = new com.zalnono.openviz3.fw.Array(defaultObject);
					defaultValue = new ArrayDate(defaultData);
				} else {
					Dimensions defaultDimensions = new com.zalnono.openviz3.fw.Dimensions(1);
					defaultValue = new ArrayDate(defaultDimensions);
					defaultValue.setValue(0, (java.util.Date)defaultObject);
				}
				defaultArray = defaultValue.getNativeArrayDate();
				defaultFlag = (defaultArray != null);
			} catch (Throwable t) {
				throw new Error("failed to coerce the default value");
			}
		} 

		boolean dstNullMaskAvailable = (dataMap.getDestinationNullMask() != null);
		if (srcNullMask == null) {	// no source null values
			if (!dstNullMaskAvailable) {	// no destination null values
				for (int i = 0; i < nValues; i++) {
					Object value = get(srcArray[i]);
					if (value == null) {
						if (!defaultFlag) {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = defaultArray[0];
						}
					} else {
						// Mapped values must be java.util.Date instances, or this cast throws
						// ClassCastException.
						dstArray[i] = (java.util.Date) value;
					}
				}
			} else {		// destination null values
				for (int i = 0; i < nValues; i++) {
					Object value = get(srcArray[i]);
					if (value == null) {
						if (!defaultFlag) {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = defaultArray[0];
						}
					} else if (value == nullMarker){
						if (dstNullMask == null) {
							dstNullMask = new NullMask(dimensions);
						}
						dstNullMask.setNull(i, true);
					} else {
						dstArray[i] = (java.util.Date) value;
					}
				}
			}
		} else {		// source null values
			boolean srcNullMapping = hasNullMapping();
			if (!dstNullMaskAvailable) {	// no destination null values
				for (int i = 0; i < nValues; i++) {
					if (srcNullMask.getNull(i)) {
						if (srcNullMapping) {
							dstArray[i] = (java.util.Date) getNullMapping();
						} else {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						}
					} else {
						Object value = get(srcArray[i]);
						if (value == null) {
							if (!defaultFlag) {
								if (dstNullMask == null) {
									dstNullMask = new NullMask(dimensions);
								}
								dstNullMask.setNull(i, true);
							} else {
								dstArray[i] = defaultArray[0];
							}
						} else {
							dstArray[i] = (java.util.Date) value;
						}
					}
				}
			} else {			// destination null values
				for (int i = 0; i < nValues; i++) {
					if (srcNullMask.getNull(i)) {
						if (srcNullMapping) {
							dstArray[i] = (java.util.Date) getNullMapping();
						} else {
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						}
					} else {
						Object value = get(srcArray[i]);
						if (value == null) {
							if (!defaultFlag) {
								if (dstNullMask == null) {
									dstNullMask = new NullMask(dimensions);
								}
								dstNullMask.setNull(i, true);
							} else {
								dstArray[i] = defaultArray[0];
							}
						} else if (value == nullMarker){
							if (dstNullMask == null) {
								dstNullMask = new NullMask(dimensions);
							}
							dstNullMask.setNull(i, true);
						} else {
							dstArray[i] = (java.util.Date) value;
						}
					}
				}
			}
		}

		return dstNullMask;
	}
}

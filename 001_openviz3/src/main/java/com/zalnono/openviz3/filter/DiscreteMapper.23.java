package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * DiscreteMapper maps source points to values through a discrete map held in
 * this hash table.
 */
public class DiscreteMapper extends HashMap<Object, Object> {

	// Marker for NULL results in the hash table
	private static Null nullMarker = new Null();

	/**
	 * Each entry maps a source point to its output value. A NULL output value is stored as
	 * nullMarker, never as a plain null, because every loop reads a null from get() as "point not
	 * in the map". dataMap supplies the default value and the destination null mask, so it must be
	 * non-null before any mapValues call.
	 */
	private DiscreteDataMap.DataMap dataMap;


	/**
	 * Map the source points into the data array.
	 * @param dims The size of the source points array.
	 * @param src The source points to be mapped.
	 * @param srcNulls A NullMask indicating which elements of the source point
	 * array are NULL.  This may be null.
	 * @param data The (previously allocated) output buffer of Date values.
	 * @return A NullMask marking the NULL elements of data, or null
	 * if none of the returned elements is NULL.
	 * @exception Error if the default value cannot be coerced into the correct data type.
	 * @exception ClassCastException if a mapped value is not a Date.
	 */
	public NullMask mapValues(Dimensions dims, PointFloat2[] src, NullMask srcNulls, Date[] data) {
		// n is the element count over all dimensions. For example, dims of 4 by 3 gives n = 12,
		// and src, data and srcNulls are all addressed by the flat index 0..11, so src and data
		// need at least n elements. The four loops below cover the four combinations of source
		// NULLs and map NULLs, so each inner loop makes only the tests its case needs.
		int n = dims.calculateProduct();
		// This mask is created on the first NULL output only. A call that produces no NULL results
		// therefore returns null rather than an empty mask.
		NullMask dstNulls = null;

		// Prepare the default-value buffer
		Object x = dataMap.getDefaultValue3();
		Date[] def;
		if (x == null) {
			def = null;
		} else {
			try {
				ArrayDate defArray;
				// An array default is converted as a whole, but only def[0] is ever written to
				// data. For example, a three-element default fills every unmapped point with its
				// first element.
				if (x.getClass().isArray()) {
					defArray = new ArrayDate(new Array(x));
				} else {
					defArray = new ArrayDate(new Dimensions(1));
					defArray.setValue(0, (Date) x);
				}
				def = defArray.getNativeArrayDate();
			} catch (Throwable ex) {
				// Any Throwable from the cast or the array conversion becomes this Error. The
				// exception that was caught is not attached to it.
				throw new Error("failed to coerce the default value");
			}
		}

		NullMask dataNulls = dataMap.getDestinationNullMask();

		if (srcNulls == null) {
			// Only whether the destination null mask exists is used. Its bits are never read here;
			// it just decides whether a map value may be nullMarker.
			if (dataNulls == null) {
				//
				// The source array has no NULL elements and the map holds
				// no NULL values.
				//
				for (int i=0; i<n; i++) {
					// The HashMap lookup goes through the key's equals and hashCode. A source
					// point finds an entry only when those methods treat it as equal to a stored
					// key.
					Object o = get(src[i]);
					if (o == null) {
						// This point is not in the map;
						// use the default value if any
						if (def == null) {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							// The mask has the shape of dims, so index i names the same element as
							// in src and data. An element marked NULL keeps whatever data held
							// there before the call.
							dstNulls.setNull(i, true);
						} else {
							data[i] = def[0];
						}
					} else {
						// This point is in the map; transfer its value
						data[i] = (Date) o;
					}
				}

			} else {
				//
				// The source array has no NULL elements, but the map may hold
				// NULL values, which are discarded.
				//
				for (int i=0; i<n; i++) {
					// Only this loop and the last one test for nullMarker. When the destination
					// null mask is null, every stored value must already be a Date, or the cast
					// below throws ClassCastException.
					Object o = get(src[i]);
					if (o == null) {
						// This point is not in the map;
						// use the default value if any
						if (def == null) {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							data[i] = def[0];
						}
					} else if (o == nullMarker) {
						// This point is in the map and its value is NULL; discard
						if (dstNulls == null)
							dstNulls = new NullMask(dims);
						dstNulls.setNull(i, true);
					} else {
						// This point is in the map and its value is non-null; transfer
						data[i] = (Date) o;
					}
				}
			}

		} else {	// srcNulls != null

			//
			// The source array contains NULL elements, which may or may not be
			// translated into valid output values, depending on whether the user
			// has specified a null-map value
			//
			boolean hasNull = hasNullMapping();

			// hasNullMapping() is read once above, but getNullMapping() is called and cast again
			// for every NULL source element, so its value must be a Date. A NULL source element is
			// never looked up in the map, and whatever src holds at that index is ignored.
			if (dataNulls == null) {
				//
				// The source array has NULL elements, and the map holds
				// no NULL values.
				//
				for (int i=0; i<n; i++) {
					// The source mask is tested before any lookup, so a NULL source element gets
					// the null mapping, or a NULL output, even if its point has an entry in the
					// map.
					if (srcNulls.getNull(i)) {
						// This point in the source array is NULL
						if (hasNull) {
							// Translate the NULL
							data[i] = (Date) getNullMapping();
						} else {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						}
					} else {
						// Not NULL; look the point up in the map
						Object o = get(src[i]);
						// A point missing from the map gets the default only when one was given.
						// Otherwise it is marked NULL, the same as a NULL source element without a
						// null mapping.
						if (o == null) {
							// This point is not in the map;
							// use the default value if any
							if (def == null) {
								if (dstNulls == null)
									dstNulls = new NullMask(dims);
								dstNulls.setNull(i, true);
							} else {
								data[i] = def[0];
							}
						} else {
							// This point is in the map; transfer its value
							data[i] = (Date) o;
						}
					}
				}

			} else {
				//
				// The source array has NULL elements, and the map may hold
				// NULL values, which are discarded.
				//
				for (int i=0; i<n; i++) {
					if (srcNulls.getNull(i)) {
						// This point in the source array is NULL
						if (hasNull) {
							// Translate the NULL
							data[i] = (Date) getNullMapping();
						} else {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						}
					} else {
						// Not NULL; look the point up in the map
						Object o = get(src[i]);
						if (o == null) {
							// This point is not in the map;
							// use the default value if any
							if (def == null) {
								if (dstNulls == null)
									dstNulls = new NullMask(dims);
								dstNulls.setNull(i, true);
							} else {
								data[i] = def[0];
							}
						} else if (o == nullMarker) {
							// This point is in the map and its value is NULL; discard
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							// This point is in the map and its value is non-null; transfer
							data[i] = (Date) o;
						}
					}
				}

			}

		}

		// The result is null exactly when no element was marked NULL, whatever srcNulls held.
		return dstNulls;
	}


	/**
	 * Map the source points into the data array.
	 * @param dims The size of the source points array.
	 * @param src The source points to be mapped.
	 * @param srcNulls A NullMask indicating which elements of the source point
	 * array are NULL.  This may be null.
	 * @param data The (previously allocated) output buffer of BigDecimal values.
	 * @return A NullMask marking the NULL elements of data, or null
	 * if none of the returned elements is NULL.
	 * @exception Error if the default value cannot be coerced into the correct data type.
	 * @exception ClassCastException if a mapped value is not a BigDecimal.
	 */
	public NullMask mapValues(Dimensions dims, PointFloat2[] src, NullMask srcNulls, BigDecimal[] data) {
		// This follows the same flow as the Date version, with BigDecimal as the output type. Map
		// values, the null mapping and a scalar default must all be BigDecimal instances, or a
		// ClassCastException is thrown, wrapped in an Error only for the default.
		int n = dims.calculateProduct();
		NullMask dstNulls = null;

		// Prepare the default-value buffer
		Object x = dataMap.getDefaultValue3();
		BigDecimal[] def;
		if (x == null) {
			def = null;
		} else {
			try {
				ArrayBigDecimal defArray;
				if (x.getClass().isArray()) {
					defArray = new ArrayBigDecimal(new Array(x));
				} else {
					defArray = new ArrayBigDecimal(new Dimensions(1));
					defArray.setValue(0, (BigDecimal) x);
				}
				def = defArray.getNativeArrayBigDecimal();
			} catch (Throwable ex) {
				throw new Error("failed to coerce the default value");
			}
		}

		// As in the Date version, a null destination mask means every stored value must be a
		// BigDecimal, because that loop has no nullMarker test.
		NullMask dataNulls = dataMap.getDestinationNullMask();

		if (srcNulls == null) {
			if (dataNulls == null) {
				//
				// The source array has no NULL elements and the map holds
				// no NULL values.
				//
				for (int i=0; i<n; i++) {
					Object o = get(src[i]);
					if (o == null) {
						// This point is not in the map;
						// use the default value if any
						if (def == null) {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							data[i] = def[0];
						}
					} else {
						// This point is in the map; transfer its value
						data[i] = (BigDecimal) o;
					}
				}

			} else {
				//
				// The source array has no NULL elements, but the map may hold
				// NULL values, which are discarded.
				//
				for (int i=0; i<n; i++) {
					Object o = get(src[i]);
					if (o == null) {
						// This point is not in the map;
						// use the default value if any
						if (def == null) {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							data[i] = def[0];
						}
					} else if (o == nullMarker) {
						// This point is in the map and its value is NULL; discard
						if (dstNulls == null)
							dstNulls = new NullMask(dims);
						dstNulls.setNull(i, true);
					} else {
						// This point is in the map and its value is non-null; transfer
						data[i] = (BigDecimal) o;
					}
				}
			}

		} else {	// srcNulls != null

			//
			// The source array contains NULL elements, which may or may not be
			// translated into valid output values, depending on whether the user
			// has specified a null-map value
			//
			boolean hasNull = hasNullMapping();

			if (dataNulls == null) {
				//
				// The source array has NULL elements, and the map holds
				// no NULL values.
				//
				for (int i=0; i<n; i++) {
					if (srcNulls.getNull(i)) {
						// This point in the source array is NULL
						if (hasNull) {
							// Translate the NULL
							data[i] = (BigDecimal) getNullMapping();
						} else {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						}
					} else {
						// Not NULL; look the point up in the map
						Object o = get(src[i]);
						if (o == null) {
							// This point is not in the map;
							// use the default value if any
							if (def == null) {
								if (dstNulls == null)
									dstNulls = new NullMask(dims);
								dstNulls.setNull(i, true);
							} else {
								data[i] = def[0];
							}
						} else {
							// This point is in the map; transfer its value
							data[i] = (BigDecimal) o;
						}
					}
				}

			} else {
				//
				// The source array has NULL elements, and the map may hold
				// NULL values, which are discarded.
				//
				for (int i=0; i<n; i++) {
					if (srcNulls.getNull(i)) {
						// This point in the source array is NULL
						if (hasNull) {
							// Translate the NULL
							data[i] = (BigDecimal) getNullMapping();
						} else {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						}
					} else {
						// Not NULL; look the point up in the map
						Object o = get(src[i]);
						if (o == null) {
							// This point is not in the map;
							// use the default value if any
							if (def == null) {
								if (dstNulls == null)
									dstNulls = new NullMask(dims);
								dstNulls.setNull(i, true);
							} else {
								data[i] = def[0];
							}
						} else if (o == nullMarker) {
							// This point is in the map and its value is NULL; discard
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							// This point is in the map and its value is non-null; transfer
							data[i] = (BigDecimal) o;
						}
					}
				}

			}

		}

		return dstNulls;
	}


	/**
	 * Map the source points into the data array.
	 * @param dims The size of the source points array.
	 * @param src The source points to be mapped.
	 * @param srcNulls A NullMask indicating which elements of the source point
	 * array are NULL.  This may be null.
	 * @param data The (previously allocated) output buffer of Color values.
	 * @return A NullMask marking the NULL elements of data, or null
	 * if none of the returned elements is NULL.
	 * @exception Error if the default value cannot be coerced into the correct data type.
	 * @exception ClassCastException if a mapped value is not a Color.
	 */
	public NullMask mapValues(Dimensions dims, PointFloat2[] src, NullMask srcNulls, Color[] data) {
		// This follows the same flow as the Date version, with Color as the output type. Map
		// values, the null mapping and a scalar default must be Color instances.
		int n = dims.calculateProduct();
		NullMask dstNulls = null;

		// Prepare the default-value buffer
		Object x = dataMap.getDefaultValue3();
		Color[] def;
		if (x == null) {
			def = null;
		} else {
			try {
				ArrayColor defArray;
				if (x.getClass().isArray()) {
					defArray = new ArrayColor(new Array(x));
				} else {
					defArray = new ArrayColor(new Dimensions(1));
					defArray.setValue(0, (Color) x);
				}
				def = defArray.getNativeArrayColor();
			} catch (Throwable ex) {
				throw new Error("failed to coerce the default value");
			}
		}

		// With no destination mask, the loop without a nullMarker test is taken, so stored values
		// must all be Color.
		NullMask dataNulls = dataMap.getDestinationNullMask();

		if (srcNulls == null) {
			if (dataNulls == null) {
				//
				// The source array has no NULL elements and the map holds
				// no NULL values.
				//
				for (int i=0; i<n; i++) {
					Object o = get(src[i]);
					if (o == null) {
						// This point is not in the map;
						// use the default value if any
						if (def == null) {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							data[i] = def[0];
						}
					} else {
						// This point is in the map; transfer its value
						data[i] = (Color) o;
					}
				}

			} else {
				//
				// The source array has no NULL elements, but the map may hold
				// NULL values, which are discarded.
				//
				for (int i=0; i<n; i++) {
					Object o = get(src[i]);
					if (o == null) {
						// This point is not in the map;
						// use the default value if any
						if (def == null) {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							data[i] = def[0];
						}
					} else if (o == nullMarker) {
						// This point is in the map and its value is NULL; discard
						if (dstNulls == null)
							dstNulls = new NullMask(dims);
						dstNulls.setNull(i, true);
					} else {
						// This point is in the map and its value is non-null; transfer
						data[i] = (Color) o;
					}
				}
			}

		} else {	// srcNulls != null

			//
			// The source array contains NULL elements, which may or may not be
			// translated into valid output values, depending on whether the user
			// has specified a null-map value
			//
			boolean hasNull = hasNullMapping();

			if (dataNulls == null) {
				//
				// The source array has NULL elements, and the map holds
				// no NULL values.
				//
				for (int i=0; i<n; i++) {
					if (srcNulls.getNull(i)) {
						// This point in the source array is NULL
						if (hasNull) {
							// Translate the NULL
							data[i] = (Color) getNullMapping();
						} else {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						}
					} else {
						// Not NULL; look the point up in the map
						Object o = get(src[i]);
						if (o == null) {
							// This point is not in the map;
							// use the default value if any
							if (def == null) {
								if (dstNulls == null)
									dstNulls = new NullMask(dims);
								dstNulls.setNull(i, true);
							} else {
								data[i] = def[0];
							}
						} else {
							// This point is in the map; transfer its value
							data[i] = (Color) o;
						}
					}
				}

			} else {
				//
				// The source array has NULL elements, and the map may hold
				// NULL values, which are discarded.
				//
				for (int i=0; i<n; i++) {
					if (srcNulls.getNull(i)) {
						// This point in the source array is NULL
						if (hasNull) {
							// Translate the NULL
							data[i] = (Color) getNullMapping();
						} else {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						}
					} else {
						// Not NULL; look the point up in the map
						Object o = get(src[i]);
						if (o == null) {
							// This point is not in the map;
							// use the default value if any
							if (def == null) {
								if (dstNulls == null)
									dstNulls = new NullMask(dims);
								dstNulls.setNull(i, true);
							} else {
								data[i] = def[0];
							}
						} else if (o == nullMarker) {
							// This point is in the map and its value is NULL; discard
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							// This point is in the map and its value is non-null; transfer
							data[i] = (Color) o;
						}
					}
				}

			}

		}

		return dstNulls;
	}


	/**
	 * Map the source points into the data array.
	 * @param dims The size of the source points array.
	 * @param src The source points to be mapped.
	 * @param srcNulls A NullMask indicating which elements of the source point
	 * array are NULL.  This may be null.
	 * @param data The (previously allocated) output buffer of String values.
	 * @return A NullMask marking the NULL elements of data, or null
	 * if none of the returned elements is NULL.
	 * @exception Error if the default value cannot be coerced into the correct data type.
	 * @exception ClassCastException if a mapped value is not a String.
	 */
	public NullMask mapValues(Dimensions dims, PointFloat2[] src, NullMask srcNulls, String[] data) {
		// This follows the same flow as the Date version, with String as the output type. Map
		// values, the null mapping and a scalar default must be String instances.
		int n = dims.calculateProduct();
		NullMask dstNulls = null;

		// Prepare the default-value buffer
		Object x = dataMap.getDefaultValue3();
		String[] def;
		if (x == null) {
			def = null;
		} else {
			try {
				ArrayString defArray;
				if (x.getClass().isArray()) {
					defArray = new ArrayString(new Array(x));
				} else {
					defArray = new ArrayString(new Dimensions(1));
					defArray.setValue(0, (String) x);
				}
				def = defArray.getNativeArrayString();
			} catch (Throwable ex) {
				throw new Error("failed to coerce the default value");
			}
		}

		// With no destination mask, the loop without a nullMarker test is taken, so stored values
		// must all be String.
		NullMask dataNulls = dataMap.getDestinationNullMask();

		if (srcNulls == null) {
			if (dataNulls == null) {
				//
				// The source array has no NULL elements and the map holds
				// no NULL values.
				//
				for (int i=0; i<n; i++) {
					Object o = get(src[i]);
					if (o == null) {
						// This point is not in the map;
						// use the default value if any
						if (def == null) {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							data[i] = def[0];
						}
					} else {
						// This point is in the map; transfer its value
						data[i] = (String) o;
					}
				}

			} else {
				//
				// The source array has no NULL elements, but the map may hold
				// NULL values, which are discarded.
				//
				for (int i=0; i<n; i++) {
					Object o = get(src[i]);
					if (o == null) {
						// This point is not in the map;
						// use the default value if any
						if (def == null) {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							data[i] = def[0];
						}
					} else if (o == nullMarker) {
						// This point is in the map and its value is NULL; discard
						if (dstNulls == null)
							dstNulls = new NullMask(dims);
						dstNulls.setNull(i, true);
					} else {
						// This point is in the map and its value is non-null; transfer
						data[i] = (String) o;
					}
				}
			}

		} else {	// srcNulls != null

			//
			// The source array contains NULL elements, which may or may not be
			// translated into valid output values, depending on whether the user
			// has specified a null-map value
			//
			boolean hasNull = hasNullMapping();

			if (dataNulls == null) {
				//
				// The source array has NULL elements, and the map holds
				// no NULL values.
				//
				for (int i=0; i<n; i++) {
					if (srcNulls.getNull(i)) {
						// This point in the source array is NULL
						if (hasNull) {
							// Translate the NULL
							data[i] = (String) getNullMapping();
						} else {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						}
					} else {
						// Not NULL; look the point up in the map
						Object o = get(src[i]);
						if (o == null) {
							// This point is not in the map;
							// use the default value if any
							if (def == null) {
								if (dstNulls == null)
									dstNulls = new NullMask(dims);
								dstNulls.setNull(i, true);
							} else {
								data[i] = def[0];
							}
						} else {
							// This point is in the map; transfer its value
							data[i] = (String) o;
						}
					}
				}

			} else {
				//
				// The source array has NULL elements, and the map may hold
				// NULL values, which are discarded.
				//
				for (int i=0; i<n; i++) {
					if (srcNulls.getNull(i)) {
						// This point in the source array is NULL
						if (hasNull) {
							// Translate the NULL
							data[i] = (String) getNullMapping();
						} else {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						}
					} else {
						// Not NULL; look the point up in the map
						Object o = get(src[i]);
						if (o == null) {
							// This point is not in the map;
							// use the default value if any
							if (def == null) {
								if (dstNulls == null)
									dstNulls = new NullMask(dims);
								dstNulls.setNull(i, true);
							} else {
								data[i] = def[0];
							}
						} else if (o == nullMarker) {
							// This point is in the map and its value is NULL; discard
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							// This point is in the map and its value is non-null; transfer
							data[i] = (String) o;
						}
					}
				}

			}

		}

		return dstNulls;
	}


	/**
	 * Map the source points into the data array.
	 * @param dims The size of the source points array.
	 * @param src The source points to be mapped.
	 * @param srcNulls A NullMask indicating which elements of the source point
	 * array are NULL.  This may be null.
	 * @param data The (previously allocated) output buffer of Object values.
	 * @return A NullMask marking the NULL elements of data, or null
	 * if none of the returned elements is NULL.
	 * @exception Error if the default value cannot be coerced into the correct data type.
	 */
	public NullMask mapValues(Dimensions dims, PointFloat2[] src, NullMask srcNulls, Object[] data) {
		// This follows the same flow as the Date version, but every cast to Object succeeds, so no
		// ClassCastException is thrown for map values or the null mapping.
		int n = dims.calculateProduct();
		NullMask dstNulls = null;

		// Prepare the default-value buffer
		Object x = dataMap.getDefaultValue3();
		Object[] def;
		if (x == null) {
			def = null;
		} else {
			try {
				ArrayObject defArray;
				if (x.getClass().isArray()) {
					defArray = new ArrayObject(new Array(x));
				} else {
					defArray = new ArrayObject(new Dimensions(1));
					// The cast to Object cannot fail, so an Error from this block can only come
					// from the ArrayObject calls.
					defArray.setValue(0, (Object) x);
				}
				def = defArray.getNativeArrayObject();
			} catch (Throwable ex) {
				throw new Error("failed to coerce the default value");
			}
		}

		// With no destination mask, the loops below do not test for nullMarker. Because the cast
		// never fails, a nullMarker value would be copied into data unchanged.
		NullMask dataNulls = dataMap.getDestinationNullMask();

		if (srcNulls == null) {
			if (dataNulls == null) {
				//
				// The source array has no NULL elements and the map holds
				// no NULL values.
				//
				for (int i=0; i<n; i++) {
					Object o = get(src[i]);
					if (o == null) {
						// This point is not in the map;
						// use the default value if any
						if (def == null) {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							data[i] = def[0];
						}
					} else {
						// This point is in the map; transfer its value
						data[i] = (Object) o;
					}
				}

			} else {
				//
				// The source array has no NULL elements, but the map may hold
				// NULL values, which are discarded.
				//
				for (int i=0; i<n; i++) {
					Object o = get(src[i]);
					if (o == null) {
						// This point is not in the map;
						// use the default value if any
						if (def == null) {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							data[i] = def[0];
						}
					} else if (o == nullMarker) {
						// This point is in the map and its value is NULL; discard
						if (dstNulls == null)
							dstNulls = new NullMask(dims);
						dstNulls.setNull(i, true);
					} else {
						// This point is in the map and its value is non-null; transfer
						data[i] = (Object) o;
					}
				}
			}

		} else {	// srcNulls != null

			//
			// The source array contains NULL elements, which may or may not be
			// translated into valid output values, depending on whether the user
			// has specified a null-map value
			//
			boolean hasNull = hasNullMapping();

			if (dataNulls == null) {
				//
				// The source array has NULL elements, and the map holds
				// no NULL values.
				//
				for (int i=0; i<n; i++) {
					if (srcNulls.getNull(i)) {
						// This point in the source array is NULL
						if (hasNull) {
							// Translate the NULL
							data[i] = (Object) getNullMapping();
						} else {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						}
					} else {
						// Not NULL; look the point up in the map
						Object o = get(src[i]);
						if (o == null) {
							// This point is not in the map;
							// use the default value if any
							if (def == null) {
								if (dstNulls == null)
									dstNulls = new NullMask(dims);
								dstNulls.setNull(i, true);
							} else {
								data[i] = def[0];
							}
						} else {
							// This point is in the map; transfer its value
							data[i] = (Object) o;
						}
					}
				}

			} else {
				//
				// The source array has NULL elements, and the map may hold
				// NULL values, which are discarded.
				//
				for (int i=0; i<n; i++) {
					if (srcNulls.getNull(i)) {
						// This point in the source array is NULL
						if (hasNull) {
							// Translate the NULL
							data[i] = (Object) getNullMapping();
						} else {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						}
					} else {
						// Not NULL; look the point up in the map
						Object o = get(src[i]);
						if (o == null) {
							// This point is not in the map;
							// use the default value if any
							if (def == null) {
								if (dstNulls == null)
									dstNulls = new NullMask(dims);
								dstNulls.setNull(i, true);
							} else {
								data[i] = def[0];
							}
						} else if (o == nullMarker) {
							// This point is in the map and its value is NULL; discard
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							// This point is in the map and its value is non-null; transfer
							data[i] = (Object) o;
						}
					}
				}

			}

		}

		return dstNulls;
	}


	/**
	 * Map the source points into the data array.
	 * @param dims The size of the source points array.
	 * @param src The source points to be mapped.
	 * @param srcNulls A NullMask indicating which elements of the source point
	 * array are NULL.  This may be null.
	 * @param data The (previously allocated) output buffer of PointFloat2 values.
	 * @return A NullMask marking the NULL elements of data, or null
	 * if none of the returned elements is NULL.
	 * @exception Error if the default value cannot be coerced into the correct data type.
	 * @exception ClassCastException if a mapped value is not a PointFloat2.
	 */
	public NullMask mapValues(Dimensions dims, PointFloat3[] src, NullMask srcNulls, PointFloat2[] data) {
		// Here the keys are PointFloat3 source points and the values are PointFloat2. A source
		// point must equal a stored PointFloat3 key under equals and hashCode for get() to find
		// it.
		int n = dims.calculateProduct();
		NullMask dstNulls = null;

		// Prepare the default-value buffer
		Object x = dataMap.getDefaultValue3();
		PointFloat2[] def;
		if (x == null) {
			def = null;
		} else {
			try {
				ArrayPointFloat2 defArray;
				if (x.getClass().isArray()) {
					defArray = new ArrayPointFloat2(new Array(x));
				} else {
					defArray = new ArrayPointFloat2(new Dimensions(1));
					defArray.setValue(0, (PointFloat2) x);
				}
				def = defArray.getNativeArrayPointFloat2();
			} catch (Throwable ex) {
				throw new Error("failed to coerce the default value");
			}
		}

		// With no destination mask, the loop without a nullMarker test is taken, so stored values
		// must all be PointFloat2.
		NullMask dataNulls = dataMap.getDestinationNullMask();

		if (srcNulls == null) {
			if (dataNulls == null) {
				//
				// The source array has no NULL elements and the map holds
				// no NULL values.
				//
				for (int i=0; i<n; i++) {
					Object o = get(src[i]);
					if (o == null) {
						// This point is not in the map;
						// use the default value if any
						if (def == null) {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							data[i] = def[0];
						}
					} else {
						// This point is in the map; transfer its value
						data[i] = (PointFloat2) o;
					}
				}

			} else {
				//
				// The source array has no NULL elements, but the map may hold
				// NULL values, which are discarded.
				//
				for (int i=0; i<n; i++) {
					Object o = get(src[i]);
					if (o == null) {
						// This point is not in the map;
						// use the default value if any
						if (def == null) {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							data[i] = def[0];
						}
					} else if (o == nullMarker) {
						// This point is in the map and its value is NULL; discard
						if (dstNulls == null)
							dstNulls = new NullMask(dims);
						dstNulls.setNull(i, true);
					} else {
						// This point is in the map and its value is non-null; transfer
						data[i] = (PointFloat2) o;
					}
				}
			}

		} else {	// srcNulls != null

			//
			// The source array contains NULL elements, which may or may not be
			// translated into valid output values, depending on whether the user
			// has specified a null-map value
			//
			boolean hasNull = hasNullMapping();

			if (dataNulls == null) {
				//
				// The source array has NULL elements, and the map holds
				// no NULL values.
				//
				for (int i=0; i<n; i++) {
					// A NULL source element skips the PointFloat3 lookup entirely. The null
					// mapping, if set, must be a PointFloat2.
					if (srcNulls.getNull(i)) {
						// This point in the source array is NULL
						if (hasNull) {
							// Translate the NULL
							data[i] = (PointFloat2) getNullMapping();
						} else {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						}
					} else {
						// Not NULL; look the point up in the map
						Object o = get(src[i]);
						if (o == null) {
							// This point is not in the map;
							// use the default value if any
							if (def == null) {
								if (dstNulls == null)
									dstNulls = new NullMask(dims);
								dstNulls.setNull(i, true);
							} else {
								data[i] = def[0];
							}
						} else {
							// This point is in the map; transfer its value
							data[i] = (PointFloat2) o;
						}
					}
				}

			} else {
				//
				// The source array has NULL elements, and the map may hold
				// NULL values, which are discarded.
				//
				for (int i=0; i<n; i++) {
					if (srcNulls.getNull(i)) {
						// This point in the source array is NULL
						if (hasNull) {
							// Translate the NULL
							data[i] = (PointFloat2) getNullMapping();
						} else {
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						}
					} else {
						// Not NULL; look the point up in the map
						Object o = get(src[i]);
						if (o == null) {
							// This point is not in the map;
							// use the default value if any
							if (def == null) {
								if (dstNulls == null)
									dstNulls = new NullMask(dims);
								dstNulls.setNull(i, true);
							} else {
								data[i] = def[0];
							}
						} else if (o == nullMarker) {
							// This point is in the map and its value is NULL; discard
							if (dstNulls == null)
								dstNulls = new NullMask(dims);
							dstNulls.setNull(i, true);
						} else {
							// This point is in the map and its value is non-null; transfer
							data[i] = (PointFloat2) o;
						}
					}
				}

			}

		}

		// As in the other versions, a null result means every element of data was written in this
		// call.
		return dstNulls;
	}


}

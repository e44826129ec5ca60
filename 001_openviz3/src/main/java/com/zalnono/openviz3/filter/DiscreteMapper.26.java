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
 * Maps each source value to an output through the inherited HashMap, with source values as keys
 * and outputs as entries. A lookup that returns null means "no entry", so a key cannot usefully
 * map to a Java null. An entry identical to nullMarker stands for "output is null" instead, and it
 * is compared with ==, not equals.
 */
public class DiscreteMapper
	extends HashMap<Object, Object>
{

	// Null replacement instance

	private static Null nullMarker = new Null();

	/**
	 * Supplies the default value and the destination null mask. It must be set before any
	 * mapValues call, because every overload reads it first.
	 */
	private DiscreteDataMap.DataMap dataMap;


	/**
	* Map the values in the given array through this map and put the results into the
	* passed destination array. If an input value is not found in the map then the
	* default value of the DataMap is used; if there is no default value the output is
	* marked null. Input nulls are sent to the null mapping when one is set and are
	* otherwise marked null.
	*
	* @param dataDims The dimensions of the data.
	* @param values The array of values to map.
	* @param inNullMask The null mask for the incoming values, or null when there are none.
	* Values for which the null mask is set true will be sent to the null mapping.
	* @param outValues The array in which to place the mapped values.
	* @return A null mask for the mapped values, or null if no output value is null.
	*/

	public NullMask mapValues( Dimensions dataDims, Date[] values, NullMask inNullMask, Object[] outValues) 
	{

		// The item count is the product of all dimensions, so 4 x 3 x 2 gives 24. values and
		// outValues must hold at least that many entries, and i is the same flat index used by
		// both null masks.
		int itemCount   = dataDims.calculateProduct();
		// This mask is created only when the first null output is found, so the method returns
		// null when every slot received a value.
		NullMask fromNull = null;
		Object[] defaultValue = null;
		NullMask toNull = null;

		// get the default value as Object and native Object array

		Object def = dataMap.getDefaultValue3();
		// A single value and an array default are both turned into a native array, and only
		// element 0 is ever used. An array default therefore needs at least one element, or the
		// first miss fails with an index error outside this try.
		if (def != null) {
			try {
				ArrayObject defaultArray;
				if (def.getClass().isArray()) {
					defaultArray = new ArrayObject(new Array(def));
				} else {
					defaultArray = new ArrayObject(new Dimensions(1));
					defaultArray.setValue(0, def);
				}
				defaultValue = defaultArray.getNativeArrayObject();
			}
			catch (Throwable t) {
				// Any failure while coercing, including a default of the wrong element type,
				// surfaces as an Error with this message only; the original Throwable is not
				// attached.
				throw new Error("failed to coerce the default value");
			}
		}
		// Only whether this is null matters: a non-null mask selects the loops that test each
		// lookup result against nullMarker.
		toNull    = dataMap.getDestinationNullMask();

		// if input nulls not allowed then do the fastest map

		if (inNullMask == null) {

			// if null replacement not permitted branch out to do the fastest map

			if (toNull == null) {
				Object o;
				for (int i = 0; i < itemCount; i++) {
					// This loop does not test for nullMarker, so with no destination null mask the
					// entries are expected never to map to it.
					o = get(values[i]);
					// On a miss the default is used. Without a default the slot is flagged null
					// and outValues[i] keeps whatever it held before, so callers must read the
					// returned mask rather than trust every array slot.
					if (o == null) {
						if (defaultValue == null) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							// Every unmatched slot receives the same default element, and no copy
							// is made here.
							outValues[i] = (Object) defaultValue[0];
						}
					} else {
						outValues[i] = o;
					}
				}
				return fromNull;
			} 

			// if null replacement is permitted then do a map for which we must allow for
			// the possibility that values may map to the null marker

			else {
				Object o;
				for (int i = 0; i < itemCount; i++) {
					o = get(values[i]);
					if (o == null) {
						if (defaultValue == null) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = (Object) defaultValue[0];
						}
					} else if (o == nullMarker) {
						// An entry mapped to nullMarker is reported as a null output, and the
						// marker object is never written into outValues.
						if (fromNull == null) {
							fromNull = new NullMask(dataDims);
						}
						fromNull.setNull(i, true);
					} else {
						outValues[i] = o;
					}
				}
				return fromNull;
			}
		}

		// otherwise input nulls are allowed so branch to do either the slowest or next
		// slowest map

		else {

			// if null replacement is not permitted do the next slowest map

			if (toNull == null) {
				Object o;
				// Checked once before the loop, though the null mapping itself is fetched again
				// for each masked input.
				boolean haveNullMapping = hasNullMapping();
				for (int i = 0; i < itemCount; i++) {
					// A masked input is never looked up, so whatever values[i] holds at that
					// position is ignored.
					if (inNullMask.getNull(i)) {
						if (haveNullMapping) {
							// With a null mapping, masked inputs receive that mapping's output and
							// are not flagged in the returned mask.
							outValues[i] = (Object) getNullMapping();
						} else {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						}
					} else {
						o = get(values[i]);
						if (o == null) {
							if (defaultValue == null) {
								if (fromNull == null) {
									fromNull = new NullMask(dataDims);
								}
								fromNull.setNull(i, true);
							} else {
								outValues[i] = (Object) defaultValue[0];
							}
						} else {
							outValues[i] = o;
						}
					}
				}
				// Without a default or null mapping, both masked inputs and unmatched values end
				// up in this one mask, so a caller cannot tell the two cases apart.
				return fromNull;
			}

			// if null replacement is permitted do the slowest map

			else {
				boolean haveNullMapping = hasNullMapping();
				Object o;
				for (int i = 0; i < itemCount; i++) {
					if (inNullMask.getNull(i)) {
						if (haveNullMapping) {
							outValues[i] = (Object) getNullMapping();
						} else {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						}
					} else {
						o = get(values[i]);
						if (o == null) {
							if (defaultValue == null) {
								if (fromNull == null) {
									fromNull = new NullMask(dataDims);
								}
								fromNull.setNull(i, true);
							} else {
								outValues[i] = (Object) defaultValue[0];
							}
						} else if (o == nullMarker) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = o;
						}
					}
				}
				// Masked inputs, misses without a default and entries mapped to nullMarker are all
				// reported in this single mask.
				return fromNull;
			}
		}
	}


	// map PointFloat2

	public NullMask mapValues( Dimensions dataDims, BigDecimal[] values, NullMask inNullMask, PointFloat2[] outValues) 
	{

		// This overload follows the same rules as the Date-to-Object overload, for BigDecimal
		// sources and PointFloat2 outputs. Map entries, the default and the null mapping must all
		// be PointFloat2, or the casts below throw.
		int itemCount   = dataDims.calculateProduct();
		NullMask fromNull = null;
		PointFloat2[] defaultValue = null;
		NullMask toNull = null;

		// get the default value as PointFloat2 and native PointFloat2[] array

		Object def = dataMap.getDefaultValue3();
		if (def != null) {
			try {
				ArrayPointFloat2 defaultArray;
				if (def.getClass().isArray()) {
					defaultArray = new ArrayPointFloat2(new Array(def));
				} else {
					defaultArray = new ArrayPointFloat2(new Dimensions(1));
					// A non-array default of another type fails this cast, which is reported
					// through the Error below.
					defaultArray.setValue(0, (PointFloat2)def);
				}
				defaultValue = defaultArray.getNativeArrayPointFloat2();
			}
			catch (Throwable t) {
				throw new Error("failed to coerce the default value");
			}
		}
		toNull    = dataMap.getDestinationNullMask();

		// if input nulls not allowed then do the fastest map

		if (inNullMask == null) {

			// if null replacement not permitted branch out to do the fastest map

			if (toNull == null) {
				Object o;
				for (int i = 0; i < itemCount; i++) {
					// Lookups use BigDecimal.equals, which also compares scale, so a source of
					// 2.50 does not find an entry keyed 2.5.
					o = get(values[i]);
					if (o == null) {
						if (defaultValue == null) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = defaultValue[0];
						}
					} else {
						// If an entry is not a PointFloat2 the cast throws part way through, and
						// slots written for earlier items keep their new values.
						outValues[i] = (PointFloat2) o;
					}
				}
				return fromNull;
			} 

			// if null replacement is permitted then do a map for which we must allow for
			// the possibility that values may map to the null marker

			else {
				Object o;
				for (int i = 0; i < itemCount; i++) {
					o = get(values[i]);
					if (o == null) {
						if (defaultValue == null) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = defaultValue[0];
						}
					} else if (o == nullMarker) {
						if (fromNull == null) {
							fromNull = new NullMask(dataDims);
						}
						fromNull.setNull(i, true);
					} else {
						outValues[i] = (PointFloat2) o;
					}
				}
				return fromNull;
			}
		}

		// otherwise input nulls are allowed so branch to do either the slowest or next
		// slowest map

		else {

			// if null replacement is not permitted do the next slowest map

			if (toNull == null) {
				Object o;
				boolean haveNullMapping = hasNullMapping();
				for (int i = 0; i < itemCount; i++) {
					if (inNullMask.getNull(i)) {
						if (haveNullMapping) {
							// The null mapping is cast as well, so it must also be a PointFloat2.
							outValues[i] = (PointFloat2) getNullMapping();
						} else {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						}
					} else {
						o = get(values[i]);
						if (o == null) {
							if (defaultValue == null) {
								if (fromNull == null) {
									fromNull = new NullMask(dataDims);
								}
								fromNull.setNull(i, true);
							} else {
								outValues[i] = defaultValue[0];
							}
						} else {
							outValues[i] = (PointFloat2) o;
						}
					}
				}
				return fromNull;
			}

			// if null replacement is permitted do the slowest map

			else {
				boolean haveNullMapping = hasNullMapping();
				Object o;
				for (int i = 0; i < itemCount; i++) {
					if (inNullMask.getNull(i)) {
						if (haveNullMapping) {
							outValues[i] = (PointFloat2) getNullMapping();
						} else {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						}
					} else {
						o = get(values[i]);
						if (o == null) {
							if (defaultValue == null) {
								if (fromNull == null) {
									fromNull = new NullMask(dataDims);
								}
								fromNull.setNull(i, true);
							} else {
								outValues[i] = defaultValue[0];
							}
						} else if (o == nullMarker) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = (PointFloat2) o;
						}
					}
				}
				return fromNull;
			}
		}
	}


	// map PointFloat3

	public NullMask mapValues( Dimensions dataDims, BigDecimal[] values, NullMask inNullMask, PointFloat3[] outValues) 
	{

		// This overload follows the same rules as the Date-to-Object overload, for BigDecimal
		// sources and PointFloat3 outputs. Entries, the default and the null mapping must all be
		// PointFloat3.
		int itemCount   = dataDims.calculateProduct();
		NullMask fromNull = null;
		PointFloat3[] defaultValue = null;
		NullMask toNull = null;

		// get the default value as PointFloat3 and native PointFloat3[] array

		Object def = dataMap.getDefaultValue3();
		if (def != null) {
			try {
				ArrayPointFloat3 defaultArray;
				if (def.getClass().isArray()) {
					defaultArray = new ArrayPointFloat3(new Array(def));
				} else {
					defaultArray = new ArrayPointFloat3(new Dimensions(1));
					defaultArray.setValue(0, (PointFloat3)def);
				}
				defaultValue = defaultArray.getNativeArrayPointFloat3();
			}
			catch (Throwable t) {
				throw new Error("failed to coerce the default value");
			}
		}
		toNull    = dataMap.getDestinationNullMask();

		// if input nulls not allowed then do the fastest map

		if (inNullMask == null) {

			// if null replacement not permitted branch out to do the fastest map

			if (toNull == null) {
				Object o;
				for (int i = 0; i < itemCount; i++) {
					// As in every BigDecimal overload, 2.50 and 2.5 are different keys because
					// scale takes part in equals.
					o = get(values[i]);
					if (o == null) {
						if (defaultValue == null) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = defaultValue[0];
						}
					} else {
						// A non-PointFloat3 entry throws here, and earlier slots stay written.
						outValues[i] = (PointFloat3) o;
					}
				}
				return fromNull;
			} 

			// if null replacement is permitted then do a map for which we must allow for
			// the possibility that values may map to the null marker

			else {
				Object o;
				for (int i = 0; i < itemCount; i++) {
					o = get(values[i]);
					if (o == null) {
						if (defaultValue == null) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = defaultValue[0];
						}
					} else if (o == nullMarker) {
						if (fromNull == null) {
							fromNull = new NullMask(dataDims);
						}
						fromNull.setNull(i, true);
					} else {
						outValues[i] = (PointFloat3) o;
					}
				}
				return fromNull;
			}
		}

		// otherwise input nulls are allowed so branch to do either the slowest or next
		// slowest map

		else {

			// if null replacement is not permitted do the next slowest map

			if (toNull == null) {
				Object o;
				boolean haveNullMapping = hasNullMapping();
				for (int i = 0; i < itemCount; i++) {
					if (inNullMask.getNull(i)) {
						if (haveNullMapping) {
							outValues[i] = (PointFloat3) getNullMapping();
						} else {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						}
					} else {
						o = get(values[i]);
						if (o == null) {
							if (defaultValue == null) {
								if (fromNull == null) {
									fromNull = new NullMask(dataDims);
								}
								fromNull.setNull(i, true);
							} else {
								outValues[i] = defaultValue[0];
							}
						} else {
							outValues[i] = (PointFloat3) o;
						}
					}
				}
				return fromNull;
			}

			// if null replacement is permitted do the slowest map

			else {
				boolean haveNullMapping = hasNullMapping();
				Object o;
				for (int i = 0; i < itemCount; i++) {
					if (inNullMask.getNull(i)) {
						if (haveNullMapping) {
							outValues[i] = (PointFloat3) getNullMapping();
						} else {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						}
					} else {
						o = get(values[i]);
						if (o == null) {
							if (defaultValue == null) {
								if (fromNull == null) {
									fromNull = new NullMask(dataDims);
								}
								fromNull.setNull(i, true);
							} else {
								outValues[i] = defaultValue[0];
							}
						} else if (o == nullMarker) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = (PointFloat3) o;
						}
					}
				}
				return fromNull;
			}
		}
	}


	// map Date

	public NullMask mapValues( Dimensions dataDims, BigDecimal[] values, NullMask inNullMask, Date[] outValues) 
	{

		// This overload follows the same rules as the Date-to-Object overload, for BigDecimal
		// sources and Date outputs. Entries, the default and the null mapping must all be Date.
		int itemCount   = dataDims.calculateProduct();
		NullMask fromNull = null;
		Date[] defaultValue = null;
		NullMask toNull = null;

		// get the default value as Date and native Date[] array

		Object def = dataMap.getDefaultValue3();
		if (def != null) {
			try {
				ArrayDate defaultArray;
				if (def.getClass().isArray()) {
					defaultArray = new ArrayDate(new Array(def));
				} else {
					defaultArray = new ArrayDate(new Dimensions(1));
					defaultArray.setValue(0, (Date)def);
				}
				defaultValue = defaultArray.getNativeArrayDate();
			}
			catch (Throwable t) {
				throw new Error("failed to coerce the default value");
			}
		}
		toNull    = dataMap.getDestinationNullMask();

		// if input nulls not allowed then do the fastest map

		if (inNullMask == null) {

			// if null replacement not permitted branch out to do the fastest map

			if (toNull == null) {
				Object o;
				for (int i = 0; i < itemCount; i++) {
					o = get(values[i]);
					if (o == null) {
						if (defaultValue == null) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							// Unmatched slots all share this one Date instance, so changing one of
							// them through its setters changes them all.
							outValues[i] = defaultValue[0];
						}
					} else {
						// A non-Date entry throws here, and earlier slots stay written.
						outValues[i] = (Date) o;
					}
				}
				return fromNull;
			} 

			// if null replacement is permitted then do a map for which we must allow for
			// the possibility that values may map to the null marker

			else {
				Object o;
				for (int i = 0; i < itemCount; i++) {
					o = get(values[i]);
					if (o == null) {
						if (defaultValue == null) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = defaultValue[0];
						}
					} else if (o == nullMarker) {
						if (fromNull == null) {
							fromNull = new NullMask(dataDims);
						}
						fromNull.setNull(i, true);
					} else {
						outValues[i] = (Date) o;
					}
				}
				return fromNull;
			}
		}

		// otherwise input nulls are allowed so branch to do either the slowest or next
		// slowest map

		else {

			// if null replacement is not permitted do the next slowest map

			if (toNull == null) {
				Object o;
				boolean haveNullMapping = hasNullMapping();
				for (int i = 0; i < itemCount; i++) {
					if (inNullMask.getNull(i)) {
						if (haveNullMapping) {
							outValues[i] = (Date) getNullMapping();
						} else {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						}
					} else {
						o = get(values[i]);
						if (o == null) {
							if (defaultValue == null) {
								if (fromNull == null) {
									fromNull = new NullMask(dataDims);
								}
								fromNull.setNull(i, true);
							} else {
								outValues[i] = defaultValue[0];
							}
						} else {
							outValues[i] = (Date) o;
						}
					}
				}
				return fromNull;
			}

			// if null replacement is permitted do the slowest map

			else {
				boolean haveNullMapping = hasNullMapping();
				Object o;
				for (int i = 0; i < itemCount; i++) {
					if (inNullMask.getNull(i)) {
						if (haveNullMapping) {
							outValues[i] = (Date) getNullMapping();
						} else {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						}
					} else {
						o = get(values[i]);
						if (o == null) {
							if (defaultValue == null) {
								if (fromNull == null) {
									fromNull = new NullMask(dataDims);
								}
								fromNull.setNull(i, true);
							} else {
								outValues[i] = defaultValue[0];
							}
						} else if (o == nullMarker) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = (Date) o;
						}
					}
				}
				return fromNull;
			}
		}
	}


	// map BigDecimal

	public NullMask mapValues( Dimensions dataDims, BigDecimal[] values, NullMask inNullMask, BigDecimal[] outValues) 
	{

		// This overload follows the same rules as the Date-to-Object overload, with BigDecimal on
		// both sides. Entries, the default and the null mapping must all be BigDecimal.
		int itemCount   = dataDims.calculateProduct();
		NullMask fromNull = null;
		BigDecimal[] defaultValue = null;
		NullMask toNull = null;

		// get the default value as BigDecimal and native BigDecimal[] array

		Object def = dataMap.getDefaultValue3();
		if (def != null) {
			try {
				ArrayBigDecimal defaultArray;
				if (def.getClass().isArray()) {
					defaultArray = new ArrayBigDecimal(new Array(def));
				} else {
					defaultArray = new ArrayBigDecimal(new Dimensions(1));
					defaultArray.setValue(0, (BigDecimal)def);
				}
				defaultValue = defaultArray.getNativeArrayBigDecimal();
			}
			catch (Throwable t) {
				throw new Error("failed to coerce the default value");
			}
		}
		toNull    = dataMap.getDestinationNullMask();

		// if input nulls not allowed then do the fastest map

		if (inNullMask == null) {

			// if null replacement not permitted branch out to do the fastest map

			if (toNull == null) {
				Object o;
				for (int i = 0; i < itemCount; i++) {
					o = get(values[i]);
					if (o == null) {
						if (defaultValue == null) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = defaultValue[0];
						}
					} else {
						// An entry's scale is kept as stored, so an entry of 1.00 is written as
						// 1.00 whatever the source's scale.
						outValues[i] = (BigDecimal) o;
					}
				}
				return fromNull;
			} 

			// if null replacement is permitted then do a map for which we must allow for
			// the possibility that values may map to the null marker

			else {
				Object o;
				for (int i = 0; i < itemCount; i++) {
					o = get(values[i]);
					if (o == null) {
						if (defaultValue == null) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = defaultValue[0];
						}
					} else if (o == nullMarker) {
						if (fromNull == null) {
							fromNull = new NullMask(dataDims);
						}
						fromNull.setNull(i, true);
					} else {
						outValues[i] = (BigDecimal) o;
					}
				}
				return fromNull;
			}
		}

		// otherwise input nulls are allowed so branch to do either the slowest or next
		// slowest map

		else {

			// if null replacement is not permitted do the next slowest map

			if (toNull == null) {
				Object o;
				boolean haveNullMapping = hasNullMapping();
				for (int i = 0; i < itemCount; i++) {
					if (inNullMask.getNull(i)) {
						if (haveNullMapping) {
							outValues[i] = (BigDecimal) getNullMapping();
						} else {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						}
					} else {
						o = get(values[i]);
						if (o == null) {
							if (defaultValue == null) {
								if (fromNull == null) {
									fromNull = new NullMask(dataDims);
								}
								fromNull.setNull(i, true);
							} else {
								outValues[i] = defaultValue[0];
							}
						} else {
							outValues[i] = (BigDecimal) o;
						}
					}
				}
				return fromNull;
			}

			// if null replacement is permitted do the slowest map

			else {
				boolean haveNullMapping = hasNullMapping();
				Object o;
				for (int i = 0; i < itemCount; i++) {
					if (inNullMask.getNull(i)) {
						if (haveNullMapping) {
							outValues[i] = (BigDecimal) getNullMapping();
						} else {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						}
					} else {
						o = get(values[i]);
						if (o == null) {
							if (defaultValue == null) {
								if (fromNull == null) {
									fromNull = new NullMask(dataDims);
								}
								fromNull.setNull(i, true);
							} else {
								outValues[i] = defaultValue[0];
							}
						} else if (o == nullMarker) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = (BigDecimal) o;
						}
					}
				}
				return fromNull;
			}
		}
	}


	// map Color

	public NullMask mapValues( Dimensions dataDims, BigDecimal[] values, NullMask inNullMask, Color[] outValues) 
	{

		// This overload follows the same rules as the Date-to-Object overload, for BigDecimal
		// sources and Color outputs. Entries, the default and the null mapping must all be Color.
		int itemCount   = dataDims.calculateProduct();
		NullMask fromNull = null;
		Color[] defaultValue = null;
		NullMask toNull = null;

		// get the default value as Color and native Color[] array

		Object def = dataMap.getDefaultValue3();
		if (def != null) {
			try {
				ArrayColor defaultArray;
				if (def.getClass().isArray()) {
					defaultArray = new ArrayColor(new Array(def));
				} else {
					defaultArray = new ArrayColor(new Dimensions(1));
					defaultArray.setValue(0, (Color)def);
				}
				defaultValue = defaultArray.getNativeArrayColor();
			}
			catch (Throwable t) {
				throw new Error("failed to coerce the default value");
			}
		}
		toNull    = dataMap.getDestinationNullMask();

		// if input nulls not allowed then do the fastest map

		if (inNullMask == null) {

			// if null replacement not permitted branch out to do the fastest map

			if (toNull == null) {
				Object o;
				for (int i = 0; i < itemCount; i++) {
					o = get(values[i]);
					if (o == null) {
						if (defaultValue == null) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = defaultValue[0];
						}
					} else {
						// A non-Color entry throws here, and earlier slots stay written.
						outValues[i] = (Color) o;
					}
				}
				return fromNull;
			} 

			// if null replacement is permitted then do a map for which we must allow for
			// the possibility that values may map to the null marker

			else {
				Object o;
				for (int i = 0; i < itemCount; i++) {
					o = get(values[i]);
					if (o == null) {
						if (defaultValue == null) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = defaultValue[0];
						}
					} else if (o == nullMarker) {
						if (fromNull == null) {
							fromNull = new NullMask(dataDims);
						}
						fromNull.setNull(i, true);
					} else {
						outValues[i] = (Color) o;
					}
				}
				return fromNull;
			}
		}

		// otherwise input nulls are allowed so branch to do either the slowest or next
		// slowest map

		else {

			// if null replacement is not permitted do the next slowest map

			if (toNull == null) {
				Object o;
				boolean haveNullMapping = hasNullMapping();
				for (int i = 0; i < itemCount; i++) {
					if (inNullMask.getNull(i)) {
						if (haveNullMapping) {
							outValues[i] = (Color) getNullMapping();
						} else {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						}
					} else {
						o = get(values[i]);
						if (o == null) {
							if (defaultValue == null) {
								if (fromNull == null) {
									fromNull = new NullMask(dataDims);
								}
								fromNull.setNull(i, true);
							} else {
								outValues[i] = defaultValue[0];
							}
						} else {
							outValues[i] = (Color) o;
						}
					}
				}
				return fromNull;
			}

			// if null replacement is permitted do the slowest map

			else {
				boolean haveNullMapping = hasNullMapping();
				Object o;
				for (int i = 0; i < itemCount; i++) {
					if (inNullMask.getNull(i)) {
						if (haveNullMapping) {
							outValues[i] = (Color) getNullMapping();
						} else {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						}
					} else {
						o = get(values[i]);
						if (o == null) {
							if (defaultValue == null) {
								if (fromNull == null) {
									fromNull = new NullMask(dataDims);
								}
								fromNull.setNull(i, true);
							} else {
								outValues[i] = defaultValue[0];
							}
						} else if (o == nullMarker) {
							if (fromNull == null) {
								fromNull = new NullMask(dataDims);
							}
							fromNull.setNull(i, true);
						} else {
							outValues[i] = (Color) o;
						}
					}
				}
				return fromNull;
			}
		}
	}
}

package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.OrderStyleEnum;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.util.Misc;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Discrete data mapping class
 */
/*
 * Class DiscreteMapper
 * Extends: java.util.HashMap
 */

public class DiscreteMapper extends HashMap<Object, Object> {

	private static final String copyright = "Copyright 1997-2000 Example Vendor";

	static class Null {
	}

	/**
	 * A single instance stands for every null destination value. Its class has no other use, so
	 * the marker cannot equal any real destination value.
	 */
	private static Null nullMarker = new Null();

	private DiscreteDataMap.DataMap dataMap;

	private Object nullMapping = null;

	public boolean hasNullMapping() {
		return nullMapping != null;
	}

	private ArrayInt srcIndices;

	private ArrayInt dstIndices;

	public Object getNullMapping() {
		return nullMapping;
	}

	public void setNullMapping(Object nullMapping) {
		this.nullMapping = nullMapping;
	}

	public DiscreteMapper(DiscreteDataMap.DataMap dataMap) {
		this.dataMap = dataMap;
	}

	public ArrayInt getSrcIndices() {
		return srcIndices;
	}

	public ArrayInt getDstIndices() {
		return dstIndices;
	}

	/**
	 * Counts the recorded source indices, and is 0 before the first build.
	 */
	public int getNumValues() {
		return srcIndices == null ? 0 : srcIndices.getNumValues();
	}

	/**
	 * Boxes primitive elements to wrappers so they can serve as HashMap keys with value equality.
	 * Object elements are returned as stored, and any other data class throws Error.
	 */
	Object valueAt(Array base, int i) {
		Class cls = base.getDataClass();
		if (cls == double.class) {
			double[] a = (double[]) base.getNativeArray();
			double v = a[i];
			return new Double(v);
		} else if (cls == float.class) {
			float[] a = (float[]) base.getNativeArray();
			float v = a[i];
			return new Float(v);
		} else if (cls == long.class) {
			long[] a = (long[]) base.getNativeArray();
			long v = a[i];
			return new Long(v);
		} else if (cls == int.class) {
			int[] a = (int[]) base.getNativeArray();
			int v = a[i];
			return new Integer(v);
		} else if (cls == short.class) {
			short[] a = (short[]) base.getNativeArray();
			short v = a[i];
			return new Short(v);
		} else if (cls == byte.class) {
			byte[] a = (byte[]) base.getNativeArray();
			byte v = a[i];
			return new Byte(v);
		} else if (cls == PointFloat3.class) {
			PointFloat3[] a = (PointFloat3[]) base.getNativeArray();
			PointFloat3 v = a[i];
			return v;
		} else if (cls == PointFloat2.class) {
			PointFloat2[] a = (PointFloat2[]) base.getNativeArray();
			PointFloat2 v = a[i];
			return v;
		} else if (cls == Color.class) {
			Color[] a = (Color[]) base.getNativeArray();
			Color v = a[i];
			return v;
		} else if (cls == Date.class) {
			Date[] a = (Date[]) base.getNativeArray();
			Date v = a[i];
			return v;
		} else if (cls == BigDecimal.class) {
			BigDecimal[] a = (BigDecimal[]) base.getNativeArray();
			BigDecimal v = a[i];
			return v;
		} else if (cls == String.class) {
			String[] a = (String[]) base.getNativeArray();
			String v = a[i];
			return v;
		} else if (cls == Object.class) {
			Object[] a = (Object[]) base.getNativeArray();
			Object v = a[i];
			return v;
		} else {
			throw new Error("unknown data type");
		}
	}

	/**
	 * Builds the mapping for the value and frequency order styles. Duplicate and null handling are
	 * the same as in mapEncountered; only the final pairing of keys with values differs.
	 */
	void mapSorted() {
		clear();
		setNullMapping(null);
		boolean destUserChoose = dataMap.isDestinationUserSet();
		boolean srcUserChoose = dataMap.isSourceUserSet();
		boolean ignoreNulls = dataMap.getIgnoreSourceNulls();
		Array srcValues = dataMap.getSourceValues();
		NullMask srcNullMask = dataMap.getSourceNullMask();
		Array dstValues = dataMap.getDestinationValues();
		NullMask dstNullMask = dataMap.getDestinationNullMask();
		int srcNumVals = srcValues.getNumValues();
		int dstNumVals = dstValues.getNumValues();
		ArrayInt srcIdx = new ArrayInt(new Dimensions(0));
		ArrayInt dstIdx = new ArrayInt(new Dimensions(0));
		int dstOffset = 0;
		java.util.ArrayList tmpValList = new java.util.ArrayList();
		java.util.HashMap map = new java.util.HashMap();
		if (srcNullMask == null) {
			int dstCol;
			for (int s = 0; s < srcNumVals; ++s) {
				// Destination values are reused cyclically. dstOffset counts source entries
				// skipped while the destination is user set, so a skipped entry does not use up a
				// destination value. With sources a,b,a,c and destinations x,y,z: a->x, b->y, the
				// second a raises dstOffset to 1, and c takes (3-1)%3 = 2, which is z. Without a
				// user-set destination, c would take column 0, which is x. dstOffset never exceeds
				// s, so the column stays non-negative, but an empty destination array with any
				// source value divides by zero.
				dstCol = (s - dstOffset) % dstNumVals;
				Object key = valueAt(srcValues, s);
				Object val;
				if (dstNullMask != null && dstNullMask.getNull(dstCol)) {
					// A null destination is stored as nullMarker rather than null, so a lookup
					// result of null can only mean "no entry". Duplicate detection depends on
					// that.
					val = nullMarker;
				} else {
					val = valueAt(dstValues, dstCol);
				}
				boolean opt = (SourceEntry) map.get(key) != null;
				SourceEntry src = (SourceEntry) map.get(key);
				if (src != null)
					src.incrementCount();
				// A repeated value is an Error when the source list is user set, since that list
				// must hold distinct values. Otherwise the repeat only raises the entry's count.
				if (opt) {
					if (srcUserChoose) {
						throw new Error("encountered illegal duplicate in source array");
					}
					if (destUserChoose) {
						++dstOffset;
					}
				} else {
					// The entry keeps the index of the first occurrence. tmpValList and dstIdx
					// gain one slot per distinct value, in encounter order.
					map.put(key, new SourceEntry(key, s));
					tmpValList.add(val);
					dstIdx.pushBack(dstCol);
				}
			}
		} else {
			boolean gotNull = false;
			for (int s = 0; s < srcNumVals; ++s) {
				int dstCol;
				dstCol = (s - dstOffset) % dstNumVals;
				if (srcNullMask.getNull(s)) {
					// Only the first null source is mapped; later nulls are handled like duplicate
					// values.
					if (gotNull) {
						if (srcUserChoose) {
							throw new Error("encountered illegal duplicate in source array");
						}
						if (destUserChoose) {
							++dstOffset;
						}
					} else {
						gotNull = true;
						// If the destination slot for the null source is itself null, no null
						// mapping is made and nothing is recorded. The slot is still consumed,
						// since dstOffset is left alone.
						if (dstNullMask == null || !dstNullMask.getNull(dstCol)) {
							// Ignoring source nulls applies only when the source list was not user
							// set. A user-set source always gets its null mapped.
							if (!srcUserChoose && ignoreNulls) {
								if (destUserChoose) {
									++dstOffset;
								}
							} else {
								// The null source is kept apart in nullMapping rather than as a
								// map key. hasNullMapping reports whether one was made.
								setNullMapping(valueAt(dstValues, dstCol));
								srcIdx.pushBack(s);
								dstIdx.pushBack(dstCol);
							}
						}
					}
				} else {
					Object key = valueAt(srcValues, s);
					Object val;
					if (dstNullMask != null && dstNullMask.getNull(dstCol)) {
						val = nullMarker;
					} else {
						val = valueAt(dstValues, dstCol);
					}
					boolean opt = (SourceEntry) map.get(key) != null;
					SourceEntry src = (SourceEntry) map.get(key);
					if (src != null)
						src.incrementCount();

					if (opt) {
						if (srcUserChoose) {
							throw new Error("encountered illegal duplicate in source array");
						}
						if (destUserChoose) {
							++dstOffset;
						}
					} else {
						map.put(key, new SourceEntry(key, s));
						tmpValList.add(val);
						dstIdx.pushBack(dstCol);
					}
				}
			}
		}

		/* sort the add entries for the hashtable */
		OrderStyleEnum orderStyle = dataMap.getOrderStyle2();
		// map.values() comes in HashMap order. Order styles other than the value and frequency
		// sorts keep that order.
		ArrayList sortedList = new ArrayList(map.values());

		if (orderStyle == OrderStyleEnum.ASCENDING || orderStyle == OrderStyleEnum.DESCENDING)
			Misc.sort(sortedList, new ValueComparator(orderStyle));
		else if (orderStyle == OrderStyleEnum.FREQUENCY_ASCENDING
				|| orderStyle == OrderStyleEnum.FREQUENCY_DESCENDING) {
			Misc.sort(sortedList, new FrequencyComparator(orderStyle));
		}
		int i = 0;
		for (Iterator it = sortedList.iterator(); it.hasNext();) {
			SourceEntry sE = (SourceEntry) it.next();
			// Keys are paired by position. The i-th key in sorted order receives the i-th distinct
			// destination value in encounter order. Sources c,a,b with destinations x,y,z and
			// ASCENDING give a->x, b->y, c->z. srcIdx receives each key's first source index in
			// the same sorted order.
			put(sE.getValue(), tmpValList.get(i++));
			srcIdx.pushBack(sE.getIndex());

		}

		// The index arrays are replaced only once the build completes. If an Error is thrown
		// midway, the map has been cleared and partly refilled while the old index arrays remain.
		srcIndices = srcIdx;
		dstIndices = dstIdx;
	}

	/**
	 * Builds the mapping in first-encountered order. Each distinct source value takes the
	 * destination value at its cyclic column.
	 */
	void mapEncountered() {
		clear();
		setNullMapping(null);
		boolean destUserChoose = dataMap.isDestinationUserSet();
		boolean srcUserChoose = dataMap.isSourceUserSet();
		boolean ignoreNulls = dataMap.getIgnoreSourceNulls();
		Array srcValues = dataMap.getSourceValues();
		NullMask srcNullMask = dataMap.getSourceNullMask();
		Array dstValues = dataMap.getDestinationValues();
		NullMask dstNullMask = dataMap.getDestinationNullMask();
		int srcNumVals = srcValues.getNumValues();
		int dstNumVals = dstValues.getNumValues();
		ArrayInt srcIdx = new ArrayInt(new Dimensions(0));
		ArrayInt dstIdx = new ArrayInt(new Dimensions(0));
		int dstOffset = 0;
		if (srcNullMask == null) {
			int dstCol;
			for (int s = 0; s < srcNumVals; ++s) {
				dstCol = (s - dstOffset) % dstNumVals;
				Object key = valueAt(srcValues, s);
				Object val;
				if (dstNullMask != null && dstNullMask.getNull(dstCol)) {
					val = nullMarker;
				} else {
					val = valueAt(dstValues, dstCol);
				}
				// This test works only because destination nulls are stored as nullMarker, never
				// as null.
				boolean opt = get(key) != null;
				if (opt) {
					if (srcUserChoose) {
						throw new Error("encountered illegal duplicate in source array");
					}
					if (destUserChoose) {
						++dstOffset;
					}
				} else {
					// Entries are added at the first occurrence. srcIdx and dstIdx stay parallel,
					// with one pair per mapping made.
					put(key, val);
					srcIdx.pushBack(s);
					dstIdx.pushBack(dstCol);
				}
			}
		} else {
			boolean gotNull = false;
			for (int s = 0; s < srcNumVals; ++s) {
				int dstCol;
				dstCol = (s - dstOffset) % dstNumVals;
				if (srcNullMask.getNull(s)) {
					if (gotNull) {
						if (srcUserChoose) {
							throw new Error("encountered illegal duplicate in source array");
						}
						if (destUserChoose) {
							++dstOffset;
						}
					} else {
						gotNull = true;
						if (dstNullMask == null || !dstNullMask.getNull(dstCol)) {
							if (!srcUserChoose && ignoreNulls) {
								if (destUserChoose) {
									++dstOffset;
								}
							} else {
								setNullMapping(valueAt(dstValues, dstCol));
								srcIdx.pushBack(s);
								dstIdx.pushBack(dstCol);
							}
						}
					}
				} else {
					Object key = valueAt(srcValues, s);
					Object val;
					if (dstNullMask != null && dstNullMask.getNull(dstCol)) {
						val = nullMarker;
					} else {
						val = valueAt(dstValues, dstCol);
					}
					boolean opt = get(key) != null;
					if (opt) {
						if (srcUserChoose) {
							throw new Error("encountered illegal duplicate in source array");
						}
						if (destUserChoose) {
							++dstOffset;
						}
					} else {
						put(key, val);
						srcIdx.pushBack(s);
						dstIdx.pushBack(dstCol);
					}
				}
			}
		}
		srcIndices = srcIdx;
		dstIndices = dstIdx;
	}

	/**
	 * Rebuilds from scratch each time; both branches first clear the entries and the null mapping.
	 */
	void buildMapping() {
		if (dataMap.getOrderStyle2() == OrderStyleEnum.ENCOUNTERED) {
			mapEncountered();
		} else {
			mapSorted();
		}
	}

	/**
	 * Keys are boxed by their primitive type, and a boxed Integer never equals a Long or Double of
	 * the same number. Lookups must use the overload that matches the source data class, e.g.
	 * lookup(int) for int source data.
	 */
	Object lookup(int key) {
		return super.get(new Integer(key));
	}

	Object lookup(double key) {
		return super.get(new Double(key));
	}

	Object lookup(float key) {
		return super.get(new Float(key));
	}

	Object lookup(long key) {
		return super.get(new Long(key));
	}

	Object lookup(short key) {
		return super.get(new Short(key));
	}

	Object lookup(byte key) {
		return super.get(new Byte(key));
	}

	/**
	 * Holds, for one distinct source value, the first index where it occurs and how many times it
	 * occurs. The frequency sorts use the count.
	 */
	private static class SourceEntry {

		private Object value;

		private int count, index;

		SourceEntry(Object obj, int i) {
			value = obj;
			this.count = 1;
			this.index = i;
		}

		public void incrementCount() {
			count = count + 1;
		}

		public int getCount() {
			return count;
		}

		public int getIndex() {
			return index;
		}

		public Object getValue() {
			return value;
		}
	}

	/**
	 * Any style other than ASCENDING sorts descending by swapping the operands. Values that are
	 * not Comparable compare as equal, which leaves their order to the sort.
	 */
	private static class ValueComparator implements Comparator {

		private OrderStyleEnum order;

		ValueComparator(OrderStyleEnum orderType) {
			order = orderType;
		}

		@Override
		public int compare(Object o1, Object o2) {
			Object obj1, obj2;
			if (order == OrderStyleEnum.ASCENDING) {
				obj1 = ((SourceEntry) o1).getValue();
				obj2 = ((SourceEntry) o2).getValue();
			} else {
				obj1 = ((SourceEntry) o2).getValue();
				obj2 = ((SourceEntry) o1).getValue();
			}
			if (obj1 instanceof Comparable)
				return ((Comparable) obj1).compareTo(obj2);
			else
				return 0;
		}
	}

	/**
	 * FREQUENCY_ASCENDING puts the rarest values first; any other style puts the most frequent
	 * first.
	 */
	private static class FrequencyComparator implements Comparator {

		private OrderStyleEnum order;

		FrequencyComparator(OrderStyleEnum orderType) {
			order = orderType;
		}

		@Override
		public int compare(Object o1, Object o2) {
			int obj1, obj2;
			if (order == OrderStyleEnum.FREQUENCY_ASCENDING) {
				obj1 = ((SourceEntry) o1).getCount();
				obj2 = ((SourceEntry) o2).getCount();
			} else {
				obj1 = ((SourceEntry) o2).getCount();
				obj2 = ((SourceEntry) o1).getCount();
			}
			return (obj1 < obj2) ? -1 : ((obj1 == obj2) ? 0 : 1);
		}
	}

	/**
	 * The output is allocated with dims in the destination data type and filled by the typed
	 * overload. A destination type outside this list throws Error. The float[] and long[] versions
	 * below dispatch the same way.
	 */
	public ArrayResult mapValues(Dimensions dims, double[] value, NullMask nullMask) {
		NullMask newNullMask = null;
		Array newValues = null;
		Class dtype = dataMap.getDestinationDataType();
		if (dtype == double.class) {
			ArrayDouble av = new ArrayDouble(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayDouble());
		} else if (dtype == float.class) {
			ArrayFloat av = new ArrayFloat(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayFloat());
		} else if (dtype == long.class) {
			ArrayLong av = new ArrayLong(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayLong());
		} else if (dtype == int.class) {
			ArrayInt av = new ArrayInt(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayInt());
		} else if (dtype == short.class) {
			ArrayShort av = new ArrayShort(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayShort());
		} else if (dtype == byte.class) {
			ArrayByte av = new ArrayByte(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayByte());
		} else if (dtype == PointFloat3.class) {
			ArrayPointFloat3 av = new ArrayPointFloat3(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayPointFloat3());
		} else if (dtype == PointFloat2.class) {
			ArrayPointFloat2 av = new ArrayPointFloat2(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayPointFloat2());
		} else if (dtype == Color.class) {
			ArrayColor av = new ArrayColor(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayColor());
		} else if (dtype == Date.class) {
			ArrayDate av = new ArrayDate(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayDate());
		} else if (dtype == BigDecimal.class) {
			ArrayBigDecimal av = new ArrayBigDecimal(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayBigDecimal());
		} else if (dtype == String.class) {
			ArrayString av = new ArrayString(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayString());
		} else if (dtype == Object.class) {
			ArrayObject av = new ArrayObject(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayObject());
		} else {
			throw new Error("unknown destination mapping type");
		}
		return new ArrayResult(newValues, newNullMask);
	}

	public ArrayResult mapValues(Dimensions dims, float[] value, NullMask nullMask) {
		NullMask newNullMask = null;
		Array newValues = null;
		Class dtype = dataMap.getDestinationDataType();
		if (dtype == double.class) {
			ArrayDouble av = new ArrayDouble(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayDouble());
		} else if (dtype == float.class) {
			ArrayFloat av = new ArrayFloat(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayFloat());
		} else if (dtype == long.class) {
			ArrayLong av = new ArrayLong(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayLong());
		} else if (dtype == int.class) {
			ArrayInt av = new ArrayInt(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayInt());
		} else if (dtype == short.class) {
			ArrayShort av = new ArrayShort(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayShort());
		} else if (dtype == byte.class) {
			ArrayByte av = new ArrayByte(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayByte());
		} else if (dtype == PointFloat3.class) {
			ArrayPointFloat3 av = new ArrayPointFloat3(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayPointFloat3());
		} else if (dtype == PointFloat2.class) {
			ArrayPointFloat2 av = new ArrayPointFloat2(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayPointFloat2());
		} else if (dtype == Color.class) {
			ArrayColor av = new ArrayColor(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayColor());
		} else if (dtype == Date.class) {
			ArrayDate av = new ArrayDate(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayDate());
		} else if (dtype == BigDecimal.class) {
			ArrayBigDecimal av = new ArrayBigDecimal(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayBigDecimal());
		} else if (dtype == String.class) {
			ArrayString av = new ArrayString(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayString());
		} else if (dtype == Object.class) {
			ArrayObject av = new ArrayObject(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayObject());
		} else {
			throw new Error("unknown destination mapping type");
		}
		return new ArrayResult(newValues, newNullMask);
	}

	public ArrayResult mapValues(Dimensions dims, long[] value, NullMask nullMask) {
		NullMask newNullMask = null;
		Array newValues = null;
		Class dtype = dataMap.getDestinationDataType();
		if (dtype == double.class) {
			ArrayDouble av = new ArrayDouble(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayDouble());
		} else if (dtype == float.class) {
			ArrayFloat av = new ArrayFloat(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayFloat());
		} else if (dtype == long.class) {
			ArrayLong av = new ArrayLong(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayLong());
		} else if (dtype == int.class) {
			ArrayInt av = new ArrayInt(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayInt());
		} else if (dtype == short.class) {
			ArrayShort av = new ArrayShort(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayShort());
		} else if (dtype == byte.class) {
			ArrayByte av = new ArrayByte(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayByte());
		} else if (dtype == PointFloat3.class) {
			ArrayPointFloat3 av = new ArrayPointFloat3(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayPointFloat3());
		} else if (dtype == PointFloat2.class) {
			ArrayPointFloat2 av = new ArrayPointFloat2(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayPointFloat2());
		} else if (dtype == Color.class) {
			ArrayColor av = new ArrayColor(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayColor());
		} else if (dtype == Date.class) {
			ArrayDate av = new ArrayDate(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayDate());
		} else if (dtype == BigDecimal.class) {
			ArrayBigDecimal av = new ArrayBigDecimal(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayBigDecimal());
		} else if (dtype == String.class) {
			ArrayString av = new ArrayString(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayString());
		} else if (dtype == Object.class) {
			ArrayObject av = new ArrayObject(dims);
			newValues = av;
			newNullMask = mapValues(dims, value, nullMask, av.getNativeArrayObject());
		} else {
			throw new Error("unknown destination mapping type");
		}
		return new ArrayResult(newValues, newNullMask);
	}

}

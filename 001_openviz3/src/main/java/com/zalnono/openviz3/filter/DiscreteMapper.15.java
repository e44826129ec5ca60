package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.TypeUtil;
import java.util.HashMap;

/**
* This mapper maps one set of values to another set of values.
* If the null mapping is set, it will be used as the replacement for null source values.
* A null dest value may be specified in the source-destination pair.  In addition, the default value
* for the 'mapValues' calls may also be indicated.
*/
public class DiscreteMapper extends HashMap<Object, Object>
{
	private static final String copyright = "Copyright 1997-2000 Example Vendor";

	// marker stored as a mapped value to indicate a null destination
	private static Null nullMarker = new Null();

	/**
	 * Supplies the default value and destination null mask read at the start of every mapValues
	 * call. It must be set before any call, because each call dereferences it first.
	 */
	private DiscreteDataMap.DataMap dataMap;

	/**
	* Maps an array of source values to long values.
	* Optional null mask will mask out selected null (or regular) values
	* Destination null mask may also be used if this is set (indicative of null mapped values)
	* If value does not exist in source, default dest value is used if one is set,
	* otherwise null value. Note sourceNullMap passed in is
	* only read and not modified internally by method.
	* @param d Dimensions of source data.
	* @param srcData The source values.
	* @param sourceNullMap The optional input null mask.
	* @param destData the array to store into
	* @return the selected null mask for values not found.
	*/
	public NullMask mapValues(Dimensions d, Object[] srcData, NullMask sourceNullMap, long[] destData)
	{
		// Both srcData and destData must hold at least the product of all dimensions. For example,
		// a 4 by 3 grid gives len 12, so indices 0 to 11 are read and written.
		int len = d.calculateProduct();
		// Stays null until the first element that gets no value. A null return therefore means
		// every element was written, and a non-null mask always spans all of d.
		NullMask retNull = null;
		long[] defaultValue = null;
		// Coerced once per call rather than per element. A scalar is wrapped in a one-element
		// array, and for an array only element 0 is ever used, so a default of {7, 9} writes 7.
		Object defaultValue3 = dataMap.getDefaultValue3();
		if (defaultValue3 != null)
		{
			try
			{
				if (defaultValue3.getClass().isArray())
				{
					ArrayLong arrayLong = new ArrayLong(new Array(defaultValue3));
					defaultValue = arrayLong.getNativeArrayLong();
				}
				else
				{
					ArrayLong arrayLong = new ArrayLong(new Dimensions(1));
					arrayLong.setValue(0,TypeUtil.longValue(defaultValue3));
					defaultValue = arrayLong.getNativeArrayLong();
				}
			}
			catch (Throwable t)
			{
				// Any Throwable raised while coercing the default ends up as this Error, and the
				// call stops before any element of destData is written.
				throw new Error("failed to coerce the default value");
			}
		}
		// Only whether this mask exists matters here, since its contents are never read. Its
		// presence decides whether a nullMarker hit is turned into a null entry.
		NullMask destNullMap = dataMap.getDestinationNullMask();

		if (sourceNullMap == null)
		{
			if (destNullMap == null)
			{
				// no dest null map....
				for (int i=0;i<len;i++)
				{
					// HashMap.get returns null only for a missing key, because a null destination
					// is stored as nullMarker instead. That keeps "absent, use default" apart from
					// "mapped to null". A null source element looks up the map's null key.
					Object val = get(srcData[i]);
					if (val==null)
					{
						// not exists, use default if one specified
						if (defaultValue == null)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							// destData[i] is not written for any entry flagged in the returned
							// mask, so it keeps whatever the caller had stored there.
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = defaultValue[0];
						}
					}
					else
					{
						destData[i] = TypeUtil.longValue(val);
					}
				}
			}
			else
			{
				for (int i=0;i<len;i++)
				{
					Object val = get(srcData[i]);
					if (val==null)
					{
						// not exists, use default if one specified
						if (defaultValue == null)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = defaultValue[0];
						}
					}
					else if (val == DiscreteMapper.nullMarker)
					{
						// This is an identity test, so only the shared nullMarker instance counts.
						// A hit gives a null entry even when a default value is set, because the
						// default applies only to missing keys.
						if (retNull == null)
						{
							retNull = new NullMask(d);
						}
						retNull.setNull(i,true);
					}
					else
					{
						destData[i] = TypeUtil.longValue(val);
					}
				}
			}
		}
		else
		{
			// Read once before the loop. A masked source element is reported as null only when no
			// null mapping exists; otherwise it receives the null mapping value.
			boolean hasNullMapping = hasNullMapping();
			if (destNullMap == null)
			{
				// no dest null map.... use null mapping value if specified
				for (int i=0;i<len;i++)
				{
					// The source mask is checked before the lookup, so a masked element never
					// consults the map even if its source value has a mapping.
					if (sourceNullMap.getNull(i))
					{
						if (hasNullMapping)
						{
							// The null mapping is converted again for every masked element, not
							// once before the loop.
							destData[i] = TypeUtil.longValue(getNullMapping());
						}
						else
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
					}
					else
					{
						Object val = get(srcData[i]);
						if (val==null)
						{
							// not exists, use default if one specified
							if (defaultValue == null)
							{
								if (retNull == null)
								{
									retNull = new NullMask(d);
								}
								retNull.setNull(i,true);
							}
							else
							{
								destData[i] = defaultValue[0];
							}
						}
						else
						{
							destData[i] = TypeUtil.longValue(val);
						}
					}
				}
			}
			else
			{
				for (int i=0;i<len;i++)
				{
					// Same order as above: the source mask first, then the lookup, then the marker
					// test, which is only reached for elements the source mask did not flag.
					if (sourceNullMap.getNull(i))
					{
						if (hasNullMapping)
						{
							destData[i] = TypeUtil.longValue(getNullMapping());
						}
						else
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
					}
					else
					{
						Object val = get(srcData[i]);
						if (val==null)
						{
							// not exists, use default if one specified
							if (defaultValue == null)
							{
								if (retNull == null)
								{
									retNull = new NullMask(d);
								}
								retNull.setNull(i,true);
							}
							else
							{
								destData[i] = defaultValue[0];
							}
						}
						else if (val == DiscreteMapper.nullMarker)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = TypeUtil.longValue(val);
						}
					}
				}
			}
		}
		// Null when no element was flagged. Otherwise it is a new mask created in this call and
		// shaped like d.
		return retNull;
	}

	/**
	* Maps an array of source values to int values.
	* Optional null mask will mask out selected null (or regular) values
	* Destination null mask may also be used if this is set (indicative of null mapped values)
	* If value does not exist in source, default dest value is used if one is set,
	* otherwise null value. Note sourceNullMap passed in is
	* only read and not modified internally by method.
	* @param d Dimensions of source data.
	* @param srcData The source values.
	* @param sourceNullMap The optional input null mask.
	* @param destData the array to store into
	* @return the selected null mask for values not found.
	*/
	public NullMask mapValues(Dimensions d, Object[] srcData, NullMask sourceNullMap, int[] destData)
	{
		// Same rules as the long version. The default, the null mapping and every found value go
		// through TypeUtil.intValue, and only element 0 of an array default is used.
		int len = d.calculateProduct();
		NullMask retNull = null;
		int[] defaultValue = null;
		Object defaultValue3 = dataMap.getDefaultValue3();
		if (defaultValue3 != null)
		{
			try
			{
				if (defaultValue3.getClass().isArray())
				{
					ArrayInt arrayInt = new ArrayInt(new Array(defaultValue3));
					defaultValue = arrayInt.getNativeArrayInt();
				}
				else
				{
					ArrayInt arrayInt = new ArrayInt(new Dimensions(1));
					arrayInt.setValue(0,TypeUtil.intValue(defaultValue3));
					defaultValue = arrayInt.getNativeArrayInt();
				}
			}
			catch (Throwable t)
			{
				throw new Error("failed to coerce the default value");
			}
		}
		// Only the presence of this mask is used; it decides whether nullMarker hits become null
		// entries.
		NullMask destNullMap = dataMap.getDestinationNullMask();

		if (sourceNullMap == null)
		{
			if (destNullMap == null)
			{
				// no dest null map....
				for (int i=0;i<len;i++)
				{
					Object val = get(srcData[i]);
					if (val==null)
					{
						// not exists, use default if one specified
						if (defaultValue == null)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = defaultValue[0];
						}
					}
					else
					{
						destData[i] = TypeUtil.intValue(val);
					}
				}
			}
			else
			{
				for (int i=0;i<len;i++)
				{
					Object val = get(srcData[i]);
					if (val==null)
					{
						// not exists, use default if one specified
						if (defaultValue == null)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = defaultValue[0];
						}
					}
					else if (val == DiscreteMapper.nullMarker)
					{
						if (retNull == null)
						{
							retNull = new NullMask(d);
						}
						retNull.setNull(i,true);
					}
					else
					{
						destData[i] = TypeUtil.intValue(val);
					}
				}
			}
		}
		else
		{
			// Read once. Masked elements take the null mapping if one exists, otherwise they are
			// flagged in the returned mask.
			boolean hasNullMapping = hasNullMapping();
			if (destNullMap == null)
			{
				// no dest null map.... use null mapping value if specified
				for (int i=0;i<len;i++)
				{
					if (sourceNullMap.getNull(i))
					{
						if (hasNullMapping)
						{
							destData[i] = TypeUtil.intValue(getNullMapping());
						}
						else
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
					}
					else
					{
						Object val = get(srcData[i]);
						if (val==null)
						{
							// not exists, use default if one specified
							if (defaultValue == null)
							{
								if (retNull == null)
								{
									retNull = new NullMask(d);
								}
								retNull.setNull(i,true);
							}
							else
							{
								destData[i] = defaultValue[0];
							}
						}
						else
						{
							destData[i] = TypeUtil.intValue(val);
						}
					}
				}
			}
			else
			{
				for (int i=0;i<len;i++)
				{
					if (sourceNullMap.getNull(i))
					{
						if (hasNullMapping)
						{
							destData[i] = TypeUtil.intValue(getNullMapping());
						}
						else
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
					}
					else
					{
						Object val = get(srcData[i]);
						if (val==null)
						{
							// not exists, use default if one specified
							if (defaultValue == null)
							{
								if (retNull == null)
								{
									retNull = new NullMask(d);
								}
								retNull.setNull(i,true);
							}
							else
							{
								destData[i] = defaultValue[0];
							}
						}
						else if (val == DiscreteMapper.nullMarker)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = TypeUtil.intValue(val);
						}
					}
				}
			}
		}
		// Null when every element received a value.
		return retNull;
	}

	/**
	* Maps an array of source values to short values.
	* Optional null mask will mask out selected null (or regular) values
	* Destination null mask may also be used if this is set (indicative of null mapped values)
	* If value does not exist in source, default dest value is used if one is set,
	* otherwise null value. Note sourceNullMap passed in is
	* only read and not modified internally by method.
	* @param d Dimensions of source data.
	* @param srcData The source values.
	* @param sourceNullMap The optional input null mask.
	* @param destData the array to store into
	* @return the selected null mask for values not found.
	*/
	public NullMask mapValues(Dimensions d, Object[] srcData, NullMask sourceNullMap, short[] destData)
	{
		// Same rules as the long version, with TypeUtil.shortValue applied to the default, the
		// null mapping and every found value.
		int len = d.calculateProduct();
		NullMask retNull = null;
		short[] defaultValue = null;
		Object defaultValue3 = dataMap.getDefaultValue3();
		if (defaultValue3 != null)
		{
			try
			{
				if (defaultValue3.getClass().isArray())
				{
					ArrayShort arrayShort = new ArrayShort(new Array(defaultValue3));
					defaultValue = arrayShort.getNativeArrayShort();
				}
				else
				{
					ArrayShort arrayShort = new ArrayShort(new Dimensions(1));
					arrayShort.setValue(0,TypeUtil.shortValue(defaultValue3));
					defaultValue = arrayShort.getNativeArrayShort();
				}
			}
			catch (Throwable t)
			{
				throw new Error("failed to coerce the default value");
			}
		}
		// Only the presence of this mask is used; it decides whether nullMarker hits become null
		// entries.
		NullMask destNullMap = dataMap.getDestinationNullMask();

		if (sourceNullMap == null)
		{
			if (destNullMap == null)
			{
				// no dest null map....
				for (int i=0;i<len;i++)
				{
					Object val = get(srcData[i]);
					if (val==null)
					{
						// not exists, use default if one specified
						if (defaultValue == null)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = defaultValue[0];
						}
					}
					else
					{
						destData[i] = TypeUtil.shortValue(val);
					}
				}
			}
			else
			{
				for (int i=0;i<len;i++)
				{
					Object val = get(srcData[i]);
					if (val==null)
					{
						// not exists, use default if one specified
						if (defaultValue == null)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = defaultValue[0];
						}
					}
					else if (val == DiscreteMapper.nullMarker)
					{
						if (retNull == null)
						{
							retNull = new NullMask(d);
						}
						retNull.setNull(i,true);
					}
					else
					{
						destData[i] = TypeUtil.shortValue(val);
					}
				}
			}
		}
		else
		{
			// Read once. Masked elements take the null mapping if one exists, otherwise they are
			// flagged in the returned mask.
			boolean hasNullMapping = hasNullMapping();
			if (destNullMap == null)
			{
				// no dest null map.... use null mapping value if specified
				for (int i=0;i<len;i++)
				{
					if (sourceNullMap.getNull(i))
					{
						if (hasNullMapping)
						{
							destData[i] = TypeUtil.shortValue(getNullMapping());
						}
						else
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
					}
					else
					{
						Object val = get(srcData[i]);
						if (val==null)
						{
							// not exists, use default if one specified
							if (defaultValue == null)
							{
								if (retNull == null)
								{
									retNull = new NullMask(d);
								}
								retNull.setNull(i,true);
							}
							else
							{
								destData[i] = defaultValue[0];
							}
						}
						else
						{
							destData[i] = TypeUtil.shortValue(val);
						}
					}
				}
			}
			else
			{
				for (int i=0;i<len;i++)
				{
					if (sourceNullMap.getNull(i))
					{
						if (hasNullMapping)
						{
							destData[i] = TypeUtil.shortValue(getNullMapping());
						}
						else
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
					}
					else
					{
						Object val = get(srcData[i]);
						if (val==null)
						{
							// not exists, use default if one specified
							if (defaultValue == null)
							{
								if (retNull == null)
								{
									retNull = new NullMask(d);
								}
								retNull.setNull(i,true);
							}
							else
							{
								destData[i] = defaultValue[0];
							}
						}
						else if (val == DiscreteMapper.nullMarker)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = TypeUtil.shortValue(val);
						}
					}
				}
			}
		}
		// Null when every element received a value.
		return retNull;
	}

	/**
	* Maps an array of source values to byte values.
	* Optional null mask will mask out selected null (or regular) values
	* Destination null mask may also be used if this is set (indicative of null mapped values)
	* If value does not exist in source, default dest value is used if one is set,
	* otherwise null value. Note sourceNullMap passed in is
	* only read and not modified internally by method.
	* @param d Dimensions of source data.
	* @param srcData The source values.
	* @param sourceNullMap The optional input null mask.
	* @param destData the array to store into
	* @return the selected null mask for values not found.
	*/
	public NullMask mapValues(Dimensions d, Object[] srcData, NullMask sourceNullMap, byte[] destData)
	{
		// Same rules as the long version, with TypeUtil.byteValue applied to the default, the null
		// mapping and every found value.
		int len = d.calculateProduct();
		NullMask retNull = null;
		byte[] defaultValue = null;
		Object defaultValue3 = dataMap.getDefaultValue3();
		if (defaultValue3 != null)
		{
			try
			{
				if (defaultValue3.getClass().isArray())
				{
					ArrayByte arrayByte = new ArrayByte(new Array(defaultValue3));
					defaultValue = arrayByte.getNativeArrayByte();
				}
				else
				{
					ArrayByte arrayByte = new ArrayByte(new Dimensions(1));
					arrayByte.setValue(0,TypeUtil.byteValue(defaultValue3));
					defaultValue = arrayByte.getNativeArrayByte();
				}
			}
			catch (Throwable t)
			{
				throw new Error("failed to coerce the default value");
			}
		}
		// Only the presence of this mask is used; it decides whether nullMarker hits become null
		// entries.
		NullMask destNullMap = dataMap.getDestinationNullMask();

		if (sourceNullMap == null)
		{
			if (destNullMap == null)
			{
				// no dest null map....
				for (int i=0;i<len;i++)
				{
					Object val = get(srcData[i]);
					if (val==null)
					{
						// not exists, use default if one specified
						if (defaultValue == null)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = defaultValue[0];
						}
					}
					else
					{
						destData[i] = TypeUtil.byteValue(val);
					}
				}
			}
			else
			{
				for (int i=0;i<len;i++)
				{
					Object val = get(srcData[i]);
					if (val==null)
					{
						// not exists, use default if one specified
						if (defaultValue == null)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = defaultValue[0];
						}
					}
					else if (val == DiscreteMapper.nullMarker)
					{
						if (retNull == null)
						{
							retNull = new NullMask(d);
						}
						retNull.setNull(i,true);
					}
					else
					{
						destData[i] = TypeUtil.byteValue(val);
					}
				}
			}
		}
		else
		{
			// Read once. Masked elements take the null mapping if one exists, otherwise they are
			// flagged in the returned mask.
			boolean hasNullMapping = hasNullMapping();
			if (destNullMap == null)
			{
				// no dest null map.... use null mapping value if specified
				for (int i=0;i<len;i++)
				{
					if (sourceNullMap.getNull(i))
					{
						if (hasNullMapping)
						{
							destData[i] = TypeUtil.byteValue(getNullMapping());
						}
						else
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
					}
					else
					{
						Object val = get(srcData[i]);
						if (val==null)
						{
							// not exists, use default if one specified
							if (defaultValue == null)
							{
								if (retNull == null)
								{
									retNull = new NullMask(d);
								}
								retNull.setNull(i,true);
							}
							else
							{
								destData[i] = defaultValue[0];
							}
						}
						else
						{
							destData[i] = TypeUtil.byteValue(val);
						}
					}
				}
			}
			else
			{
				for (int i=0;i<len;i++)
				{
					if (sourceNullMap.getNull(i))
					{
						if (hasNullMapping)
						{
							destData[i] = TypeUtil.byteValue(getNullMapping());
						}
						else
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
					}
					else
					{
						Object val = get(srcData[i]);
						if (val==null)
						{
							// not exists, use default if one specified
							if (defaultValue == null)
							{
								if (retNull == null)
								{
									retNull = new NullMask(d);
								}
								retNull.setNull(i,true);
							}
							else
							{
								destData[i] = defaultValue[0];
							}
						}
						else if (val == DiscreteMapper.nullMarker)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = TypeUtil.byteValue(val);
						}
					}
				}
			}
		}
		// Null when every element received a value.
		return retNull;
	}

	/**
	* Maps an array of double values to PointFloat2 values.
	* Optional null mask will mask out selected null (or regular) values
	* Destination null mask may also be used if this is set (indicative of null mapped values)
	* If value does not exist in source, default dest value is used if one is set,
	* otherwise null value. Note sourceNullMap passed in is
	* only read and not modified internally by method.
	* @param d Dimensions of source data.
	* @param srcData The double values.
	* @param sourceNullMap The optional input null mask.
	* @param destData the array to store into
	* @return the selected null mask for values not found.
	*/
	public NullMask mapValues(Dimensions d, double[] srcData, NullMask sourceNullMap, PointFloat2[] destData)
	{
		// Keys here are primitive doubles, resolved through lookup instead of get. No numeric
		// coercion is applied: the default, the null mapping and every mapped value must already
		// be PointFloat2 instances.
		int len = d.calculateProduct();
		NullMask retNull = null;
		PointFloat2[] defaultValue = null;
		Object defaultValue3 = dataMap.getDefaultValue3();
		if (defaultValue3 != null)
		{
			try
			{
				if (defaultValue3.getClass().isArray())
				{
					ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2(new Array(defaultValue3));
					defaultValue = arrayPointFloat2.getNativeArrayPointFloat2();
				}
				else
				{
					ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2(new Dimensions(1));
					// A scalar default that is not a PointFloat2 fails this cast. The failure is
					// caught below and reported as the coercion Error.
					arrayPointFloat2.setValue(0,(PointFloat2)defaultValue3);
					defaultValue = arrayPointFloat2.getNativeArrayPointFloat2();
				}
			}
			catch (Throwable t)
			{
				throw new Error("failed to coerce the default value");
			}
		}
		NullMask destNullMap = dataMap.getDestinationNullMask();

		if (sourceNullMap == null)
		{
			if (destNullMap == null)
			{
				// no dest null map....
				for (int i=0;i<len;i++)
				{
					// lookup is used in place of HashMap.get. Its null result is treated the same
					// way as a missing key.
					Object val = lookup(srcData[i]);
					if (val==null)
					{
						// not exists, use default if one specified
						if (defaultValue == null)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							// Every element that falls back to the default receives the same
							// element-0 reference.
							destData[i] = defaultValue[0];
						}
					}
					else
					{
						// The mapped object is stored by reference, so all elements that hit the
						// same key share one PointFloat2, and changing one changes all of them.
						destData[i] = (PointFloat2)val;
					}
				}
			}
			else
			{
				for (int i=0;i<len;i++)
				{
					Object val = lookup(srcData[i]);
					if (val==null)
					{
						// not exists, use default if one specified
						if (defaultValue == null)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = defaultValue[0];
						}
					}
					else if (val == DiscreteMapper.nullMarker)
					{
						if (retNull == null)
						{
							retNull = new NullMask(d);
						}
						retNull.setNull(i,true);
					}
					else
					{
						destData[i] = (PointFloat2)val;
					}
				}
			}
		}
		else
		{
			// Read once. Masked elements take the null mapping if one exists, otherwise they are
			// flagged in the returned mask.
			boolean hasNullMapping = hasNullMapping();
			if (destNullMap == null)
			{
				// no dest null map.... use null mapping value if specified
				for (int i=0;i<len;i++)
				{
					if (sourceNullMap.getNull(i))
					{
						if (hasNullMapping)
						{
							// This cast sits outside the coercion try block, so a null mapping of
							// another type throws ClassCastException directly.
							destData[i] = (PointFloat2)getNullMapping();
						}
						else
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
					}
					else
					{
						Object val = lookup(srcData[i]);
						if (val==null)
						{
							// not exists, use default if one specified
							if (defaultValue == null)
							{
								if (retNull == null)
								{
									retNull = new NullMask(d);
								}
								retNull.setNull(i,true);
							}
							else
							{
								destData[i] = defaultValue[0];
							}
						}
						else
						{
							destData[i] = (PointFloat2)val;
						}
					}
				}
			}
			else
			{
				for (int i=0;i<len;i++)
				{
					if (sourceNullMap.getNull(i))
					{
						if (hasNullMapping)
						{
							destData[i] = (PointFloat2)getNullMapping();
						}
						else
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
					}
					else
					{
						Object val = lookup(srcData[i]);
						if (val==null)
						{
							// not exists, use default if one specified
							if (defaultValue == null)
							{
								if (retNull == null)
								{
									retNull = new NullMask(d);
								}
								retNull.setNull(i,true);
							}
							else
							{
								destData[i] = defaultValue[0];
							}
						}
						else if (val == DiscreteMapper.nullMarker)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = (PointFloat2)val;
						}
					}
				}
			}
		}
		// Null when every element received a value.
		return retNull;
	}

	/**
	* Maps an array of double values to PointFloat3 values.
	* Optional null mask will mask out selected null (or regular) values
	* Destination null mask may also be used if this is set (indicative of null mapped values)
	* If value does not exist in source, default dest value is used if one is set,
	* otherwise null value. Note sourceNullMap passed in is
	* only read and not modified internally by method.
	* @param d Dimensions of source data.
	* @param srcData The double values.
	* @param sourceNullMap The optional input null mask.
	* @param destData the array to store into
	* @return the selected null mask for values not found.
	*/
	public NullMask mapValues(Dimensions d, double[] srcData, NullMask sourceNullMap, PointFloat3[] destData)
	{
		// Same rules as the PointFloat2 version. The default, the null mapping and mapped values
		// must be PointFloat3 instances, and keys go through lookup.
		int len = d.calculateProduct();
		NullMask retNull = null;
		PointFloat3[] defaultValue = null;
		Object defaultValue3 = dataMap.getDefaultValue3();
		if (defaultValue3 != null)
		{
			try
			{
				if (defaultValue3.getClass().isArray())
				{
					ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(new Array(defaultValue3));
					defaultValue = arrayPointFloat3.getNativeArrayPointFloat3();
				}
				else
				{
					ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(new Dimensions(1));
					// A scalar default that is not a PointFloat3 fails this cast and is reported
					// as the coercion Error.
					arrayPointFloat3.setValue(0,(PointFloat3)defaultValue3);
					defaultValue = arrayPointFloat3.getNativeArrayPointFloat3();
				}
			}
			catch (Throwable t)
			{
				throw new Error("failed to coerce the default value");
			}
		}
		NullMask destNullMap = dataMap.getDestinationNullMask();

		if (sourceNullMap == null)
		{
			if (destNullMap == null)
			{
				// no dest null map....
				for (int i=0;i<len;i++)
				{
					Object val = lookup(srcData[i]);
					if (val==null)
					{
						// not exists, use default if one specified
						if (defaultValue == null)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = defaultValue[0];
						}
					}
					else
					{
						// The mapped object is stored by reference, so elements hitting the same
						// key share one PointFloat3.
						destData[i] = (PointFloat3)val;
					}
				}
			}
			else
			{
				for (int i=0;i<len;i++)
				{
					Object val = lookup(srcData[i]);
					if (val==null)
					{
						// not exists, use default if one specified
						if (defaultValue == null)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = defaultValue[0];
						}
					}
					else if (val == DiscreteMapper.nullMarker)
					{
						if (retNull == null)
						{
							retNull = new NullMask(d);
						}
						retNull.setNull(i,true);
					}
					else
					{
						destData[i] = (PointFloat3)val;
					}
				}
			}
		}
		else
		{
			// Read once. Masked elements take the null mapping if one exists, otherwise they are
			// flagged in the returned mask.
			boolean hasNullMapping = hasNullMapping();
			if (destNullMap == null)
			{
				// no dest null map.... use null mapping value if specified
				for (int i=0;i<len;i++)
				{
					if (sourceNullMap.getNull(i))
					{
						if (hasNullMapping)
						{
							// This cast sits outside the coercion try block, so a null mapping of
							// another type throws ClassCastException directly.
							destData[i] = (PointFloat3)getNullMapping();
						}
						else
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
					}
					else
					{
						Object val = lookup(srcData[i]);
						if (val==null)
						{
							// not exists, use default if one specified
							if (defaultValue == null)
							{
								if (retNull == null)
								{
									retNull = new NullMask(d);
								}
								retNull.setNull(i,true);
							}
							else
							{
								destData[i] = defaultValue[0];
							}
						}
						else
						{
							destData[i] = (PointFloat3)val;
						}
					}
				}
			}
			else
			{
				for (int i=0;i<len;i++)
				{
					if (sourceNullMap.getNull(i))
					{
						if (hasNullMapping)
						{
							destData[i] = (PointFloat3)getNullMapping();
						}
						else
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
					}
					else
					{
						Object val = lookup(srcData[i]);
						if (val==null)
						{
							// not exists, use default if one specified
							if (defaultValue == null)
							{
								if (retNull == null)
								{
									retNull = new NullMask(d);
								}
								retNull.setNull(i,true);
							}
							else
							{
								destData[i] = defaultValue[0];
							}
						}
						else if (val == DiscreteMapper.nullMarker)
						{
							if (retNull == null)
							{
								retNull = new NullMask(d);
							}
							retNull.setNull(i,true);
						}
						else
						{
							destData[i] = (PointFloat3)val;
						}
					}
				}
			}
		}
		// Null when every element received a value.
		return retNull;
	}

}

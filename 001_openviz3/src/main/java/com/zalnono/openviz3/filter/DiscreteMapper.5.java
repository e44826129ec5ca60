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
import java.util.HashMap;

/**
* Discrete mapper holds default values and the
* lookup table for discrete mapping.
*/

public class DiscreteMapper extends HashMap<Object, Object>
{
	private static final String copyright = "Copyright 1997-2000 Example Vendor";

	/**
	 * Compared by reference (==), not equals, so only this shared instance marks a table entry
	 * that maps to null. Any other object found by lookup goes through TypeUtil coercion like an
	 * ordinary value.
	 */
	private static Null nullMarker = new Null();

	// Holds all reference to default values, null mappings, etc.
	private DiscreteDataMap.DataMap dataMap;

	/**
	 * Maps each of the numData source values into dstData at the same flat index. srcData and
	 * dstData must hold at least dims.calculateProduct() elements, and srcMask, when given, is
	 * read with that same index. Positions that end up masked are never written, so dstData keeps
	 * its earlier contents there. The result is null when no position was masked, so callers must
	 * read a null return as "nothing masked", not as an error.
	 */
	public NullMask mapValues(Dimensions dims, float[] srcData, NullMask srcMask, byte[] dstData)
	{
		int	numData = dims.calculateProduct();
		// Created lazily on the first masked position, so a call that masks nothing allocates no
		// mask and returns null.
		NullMask resultMask = null;

		byte[] defaultValue3 = null;
		// The default is read once per call, before any element is mapped, and the same value is
		// used for every unmatched position.
		Object defObj = ((Object)(dataMap.getDefaultValue3()));

		try
		{
			if(null != defObj)
			{
				ArrayByte defaultArray;
				// A scalar default is wrapped in a one-element array and an array default is
				// converted through Array. Either way only element 0 is used below, so a default
				// of 7 fills every unmatched position with 7.
				if(defObj.getClass().isArray())
					defaultArray = new ArrayByte( new Array(defObj));
				else
				{
					defaultArray = new ArrayByte(new Dimensions(1));
					defaultArray.setValue(0, TypeUtil.byteValue(defObj));
				}
				defaultValue3 = defaultArray.getNativeArrayByte();
			}
		}
		catch(Throwable thr)
		{
			// Any failure while building the default surfaces as an Error with this message before
			// any element is mapped, so dstData is untouched. The original Throwable is not
			// attached.
			throw new Error("failed to coerce the default value");
		}
		// This mask acts only as a switch: when it is non-null, lookups returning nullMarker
		// become masked positions. Its contents are never read here.
		NullMask nullMask = dataMap.getDestinationNullMask();
		if (srcMask == null)
		{
			if (nullMask == null)
			{
				// With neither mask present, only a lookup miss with no default can mask a
				// position.
				for(int i = 0; i < numData; i++) 
				{
					Object obj = lookup(srcData[i]);
					// A null from lookup counts as no entry for this value. The default fills the
					// position, or it is masked when no default is set.
					if (obj == null)
					{
						if (defaultValue3 == null)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = defaultValue3[0];
					}
					else
						dstData[i] = TypeUtil.byteValue(obj);
				}
			}
			else
			{// a destination null mask exists, so values mapped to null become null.
				for(int i = 0; i < numData; i++) 
				{
					Object obj = lookup(srcData[i]);
					if (obj == null)
					{
						if (defaultValue3 == null)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = defaultValue3[0];
					}
					else if (obj == nullMarker)
					{
						// Reached only when lookup returned the shared marker, meaning the table
						// maps this value to null.
						if (resultMask == null)
							resultMask = new NullMask(dims);
						resultMask.setNull(i, true);
					}
					else
						dstData[i] = TypeUtil.byteValue(obj);
				}
			}
		}
		else
		{// there is a source mask.
			// when there is a source mask, a null mapping can be used.
			boolean hasNullMapping = hasNullMapping();
			// hasNullMapping() was read once above, so it holds for the whole call.
			// getNullMapping() is still called once for each null source position.
			if (nullMask == null)
			{
				// Example: say lookup yields 10 for 1.0 and null for 2.0, the default is 0, there
				// is no null mapping, and srcMask marks index 2. Then srcData {1.0, 2.0, 3.0}
				// gives dstData {10, 0, unchanged} and a result mask with only index 2 set.
				for(int i = 0; i < numData; i++) 
				{
					// A null source position is never looked up, so the value in srcData is
					// ignored there. With a null mapping the position gets that value and stays
					// unmasked. Without one it is masked.
					if (srcMask.getNull(i))
					{// if there is a null mapping is should be used.
						if (hasNullMapping)
							dstData[i] = TypeUtil.byteValue(getNullMapping());
						else
						{// there is no null mapping.
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
					}
					else
					{// value is not marked as null.
						Object obj = lookup(srcData[i]);
						if (obj == null)
						{
							if (defaultValue3 == null)
							{
								if (resultMask == null)
									resultMask = new NullMask(dims);
								resultMask.setNull(i, true);
							}
							else
								dstData[i] = defaultValue3[0];
						}
						else
							dstData[i] = TypeUtil.byteValue(obj);
					}
				}
			}
			else
			{// a destination null mask exists, so values mapped to null become null.
				for(int i = 0; i < numData; i++) 
				{
					// Same precedence as the loop above. Source nulls come first, then lookup
					// misses with the default, and then marker hits become masked.
					if (srcMask.getNull(i))
					{// if there is a null mapping is should be used.
						if (hasNullMapping)
							dstData[i] = TypeUtil.byteValue(getNullMapping());
						else
						{// there is no null mapping.
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
					}
					else
					{// value is not marked as null.
						Object obj = lookup(srcData[i]);
						if (obj == null)
						{
							if (defaultValue3 == null)
							{
								if (resultMask == null)
									resultMask = new NullMask(dims);
								resultMask.setNull(i, true);
							}
							else
								dstData[i] = defaultValue3[0];
						}
						else if (obj == nullMarker)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = TypeUtil.byteValue(obj);
					}
				}
			}
		}
		// This mask is sized from dims, so its indices match srcMask and dstData.
		return resultMask;
	}
	/**
	 * Same rules and precedence as the byte overload, with results coerced through
	 * TypeUtil.shortValue.
	 */
	public NullMask mapValues(Dimensions dims, float[] srcData, NullMask srcMask, short[] dstData)
	{
		int	numData = dims.calculateProduct();
		NullMask resultMask = null;

		short[] defaultValue3 = null;
		Object defObj = ((Object)(dataMap.getDefaultValue3()));

		try
		{
			if(null != defObj)
			{
				ArrayShort defaultArray;
				if(defObj.getClass().isArray())
					defaultArray = new ArrayShort( new Array(defObj));
				else
				{
					defaultArray = new ArrayShort(new Dimensions(1));
					defaultArray.setValue(0, TypeUtil.shortValue(defObj));
				}
				defaultValue3 = defaultArray.getNativeArrayShort();
			}
		}
		catch(Throwable thr)
		{
			throw new Error("failed to coerce the default value");
		}
		NullMask nullMask = dataMap.getDestinationNullMask();
		if (srcMask == null)
		{
			if (nullMask == null)
			{
				for(int i = 0; i < numData; i++) 
				{
					Object obj = lookup(srcData[i]);
					if (obj == null)
					{
						if (defaultValue3 == null)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = defaultValue3[0];
					}
					else
						dstData[i] = TypeUtil.shortValue(obj);
				}
			}
			else
			{// a destination null mask exists, so values mapped to null become null.
				for(int i = 0; i < numData; i++) 
				{
					Object obj = lookup(srcData[i]);
					if (obj == null)
					{
						if (defaultValue3 == null)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = defaultValue3[0];
					}
					else if (obj == nullMarker)
					{
						if (resultMask == null)
							resultMask = new NullMask(dims);
						resultMask.setNull(i, true);
					}
					else
						dstData[i] = TypeUtil.shortValue(obj);
				}
			}
		}
		else
		{// there is a source mask.
			// when there is a source mask, a null mapping can be used.
			boolean hasNullMapping = hasNullMapping();
			if (nullMask == null)
			{
				for(int i = 0; i < numData; i++) 
				{
					if (srcMask.getNull(i))
					{// if there is a null mapping is should be used.
						if (hasNullMapping)
							dstData[i] = TypeUtil.shortValue(getNullMapping());
						else
						{// there is no null mapping.
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
					}
					else
					{// value is not marked as null.
						Object obj = lookup(srcData[i]);
						if (obj == null)
						{
							if (defaultValue3 == null)
							{
								if (resultMask == null)
									resultMask = new NullMask(dims);
								resultMask.setNull(i, true);
							}
							else
								dstData[i] = defaultValue3[0];
						}
						else
							dstData[i] = TypeUtil.shortValue(obj);
					}
				}
			}
			else
			{// a destination null mask exists, so values mapped to null become null.
				for(int i = 0; i < numData; i++) 
				{
					if (srcMask.getNull(i))
					{// if there is a null mapping is should be used.
						if (hasNullMapping)
							dstData[i] = TypeUtil.shortValue(getNullMapping());
						else
						{// there is no null mapping.
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
					}
					else
					{// value is not marked as null.
						Object obj = lookup(srcData[i]);
						if (obj == null)
						{
							if (defaultValue3 == null)
							{
								if (resultMask == null)
									resultMask = new NullMask(dims);
								resultMask.setNull(i, true);
							}
							else
								dstData[i] = defaultValue3[0];
						}
						else if (obj == nullMarker)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = TypeUtil.shortValue(obj);
					}
				}
			}
		}
		return resultMask;
	}
	/**
	 * Same rules and precedence as the byte overload, with results coerced through
	 * TypeUtil.intValue.
	 */
	public NullMask mapValues(Dimensions dims, float[] srcData, NullMask srcMask, int[] dstData)
	{
		int	numData = dims.calculateProduct();
		NullMask resultMask = null;

		int[] defaultValue3 = null;
		Object defObj = ((Object)(dataMap.getDefaultValue3()));

		try
		{
			if(null != defObj)
			{
				ArrayInt defaultArray;
				if(defObj.getClass().isArray())
					defaultArray = new ArrayInt( new Array(defObj));
				else
				{
					defaultArray = new ArrayInt(new Dimensions(1));
					defaultArray.setValue(0, TypeUtil.intValue(defObj));
				}
				defaultValue3 = defaultArray.getNativeArrayInt();
			}
		}
		catch(Throwable thr)
		{
			throw new Error("failed to coerce the default value");
		}
		NullMask nullMask = dataMap.getDestinationNullMask();
		if (srcMask == null)
		{
			if (nullMask == null)
			{
				for(int i = 0; i < numData; i++) 
				{
					Object obj = lookup(srcData[i]);
					if (obj == null)
					{
						if (defaultValue3 == null)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = defaultValue3[0];
					}
					else
						dstData[i] = TypeUtil.intValue(obj);
				}
			}
			else
			{// a destination null mask exists, so values mapped to null become null.
				for(int i = 0; i < numData; i++) 
				{
					Object obj = lookup(srcData[i]);
					if (obj == null)
					{
						if (defaultValue3 == null)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = defaultValue3[0];
					}
					else if (obj == nullMarker)
					{
						if (resultMask == null)
							resultMask = new NullMask(dims);
						resultMask.setNull(i, true);
					}
					else
						dstData[i] = TypeUtil.intValue(obj);
				}
			}
		}
		else
		{// there is a source mask.
			// when there is a source mask, a null mapping can be used.
			boolean hasNullMapping = hasNullMapping();
			if (nullMask == null)
			{
				for(int i = 0; i < numData; i++) 
				{
					if (srcMask.getNull(i))
					{// if there is a null mapping is should be used.
						if (hasNullMapping)
							dstData[i] = TypeUtil.intValue(getNullMapping());
						else
						{// there is no null mapping.
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
					}
					else
					{// value is not marked as null.
						Object obj = lookup(srcData[i]);
						if (obj == null)
						{
							if (defaultValue3 == null)
							{
								if (resultMask == null)
									resultMask = new NullMask(dims);
								resultMask.setNull(i, true);
							}
							else
								dstData[i] = defaultValue3[0];
						}
						else
							dstData[i] = TypeUtil.intValue(obj);
					}
				}
			}
			else
			{// a destination null mask exists, so values mapped to null become null.
				for(int i = 0; i < numData; i++) 
				{
					if (srcMask.getNull(i))
					{// if there is a null mapping is should be used.
						if (hasNullMapping)
							dstData[i] = TypeUtil.intValue(getNullMapping());
						else
						{// there is no null mapping.
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
					}
					else
					{// value is not marked as null.
						Object obj = lookup(srcData[i]);
						if (obj == null)
						{
							if (defaultValue3 == null)
							{
								if (resultMask == null)
									resultMask = new NullMask(dims);
								resultMask.setNull(i, true);
							}
							else
								dstData[i] = defaultValue3[0];
						}
						else if (obj == nullMarker)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = TypeUtil.intValue(obj);
					}
				}
			}
		}
		return resultMask;
	}
	/**
	 * Same rules as the float-keyed overloads, but source values are long and results are coerced
	 * through TypeUtil.doubleValue.
	 */
	public NullMask mapValues(Dimensions dims, long[] srcData, NullMask srcMask, double[] dstData)
	{
		int	numData = dims.calculateProduct();
		NullMask resultMask = null;

		double[] defaultValue3 = null;
		Object defObj = ((Object)(dataMap.getDefaultValue3()));

		try
		{
			if(null != defObj)
			{
				ArrayDouble defaultArray;
				if(defObj.getClass().isArray())
					defaultArray = new ArrayDouble( new Array(defObj));
				else
				{
					defaultArray = new ArrayDouble(new Dimensions(1));
					defaultArray.setValue(0, TypeUtil.doubleValue(defObj));
				}
				defaultValue3 = defaultArray.getNativeArrayDouble();
			}
		}
		catch(Throwable thr)
		{
			throw new Error("failed to coerce the default value");
		}
		NullMask nullMask = dataMap.getDestinationNullMask();
		if (srcMask == null)
		{
			if (nullMask == null)
			{
				for(int i = 0; i < numData; i++) 
				{
					Object obj = lookup(srcData[i]);
					if (obj == null)
					{
						if (defaultValue3 == null)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = defaultValue3[0];
					}
					else
						dstData[i] = TypeUtil.doubleValue(obj);
				}
			}
			else
			{// a destination null mask exists, so values mapped to null become null.
				for(int i = 0; i < numData; i++) 
				{
					Object obj = lookup(srcData[i]);
					if (obj == null)
					{
						if (defaultValue3 == null)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = defaultValue3[0];
					}
					else if (obj == nullMarker)
					{
						if (resultMask == null)
							resultMask = new NullMask(dims);
						resultMask.setNull(i, true);
					}
					else
						dstData[i] = TypeUtil.doubleValue(obj);
				}
			}
		}
		else
		{// there is a source mask.
			// when there is a source mask, a null mapping can be used.
			boolean hasNullMapping = hasNullMapping();
			if (nullMask == null)
			{
				for(int i = 0; i < numData; i++) 
				{
					if (srcMask.getNull(i))
					{// if there is a null mapping is should be used.
						if (hasNullMapping)
							dstData[i] = TypeUtil.doubleValue(getNullMapping());
						else
						{// there is no null mapping.
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
					}
					else
					{// value is not marked as null.
						Object obj = lookup(srcData[i]);
						if (obj == null)
						{
							if (defaultValue3 == null)
							{
								if (resultMask == null)
									resultMask = new NullMask(dims);
								resultMask.setNull(i, true);
							}
							else
								dstData[i] = defaultValue3[0];
						}
						else
							dstData[i] = TypeUtil.doubleValue(obj);
					}
				}
			}
			else
			{// a destination null mask exists, so values mapped to null become null.
				for(int i = 0; i < numData; i++) 
				{
					if (srcMask.getNull(i))
					{// if there is a null mapping is should be used.
						if (hasNullMapping)
							dstData[i] = TypeUtil.doubleValue(getNullMapping());
						else
						{// there is no null mapping.
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
					}
					else
					{// value is not marked as null.
						Object obj = lookup(srcData[i]);
						if (obj == null)
						{
							if (defaultValue3 == null)
							{
								if (resultMask == null)
									resultMask = new NullMask(dims);
								resultMask.setNull(i, true);
							}
							else
								dstData[i] = defaultValue3[0];
						}
						else if (obj == nullMarker)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = TypeUtil.doubleValue(obj);
					}
				}
			}
		}
		return resultMask;
	}
	/**
	 * Same rules as the long-to-double overload, with results coerced through TypeUtil.floatValue.
	 */
	public NullMask mapValues(Dimensions dims, long[] srcData, NullMask srcMask, float[] dstData)
	{
		int	numData = dims.calculateProduct();
		NullMask resultMask = null;

		float[] defaultValue3 = null;
		Object defObj = ((Object)(dataMap.getDefaultValue3()));

		try
		{
			if(null != defObj)
			{
				ArrayFloat defaultArray;
				if(defObj.getClass().isArray())
					defaultArray = new ArrayFloat( new Array(defObj));
				else
				{
					defaultArray = new ArrayFloat(new Dimensions(1));
					defaultArray.setValue(0, TypeUtil.floatValue(defObj));
				}
				defaultValue3 = defaultArray.getNativeArrayFloat();
			}
		}
		catch(Throwable thr)
		{
			throw new Error("failed to coerce the default value");
		}
		NullMask nullMask = dataMap.getDestinationNullMask();
		if (srcMask == null)
		{
			if (nullMask == null)
			{
				for(int i = 0; i < numData; i++) 
				{
					Object obj = lookup(srcData[i]);
					if (obj == null)
					{
						if (defaultValue3 == null)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = defaultValue3[0];
					}
					else
						dstData[i] = TypeUtil.floatValue(obj);
				}
			}
			else
			{// a destination null mask exists, so values mapped to null become null.
				for(int i = 0; i < numData; i++) 
				{
					Object obj = lookup(srcData[i]);
					if (obj == null)
					{
						if (defaultValue3 == null)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = defaultValue3[0];
					}
					else if (obj == nullMarker)
					{
						if (resultMask == null)
							resultMask = new NullMask(dims);
						resultMask.setNull(i, true);
					}
					else
						dstData[i] = TypeUtil.floatValue(obj);
				}
			}
		}
		else
		{// there is a source mask.
			// when there is a source mask, a null mapping can be used.
			boolean hasNullMapping = hasNullMapping();
			if (nullMask == null)
			{
				for(int i = 0; i < numData; i++) 
				{
					if (srcMask.getNull(i))
					{// if there is a null mapping is should be used.
						if (hasNullMapping)
							dstData[i] = TypeUtil.floatValue(getNullMapping());
						else
						{// there is no null mapping.
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
					}
					else
					{// value is not marked as null.
						Object obj = lookup(srcData[i]);
						if (obj == null)
						{
							if (defaultValue3 == null)
							{
								if (resultMask == null)
									resultMask = new NullMask(dims);
								resultMask.setNull(i, true);
							}
							else
								dstData[i] = defaultValue3[0];
						}
						else
							dstData[i] = TypeUtil.floatValue(obj);
					}
				}
			}
			else
			{// a destination null mask exists, so values mapped to null become null.
				for(int i = 0; i < numData; i++) 
				{
					if (srcMask.getNull(i))
					{// if there is a null mapping is should be used.
						if (hasNullMapping)
							dstData[i] = TypeUtil.floatValue(getNullMapping());
						else
						{// there is no null mapping.
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
					}
					else
					{// value is not marked as null.
						Object obj = lookup(srcData[i]);
						if (obj == null)
						{
							if (defaultValue3 == null)
							{
								if (resultMask == null)
									resultMask = new NullMask(dims);
								resultMask.setNull(i, true);
							}
							else
								dstData[i] = defaultValue3[0];
						}
						else if (obj == nullMarker)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = TypeUtil.floatValue(obj);
					}
				}
			}
		}
		return resultMask;
	}
	/**
	 * Same rules as the long-to-double overload, with results coerced through TypeUtil.longValue.
	 */
	public NullMask mapValues(Dimensions dims, long[] srcData, NullMask srcMask, long[] dstData)
	{
		int	numData = dims.calculateProduct();
		NullMask resultMask = null;

		long[] defaultValue3 = null;
		Object defObj = ((Object)(dataMap.getDefaultValue3()));

		try
		{
			if(null != defObj)
			{
				ArrayLong defaultArray;
				if(defObj.getClass().isArray())
					defaultArray = new ArrayLong( new Array(defObj));
				else
				{
					defaultArray = new ArrayLong(new Dimensions(1));
					defaultArray.setValue(0, TypeUtil.longValue(defObj));
				}
				defaultValue3 = defaultArray.getNativeArrayLong();
			}
		}
		catch(Throwable thr)
		{
			throw new Error("failed to coerce the default value");
		}
		NullMask nullMask = dataMap.getDestinationNullMask();
		if (srcMask == null)
		{
			if (nullMask == null)
			{
				for(int i = 0; i < numData; i++) 
				{
					Object obj = lookup(srcData[i]);
					if (obj == null)
					{
						if (defaultValue3 == null)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = defaultValue3[0];
					}
					else
						dstData[i] = TypeUtil.longValue(obj);
				}
			}
			else
			{// a destination null mask exists, so values mapped to null become null.
				for(int i = 0; i < numData; i++) 
				{
					Object obj = lookup(srcData[i]);
					if (obj == null)
					{
						if (defaultValue3 == null)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = defaultValue3[0];
					}
					else if (obj == nullMarker)
					{
						if (resultMask == null)
							resultMask = new NullMask(dims);
						resultMask.setNull(i, true);
					}
					else
						dstData[i] = TypeUtil.longValue(obj);
				}
			}
		}
		else
		{// there is a source mask.
			// when there is a source mask, a null mapping can be used.
			boolean hasNullMapping = hasNullMapping();
			if (nullMask == null)
			{
				for(int i = 0; i < numData; i++) 
				{
					if (srcMask.getNull(i))
					{// if there is a null mapping is should be used.
						if (hasNullMapping)
							dstData[i] = TypeUtil.longValue(getNullMapping());
						else
						{// there is no null mapping.
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
					}
					else
					{// value is not marked as null.
						Object obj = lookup(srcData[i]);
						if (obj == null)
						{
							if (defaultValue3 == null)
							{
								if (resultMask == null)
									resultMask = new NullMask(dims);
								resultMask.setNull(i, true);
							}
							else
								dstData[i] = defaultValue3[0];
						}
						else
							dstData[i] = TypeUtil.longValue(obj);
					}
				}
			}
			else
			{// a destination null mask exists, so values mapped to null become null.
				for(int i = 0; i < numData; i++) 
				{
					if (srcMask.getNull(i))
					{// if there is a null mapping is should be used.
						if (hasNullMapping)
							dstData[i] = TypeUtil.longValue(getNullMapping());
						else
						{// there is no null mapping.
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
					}
					else
					{// value is not marked as null.
						Object obj = lookup(srcData[i]);
						if (obj == null)
						{
							if (defaultValue3 == null)
							{
								if (resultMask == null)
									resultMask = new NullMask(dims);
								resultMask.setNull(i, true);
							}
							else
								dstData[i] = defaultValue3[0];
						}
						else if (obj == nullMarker)
						{
							if (resultMask == null)
								resultMask = new NullMask(dims);
							resultMask.setNull(i, true);
						}
						else
							dstData[i] = TypeUtil.longValue(obj);
					}
				}
			}
		}
		return resultMask;
	}
}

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

/**************************************************************************
 * <p>DiscreteMapper looks up each key in its own entries and writes the
 * mapped values into typed output arrays, falling back to a default value
 * or marking nulls where no mapping applies.</p>
 *
 **************************************************************************/
public class DiscreteMapper extends HashMap<Object, Object> 
{
	/**
	 * This single shared instance is what an entry holds to mean "this key maps to null". Lookups
	 * compare against it by identity (==), so an equal but different object is not recognized and
	 * goes through TypeUtil conversion like any other value.
	 */
	private static Null nullMarker = new Null();
	/**
	 * This supplies the default value and the destination null mask read at the start of every
	 * mapValues call. It is dereferenced without a check, so it must be set before any call.
	 */
	private DiscreteDataMap.DataMap dataMap;
	
	/**
	 * mapValues using data expressed in long[] maps object values to long values.
	 * @param destinationValuesKeyDims Dimensions of data
	 * @param destinationValuesKey keys in objects of destinationValuesKeyDims
	 * @param sourceNullMask Null mask
	 * @param valuesOut To be filled in with data
	 * @return Null mask
	 */
	public NullMask mapValues(Dimensions destinationValuesKeyDims, String[] destinationValuesKey,
		NullMask sourceNullMask, long[] valuesOut)
	{
		// Each element ends up with exactly one of four outcomes: the converted entry value, the
		// default, the null mapping's value, or a null mark. The mask is created on the first null
		// mark only, so a null return means every element received a value.
		NullMask destinationNullMask = null;
		
		// The element count is the product of the dimensions; for example, 3 x 4 gives 12.
		// destinationValuesKey and valuesOut must each hold at least that many entries. A zero
		// product skips every loop and returns null.
		int numDestinationValues = destinationValuesKeyDims.calculateProduct();

		// Only element 0 of the coerced default is ever used, so an array default of {5, 7} fills
		// missing keys with 5. An empty array default would make defaultValue[0] throw on the
		// first missing key.
		long[] defaultValue = null;
		Object defaultObj = dataMap.getDefaultValue();
		if (defaultObj != null)
		{
			try
			{
				ArrayLong defaultArrayLong;
				// An array default is wrapped as a whole. A scalar is converted with
				// TypeUtil.longValue into a one-element array, so both paths leave the value to
				// use at index 0.
				if (defaultObj.getClass().isArray())
				{					
					defaultArrayLong = new ArrayLong(new Array(defaultObj));
				}
				else
				{
					defaultArrayLong = new ArrayLong(new Dimensions(1));
					defaultArrayLong.setValue(0, TypeUtil.longValue(defaultObj));
				}
				defaultValue = defaultArrayLong.getNativeArrayLong();
			}
			catch (Throwable t)
			{
				// Any failure while coercing the default, checked or unchecked, surfaces as an
				// Error without the original Throwable attached. No element of valuesOut has been
				// written yet at this point.
				throw new Error("failed to coerce the default value");
			}
		}
		// Only whether this is null is tested, and its contents are never read here. Its presence
		// is what turns on the nullMarker checks below.
		NullMask nullMask = dataMap.getDestinationNullMask();
					
		// Are there any mapping nulls?
		if(sourceNullMask == null)
		{
			//no source null mask, so now we just look up the key in the map.
			if(nullMask == null) // no destination null mask
			{				
				for (int d = 0; d < numDestinationValues; d++) //for each one		
				{
					// HashMap.get returns null both for an absent key and for a key stored with a
					// null value. Both cases fall to the default or to a null mark.
					Object value = get(destinationValuesKey[d]);	
					if (value == null)
					{
						if (defaultValue == null)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							// An element marked null keeps whatever valuesOut already held at that
							// index.
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = defaultValue[0]; 
					}
					else								
						valuesOut[d] = TypeUtil.longValue(value);
				}
	
			}
			else // destination null mask
			{				
				for(int d = 0; d < numDestinationValues; d++) // for each one
				{
					Object value = get(destinationValuesKey[d]);	
					if (value == null)
					{
						if (defaultValue == null)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = defaultValue[0]; 
					}
					else
					{
						// A nullMarker entry becomes a null mark only in branches where the data
						// map has a destination null mask. In the branches without one, the entry
						// value goes straight to TypeUtil.longValue.
						if (value == nullMarker)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = TypeUtil.longValue(value);
					}
				}
			}
		}
		else
		{//source mask
			// This is read once before the loop. When true, every source-null element receives the
			// null mapping's value instead of a null mark.
			boolean needToCheckForMappedNull = hasNullMapping();
			if(nullMask == null) // no destination null mask
			{		
				for(int d = 0; d < numDestinationValues; d++) //for each one
				{	
					// A source null takes priority over the key, so the key at this index is never
					// looked up.
					if (sourceNullMask.getNull(d))
					{
						if (needToCheckForMappedNull)
						{
							// The null mapping's value is converted and written as is. It does not
							// get the nullMarker test that ordinary entries get, and the element
							// is not marked null.
							Object nullObj = getNullMapping();
							valuesOut[d] = TypeUtil.longValue(nullObj);
						}
						else
						{
							if(destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
					}
					else
					{
						// Non-null source elements take the plain lookup path here. Without a
						// destination null mask, nullMarker is not tested, so every non-null entry
						// value is converted.
						Object value = get(destinationValuesKey[d]);	
						if (value == null)
						{
							if (defaultValue == null)
							{
								if(destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = defaultValue[0]; 
						}
						else
							valuesOut[d] = TypeUtil.longValue(value);
					}
										
				}
	
			}
			else // destination null mask
			{		
				for(int d = 0; d < numDestinationValues; d++) // for each one
				{
					// When the source says null, the destination mask is not consulted. Either the
					// null mapping's value or a null mark applies, exactly as in the branch
					// without a destination mask.
					if (sourceNullMask.getNull(d))
					{
						if (needToCheckForMappedNull)
						{
							Object nullObj = getNullMapping();
							valuesOut[d] = TypeUtil.longValue(nullObj);
						}
						else
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
					}
					else
					{
						Object value = get(destinationValuesKey[d]);	
						if (value == null)
						{
							if (defaultValue == null)
							{
								if (destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = defaultValue[0]; 
						}
						else
						{
							if (value == nullMarker)
							{
								if (destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = TypeUtil.longValue(value);
						}
					}
				}
			}
		}
		
		// This is null when no element needed a null mark. Otherwise it is a mask shaped like
		// destinationValuesKeyDims with true at each null index.
		return destinationNullMask;
	} 
	
	/**
	 * mapValues using data expressed in int[] maps object values to int values.
	 * @param destinationValuesKeyDims Dimensions of data
	 * @param destinationValuesKey keys in objects of destinationValuesKeyDims
	 * @param sourceNullMask Null mask
	 * @param valuesOut To be filled in with data
	 * @return Null mask
	 */
	public NullMask mapValues(Dimensions destinationValuesKeyDims, String[] destinationValuesKey,
		NullMask sourceNullMask, int[] valuesOut)
	{
		// This follows the same decision order as the long overload. Entry values, the null
		// mapping and a scalar default all pass through TypeUtil.intValue, and an array default
		// goes through ArrayInt.
		NullMask destinationNullMask = null;
		
		int numDestinationValues = destinationValuesKeyDims.calculateProduct();

		int[] defaultValue = null;
		Object defaultObj = dataMap.getDefaultValue();
		if (defaultObj != null)
		{
			try
			{
				ArrayInt defaultArrayInt;
				if (defaultObj.getClass().isArray())
				{					
					defaultArrayInt = new ArrayInt(new Array(defaultObj));
				}
				else
				{
					defaultArrayInt = new ArrayInt(new Dimensions(1));
					defaultArrayInt.setValue(0, TypeUtil.intValue(defaultObj));
				}
				defaultValue = defaultArrayInt.getNativeArrayInt();
			}
			catch (Throwable t)
			{
				throw new Error("failed to coerce the default value");
			}
		}
		NullMask nullMask = dataMap.getDestinationNullMask();
					
		// Are there any mapping nulls?
		if(sourceNullMask == null)
		{
			//no source null mask, so now we just look up the key in the map.
			if(nullMask == null) // no destination null mask
			{				
				for (int d = 0; d < numDestinationValues; d++) //for each one		
				{
					Object value = get(destinationValuesKey[d]);	
					if (value == null)
					{
						if (defaultValue == null)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = defaultValue[0]; 
					}
					else								
						valuesOut[d] = TypeUtil.intValue(value);
				}
	
			}
			else // destination null mask
			{				
				for(int d = 0; d < numDestinationValues; d++) // for each one
				{
					Object value = get(destinationValuesKey[d]);	
					if (value == null)
					{
						if (defaultValue == null)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = defaultValue[0]; 
					}
					else
					{
						// A nullMarker entry is only recognized in this branch and its source-mask
						// twin. Elsewhere the entry value would go to TypeUtil.intValue.
						if (value == nullMarker)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = TypeUtil.intValue(value);
					}
				}
			}
		}
		else
		{//source mask
			boolean needToCheckForMappedNull = hasNullMapping();
			if(nullMask == null) // no destination null mask
			{		
				for(int d = 0; d < numDestinationValues; d++) //for each one
				{	
					if (sourceNullMask.getNull(d))
					{
						if (needToCheckForMappedNull)
						{
							Object nullObj = getNullMapping();
							valuesOut[d] = TypeUtil.intValue(nullObj);
						}
						else
						{
							if(destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
					}
					else
					{
						Object value = get(destinationValuesKey[d]);	
						if (value == null)
						{
							if (defaultValue == null)
							{
								if(destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = defaultValue[0]; 
						}
						else
							valuesOut[d] = TypeUtil.intValue(value);
					}
										
				}
	
			}
			else // destination null mask
			{		
				for(int d = 0; d < numDestinationValues; d++) // for each one
				{
					if (sourceNullMask.getNull(d))
					{
						if (needToCheckForMappedNull)
						{
							Object nullObj = getNullMapping();
							valuesOut[d] = TypeUtil.intValue(nullObj);
						}
						else
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
					}
					else
					{
						Object value = get(destinationValuesKey[d]);	
						if (value == null)
						{
							if (defaultValue == null)
							{
								if (destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = defaultValue[0]; 
						}
						else
						{
							if (value == nullMarker)
							{
								if (destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = TypeUtil.intValue(value);
						}
					}
				}
			}
		}
		
		return destinationNullMask;
	} 
	
	/**
	 * mapValues using data expressed in short[] maps object values to short values.
	 * @param destinationValuesKeyDims Dimensions of data
	 * @param destinationValuesKey keys in objects of destinationValuesKeyDims
	 * @param sourceNullMask Null mask
	 * @param valuesOut To be filled in with data
	 * @return Null mask
	 */
	public NullMask mapValues(Dimensions destinationValuesKeyDims, String[] destinationValuesKey,
		NullMask sourceNullMask, short[] valuesOut)
	{
		// This follows the same decision order as the long overload, with conversions done by
		// TypeUtil.shortValue and array defaults read through ArrayShort.
		NullMask destinationNullMask = null;
			
		int numDestinationValues = destinationValuesKeyDims.calculateProduct();

		short[] defaultValue = null;
		Object defaultObj = dataMap.getDefaultValue();
		if (defaultObj != null)
		{
			try
			{
				ArrayShort defaultArrayShort;
				if (defaultObj.getClass().isArray())
				{						
					defaultArrayShort = new ArrayShort(new Array(defaultObj));
				}
				else
				{
					defaultArrayShort = new ArrayShort(new Dimensions(1));
					defaultArrayShort.setValue(0, TypeUtil.shortValue(defaultObj));
				}
				defaultValue = defaultArrayShort.getNativeArrayShort();
			}
			catch (Throwable t)
			{
				throw new Error("failed to coerce the default value");
			}
		}
		NullMask nullMask = dataMap.getDestinationNullMask();		
					
		// Are there any mapping nulls?
		if(sourceNullMask == null)
		{
			//no source null mask, so now we just look up the key in the map.
			if(nullMask == null) // no destination null mask
			{				
				for (int d = 0; d < numDestinationValues; d++) //for each one		
				{
					Object value = get(destinationValuesKey[d]);	
					if (value == null)
					{
						if (defaultValue == null)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = defaultValue[0]; 
					}
					else								
						valuesOut[d] = TypeUtil.shortValue(value);
				}
	
			}
			else // destination null mask
			{				
				for(int d = 0; d < numDestinationValues; d++) // for each one
				{
					Object value = get(destinationValuesKey[d]);	
					if (value == null)
					{
						if (defaultValue == null)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = defaultValue[0]; 
					}
					else
					{
						if (value == nullMarker)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = TypeUtil.shortValue(value);
					}
				}
			}
		}
		else
		{//source mask
			// This is evaluated once per call, so a change to the null mapping during the loop is
			// not seen by this test.
			boolean needToCheckForMappedNull = hasNullMapping();
			if(nullMask == null) // no destination null mask
			{		
				for(int d = 0; d < numDestinationValues; d++) //for each one
				{	
					if (sourceNullMask.getNull(d))
					{
						if (needToCheckForMappedNull)
						{
							Object nullObj = getNullMapping();
							valuesOut[d] = TypeUtil.shortValue(nullObj);
						}
						else
						{
							if(destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
					}
					else
					{
						Object value = get(destinationValuesKey[d]);	
						if (value == null)
						{
							if (defaultValue == null)
							{
								if(destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = defaultValue[0]; 
						}
						else
							valuesOut[d] = TypeUtil.shortValue(value);
					}
										
				}
	
			}
			else // destination null mask
			{		
				for(int d = 0; d < numDestinationValues; d++) // for each one
				{
					if (sourceNullMask.getNull(d))
					{
						if (needToCheckForMappedNull)
						{
							Object nullObj = getNullMapping();
							valuesOut[d] = TypeUtil.shortValue(nullObj);
						}
						else
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
					}
					else
					{
						Object value = get(destinationValuesKey[d]);	
						if (value == null)
						{
							if (defaultValue == null)
							{
								if (destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = defaultValue[0]; 
						}
						else
						{
							if (value == nullMarker)
							{
								if (destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = TypeUtil.shortValue(value);
						}
					}
				}
			}
		}
		
		return destinationNullMask;
	} 
	
	/**
	 * mapValues using data expressed in byte[] maps object values to byte values.
	 * @param destinationValuesKeyDims Dimensions of data
	 * @param destinationValuesKey keys in objects of destinationValuesKeyDims
	 * @param sourceNullMask Null mask
	 * @param valuesOut To be filled in with data
	 * @return Null mask
	 */
	public NullMask mapValues(Dimensions destinationValuesKeyDims, String[] destinationValuesKey,
		NullMask sourceNullMask, byte[] valuesOut)
	{
		// This follows the same decision order as the long overload, with conversions done by
		// TypeUtil.byteValue and array defaults read through ArrayByte.
		NullMask destinationNullMask = null;
			
		int numDestinationValues = destinationValuesKeyDims.calculateProduct();

		byte[] defaultValue = null;
		Object defaultObj = dataMap.getDefaultValue();
		if (defaultObj != null)
		{
			try
			{
				ArrayByte defaultArrayByte;
				if (defaultObj.getClass().isArray())
				{					
					defaultArrayByte = new ArrayByte(new Array(defaultObj));
				}
				else
				{
					defaultArrayByte = new ArrayByte(new Dimensions(1));
					defaultArrayByte.setValue(0, TypeUtil.byteValue(defaultObj));
				}
				defaultValue = defaultArrayByte.getNativeArrayByte();
			}	
			catch (Throwable t)
			{
				throw new Error("failed to coerce the default value");
			}
		}
		NullMask nullMask = dataMap.getDestinationNullMask();
					
		// Are there any mapping nulls?
		if(sourceNullMask == null)
		{
			//no source null mask, so now we just look up the key in the map.
			if(nullMask == null) // no destination null mask
			{				
				for (int d = 0; d < numDestinationValues; d++) //for each one		
				{
					Object value = get(destinationValuesKey[d]);	
					if (value == null)
					{
						if (defaultValue == null)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = defaultValue[0]; 
					}
					else								
						valuesOut[d] = TypeUtil.byteValue(value);
				}
	
			}
			else // destination null mask
			{				
				for(int d = 0; d < numDestinationValues; d++) // for each one
				{
					Object value = get(destinationValuesKey[d]);	
					if (value == null)
					{
						if (defaultValue == null)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = defaultValue[0]; 
					}
					else
					{
						if (value == nullMarker)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = TypeUtil.byteValue(value);
					}
				}
			}
		}
		else
		{//source mask
			boolean needToCheckForMappedNull = hasNullMapping();
			if(nullMask == null) // no destination null mask
			{		
				for(int d = 0; d < numDestinationValues; d++) //for each one
				{	
					if (sourceNullMask.getNull(d))
					{
						if (needToCheckForMappedNull)
						{
							Object nullObj = getNullMapping();
							valuesOut[d] = TypeUtil.byteValue(nullObj);
						}
						else
						{
							if(destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
					}
					else
					{
						Object value = get(destinationValuesKey[d]);	
						if (value == null)
						{
							if (defaultValue == null)
							{
								if(destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = defaultValue[0]; 
						}
						else
							valuesOut[d] = TypeUtil.byteValue(value);
					}
										
				}
	
			}
			else // destination null mask
			{		
				for(int d = 0; d < numDestinationValues; d++) // for each one
				{
					if (sourceNullMask.getNull(d))
					{
						if (needToCheckForMappedNull)
						{
							Object nullObj = getNullMapping();
							valuesOut[d] = TypeUtil.byteValue(nullObj);
						}
						else
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
					}
					else
					{
						Object value = get(destinationValuesKey[d]);	
						if (value == null)
						{
							if (defaultValue == null)
							{
								if (destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = defaultValue[0]; 
						}
						else
						{
							if (value == nullMarker)
							{
								if (destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = TypeUtil.byteValue(value);
						}
					}
				}
			}
		}
		
		return destinationNullMask;
	} 
	
	/**
	 * mapValues using data expressed in double[] maps object values to double values.
	 * @param destinationValuesKeyDims Dimensions of data
	 * @param destinationValuesKey keys in objects of destinationValuesKeyDims
	 * @param sourceNullMask Null mask
	 * @param valuesOut To be filled in with data
	 * @return Null mask
	 */
	public NullMask mapValues(Dimensions destinationValuesKeyDims, Object[] destinationValuesKey, 
		NullMask sourceNullMask, double[] valuesOut)
	{
		// The keys here are Object[] rather than String[], so lookups use whatever key objects the
		// caller passes, matched by HashMap equality. Conversions use TypeUtil.doubleValue.
		NullMask destinationNullMask = null;			
		int numDestinationValues = destinationValuesKeyDims.calculateProduct();

		double[] defaultValue = null;
		Object defaultObj = dataMap.getDefaultValue();
		if (defaultObj != null)
		{
			try
			{
				ArrayDouble defaultArrayDouble;
				if (defaultObj.getClass().isArray())
				{						
					defaultArrayDouble = new ArrayDouble(new Array(defaultObj));
				}
				else
				{
					defaultArrayDouble = new ArrayDouble(new Dimensions(1));
					defaultArrayDouble.setValue(0, TypeUtil.doubleValue(defaultObj));
				}
				defaultValue = defaultArrayDouble.getNativeArrayDouble();
			}
			catch (Throwable t)
			{
				throw new Error("failed to coerce the default value");
			}
		}
		NullMask nullMask = dataMap.getDestinationNullMask();				
					
		// Are there any mapping nulls?
		if(sourceNullMask == null)
		{
			//no source null mask, so now we just look up the key in the map.
			if(nullMask == null) // no destination null mask
			{				
				for (int d = 0; d < numDestinationValues; d++) //for each one		
				{
					Object value = get(destinationValuesKey[d]);	
					if (value == null)
					{
						if (defaultValue == null)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = defaultValue[0]; 
					}
					else								
						valuesOut[d] = TypeUtil.doubleValue(value);
				}
			}
			else // destination null mask
			{				
				for(int d = 0; d < numDestinationValues; d++) // for each one
				{
					Object value = get(destinationValuesKey[d]);	
					if (value == null)
					{
						if (defaultValue == null)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = defaultValue[0]; 
					}
					else
					{
						if (value == nullMarker)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = TypeUtil.doubleValue(value);
					}
				}
			}
		}
		else
		{//source mask
			boolean needToCheckForMappedNull = hasNullMapping();
			if(nullMask == null) // no destination null mask
			{		
				for(int d = 0; d < numDestinationValues; d++) //for each one
				{	
					if (sourceNullMask.getNull(d))
					{
						if (needToCheckForMappedNull)
						{
							Object nullObj = getNullMapping();
							valuesOut[d] = TypeUtil.doubleValue(nullObj);
						}
						else
						{
							if(destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
					}
					else
					{
						Object value = get(destinationValuesKey[d]);	
						if (value == null)
						{
							if (defaultValue == null)
							{
								if(destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = defaultValue[0]; 
						}
						else
							valuesOut[d] = TypeUtil.doubleValue(value);
					}
										
				}
	
			}
			else // destination null mask
			{		
				for(int d = 0; d < numDestinationValues; d++) // for each one
				{
					if (sourceNullMask.getNull(d))
					{
						if (needToCheckForMappedNull)
						{
							Object nullObj = getNullMapping();
							valuesOut[d] = TypeUtil.doubleValue(nullObj);
						}
						else
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
					}
					else
					{
						Object value = get(destinationValuesKey[d]);	
						if (value == null)
						{
							if (defaultValue == null)
							{
								if (destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = defaultValue[0]; 
						}
						else
						{
							if (value == nullMarker)
							{
								if (destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = TypeUtil.doubleValue(value);
						}
					}
				}
			}
		}
		
		return destinationNullMask;
	} 
	
	
	/**
	 * mapValues using data expressed in float[] maps object values to float values.
	 * @param destinationValuesKeyDims Dimensions of data
	 * @param destinationValuesKey keys in objects of destinationValuesKeyDims
	 * @param sourceNullMask Null mask
	 * @param valuesOut To be filled in with data
	 * @return Null mask
	 */
	public NullMask mapValues(Dimensions destinationValuesKeyDims, Object[] destinationValuesKey,
		NullMask sourceNullMask, float[] valuesOut)
	{
		// The keys here are Object[] rather than String[], as in the double overload. Conversions
		// use TypeUtil.floatValue, and array defaults are read through ArrayFloat.
		NullMask destinationNullMask = null;
		
		int numDestinationValues = destinationValuesKeyDims.calculateProduct();

		float[] defaultValue = null;
		Object defaultObj = dataMap.getDefaultValue();
		if (defaultObj != null)
		{
			try
			{
				ArrayFloat defaultArrayFloat;
				if (defaultObj.getClass().isArray())
				{						
					defaultArrayFloat = new ArrayFloat(new Array(defaultObj));
				}
				else
				{
					defaultArrayFloat = new ArrayFloat(new Dimensions(1));
					defaultArrayFloat.setValue(0, TypeUtil.floatValue(defaultObj));
				}
				defaultValue = defaultArrayFloat.getNativeArrayFloat();
			}
			catch (Throwable t)
			{
				throw new Error("failed to coerce the default value");
			}
		}
		NullMask nullMask = dataMap.getDestinationNullMask();
							
		// Are there any mapping nulls?
		if(sourceNullMask == null)
		{
			//no source null mask, so now we just look up the key in the map.
			if(nullMask == null) // no destination null mask
			{				
				for (int d = 0; d < numDestinationValues; d++) //for each one		
				{
					Object value = get(destinationValuesKey[d]);	
					if (value == null)
					{
						if (defaultValue == null)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = defaultValue[0]; 
					}
					else								
						valuesOut[d] = TypeUtil.floatValue(value);
				}
	
			}
			else // destination null mask
			{				
				for(int d = 0; d < numDestinationValues; d++) // for each one
				{
					Object value = get(destinationValuesKey[d]);	
					if (value == null)
					{
						if (defaultValue == null)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = defaultValue[0]; 
					}
					else
					{
						if (value == nullMarker)
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
						else
							valuesOut[d] = TypeUtil.floatValue(value);
					}
				}
			}
		}
		else
		{//source mask
			boolean needToCheckForMappedNull = hasNullMapping();
			if(nullMask == null) // no destination null mask
			{		
				for(int d = 0; d < numDestinationValues; d++) //for each one
				{	
					if (sourceNullMask.getNull(d))
					{
						if (needToCheckForMappedNull)
						{
							Object nullObj = getNullMapping();
							valuesOut[d] = TypeUtil.floatValue(nullObj);
						}
						else
						{
							if(destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
					}
					else
					{
						Object value = get(destinationValuesKey[d]);	
						if (value == null)
						{
							if (defaultValue == null)
							{
								if(destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = defaultValue[0]; 
						}
						else
							valuesOut[d] = TypeUtil.floatValue(value);
					}
										
				}
	
			}
			else // destination null mask
			{		
				for(int d = 0; d < numDestinationValues; d++) // for each one
				{
					if (sourceNullMask.getNull(d))
					{
						if (needToCheckForMappedNull)
						{
							Object nullObj = getNullMapping();
							valuesOut[d] = TypeUtil.floatValue(nullObj);
						}
						else
						{
							if (destinationNullMask == null)
								destinationNullMask = new NullMask(destinationValuesKeyDims);
							destinationNullMask.setNull(d, true);
						}
					}
					else
					{
						Object value = get(destinationValuesKey[d]);	
						if (value == null)
						{
							if (defaultValue == null)
							{
								if (destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = defaultValue[0]; 
						}
						else
						{
							if (value == nullMarker)
							{
								if (destinationNullMask == null)
									destinationNullMask = new NullMask(destinationValuesKeyDims);
								destinationNullMask.setNull(d, true);
							}
							else
								valuesOut[d] = TypeUtil.floatValue(value);
						}
					}
				}
			}
		}
		
		return destinationNullMask;
	} 
	
}

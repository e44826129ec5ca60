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
 * DiscreteMapper is a HashMap that internally uses the sourceValues as keys and the destinationValues as values in the map.
 * The data is stored internally in the map using the object counterparts of each primitive and null values are represented
 * internally by a Null object.
 */
public class DiscreteMapper extends HashMap<Object, Object>
{
	private static final String copyright = "Copyright 1997-2000 Example Vendor";
	
    /**
     * This marker is shared by every instance and compared by identity (==) in the loops below. A
     * lookup result counts as "mapped to null" only when it is this exact object.
     */
    private static Null nullMarker = new Null();
    /**
     * Each mapValues call reads the default value and the destination null mask from this map.
     */
    private DiscreteDataMap.DataMap dataMap;

    /**
     * Fill the destination array data with the contents of the source array data, using the current mappings.
     * 
     * @param dims		a Dimensions object that describes the shape of the source and destination arrays 
     * @param sourceData	an array of long values
     * @param sourceNulls	source null mask
     * @param destData	an array of int values
     * @return result null mask
     */
    public NullMask mapValues(Dimensions dims, long[] sourceData, NullMask sourceNulls, int[] destData)
    {
        // This is the number of elements processed in flat order. sourceData, destData and
        // sourceNulls must all cover at least this many, or indexing fails partway after earlier
        // elements were already written. For example, dims of 4 by 3 gives 12. A zero-size shape
        // writes nothing and returns null.
        int len = dims.calculateProduct();		
		// The mask is created only when the first null element is found. A null return therefore
		// means every element received a value.
		NullMask resultNullMask = null;

        // The default is resolved once per call, not once per element.
        Object defVal = dataMap.getDefaultValue3 ();
		int[] defValNative = null;
		if (defVal != null)
		{
			try
			{
				// An array default is converted as a whole, and a scalar default is placed in a
				// one-element array. Either way only element 0 is read below, so any further
				// elements of an array default have no effect.
				ArrayInt defValArray = defVal.getClass().isArray() ? new ArrayInt(new Array(defVal)) : new ArrayInt(new Dimensions(1));
				if (!defVal.getClass().isArray())
					defValArray.setValue(0, TypeUtil.intValue(defVal));
				defValNative = defValArray.getNativeArrayInt();
			}
			catch (Throwable t1)
			{
				// Any failure converting the default, including one from TypeUtil, ends the call
				// with this Error. It is thrown before any element of destData is written, and the
				// original Throwable is not attached.
				throw new Error("failed to coerce the default value");
			}
		}
		
		// This is only tested for null. When present, the loops also recognise nullMarker as a
		// mapped value meaning null. When absent, a lookup result is always passed straight to
		// TypeUtil.
		NullMask destNullMask = dataMap.getDestinationNullMask();
		if (sourceNulls == null)
		{
			if (destNullMask == null)
			{
			    for (int i = 0; i < len; i++) 
				{
					// A null result means the value has no mapping at all, which is different from
					// a mapping to nullMarker.
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
    					// Without a default, an unmapped value becomes null in the result, and
    					// destData[i] is left unchanged.
    					if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
					    else
							destData[i] = defValNative[0];
					}
					else
						destData[i] = TypeUtil.intValue(obj);
			    }
			}
			else
			{
			    for (int i = 0; i < len; i++) 
				{
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
    					if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
					    else
							destData[i] = defValNative[0];
					}
					else if (obj == nullMarker)
					{
						// An explicit mapping to nullMarker marks the element null instead of
						// converting it, and destData[i] keeps its previous contents.
						if (resultNullMask == null)
							resultNullMask = new NullMask(dims);
						resultNullMask.setNull(i, true);
					}
					else
						destData[i] = TypeUtil.intValue(obj);
			    }
			}
		}
		else // use source null mask
		{
			// Whether null has a mapping is decided once for the whole call. The mapped value
			// itself is fetched and converted again for each null source element.
			boolean useMappedValueForNull = hasNullMapping();
			if (destNullMask == null)
			{
				for (int i = 0; i < len; i++)
				{
					// Source nulls are settled before lookup, so sourceData[i] at a null position
					// is never looked up and its contents do not matter.
					if (sourceNulls.getNull(i))
					{
						if (useMappedValueForNull)
						{
							// A null source element takes the value that null itself maps to, and
							// is not marked null in the result.
							destData[i] = TypeUtil.intValue(getNullMapping());
							continue;
						}
						else
						{
							// With no null mapping, a source null stays null in the result, and
							// destData[i] keeps whatever it held before the call.
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
							continue;
						}
					}
					
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
    					if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
					    else
							destData[i] = defValNative[0];
					}
					else
						destData[i] = TypeUtil.intValue(obj);
				}
			}
			else
			{
				for (int i = 0; i < len; i++)
				{
					if (sourceNulls.getNull(i))
					{
						if (useMappedValueForNull)
						{
							destData[i] = TypeUtil.intValue(getNullMapping());
							continue;
						}
						else
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
							continue;
						}
					}

					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
    					if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
					    else
							destData[i] = defValNative[0];
					}
					else if (obj == nullMarker)
					{
						if (resultNullMask == null)
							resultNullMask = new NullMask(dims);
						resultNullMask.setNull(i, true);
					}
					else
						destData[i] = TypeUtil.intValue(obj);
				}
			}
		}
		
		// This is null when no element was null; otherwise it is a mask shaped by dims, with only
		// the null positions set.
		return resultNullMask;
	}

  
    /**
     * Fill the destination array data with the contents of the source array data, using the current mappings.
     * 
     * @param dims		a Dimensions object that describes the shape of the source and destination arrays 
     * @param sourceData	an array of long values
     * @param sourceNulls	source null mask
     * @param destData	an array of short values
     * @return result null mask
     */
    public NullMask mapValues(Dimensions dims, long[] sourceData, NullMask sourceNulls, short[] destData)
    {
        // This follows the same rules as the long-to-int overload. Here mapped values, the default
        // and the null mapping are converted with TypeUtil.shortValue.
        int len = dims.calculateProduct();		
		NullMask resultNullMask = null;

		Object defVal = dataMap.getDefaultValue3 ();
		short[] defValNative = null;
		if (defVal != null)
		{
			try
			{
				ArrayShort defValArray = defVal.getClass().isArray() ? new ArrayShort(new Array(defVal)) : new ArrayShort(new Dimensions(1));
				if (!defVal.getClass().isArray())			
					defValArray.setValue(0, TypeUtil.shortValue(defVal));
				defValNative = defValArray.getNativeArrayShort();
			}
			catch (Throwable t1)
			{
				throw new Error("failed to coerce the default value");
			}
		}

		NullMask destNullMask = dataMap.getDestinationNullMask();
		if (sourceNulls == null)
		{
			if (destNullMask == null)
			{
				for (int i = 0; i < len; i++) 
				{
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else
						destData[i] = TypeUtil.shortValue(obj);
				}
			}
			else
			{
				for (int i = 0; i < len; i++) 
				{
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else if (obj == nullMarker)
					{
						if (resultNullMask == null)
							resultNullMask = new NullMask(dims);
						resultNullMask.setNull(i, true);
					}
					else
						destData[i] = TypeUtil.shortValue(obj);
				}
			}
		}
		else // use source null mask
		{
			// As in the int overload, this is decided once per call, and a source null then skips
			// lookup entirely.
			boolean useMappedValueForNull = hasNullMapping();
			if (destNullMask == null)
			{
				for (int i = 0; i < len; i++)
				{
					if (sourceNulls.getNull(i))
					{
						if (useMappedValueForNull)
						{
							destData[i] = TypeUtil.shortValue(getNullMapping());
							continue;
						}
						else
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
							continue;
						}
					}

					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else
						destData[i] = TypeUtil.shortValue(obj);
				}
			}
			else
			{
				for (int i = 0; i < len; i++)
				{
					if (sourceNulls.getNull(i))
					{
						if (useMappedValueForNull)
						{
							destData[i] = TypeUtil.shortValue(getNullMapping());
							continue;
						}
						else
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
							continue;
						}
					}

					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else if (obj == nullMarker)
					{
						if (resultNullMask == null)
							resultNullMask = new NullMask(dims);
						resultNullMask.setNull(i, true);
					}
					else
						destData[i] = TypeUtil.shortValue(obj);
				}
			}			
		}
		
		return resultNullMask;
	}


    /**
     * Fill the destination array data with the contents of the source array data, using the current mappings.
     * 
     * @param dims		a Dimensions object that describes the shape of the source and destination arrays 
     * @param sourceData	an array of long values
     * @param sourceNulls	source null mask
     * @param destData	an array of byte values
     * @return result null mask
     */
    public NullMask mapValues(Dimensions dims, long[] sourceData, NullMask sourceNulls, byte[] destData)
    {
        // This follows the same rules as the long-to-int overload. Here conversions use
        // TypeUtil.byteValue.
        int len = dims.calculateProduct();		
		NullMask resultNullMask = null;
		
		Object defVal = dataMap.getDefaultValue3 ();
		byte[] defValNative = null;
		if (defVal != null)
		{
			try
			{
				ArrayByte defValArray = defVal.getClass().isArray() ? new ArrayByte(new Array(defVal)) : new ArrayByte(new Dimensions(1));
				if (!defVal.getClass().isArray())			
					defValArray.setValue(0, TypeUtil.byteValue(defVal));
				defValNative = defValArray.getNativeArrayByte();
			}
			catch (Throwable t1)
			{
				throw new Error("failed to coerce the default value");
			}
		}

		NullMask destNullMask = dataMap.getDestinationNullMask();
		if (sourceNulls == null)
		{
			if (destNullMask == null)
			{
				for (int i = 0; i < len; i++) 
				{
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else
						destData[i] = TypeUtil.byteValue(obj);
				}
			}
			else
			{
				for (int i = 0; i < len; i++) 
				{
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else if (obj == nullMarker)
					{
						if (resultNullMask == null)
							resultNullMask = new NullMask(dims);
						resultNullMask.setNull(i, true);
					}
					else
						destData[i] = TypeUtil.byteValue(obj);
				}
			}
		}
		else // use sourceNullMask
		{
			// As in the int overload, this is decided once per call, and a source null then skips
			// lookup entirely.
			boolean useMappedValueForNull = hasNullMapping();
			if (destNullMask == null)
			{
				for (int i = 0; i < len; i++)
				{
					if (sourceNulls.getNull(i))
					{
						if (useMappedValueForNull)
						{
							destData[i] = TypeUtil.byteValue(getNullMapping());
							continue;
						}
						else
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
							continue;
						}
					}
										
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else
						destData[i] = TypeUtil.byteValue(obj);
				}
			}
			else
			{
				for (int i = 0; i < len; i++)
				{
					if (sourceNulls.getNull(i))
					{
						if (useMappedValueForNull)
						{
							destData[i] = TypeUtil.byteValue(getNullMapping());
							continue;
						}
						else
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
							continue;
						}
					}
										
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else if (obj == nullMarker)
					{
						if (resultNullMask == null)
							resultNullMask = new NullMask(dims);
						resultNullMask.setNull(i, true);
					}
					else
						destData[i] = TypeUtil.byteValue(obj);
				}
			}
		}
		
		return resultNullMask;
	}


    /**
     * Fill the destination array data with the contents of the source array data, using the current mappings.
     * 
     * @param dims		a Dimensions object that describes the shape of the source and destination arrays 
     * @param sourceData	an array of int values
     * @param sourceNulls	source null mask
     * @param destData	an array of double values
     * @return result null mask
     */
    public NullMask mapValues(Dimensions dims, int[] sourceData, NullMask sourceNulls, double[] destData)
    {
        // This follows the same rules as the long-source overloads, with int source values and
        // results converted by TypeUtil.doubleValue.
        int len = dims.calculateProduct();
		NullMask resultNullMask = null;
		
		Object defVal = dataMap.getDefaultValue3 ();
		double[] defValNative = null;
		if (defVal != null)
		{
			try
			{
				ArrayDouble defValArray = defVal.getClass().isArray() ? new ArrayDouble(new Array(defVal)) : new ArrayDouble(new Dimensions(1));
				if (!defVal.getClass().isArray())			
					defValArray.setValue(0, TypeUtil.doubleValue(defVal));
				defValNative = defValArray.getNativeArrayDouble();
			}
			catch (Throwable t1)
			{
				throw new Error("failed to coerce the default value");
			}
		}

		NullMask destNullMask = dataMap.getDestinationNullMask();
		if (sourceNulls == null)
		{
			if (destNullMask == null)
			{
				for (int i = 0; i < len; i++) 
				{
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else
						destData[i] = TypeUtil.doubleValue(obj);
				}
			}
			else
			{
				for (int i = 0; i < len; i++) 
				{
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else if (obj == nullMarker)
					{
						if (resultNullMask == null)
							resultNullMask = new NullMask(dims);
						resultNullMask.setNull(i, true);
					}
					else
						destData[i] = TypeUtil.doubleValue(obj);
				}
			}
		}
		else // use source null mask
		{
			boolean useMappedValueForNull = hasNullMapping();
			if (destNullMask == null)
			{
				for (int i = 0; i < len; i++)
				{
					if (sourceNulls.getNull(i))
					{
						if (useMappedValueForNull)
						{
							destData[i] = TypeUtil.doubleValue(getNullMapping());
							continue;
						}
						else
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
							continue;
						}
					}

					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else
						destData[i] = TypeUtil.doubleValue(obj);
				}
			}
			else
			{
				for (int i = 0; i < len; i++)
				{
					if (sourceNulls.getNull(i))
					{
						if (useMappedValueForNull)
						{
							destData[i] = TypeUtil.doubleValue(getNullMapping());
							continue;
						}
						else
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
							continue;
						}
					}

					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else if (obj == nullMarker)
					{
						if (resultNullMask == null)
							resultNullMask = new NullMask(dims);
						resultNullMask.setNull(i, true);
					}
					else
						destData[i] = TypeUtil.doubleValue(obj);
				}
			}
		}
		
		return resultNullMask;
	}


    /**
     * Fill the destination array data with the contents of the source array data, using the current mappings.
     * 
     * @param dims		a Dimensions object that describes the shape of the source and destination arrays 
     * @param sourceData	an array of int values
     * @param sourceNulls	source nullMask
     * @param destData	an array of float values
     * @return result null mask
     */
    public NullMask mapValues(Dimensions dims, int[] sourceData, NullMask sourceNulls, float[] destData)
    {
        // This follows the same rules as the long-source overloads, with int source values and
        // results converted by TypeUtil.floatValue.
        int len = dims.calculateProduct();
		NullMask resultNullMask = null;
		
		Object defVal = dataMap.getDefaultValue3 ();
		float[] defValNative = null;
		if (defVal != null)
		{
			try
			{
				ArrayFloat defValArray = defVal.getClass().isArray() ? new ArrayFloat(new Array(defVal)) : new ArrayFloat(new Dimensions(1));
				if (!defVal.getClass().isArray())			
					defValArray.setValue(0, TypeUtil.floatValue(defVal));
				defValNative = defValArray.getNativeArrayFloat();
			}
			catch (Throwable t1)
			{
				throw new Error("failed to coerce the default value");
			}
		}

		NullMask destNullMask = dataMap.getDestinationNullMask();
		if (sourceNulls == null)
		{
			if (destNullMask == null)
			{
				for (int i = 0; i < len; i++) 
				{
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else
						destData[i] = TypeUtil.floatValue(obj);
				}
			}
			else
			{
				for (int i = 0; i < len; i++) 
				{
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else if (obj == nullMarker)
					{
						if (resultNullMask == null)
							resultNullMask = new NullMask(dims);
						resultNullMask.setNull(i, true);
					}
					else
						destData[i] = TypeUtil.floatValue(obj);
				}
			}
		}
		else // use source null mask
		{
			boolean useMappedValueForNull = hasNullMapping();
			if (destNullMask == null)
			{
				for (int i = 0; i < len; i++)
				{
					if (sourceNulls.getNull(i))
					{
						if (useMappedValueForNull)
						{
							destData[i] = TypeUtil.floatValue(getNullMapping());
							continue;
						}
						else
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
							continue;
						}
					}

					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else
						destData[i] = TypeUtil.floatValue(obj);
				}
			}
			else
			{
				for (int i = 0; i < len; i++)
				{
					if (sourceNulls.getNull(i))
					{
						if (useMappedValueForNull)
						{
							destData[i] = TypeUtil.floatValue(getNullMapping());
							continue;
						}
						else
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
							continue;
						}
					}

					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else if (obj == nullMarker)
					{
						if (resultNullMask == null)
							resultNullMask = new NullMask(dims);
						resultNullMask.setNull(i, true);
					}					
					else
						destData[i] = TypeUtil.floatValue(obj);
				}
			}
		}

		return resultNullMask;		
	}

  
    /**
     * Fill the destination array data with the contents of the source array data, using the current mappings.
     * 
     * @param dims		a Dimensions object that describes the shape of the source and destination arrays 
     * @param sourceData	an array of int values
     * @param sourceNulls	source null mask
     * @param destData	an array of long values
     * @return result null mask
     */
    public NullMask mapValues(Dimensions dims, int[] sourceData, NullMask sourceNulls, long[] destData)
    {
        // This follows the same rules as the long-source overloads, with int source values and
        // results converted by TypeUtil.longValue.
        int len = dims.calculateProduct();
		NullMask resultNullMask = null;

		Object defVal = dataMap.getDefaultValue3 ();
		long[] defValNative = null;
		if (defVal != null)
		{
			try
			{
				ArrayLong defValArray = defVal.getClass().isArray() ? new ArrayLong(new Array(defVal)) : new ArrayLong(new Dimensions(1));
				if (!defVal.getClass().isArray())			
					defValArray.setValue(0, TypeUtil.longValue(defVal));
				defValNative = defValArray.getNativeArrayLong();
			}
			catch (Throwable t1)
			{
				throw new Error("failed to coerce the default value");
			}
		}

		NullMask destNullMask = dataMap.getDestinationNullMask();
		if (sourceNulls == null)
		{
			if (destNullMask == null)
			{
				for (int i = 0; i < len; i++) 
				{
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else
						destData[i] = TypeUtil.longValue(obj);
				}
			}
			else
			{
				for (int i = 0; i < len; i++) 
				{
					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else if (obj == nullMarker)
					{
						if (resultNullMask == null)
							resultNullMask = new NullMask(dims);
						resultNullMask.setNull(i, true);
					}
					else
						destData[i] = TypeUtil.longValue(obj);
				}
			}
		}
		else // use source null mask
		{
			boolean useMappedValueForNull = hasNullMapping();			
			if (destNullMask == null)
			{
				for (int i = 0; i < len; i++)
				{
					if (sourceNulls.getNull(i))
					{
						if (useMappedValueForNull)
						{
							destData[i] = TypeUtil.longValue(getNullMapping());
							continue;
						}
						else
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
							continue;
						}
					}

					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else
						destData[i] = TypeUtil.longValue(obj);
				}
			}
			else
			{
				for (int i = 0; i < len; i++)
				{
					if (sourceNulls.getNull(i))
					{
						if (useMappedValueForNull)
						{
							destData[i] = TypeUtil.longValue(getNullMapping());
							continue;
						}
						else
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
							continue;
						}
					}

					Object obj = lookup(sourceData[i]);
					if (obj == null)
					{
						if (defValNative == null)
						{
							if (resultNullMask == null)
								resultNullMask = new NullMask(dims);
							resultNullMask.setNull(i, true);
						}
						else
							destData[i] = defValNative[0];
					}
					else if (obj == nullMarker)
					{
						if (resultNullMask == null)
							resultNullMask = new NullMask(dims);
						resultNullMask.setNull(i, true);
					}
					else
						destData[i] = TypeUtil.longValue(obj);
				}
			}
		}

		return resultNullMask;		
	}
	
}

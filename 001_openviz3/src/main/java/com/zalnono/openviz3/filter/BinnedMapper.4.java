package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Maps each key to the value of the bin it falls in, using bin edges given per call. All overloads
 * of nonUniformMapValues follow the same rules and differ only in key and value types. edgeCount
 * and boundaries stay set after a call returns.
 */
public class BinnedMapper {
	private BinnedDataMap.DataMap dataMap;
	/**
	 * Number of keys mapped per call; every loop runs this many times.
	 */
	int binCount;
	int edgeCount;
	/**
	 * Null mask over keys, indexed by output position. When it is null, no key counts as null.
	 */
	NullMask inputNullMask;
	/**
	 * Null mask over bin values, indexed by bin. When it is null, no value counts as null.
	 */
	NullMask inputNullMask2;
	/**
	 * Edges from the most recent call.
	 */
	double [] boundaries;

	/**
		nonUniformMapValues
		used to map keys to values for non-uniform bin configurations.
	*	@param floatKeyArray	the bin boundaries
	*	@param keyArray		the input keys
	*	@param in			the values per bin
	*	@param nullValue	the default value for keys out of range
	*	@param out			the output values
	*/ 
	public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, byte[] in, byte[] nullValue, byte[] out) 
	{
	
		// Each of the first binCount keys is looked up among the edges, and its bin's value goes
		// to the same position in out. Every output slot is either written or passed to markNull,
		// never both.
		edgeCount = floatKeyArray.length;

		int idx;
		// The caller's array is kept by reference, not copied, so later changes to it show through
		// boundaries. edgeCount records its length at this call.
		boundaries = floatKeyArray;
		
		// ka is true only when the key mask exists. It gates every key-mask read in the masked
		// loop.
		boolean nullKey = (inputNullMask == null);
		boolean ka = !nullKey;
		
		boolean nullData = (inputNullMask2 == null);
	
		if (nullKey && nullData) 		// there is no null in the input
		{	
			// binCount, not keyArray.length, bounds the loop. keyArray and out need at least
			// binCount entries, and in needs an entry for every index findInterval can return.
			// Duplicate keys are mapped on their own, so keys in the same bin get the same value.
			for (int i=0; i<binCount; i++)
			{
				idx = findInterval(keyArray[i]);
				// -1 marks a key outside the edges; any other result indexes in directly.
				if (idx == -1)
				{
					// If the behavior is neither USE_DEFAULT nor USE_NULL, out[i] keeps whatever
					// it held before the call and nothing is marked. getOutOfRangeBehavior2 is
					// read only for out-of-range keys, so dataMap is not touched while every key
					// lands in a bin.
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
					 	// Only nullValue[0] is used. A null array falls back to marking the slot
					 	// null, but a non-null empty array throws ArrayIndexOutOfBoundsException.
					 	if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else
					out[i] = in[idx];
			}	
		}
		else							// the keys or the values have a null mask
		{
			// This branch runs when at least one mask exists, so each mask is still tested before
			// use. ka guards the key mask, and an explicit null test guards the data mask.
			for (int i=0; i<binCount; i++)
			{
				// The key mask is indexed by output position i and is checked before the lookup. A
				// null key is therefore never passed to findInterval, and it always gives a null
				// output whatever the out-of-range setting.
				if (ka && inputNullMask.getNull(i))
				{
					markNull(i);
				}
				else
				{
					idx = findInterval(keyArray[i]);

					if (idx == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (nullValue == null)
								markNull(i);
							else 
								out[i] = nullValue[0];
						}
						else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					}
					else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
					{	
						markNull(i);
					}
					else
						out[i] = in[idx];
				}
			}	
		}
	}

//==================================================================================================
//                      nonUniformMapValues
//==================================================================================================
/**
	nonUniformMapValues
*	@param floatKeyArray	the bin boundaries
*	@param keyArray		the input keys
*	@param in			the values per bin
*	@param nullValue	the default value for keys out of range
*	@param out			the output values
*/ 
public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, PointFloat2[] in, PointFloat2[] nullValue, PointFloat2[] out) 
{
	// Same rules as the byte overload. Points are stored by reference, so out[i] is the same
	// object as in[idx] or nullValue[0].
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;
	
	boolean nullData = (inputNullMask2 == null);

	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval(keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//============================================================================================
//							nonUniformMapValues
//============================================================================================
/**
nonUniformMapValues
*	@param floatKeyArray	the bin boundaries
*	@param keyArray		the input keys
*	@param in			the values per bin
*	@param nullValue	the default value for keys out of range
*	@param out			the output values
*/ 
public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, PointFloat3[] in, PointFloat3[] nullValue, PointFloat3[] out) 
{
		// Same rules as the byte overload. Points are shared with in and nullValue, not copied, so
		// changing one stored point changes every slot that holds it.
		edgeCount = floatKeyArray.length;

		int idx;
		boundaries = floatKeyArray;

		boolean nullKey = (inputNullMask == null);
		boolean ka = !nullKey;
		
		boolean nullData = (inputNullMask2 == null);
	
		if (nullKey && nullData) 		// there is no null in the input
		{
			for (int i=0; i<binCount; i++)
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else
					out[i] = in[idx];
			}	
		}
		else							// the keys or the values have a null mask
		{
			for (int i=0; i<binCount; i++)
			{
				if (ka && inputNullMask.getNull(i))
				{
					markNull(i);
				}
				else
				{
					idx = findInterval(keyArray[i]);
					if (idx == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (nullValue == null)
								markNull(i);
							else 
								out[i] = nullValue[0];
						}
						else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					}
					else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
					{	
						markNull(i);
					}
					else
						out[i] = in[idx];
				}
			}	
		}
	}
	
//==============================================================================================
//									nonUniformMapValues
//==============================================================================================
/**
	nonUniformMapValues
*	@param floatKeyArray	the bin boundaries
*	@param keyArray		the input keys
*	@param in			the values per bin
*	@param nullValue	the default value for keys out of range
*	@param out			the output values
*/ 
public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, Date[] in, Date[] nullValue, Date[] out) 
{
	// Date is mutable and is stored by reference. Keys in the same bin share one Date with in, and
	// every USE_DEFAULT slot shares nullValue[0], so changing one changes them all.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;
	
	boolean nullData = (inputNullMask2 == null);

	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval(keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{

					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//============================================================================================
//							nonUniformMapValues
//============================================================================================
/**
	nonUniformMapValues
*	@param floatKeyArray	the bin boundaries
*	@param keyArray		the input keys
*	@param in			the values per bin
*	@param nullValue	the default value for keys out of range
*	@param out			the output values
*/ 
public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, Color[] in, Color[] nullValue, Color[] out) 
{
	// Same rules as the byte overload. Each output slot holds the same Color object as its source.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;
	
	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;
	
	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval(keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//==============================================================================================
//							nonUniformMapValues
//	@param floatKeyArray	the bin boundaries
//	@param keyArray		the input keys
//	@param in			the values per bin
//	@param nullValue	the default value for keys out of range
//	@param out			the output values
	
public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, String[] in, String[] nullValue, String[] out) 
{
	// Same rules as the byte overload. Strings are shared by reference.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;
	
	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval(keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//=============================================================================================
//									nonUniformMapValues	

public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, BigDecimal[] in, BigDecimal[] nullValue, BigDecimal[] out) 
{
	// Same rules as the byte overload. BigDecimal values are shared by reference.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;
	
	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;

	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval(keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}
	
//=============================================================================================
//							nonUniformMapValues
//	@param floatKeyArray	the bin boundaries
//	@param keyArray		the input keys
//	@param in			the values per bin
//	@param nullValue	the default value for keys out of range
//	@param out			the output values
	
public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, Object[] in, Object[] nullValue, Object[] out) 
{
	// Same rules as the byte overload. Objects are stored by reference, so a mutable value stays
	// linked to in or nullValue.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;
	
	boolean nullData = (inputNullMask2 == null);

	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval(keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//==============================================================================================
//								nonUniformMapValues
	
public void nonUniformMapValues(double[] floatKeyArray, int[] keyArray, double[] in, double[] nullValue, double[] out) 
{
	// Keys are int here rather than long; the rules are otherwise the same as the byte overload.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;

	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			// Every int is exact as a double, so the cast never moves a key into a different bin.
			idx = findInterval((double) keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval((double) keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
					 	if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//==============================================================================================
//									nonUniformMapValues
	
public void nonUniformMapValues(double[] floatKeyArray, int[] keyArray, float[] in, float[] nullValue, float[] out) 
{
	// Same rules as the byte overload with int keys. Float values are copied, so out does not
	// change with in.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;

	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval((double) keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval((double) keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];

					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//=================================================================================================
//									nonUniformMapValues
	
public void nonUniformMapValues(double[] floatKeyArray, int[] keyArray, long[] in, long[] nullValue, long[] out) 
{
	// Same rules as the byte overload with int keys. Long values are copied, so out does not
	// change with in.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;

	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval((double) keyArray[i]);
			if (idx == -1)
			{

				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval((double) keyArray[i]);
				if (idx == -1)
				{

					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//==============================================================================================
//									nonUniformMapValues
	
public void nonUniformMapValues(double[] floatKeyArray, int[] keyArray, int[] in, int[] nullValue, int[] out) 
{
	// Same rules as the byte overload with int keys. Int values are copied, so out does not change
	// with in.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;

	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval((double) keyArray[i]);
			if (idx == -1)
			{

				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval((double) keyArray[i]);
				if (idx == -1)
				{

					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
				{
					out[i] = in[idx];
				}
			}
		}	
	}
}

//==============================================================================================
//									nonUniformMapValues
	
public void nonUniformMapValues(double[] floatKeyArray, int[] keyArray, short[] in, short[] nullValue, short[] out) 
{
	// Same rules as the byte overload with int keys. Short values are copied, so out does not
	// change with in.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;

	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval((double) keyArray[i]);
			if (idx == -1)
			{

				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval((double) keyArray[i]);
				if (idx == -1)
				{

					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];

					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

}

package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;

/**
 * Flat discrete axis map that can also map bin indices back to values. Invalid indices come back
 * flagged in the result mask. The formats control how values are displayed.
 */
public interface IDiscreteAxisMapInfo extends IDiscreteAxisMapBase 
{
	/**
	 * Map bin indices to values.
	 * 
	 * @param arrayOfBinIndices array of bin indices.
	 * @param arrayOfBinIndicesMask mask for bin indices array.
	 * 
     * @return an object encapsulating the result array and a boolean array
     * of all values that are not the result of the mapping, e.g. indices that are 
     * invalid are null.
	 */
	ArrayResult 	mapBinIndicesToValues(ArrayInt arrayOfBinIndices, NullMask arrayOfBinIndicesMask);
	
	/**
	 * Get the ICurrencyFormat corresponding to the axis map.
	 * 
	 * @return ICurrencyFormat
	 */
	ICurrencyFormat getCurrencyFormat();
	
	/**
	 * Get the INumberFormat corresponding to the axis map.
	 * 
	 * @return INumberFormat
	 */
	INumberFormat getNumberFormat();	
}

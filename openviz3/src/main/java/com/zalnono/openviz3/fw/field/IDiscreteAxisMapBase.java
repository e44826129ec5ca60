package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ArrayResult;

/**
 * Axis map with a fixed number of bins. For n bins, getCoordinates holds one coordinate per bin
 * and getBinRangeCoordinates holds n+1 boundaries, with bin i between boundaries i and i+1.
 * mapValuesToBinIndices flags values that fall in no bin.
 */
public interface IDiscreteAxisMapBase extends IAxisMap
{

	/**
	 * Get the number of bins.
	 * 
	 * @return total number of bins
	 */	
	int getNumBins();

	
	/**
	 * Get array of values of the discrete axis map.
	 * 
	 * @return array of values
	 */	
	Array			getValues();

	
	/**
	 * Get the coordinates of the discrete axis map 
	 * 
	 * @return coordinates of the axis
	 */		
	ArrayFloat 		getCoordinates();
	
	
	/**
	 * Get array of n+1 bin boundary coordinates where n is the number of bins of the axis.
	 * 
	 * @return array representing n+1 coordinates.
	 */		
	ArrayFloat 		getBinRangeCoordinates();

	/**
	 * Map values to bin indices.
	 * 
	 * @param arrayOfValue array of value.
	 * @param arrayOfValueMask mask for value array.
	 * 
     * @return an object encapsulating the result array and a boolean array
     * of all values that are not the result of the mapping, e.g. values that are 
     * outside of range for this map or are null.
	 */
	ArrayResult 	mapValuesToBinIndices(Array arrayOfValue, NullMask arrayOfValueMask);

	/**
	 * Get array of string labels for each bin.
	 * 
	 * @return array of string labels
	 */		
	ArrayString 	getBinLabels();
}

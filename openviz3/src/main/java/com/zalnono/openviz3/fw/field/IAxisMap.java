package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ArrayResult;

/**
 * Two-way mapping between axis data values and float coordinates. Both mapping calls keep the
 * input's element order and report entries that were masked on input or fall outside the map
 * through the mask in the returned ArrayResult. An implementation may return a null mask when
 * every entry mapped.
 */
public interface IAxisMap
{
	
	/**
	 * Get the label associated with the axis
	 * 
	 * @return label associated with the axis
	 */	
	String getLabel();
	
	
	/**
	 * Get the unit of the data associated with the axis
	 * 
	 * @return unit of data associated with the axis
	 */	
	String getUnit();

	/**
	 * Get the data class of the array returned by getValues().
	 * 
	 * @return class of the array returned by getValues().
	 */
	Class<?> getDataClass();
	
	/**
	 * Get the value extents of the map.
	 * 
	 * @return value extents of the map.
	 */
	Array getValueExtents();
	
	/**
	 * Get the coordinate extents of the map.
	 * 
	 * @return coordinate extents of the map.
	 */
	ArrayFloat getCoordinateExtents();

	/**
	 * Maps the values array to an array of coordinates. 
	 * 
	 * @param arrayOfValue array of values to map
	 * @param arrayOfValueMask mask for the values
	 * 
     * @return an object encapsulating the result array and a boolean array
     * of all values that are not the result of the mapping, e.g. values that are 
     * outside of range for this map or are null.
	 */
	ArrayResult mapValuesToCoordinates(Array arrayOfValue, NullMask arrayOfValueMask);

	
	/**
	 * Maps the coordinates array to an array of values. 
	 * 
	 * @param arrayOfCoordinate array of coordinates to map
	 * @param arrayOfCoordinateMask mask for the coordinates
	 * 
     * @return an object encapsulating the result array and a boolean array
     * of all coordinates that are not the result of the mapping, e.g. coordinates that are 
     * outside of range for this map or are null.
	 */
	ArrayResult mapCoordinatesToValues(ArrayFloat arrayOfCoordinate, NullMask arrayOfCoordinateMask);

}

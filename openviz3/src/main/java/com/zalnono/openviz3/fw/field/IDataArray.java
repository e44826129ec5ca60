package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;

/**
 * Typed array of data values with dimensions, label, unit, tag and a null mask. getValues includes
 * entries flagged null, while getNonNullValues leaves them out. The value and null-mask getters
 * come in pairs (at indices, section, subarray) that take the same arguments, so values and their
 * flags can be taken for the same selection. getTrueExtents may differ from getExtents.
 */
public interface IDataArray {

	/**
	 * Get the data class of the array returned by getValues().
	 * 
	 * @return class of an array.
	 */
	Class<?> getDataClass();
	
	/**
	 * Get label of the data array.
	 * 
	 * @return label of the data array.
	 */
	String getLabel();
	
	

	/**
	 * Get unit of the data array.
	 * 
	 * @return unit of the data array.
	 */
	String getUnit();
	
	
	/**
	 * Get the data array.
	 * 
	 * @return data array with all values including nulls.
	 */
	Array getValues();
		
	/**
	 * Get dimensions of the data array.
	 * 
	 * @return dimensions of the data array.
	 */
	Dimensions getDimensions();

	/**
	 * Get number of values of the data array.
	 * 
	 * @return number of values of the data array.
	 */
	int getNumValues();
	
	/**
	 * Get the value extents of the array.
	 * 
	 * @return value extents of the array.
	 */
	Array getExtents();
	
	/**
	 * Get the true value extents of the array, which maybe different from the range of getExtents.
	 * 
	 * @return value extents of the array.
	 */
	Array getTrueExtents();
	
	/**
	 * Get the tag of the data array.
	 * 
	 * @return tag of the data array.
	 */
	DataTagEnum getTag();
	
	/**
	 * Get the non-null values.
	 * 
	 * @return data array with only non null values.
	 */
	Array getNonNullValues();

	/**
	 * Get the array of values at specified indices.
	 * 
	 * @param dataIndices array of data indices.
	 * 
	 * @return array of values at specified indices.
	 */
	Array getValuesAtIndices(ArrayInt dataIndices);
	
	/**
	 * Get section.
	 * 
	 * @param start start index of the section.
	 * @param dimension length of each dimension of the section.
	 * 
	 * @return array of values.
	 */
	Array getSection(Dimensions start, Dimensions dimension);
	
	/**
	 * Get subarray.
	 * 
	 * @param start start index of the subarray.
	 * @param length length of the subarray.
	 * 
	 * @return array of values.
	 */
	Array getSubarray(int start, int length);
	
	/**
	 * Get mask for the data array.
	 * 
	 * @return mask of the data array.
	 */
	NullMask getNullMask();

	/**
	 * Get the array of null masks at specified indices.
	 * 
	 * @param dataIndices array of data indices.
	 * 
	 * @return array of nullmask at specified indices.
	 */
	NullMask getNullMaskAtIndices(ArrayInt dataIndices);

	/**
	 * Get null mask section.
	 * 
	 * @param start start index of the section.
	 * @param dimension length of each dimension of the section.
	 * 
	 * @return nullmask array.
	 */	
	NullMask getNullMaskSection(Dimensions start, Dimensions dimension);

	/**
	 * Get null mask subarray.
	 * 
	 * @param start start index of the subarray.
	 * @param length length of the subarray.
	 * 
	 * @return nullmask array.
	 */
	NullMask getSubNullMask(int start, int length);		
}

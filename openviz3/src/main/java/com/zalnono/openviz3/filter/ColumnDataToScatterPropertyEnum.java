package com.zalnono.openviz3.filter;

/**
 * The Enum of properties of ColumnDataToScatter bean.
 * This Enum is used to reset properties of the bean to their default values.
 */
public enum ColumnDataToScatterPropertyEnum
{
	/** 
	 * Constant used to reset all properties to their default values.
	 */
	ALL,
	
	/** 
	 * Constant used to reset the input field source of this bean. The input field source of the bean is
	 * set to null.
	 */
	INPUT_FIELD,
	
	/** 
	 * Constant used to reset the number of axes of this bean to its default value of 2.
	 */
	NUM_AXES,
	
	/** 
	 * Constant used to reset the x node data index of this bean to its default value of 0.
	 */
	X_NODE_DATA_INDEX,
	
	/** 
	 * Constant used to reset the y node data index of this bean to its default value of 1.
	 */
	Y_NODE_DATA_INDEX,
	
	/** 
	 * Constant used to reset the z node data index of this bean to its default value of 2.
	 */
	Z_NODE_DATA_INDEX,
	
	/** 
	 * Constant used to reset the x axis map source of this bean to null.
	 */
	X_AXIS_MAP,
	
	/** 
	 * Constant used to reset the y axis map source of this bean to null.
	 */
	Y_AXIS_MAP,
	
	/** 
	 * Constant used to reset the z axis map source of this bean to null.
	 */
	Z_AXIS_MAP,
	
	/** 
	 * Constant used to reset the output field type of this bean to its default value of UNSTRUCTURED.
	 */
	OUTPUT_FIELD_TYPE
}

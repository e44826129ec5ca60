package com.zalnono.openviz3.filter;

/**
 * The Enum of properties of ColumnDataToCube bean.
 * This Enum is used to reset properties of the bean to their default values.
 */
public enum ColumnDataToCubePropertyEnum
{
	/** 
	 * Constant used to reset all properties to their default values.
	 */
	ALL,
	
	/** 
	 * Constant used to reset the input field source of this bean.
	 */
	INPUT_FIELD,
	
	/** 
	 * Constant used to reset the node data array order of the output field of this bean.
	 */
	OUTPUT_NODE_DATA_ARRAY_ORDER,

	/** 
	 * Constant used to reset the output field type of this bean.
	 */
	OUTPUT_FIELD_TYPE
}

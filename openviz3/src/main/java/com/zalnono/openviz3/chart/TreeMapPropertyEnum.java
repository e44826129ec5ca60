/*
 * Constants naming TreeMap properties, with ALL beside the individual ones.
 */
package com.zalnono.openviz3.chart;

public enum TreeMapPropertyEnum
{
	ALL,

	INPUT_FIELD,

	INPUT_VALUE_AXIS_MAP,

	TREEMAP_LAYOUT_ALGORITHM,

	WEIGHT_INDEX,

	COLOR_INDEX,

}

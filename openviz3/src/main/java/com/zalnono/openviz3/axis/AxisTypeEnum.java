package com.zalnono.openviz3.axis;

/**
 * Defines the axis mapping type to use for the specific axis.
 * <p>
 * Note: The axis mapping types convert the data values into geometry to display along the axis.
 * The linear axis mapping type is used to display numerical data ordered by their
 * value. The log10 axis mapping type is also used to display numerical data, only on a log base 10 scale. Finally, the binned axis map type can
 * handle non-numerical data.
 */
enum AxisTypeEnum
{
	/**
	 * Package-private. BINNED is the only type that accepts non-numeric data, while LINEAR and
	 * LOG10 both need numbers.
	 */
	LINEAR, LOG10, BINNED
}

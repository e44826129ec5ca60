package com.zalnono.openviz3.axis;

/**
 * The <code>AxisSystemPropertyEnum</code> enum lists properties of <b>AxisSystem</b>.
 */
public enum AxisSystemPropertyEnum 
{
	 /**
	  * One constant per AxisSystem property, with ALL as a separate value.
	  */
	 ALL, AUTO_LAYOUT, AXIS_DIMENSION, AXIS_SCOPE, X_AXIS_MAP, Y_AXIS_MAP, Z_AXIS_MAP, X_COLOR_MAP, Y_COLOR_MAP, Z_COLOR_MAP
}

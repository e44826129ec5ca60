package com.zalnono.openviz3.layout;

/**
 * An enumeration of different uniform axes combos (for a Bean interface)
 * 
 */
public enum UniformAxesEnum
{
	/**
	 * Each constant names the axes it covers; NO_AXES covers none.
	 */
	NO_AXES, XY_AXES, XZ_AXES, YZ_AXES, XYZ_AXES
}

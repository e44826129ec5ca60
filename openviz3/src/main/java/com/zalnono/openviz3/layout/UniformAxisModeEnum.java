package com.zalnono.openviz3.layout;

/**
 * An enumeration of uniform axis modes (for a Bean interface)
 * 
 */
public enum UniformAxisModeEnum
{
	/**
	 * Declaration order fixes ordinals; add new modes at the end.
	 */
	VALUE_UNIFORM, BIN_UNIFORM, COORDINATE_UNIFORM
}

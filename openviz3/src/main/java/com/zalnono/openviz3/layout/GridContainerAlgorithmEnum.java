package com.zalnono.openviz3.layout;

/**
 * An enumeration of gridding algorithms (for a Bean interface)
 * 
 */
public enum GridContainerAlgorithmEnum
{
	/**
	 * Declaration order fixes ordinals; add new constants at the end.
	 */
	UNIFORM, WEIGHTED, PROPORTIONAL, WEIGHTED_PROPORTIONAL
}

package com.zalnono.openviz3.fw.field;

/**
 * Axis map without bins. It adds padding applied to the coordinate extents.
 */
public interface INonDiscreteAxisMap
{
	/**
	 * Amount of padding to add to extents.
	 * 
	 * @return amount of padding to add to extents
	 */	
	
	float 			getCoordinatePadding();

}

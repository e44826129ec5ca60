package com.zalnono.openviz3.layout;

/**
 * An enumeration of workbox sizes (for a Bean interface)
 * 
 */
public enum GridContainerWorkboxSizeEnum
{
	/**
	 * HEIGHT_WIDTH names both dimensions together; NONE sits first at ordinal 0.
	 */
	NONE, HEIGHT, WIDTH, HEIGHT_WIDTH
}

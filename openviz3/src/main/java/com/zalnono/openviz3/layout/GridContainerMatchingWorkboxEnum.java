package com.zalnono.openviz3.layout;

/**
 * An enumeration of matching workbox (for a Bean interface)
 * 
 */
public enum GridContainerMatchingWorkboxEnum
{
	/**
	 * Declaration order fixes ordinals; CUSTOM is last, with ordinal 4.
	 */
	ALL, COLUMN_ROW, COLUMN, ROW, CUSTOM
}

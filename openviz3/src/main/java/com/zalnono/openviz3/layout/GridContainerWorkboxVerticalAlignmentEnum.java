package com.zalnono.openviz3.layout;

/**
 * An enumeration of workbox Vertical alignment (for a Bean interface)
 * 
 */
public enum GridContainerWorkboxVerticalAlignmentEnum
{
	/**
	 * NONE is first, so its ordinal is 0, before the alignments.
	 */
	NONE, TOP, MIDDLE, BOTTOM
}

package com.zalnono.openviz3.layout;

/**
 * An enumeration of workbox horizontal alignment (for a Bean interface)
 * 
 */
public enum GridContainerWorkboxHorizontalAlignmentEnum
{
	/**
	 * NONE is first, so its ordinal is 0, before the alignments.
	 */
	NONE, LEFT, CENTER, RIGHT
}

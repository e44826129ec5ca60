package com.zalnono.openviz3.chart;

/**
 * TreeMapLevelAttributesPropertyEnum enumerates the properties of TreeMapLevelAttributes
 */
public enum TreeMapLevelAttributesPropertyEnum
{

	/**
	 * ALL sits beside the per-attribute constants, so a switch over this enum needs a case for it.
	 */
	ALL,

	SHOW_BORDER,

	/**
	 * depth of margin at this level
	 */
	MARGIN_DEPTH,

	/**
	 * units of margin depth at this level (percentage or world units)
	 */
	MARGIN_DEPTH_UNITS,

	/**
	 * depth of the bevel at this level
	 */
	BEVEL_DEPTH,

	/**
	 * units of bevel depth at this level (percentage or world units)
	 */
	BEVEL_DEPTH_UNITS,

	/**
	 * Flag to show labels in front
	 */
	SHOW_LABELS_IN_FRONT,
	
	/**
	 * Flag to show borders in front
	 */
	SHOW_BORDERS_IN_FRONT,

}

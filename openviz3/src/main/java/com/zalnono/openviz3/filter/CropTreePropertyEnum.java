package com.zalnono.openviz3.filter;

/**
 * Specifies the properties for CropTree
 */
public enum CropTreePropertyEnum {
	/** All properties. */
	ALL,
	/** The input field. */
	INPUT_FIELD,
	/** The input axis map. */
	INPUT_AXIS_MAP,
	/** The relayout property. */
	RELAYOUT,
	/** The tree layout. */
	TREE_LAYOUT,
	/** The minimum leaf index. */
	MIN_LEAF_INDEX,
	/** The maximum leaf index. */
	MAX_LEAF_INDEX;
}

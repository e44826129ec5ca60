package com.zalnono.openviz3.axis;

/**
 * Layout for hierarchical axes.
 */
public enum AxisHierarchicalLayoutEnum {
	/** Levels are arranged adjacent to each other. */
	CLASSIC,
	/** Levels are arranged as walls extending from the parent. */
	FENCE,
	/**
	 * Appending later constants keeps the ordinals of existing constants unchanged.
	 */
	TABULAR;
}

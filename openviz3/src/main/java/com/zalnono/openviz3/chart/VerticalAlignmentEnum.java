package com.zalnono.openviz3.chart;

/**
 * Each value places a child along the vertical extent of its parent.
 */
public enum VerticalAlignmentEnum
{
	/**
	 * the top end of the child will be aligned with the end of the parent
	 */
	TOP,

	/**
	 * the bottom end of the child will be aligned with the beginning of the
	 * parent
	 */
	BOTTOM,

	/**
	 * the child will be centered in the parent
	 */
	CENTER

}

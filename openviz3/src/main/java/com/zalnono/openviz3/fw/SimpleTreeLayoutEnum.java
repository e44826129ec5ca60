package com.zalnono.openviz3.fw;

/**
 * The algorithm used to layout the members of a group of a SimpleTree graph
 * @see SimpleTree
 */
public enum SimpleTreeLayoutEnum
{
	/**
	 * All members of the group are given the same weight
	 */
	CONSTANT,

	/**
	 * The weight of the members of the group follow a geometric progression formula
	 */
	GEOMETRIC,
	
	/**
	 * The weight of the members of the group follow a linear progression formula
	 */
	LINEAR,
	
	/**
	 * The attribute LayoutAlgorithm of the group is used to layout the members
	 */
	USE_LAYOUT_ALGORITHM

}

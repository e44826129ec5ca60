package com.zalnono.openviz3.dial;

/**
 * Unlike axis justification, this also allows tick marks to be centered.
 */
public enum DialAxisTickMarkJustificationEnum
{
	/**
	 * Place the tick marks toward the inside of a dial.
	 */
	INSIDE, 
	/**
	 * Place the tick marks toward the outside of a dial.
	 */
	OUTSIDE,
	/**
	 * Center the tick marks on the place they are attached to.
	 */
	CENTER
}

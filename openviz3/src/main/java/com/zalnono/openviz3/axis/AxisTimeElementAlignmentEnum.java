package com.zalnono.openviz3.axis;

/**
 * Defines values for the axis elementAlignment property.
 * 
 * <h5>Values</h5>
 * <dl>
 * <dt><b>START</b>
 * <dd>Align elements to start of bin.
 * <dt><b>MIDDLE</b>
 * <dd>Align elements to middle of bin.
 * </dl>
 */
/* package */enum AxisTimeElementAlignmentEnum
{
	/**
	 * Package-private, so only code in this package can use these values.
	 */
	START, MIDDLE;
}

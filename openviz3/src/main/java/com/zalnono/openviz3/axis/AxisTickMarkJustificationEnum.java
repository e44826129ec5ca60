package com.zalnono.openviz3.axis;

/**
 * Defines the alignment of an axis' tick marks and tick labels.  The user can
 * specify whether the tick marks should be left, right, or center justified around
 * the axis.
 *
 * <h5>Values</h5>
 * <dl>
 * <dt><b>LEFT</b></dt>
 * <dd>The tick marks are left justified around the axis.</dd>
 * <dt><b>RIGHT</b></dt>
 * <dd>The tick marks are right justified around the axis.</dd>
 * <dt><b>CENTER</b></dt>
 * <dd>The tick marks are centered around the axis.</dd>
 * </dl>
*/
public enum AxisTickMarkJustificationEnum
{
	/**
	 * The same justification applies to tick marks and tick labels. There is no separate setting
	 * for labels.
	 */
	LEFT, RIGHT, CENTER;
}

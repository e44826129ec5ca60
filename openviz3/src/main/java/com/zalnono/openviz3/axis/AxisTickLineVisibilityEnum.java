package com.zalnono.openviz3.axis;

/**
 * Defines values for the <code>TickLineVisibility</code> axis property.
 * <p>
 * The <b>TickLineVisibility</b> style property defines whether tick lines appear to be blocked by backside of the object.
 * <p>
 * If tick lines are generally non-solid items (such as dashed lines or shadow text) they should be set to BEHIND so that they will be
 * partially displayed if they fall on the backside of wall, otherwise they may not be visible. For solid tick lines,
 * such as solid text or solid line strips, the line should always be BLOCKING, otherwise they lead to graphic artifacts.
*/
public enum AxisTickLineVisibilityEnum
{
	/**
	 * This only controls how lines are drawn against the object's backside, not whether they are
	 * shown at all.
	 */
	BEHIND, BLOCKING
}

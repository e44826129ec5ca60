package com.zalnono.openviz3.chart;

/** 
 * AnchorPointHeightPositionEnum defines the height positions for tooltip anchor points 
 */
public enum AnchorPointHeightPositionEnum 
	{
	/** outside top */
	OUTSIDE_TOP, 
	/** outside bottom */
	OUTSIDE_BOTTOM, 
	/** inside top */
	INSIDE_TOP,
	/** inside bottom */
	INSIDE_BOTTOM, 
	/** centered */
	CENTERED

}

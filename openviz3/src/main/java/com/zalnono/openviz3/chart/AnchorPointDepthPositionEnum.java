package com.zalnono.openviz3.chart;

/** 
 * AnchorPointDepthPositionEnum defines the depth positions for tooltip anchor points 
 */

public enum AnchorPointDepthPositionEnum 
	{
	/** front */
	FRONT, 
	/** center */
	CENTER, 
	/** back */
	BACK

}

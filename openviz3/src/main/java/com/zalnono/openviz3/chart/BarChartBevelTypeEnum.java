package com.zalnono.openviz3.chart;

/** 
 * BarChartBevelTypeEnum controls where beveling (lighting effect) is applied on BarChart bars.
 */
public enum BarChartBevelTypeEnum {
	/** none */
	None,
	/** top */
	Top, 
	/** bottom */
	Bottom,
	/** side */
	Side, 
	/** top and bottom */
	TopAndBottom, 
	/** top and side */
	TopAndSide,  
	/** bottom and side */
	BottomAndSide,  
	/** all */
	All
}

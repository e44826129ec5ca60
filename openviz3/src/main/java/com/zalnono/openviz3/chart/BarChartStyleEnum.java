package com.zalnono.openviz3.chart;

/** 
 * BarChartStyleEnum controls the style of BarChart representation.
 */
public enum BarChartStyleEnum {
     /** rectangle */
	RECTANGLE,
	/** triangle */
	TRIANGLE, 
	/** box */
	BOX,  
	/** pyramid */
	PYRAMID, 
	/** cone */
	CONE,
	/** cylinder */
	CYLINDER,
	/** custom shape */
	CUSTOMSHAPE
	}

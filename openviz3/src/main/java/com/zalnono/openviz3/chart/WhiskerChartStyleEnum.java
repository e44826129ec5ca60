/*
 * Three style constants: RECTANGLE, BOX and CYLINDER.
 */
package com.zalnono.openviz3.chart;

public enum WhiskerChartStyleEnum
{
	RECTANGLE,

	BOX,

	CYLINDER,

}

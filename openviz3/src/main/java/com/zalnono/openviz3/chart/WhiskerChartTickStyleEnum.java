/*
 * Three tick-style constants, with NONE as one of the choices.
 */
package com.zalnono.openviz3.chart;

public enum WhiskerChartTickStyleEnum
{
	POINT,

	LINE,

	NONE,

}

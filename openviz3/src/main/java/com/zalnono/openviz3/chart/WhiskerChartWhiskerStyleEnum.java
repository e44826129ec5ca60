/*
 * Two whisker-style constants: LINE and SOLID.
 */
package com.zalnono.openviz3.chart;

public enum WhiskerChartWhiskerStyleEnum
{
	LINE,

	SOLID,

}

/*
 * Two constants for confidence style: NOTCHED and BANDED.
 */
package com.zalnono.openviz3.chart;

public enum WhiskerChartConfidenceStyleEnum
{
	NOTCHED,
	
	BANDED,
}

/*
 * Defines the seven chart type values as a plain enum without fields or methods.
 */
package com.zalnono.openviz3.chart;

public enum ChartTypeEnum
{
	CLUSTER,
	OVERLAP,
	STACK,
	PERCENT,
	GRID,
	PROGRESSIVE,
	MARIMEKKO;

}

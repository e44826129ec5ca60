/*
 * Selects which chart SVG property a reset restores: every property, or only the chart id.
 */
package com.zalnono.openviz3.chart;

public enum ChartSVGPropertiesPropertyEnum {
	ALL,
	CHART_ID;

}

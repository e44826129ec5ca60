package com.zalnono.openviz3.chart;

/**
 * Enumerator for indicating which attribute of a RadarChartAxis to reset via RadarChartAxis.resetProperty(). 
 */
public enum RadarChartAxisPropertyEnum 
{
	/** Indicates that all attributes of the RadarChartAxis should be reset */
	ALL, 
	/** Reset the input axis map */
	INPUT_AXIS_MAP 
}

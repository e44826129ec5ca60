package com.zalnono.openviz3.chart;

/**
 * The properties of section with funnel series used for reset.
 */
public enum FunnelSectorPropertyEnum {
	/**
	 * Resets all properties to their defaults.
	 * 
	 */
	ALL,
	
	/**
	 * Resets funnel gap.
	 * @see FunnelChartSeries#setSectionGap(int nodeId, double gap)
	 * @see FunnelChartSeries#setSectionGap(double gap)
	 * 
	 */
	 FUNNEL_GAP,
	 
	/**
	 * Resets label positioning.
	 * @see FunnelChartSeries#setLabelPosition(int nodeId, FunnelSectorLabelPositionEnum position)
	 * @see FunnelChartSeries#setLabelPosition(FunnelSectorLabelPositionEnum position)
	 * 
	 */
	LABEL_POSITION,
		
	/*
	 * Reset explode scale.
	 * @see FunnelChartSeries#setExplodeScale(int nodeId, double scale)
	 * @see FunnelChartSeries#setExplodeScale(double scale)
	 * 
	 */
	EXPLODE_SCALE
	
}

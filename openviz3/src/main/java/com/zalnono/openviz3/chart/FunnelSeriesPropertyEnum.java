package com.zalnono.openviz3.chart;

/**
 * The properties of funnel series used for reset.
 */
public enum FunnelSeriesPropertyEnum {
	
	/**
	 * Resets all properties to their defaults.
	 */
	ALL,
	
	/**
	 * Resets node data index.
	 * @see FunnelChartSeries#setNodeDataIndex(int[])
	 * 
	 */
	NODE_DATA_INDEX,

	/**
	 * Resets color index.
	 * @see FunnelChartSeries#setColorIndex(int[])
	 * 
	 */
	COLOR_INDEX,

	/**
	 * Resets label positioning.
	 * @see FunnelChartSeries#setLabelPosition(int funnelNode, FunnelSectorLabelPositionEnum position)
	 * @see FunnelChartSeries#setLabelPosition(FunnelSectorLabelPositionEnum position)
	 * 
	 */
	LABEL_POSITION,


	/**
	 * Resets x position.
	 * @see FunnelChartSeries#setXPosition(IChartValueAxisMap axis)
	 */
	X_POSITION,
	
	/**
	 * Resets y position.
	 * @see FunnelChartSeries#setYPosition(IChartValueAxisMap axis)
	 */
	Y_POSITION,
	
	/**
	 * Resets z position.
	 * @see FunnelChartSeries#setZPosition(IChartValueAxisMap axis)
	 */
	Z_POSITION
}

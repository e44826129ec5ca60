package com.zalnono.openviz3.chart;

/**
 * The properties of chart used for reset.
 *
 */
public enum FunnelChartPropertyEnum {
	
	/**
	 * Specifies that all input properties are reset to their default values.
	 */
	ALL,
	
	/**
	 * @see FunnelChart#setInputField(IFieldSource)
	 */
	INPUT_FIELD,
	
	/**
	 * @see FunnelChart#setStemHeight(double)
	 */
	STEM_HEIGHT,
	 
	/**
	 * @see FunnelChart#setStemWidth(double)
	 */
	STEM_WIDTH,
	 
	/**
	 * @see FunnelChart#setFunnelWidth(double)
	 */
	 FUNNEL_WIDTH,
	 
	/**
	 * @see FunnelChart#setFunnelHeight(double)
	 */
	FUNNEL_HEIGHT,
	 
	/**
	 * @see FunnelChart#setGridSpacing(double)
	 */
	GRID_SPACING,
	 
	/**
	 * @see FunnelChart#setXPosition(ChartPositionEnum)
	 */
	X_POSITION,
	 
	/**
	 * @see FunnelChart#setYPosition(ChartPositionEnum)
	 */
	Y_POSITION,
	
	/**
	 * @see FunnelChart#setZPosition(ChartPositionEnum)
	 */
	Z_POSITION,
	
	/**
	 * @see FunnelChart#setStyle(FunnelChartStyleEnum)
	 */
	STYLE,
	
	/**
	 * @see FunnelChart#setShowBorders(boolean)
	 */
	SHOW_BORDERS,
	
	/**
	 * @see FunnelChart#setType(FunnelChartTypeEnum)
	 */
	TYPE,
	
	/**
	 * @see FunnelChart#setOrientation(FunnelChartOrientationEnum)
	 */
	ORIENTATION,
	
	/**
	 * @see FunnelChart#setWeightingAlgorithm(FunnelWeightingAlgorithmEnum)
	 */
	ALGORITHM,
	
	/**
	 * @see FunnelChart#setBevelStyle(BevelStyleEnum)
	 */
	BEVEL_STYLE,
	
	/**
	 * @see FunnelChart#setBevelWidth(double)
	 */
	BEVEL_WIDTH,
	
	/**
	 * @see FunnelChart#setBevelQuality(BevelQualityEnum)
	 */
	BEVEL_QUALITY,
	
	/**
	 * 	 @see FunnelChart#setRenderQuality(RenderQualityEnum)
	 */
	RENDER_QUALITY,
	
	/**
	 *	 @see FunnelChart#setLabelPosition(FunnelChartLabelPositionEnum)
	 */
	LABEL_POSITION,
	
	/**
	 *	 @see FunnelChart#setLabelHorizontalSpacing(double)
	 */
	LABEL_HORIZONTAL_SPACING,
	
	/**
	 * @see FunnelChart#setLabelMinimumVerticalSpacing(double)
	 */
	LABEL_MINIMUM_VERTICAL_SPACING,
	
	/**
	 *	 @see FunnelChart#setShowLabelLeaders( boolean )
	 */
	SHOW_LABEL_LEADERS,
	
	/**
	 * @see FunnelChart#setShowLabelBorders( boolean )
	 */
	SHOW_LABEL_BORDERS,
	
	/**
	 * @see FunnelChart#setShowLabelBackgrounds( boolean )
	 */
	SHOW_LABEL_BACKGROUNDS,
	 
	/**
	 * @see FunnelChart#setLeaderStyle( LeaderStyleEnum )
	 */
	LEADER_STYLE,
	
	/**
	 *	 @see FunnelChart#setAxisOrder(AxisOrderEnum)
	 */
	AXIS_ORDER

}

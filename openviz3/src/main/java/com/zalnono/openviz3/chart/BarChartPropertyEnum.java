package com.zalnono.openviz3.chart;

/** 
 * BarChartPropertyEnum describes all the bean properties of a bar chart object.
 * @see com.zalnono.openviz3.chart.BarChart
 */

public enum BarChartPropertyEnum
	{
	/** all */
	ALL,
	/** input field */
	INPUT_FIELD,
	/** type */
	TYPE,
	/** style
	 */
	STYLE,
	/** taper style */
	TAPER_STYLE,
	/** axis order */
	AXIS_ORDER,
	/** cross-over value */
	CROSS_OVER_VALUE,
	/** width scale */
	WIDTH_SCALE,
	/** width offset */
	WIDTH_OFFSET,
	/** depth scale */
	DEPTH_SCALE,
	/** depth offset */
	DEPTH_OFFSET,
	/** overlap scale */
	OVERLAP_SCALE,
	/** show border */
	SHOW_BORDER,
	/** inputValueAxisMap */
	INPUT_VALUE_AXIS_MAP,
	/** imageMapTemplate */
	IMAGE_MAP_TEMPLATE,
	/** imageMapNullString */
	IMAGE_MAP_NULL_STRING,
	/** rectilinearCellSize */
	RECTILINEAR_CELL_SIZE,
	/** bevel style */
	BEVEL_STYLE,
	/** bevel width */
	BEVEL_WIDTH,
	/** bevel quality */
	BEVEL_QUALITY,
	/** bar width */
	BAR_WIDTH,
	/** bar width unit */
	BAR_WIDTH_UNIT,
    /** bar depth */
    BAR_DEPTH,
    /** bar depth unit */
    BAR_DEPTH_UNIT,
    /** use last default bar width */
    USE_LAST_DEFAULT_BAR_WIDTH,
    /** use last default bar depth */
    USE_LAST_DEFAULT_BAR_DEPTH,
    /** show progressive lines */
    SHOW_PROGRESSIVE_LINE,
    /** uniform beveling */
    UNIFORM_BEVELING
}

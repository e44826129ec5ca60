package com.zalnono.openviz3.chart;

/**
 * This enum defines the set of properties available for a pie chart.
 * The property is returned via the {@link PieChart#getProperty getProperty}
 * method.
 */
public enum PieChartPropertyEnum
{
	/** Specifies all the properties. */
	ALL,

	/** Specifies the input field. */
	INPUT_FIELD,

	/** Specifies the type of pie chart. */
	TYPE,

	/** Specifies the chart height. */
	HEIGHT,

	/** Specifies the inner radius of the pie chart. */
	INNER_RADIUS,

	/** Specifies the outer radius of the pie chart. */
	OUTER_RADIUS,

	/** Specifies the rendering quality of the chart. */
	RENDER_QUALITY,

	/** Specifies the bevel type. */
	BEVEL_TYPE,

	/** Specifies the bevel style. */
	BEVEL_STYLE,

	/** Specifies the bevel width. */
	BEVEL_WIDTH,

	/** Specifies the label type. */
	LABEL_TYPE,

	/** Specifies whether to show sector borders. */
	SHOW_BORDERS,

	/** Specifies the start angle of the chart (in degrees). */
	START_ANGLE,

	/** Specifies the offset between sectors of the chart (in NDC coordinates). */
	GRIDSPACING,

	/** Specifies the chart x-position. */
	X_POSITION,

	/** Specifies the chart y-position. */
	Y_POSITION,

	/** Specifies the chart z-position. */
	Z_POSITION,

	/** Specifies the label radial offset. */
	LABEL_RADIAL_OFFSET,

	/** Specifies the label height offset. */
	LABEL_HEIGHT_OFFSET,

	/** Specifies whether or not auto-layout is enabled. */
	AUTO_LAYOUT,

	/** Specifies the tip formatting string for image maps. */
	IMAGE_MAP_TEMPLATE,

	/** Specifies the formatting string for image maps of null pie values. */
	IMAGE_MAP_NULL_STRING,

	/** Specifies label leaders are to be used as required. */
	SHOW_LABEL_LEADERS,

	/** Specifies a label filtering technique. */
	LABEL_FILTERING,

	/** Specifies a label fitting technique. */
	LABEL_FITTING,

	/** Specifies the level step factor for a multi-level pie. */
	LEVEL_STEP_FACTOR,

	/** Specifies the maximum number of levels for a multi-level pie. */
	MAX_NUM_LEVELS,

	/** Specifies the minimum radial clearance for a label. */
	LABEL_RADIAL_CLEARANCE,

	/** Specifies the minimum height clearance for a label. */
	LABEL_HEIGHT_CLEARANCE
}

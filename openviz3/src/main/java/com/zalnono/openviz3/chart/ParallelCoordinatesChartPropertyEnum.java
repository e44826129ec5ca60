package com.zalnono.openviz3.chart;

/**
 * This enum defines the properties of a <b>ParallelCoordinatesChart</b> that can be
 * controlled through the {@link ParallelCoordinatesChart#resetProperty(ParallelCoordinatesChartPropertyEnum) resetProperty}
 * method.
 */
public enum ParallelCoordinatesChartPropertyEnum
{
	/** Represents all properties. */
	ALL,

	/**
	 * Represents the <em>{@link ParallelCoordinatesChart#getInputField() inputField}</em>
	 * property.
	 */
	INPUT_FIELD,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getGenerateAllAxes() generateAllAxes}</em>
	 * property.
	 */
	GENERATE_ALL_AXES,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getGenerateAllSeries() generateAllSeries}</em>
	 * property.
	 */
	GENERATE_ALL_SERIES,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getGenerateLines() generateLines}</em>
	 * property.
	 */
	SHOW_LINES,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getGeneratePoints() generatePoints}</em>
	 * property.
	 */
	SHOW_POINTS,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getGenerateBackground() generateBackground}</em>
	 * property.
	 */
	SHOW_BACKGROUND,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getGenerateTickLines() generateTickLines}</em>
	 * property.
	 */
	SHOW_TICK_LINES,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getGenerateTickMarks() generateTickMarks}</em>
	 * property.
	 */
	SHOW_TICK_MARKS,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getGenerateAxisLabels() generateAxisLabels}</em>
	 * property.
	 */
	SHOW_AXIS_LABELS,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getGenerateAxisTitles() generateAxisTitles}</em>
	 * property.
	 */
	SHOW_AXIS_TITLES,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getNumTickMarks() numTickMarks}</em>
	 * property.
	 */
	NUM_TICK_MARKS,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getTickMarkLength() tickMarkLength}</em>
	 * property.
	 */
	TICK_MARK_LENGTH,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getAxleRadius() axleRadius}</em>
	 * property.
	 */
	AXLE_RADIUS,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getNormalizeAllAxes() normalizeAllAxes}</em>
	 * property.
	 */
	NORMALIZE_ALL_AXES,

	/**
	 * Represents the
	 * <em>{@link ParallelCoordinatesChart#getAutoLayout() autoLayout}</em>
	 * property.
	 */
	AUTO_LAYOUT,

	/**
	 * Represents the minimum X coordinate for the chart.
	 */
	X_MIN_COORD,

	/**
	 * Represents the maximum X coordinate for the chart.
	 */
	X_MAX_COORD,

	/**
	 * Represents the minimum Y coordinate for the chart.
	 */
	Y_MIN_COORD,

	/**
	 * Represents the maximum Y coordinate for the chart.
	 */
	Y_MAX_COORD,
}

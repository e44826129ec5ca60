package com.zalnono.openviz3.chart;

/**
 * This enum defines the properties of a <b>PatchChart</b> that can be
 * controlled through the {@link PatchChart#resetProperty(PatchChartPropertyEnum) resetProperty}
 * method.
 */
public enum PatchChartPropertyEnum
{
	/** Represents all properties. */
	ALL,

	/** Represents the <em>{@link PatchChart#getInputField() inputField}</em> property. */
	INPUT_FIELD,

	/** Represents the <em>{@link PatchChart#getInputXAxisMap
		inputXAxisMap}</em> property. */
	INPUT_X_AXIS_MAP,

	/** Represents the <em>{@link PatchChart#getInputYAxisMap
		inputYAxisMap}</em> property. */
	INPUT_Y_AXIS_MAP,

	/** Represents the <em>{@link PatchChart#getInputValueAxisMap
		inputValueAxisMap}</em> property. */
	INPUT_VALUE_AXIS_MAP,


	/** Represents the <em>{@link PatchChart#getHeightIndex
		heightIndex}</em> property. */
	HEIGHT_INDEX,

	/** Represents the <em>{@link PatchChart#getXPadding
		xPadding}</em> property. */
	X_PADDING,

	/** Represents the <em>{@link PatchChart#getYPadding
		yPadding}</em> property. */
	Y_PADDING,

	/** Represents the <em>{@link PatchChart#getShowBorders
		showBorders}</em> property. */
	SHOW_BORDERS,

	/** Represents the <em>{@link PatchChart#getShowGridLines
		showGridLines}</em> property. */
	SHOW_GRID_LINES,

	/** Represents the <em>{@link PatchChart#getColorIndex
		colorIndex}</em> property. */
	COLOR_INDEX,

	/** Represents the <em>{@link PatchChart#getShowDropLines
		showDropLines}</em> property. */
	SHOW_DROP_LINES,

	/** Represents the <em>{@link PatchChart#getShowLabels
		showLabels}</em> property. */
	SHOW_LABELS,

	/** Represents the <em>{@link PatchChart#getLabelTemplate
		labelTemplate}</em> property. */
	LABEL_TEMPLATE,

	/** Represents the <em>{@link PatchChart#getGridLinePosition
		gridLinePosition}</em> property. */
	GRID_LINE_POSITION,

	/** Represents the <em>{@link PatchChart#getCrossOverValue
		crossOverValue}</em> property. */
	CROSS_OVER_VALUE,

	/** Represents the <em>{@link PatchChart#getAutoScaleText
		autoScaleText}</em> property. */
	AUTO_SCALE_TEXT,

	/** Represents the <em>{@link PatchChart#getImageMapTemplate
		imageMapTemplate}</em> property. */
	IMAGE_MAP_TEMPLATE,

	/** Represents the <em>{@link PatchChart#getImageMapNullString
		imageMapNullString}</em> property. */
	IMAGE_MAP_NULL_STRING,

	/** Represents the <em>{@link PatchChart#getLabelNullString
		labelNullString}</em> property. */
	LABEL_NULL_STRING
}

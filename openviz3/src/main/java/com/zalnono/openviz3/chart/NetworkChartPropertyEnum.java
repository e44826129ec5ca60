package com.zalnono.openviz3.chart;

/**
 * This enum defines the properties of a network chart that can be
 * controlled through the {@link NetworkChart#resetProperty(NetworkChartPropertyEnum) resetProperty}
 * method.
 */
public enum NetworkChartPropertyEnum
{
	/** Represents all properties. */
	ALL,

	/**
	 * Represents the <em>{@link NetworkChart#getNodeScaleMap() nodeScaleMap}</em>
	 * property.
	 */
	NODE_SCALE_MAP,

	/**
	 * Represents the <em>{@link NetworkChart#getNodeStyleMap() nodeStyleMap}</em>
	 * property.
	 */
	NODE_STYLE_MAP,

	/**
	 * Represents the <em>{@link NetworkChart#getAxisOrder() axisOrder}</em>
	 * property.
	 */
	AXIS_ORDER,

	/**
	 * Represents the <em>{@link NetworkChart#getAddKeysAsNodeData() addKeysAsNodeData}</em>
	 * property.
	 */
	ADD_LABEL_AS_NODE_DATA,

	/**
	 * Represents the <em>{@link NetworkChart#getAutoScaleText() autoScaleText}</em>
	 * property.
	 */
	AUTO_SCALE_TEXT,

	/**
	 * Represents the <em>{@link NetworkChart#getNodeLabelPosition() nodeLabelPosition}</em>
	 * property.
	 */
	NODE_LABEL_POSITION,

	/**
	 * Represents the <em>{@link NetworkChart#getNodePlane() nodePlane}</em>
	 * property.
	 */
	NODE_PLANE,

	/**
	 * Represents the <em>{@link NetworkChart#getNodeSize() nodeSize}</em>
	 * property.
	 */
	NODE_SIZE,

	/**
	 * Represents the <em>{@link NetworkChart#getNodeStyle() nodeStyle}</em>
	 * property.
	 */
	NODE_STYLE,

	/**
	 * Represents the <em>{@link NetworkChart#getNodeColor() nodeColor}</em>
	 * property.
	 */
	NODE_COLOR,

	/**
	 * Represents the <em>{@link NetworkChart#getEdgeColor() edgeColor}</em>
	 * property.
	 */
	EDGE_COLOR,

	/**
	 * Represents the <em>{@link NetworkChart#getArrowSize() arrowSize}</em>
	 * property.
	 */
	ARROW_SIZE,

	/**
	 * Represents the <em>{@link NetworkChart#getShowBorder() showBorder}</em>
	 * property.
	 */
	SHOW_BORDER,

	/**
	 * Represents the <em>{@link NetworkChart#getShowStartArrows() showStartArrows}</em>
	 * property.
	 */
	SHOW_START_ARROWS,

	/**
	 * Represents the <em>{@link NetworkChart#getShowEndArrows() showEndArrows}</em>
	 * property.
	 */
	SHOW_END_ARROWS,

	/**
	 * Represents the <em>{@link NetworkChart#getNodeColorIndex() nodeColorIndex}</em>
	 * property.
	 */
	NODE_COLOR_INDEX,

	/**
	 * Represents the <em>{@link NetworkChart#getNodeScaleIndex() nodeScaleIndex}</em>
	 * property.
	 */
	NODE_SCALE_INDEX,

	/**
	 * Represents the <em>{@link NetworkChart#getNodeStyleIndex() nodeStyleIndex}</em>
	 * property.
	 */
	NODE_STYLE_INDEX,

	/**
	 * Represents the <em>{@link NetworkChart#getBorderColorIndex() borderColorIndex}</em>
	 * property.
	 */
	BORDER_COLOR_INDEX,

	/**
	 * Represents the <em>{@link NetworkChart#getEdgeColorIndex() edgeColorIndex}</em>
	 * property.
	 */
	EDGE_COLOR_INDEX,

	/**
	 * Represents the <em>{@link NetworkChart#getShowStartArrowsIndex() showStartArrowsIndex}</em>
	 * property.
	 */
	SHOW_START_ARROWS_INDEX,

	/**
	 * Represents the <em>{@link NetworkChart#getShowEndArrowsIndex() showEndArrowsIndex}</em>
	 * property.
	 */
	SHOW_END_ARROWS_INDEX,

	/**
	 * Represents the <em>{@link NetworkChart#getEdgeLineWidthIndex() edgeLineWidthIndex}</em>
	 * property.
	 */
	EDGE_LINE_WIDTH_INDEX,

	/**
	 * Represents the <em>{@link NetworkChart#getEdgeLinePatternIndex() edgeLinePatternIndex}</em>
	 * property.
	 */
	EDGE_LINE_PATTERN_INDEX
}

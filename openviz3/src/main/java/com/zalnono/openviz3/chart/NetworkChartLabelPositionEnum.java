package com.zalnono.openviz3.chart;

/**
 * <p>
 * This enum defines possible alignment options for network chart node labels.
 * See the <b>nodeLabelPosition</b> property of the network chart for details.
 * </p>
 */
public enum NetworkChartLabelPositionEnum {
	/**
	 * Align the text of the label to the left edge of its respective node.  This is only applicable
	 * for node labels on a 2D chart moving in either the X, or Y plane.
	 */
	LEFT,

	/**
	 * Align the text of the label to the right edge of its respective node.  This is only applicable
	 * for node labels on a 2D chart moving in either the X, or Y plane.
	 */
	RIGHT,

	/**
	 * Position the text of the label vertically above its respective node.  This is only applicable
	 * for node labels rendered on a 2D chart moving in either the X, or Y plane.  The horizontal
	 * alignment of this text is center.
	 */
	TOP,

	/**
	 * Position the text of the label vertically below its respective node.  This is only applicable
	 * for node labels rendered on a 2D chart moving in either the X, or Y plane.  The horizontal
	 * alignment of this text is center.
	 */
	BOTTOM,

	/**
	 * Position the text of the label in the center of its respective node.
	 */
	CENTER
}

package com.zalnono.openviz3.chart;

/**
 * <p>
 * This enum defines possible shape options for network chart nodes.
 * See the <b>nodeStyle</b> and <b>nodeStyleMap</b> properties of the network chart for details.
 * </p>
 */
public enum NetworkChartNodeStyleEnum {
	/**
	 * The node is rendered as a flat shape with a single color.  If the <b>showBorder</b> property
	 * of the chart is enabled, the same node color will be used for the node's border.
	 */
	NONE,

	/**
	 * The node is rendered as a 3D glyph with a single color.
	 * This shape provides an added degree of depth perception in the X, Y plane.
	 */
	GLYPH,

	/**
	 * The node is rendered as a flat rectangular shape with a single color.  If the <b>showBorder</b>
	 * property of the chart is enabled, the same node color will be used for the node's border.
	 */
	RECTANGLE,

	/**
	 * The node is rendered as a flat circular shape with a single color.  If the <b>showBorder</b>
	 * property of the chart is enabled, the same node color will be used for the node's border.
	 */
	CIRCLE,

	/**
	 * The node is rendered as a triangular shape with a single color, pointing in the positive Y direction.
	 * If the property showBorder is enabled, the same node color will be used for the node's border.
	 */
	TRIANGLE
}

package com.zalnono.openviz3.chart;

	/**
	 * This enum defines the drawing plane for nodes in the chart.
	 * See the <b>nodePlane</b> property of the network chart for details.
	 */
	public enum NetworkChartPlaneEnum
	{
		/** Range of node nodes advances vertically in screen space and depth, and is fixed to a single location horizontally. */
		YZ,

		/** Range of node nodes advances horizontally in screen space and depth, and is fixed to a single location vertically. */
		XZ,

		/** Range of node nodes advances horizontally and vertically in screen space, and is fixed to a single depth. */
		XY
	}

package com.zalnono.openviz3.chart;

	/**
	 * This enum defines types of node data used to create bubble shapes in the NetworkChart.
	 * @see NetworkChart#setNodeDataType
	 */
	public enum NodeDataTypeEnum
	{
		/** Allows nodes to appear as a single color */
		NONE,

		/** Allows nodes to appear as scaled colors based on map */
		COLOR,

		/** Allows nodes to render as circles of different sizes based on radius */
		SCALE,

		/** Allows nodes to allow both color and scale encoding */
		COLOR_SCALE,

		/** Allows nodes to allow color and scale encoding as well as icons showing orientation */
		COLOR_SCALE_ORIENTATION,

		/**
		  * Allows nodes to allow color and scale encoding as well as glyphs showing orientation
		  * and three dimensional input data
		  */
		COLOR_ZSCALE
	}

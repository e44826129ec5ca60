package com.zalnono.openviz3.chart;

/**
 * UniformGlyphScaleEnum enumerates the axes along which glyphs are scaled uniformly.
 */
public enum UniformGlyphScaleEnum
{

	/**
	 * NONE scales each axis on its own; other values name the axes sharing one scale.
	 */
	NONE,

	XY,

	XZ,

	YZ,

	XYZ

}

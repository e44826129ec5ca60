package com.zalnono.openviz3.chart;

/**
 * Enumerator for indicating which attribute of a PolarSeries to reset via Series.resetProperty() 
 */
public enum PolarSeriesPropertyEnum {
	/** Indicates that all attributes of the PolarSeries should be reset */
    ALL,
	/** Field array containing angle data */
    ANGLE_ARRAY_INDEX,
	/** Field array containing radius data */
    RADIUS_ARRAY_INDEX,
    /** Color to use for glyphs on this series */
	GLYPH_COLOR_INDEX,
	/** Scale factor to apply to this series' glyphs */
	GLYPH_SCALE_INDEX,
	/** Whether to show series areas of this series */
	SHOW_AREAS,
	/** Whether to show series lines of this series */
	SHOW_LINES,
	/** Whether to show series points of this series */
	SHOW_POINTS,
	/** Style in which to close loop of this series */
	LOOP_STYLE,
	/** Curve smoothing algorithm used to smooth this series */
	CURVE_SMOOTHING_ALGORITHM
}

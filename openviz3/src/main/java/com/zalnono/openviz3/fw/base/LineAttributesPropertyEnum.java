package com.zalnono.openviz3.fw.base;

/**
 * This enumerated type defines the properties associated with a line attributes.
 * @see ILineAttributes#resetProperty
 */
public enum LineAttributesPropertyEnum
{
    /** The value of all the properties of the ILineAttributes object. */
    ALL,

    /** lineWidth property as set by ILineAttributes.setLineWidth. */
    LINE_WIDTH,

    /** lineColor property as set by ILineAttributes.setLineColor. */
    LINE_COLOR,

    /** linePatternIndex property as set by ILineAttributes.setLinePatternIndex. */
    LINE_PATTERN_INDEX,

    /** lineSmoothing property as set by ILineAttributes.setLineSmoothing. */
    LINE_SMOOTHING,

    /** lineWidthMap property as set by ILineAttributes.setLineWidthMap. */
    LINE_WIDTH_MAP,

    /** linePatternMap property as set by ILineAttributes.setLinePatternMap. */
    LINE_PATTERN_MAP,

	/** excludeLinesFromImageMap property as set by ILineAttributes.setExcludeLinesFromImageMap. */
    EXCLUDE_LINES_FROM_IMAGE_MAP,

    /** highlightLineColor property as set by ILineAttributes.setHighlightColor. */
    HIGHLIGHT_COLOR,

    /** lineOpacity property as set by ILineAttributes.setLineOpacity. */
    LINE_OPACITY,

    /** lineColorMap property as set by ILineAttributes.setLineColorMap. */
    LINE_COLOR_MAP;
}

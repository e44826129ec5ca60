package com.zalnono.openviz3.chart;

/**
 * Enum used to indicate glyph width axis auto-mapping coordinate units
 */
public enum GlyphSizeUnitsEnum 
{
	    /**
	     * Units are linearly mapped onto the auto-mapping axis such that the
	     * minimum data value maps to zero and the maximum data value maps to
	     * the workbox dimension.
	     */
	    WORKBOX,

	    /**
	     * Units are linearly mapped onto the auto-mapping axis such that the
	     * minimum data value maps to zero and the maximum data value maps to
	     * one hundred percent of the workbox dimension.
	     */
	    WORKBOX_PERCENT,

	    /**
	     * Units are linearly mapped onto the auto-mapping axis such that the
	     * minimum data value maps to zero percent of the workbox-x
	     * dimension and the maximum data value maps to one hundred 
	     * percent of the workbox-x dimension.
	     */
	    X_WORKBOX_PERCENT,

	    /**
	     * Units are linearly mapped onto the auto-mapping axis such that the
	     * minimum data value maps to zero percent of the workbox-y
	     * dimension and the maximum data value maps to one hundred
	     * percent of the workbox-y dimension.
	     */
	    Y_WORKBOX_PERCENT,

	    /**
	     * Units are linearly mapped onto the auto-mapping axis such that the
	     * minimum data value maps to zero percent of the workbox-z
	     * dimension and the maximum data value maps to one hundred
	     * percent of the workbox-z dimension.
	     */
	    Z_WORKBOX_PERCENT,


	    /**
	     * Units are points.
	     */
	    POINT,

	    /**
	     * Units are centimeters.
	     */
	    CM
}

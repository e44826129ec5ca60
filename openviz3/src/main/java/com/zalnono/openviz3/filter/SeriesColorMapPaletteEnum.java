package com.zalnono.openviz3.filter;

/**
 * USER_DEFINED with no colors set renders the DEFAULT colors.
 */
public enum SeriesColorMapPaletteEnum
{
	DEFAULT, // default palette
	CORPORATE,
	BRIGHT,
	USER_DEFINED
	// palette is defined by user
}

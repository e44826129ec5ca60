package com.zalnono.openviz3.fw.base;

/**
 * This enumerated type specifies how the size of an object inset will be interpreted
 */
public enum InsetsUnitsEnum
{
	/** Centimeter units for height and width. */
	CM,
	/** Inch units for height and width. */
	IN,
	/** Point units for height and width. */
	POINT,
	/** Pixel units for height and width. */
	PIXEL,
	/** Percent of bounding box dimensions for height and width. */
	BOUNDS_PERCENT;
}

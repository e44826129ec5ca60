package com.zalnono.openviz3.filter;

/**
 * Defines the interpolation modes used to compute derived coordinates.
 */
public enum CoordinateInterpolationEnum {
	/** Linear (straight-line) interpolation. */
	STRAIGHT,
	/** Spherical interpolation, always chosing the longest arc. */
	SPHERICAL_LONGEST,
	/** Spherical interpolation, always chosing the shortest arc. */
	SPHERICAL_SHORTEST
}

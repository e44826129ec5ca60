/*
 * BorderContainer.resetProperty works by ordinal, and ALL covers NORTH through WEST_PERCENT, so
 * the declaration order matters.
 */
package com.zalnono.openviz3.layout;

public enum BorderContainerPropertyEnum {
    ALL, 
	NORTH,
	SOUTH,
	WEST,
	EAST,
	CENTER,
	NORTH_PERCENT,
	SOUTH_PERCENT,
	EAST_PERCENT,
	WEST_PERCENT
}

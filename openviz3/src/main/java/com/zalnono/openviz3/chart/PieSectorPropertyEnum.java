package com.zalnono.openviz3.chart;

/**
 * This enum defines the properties of a <b>PieChart</b> Sector that can be
 * controlled through the {@link PieChart#resetSectorProperty resetSectorProperty}
 * method.
 */
public enum PieSectorPropertyEnum
{
	/** Allows resetting of all sector properties. */
	ALL,

	/** Allows resetting the explodeScale of the sector. */
	EXPLODE_SCALE,

	/** Allows resetting the raiseScale of the sector. */
	RAISE_SCALE
}

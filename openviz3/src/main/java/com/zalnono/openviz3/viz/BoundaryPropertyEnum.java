/*
 * Reset targets; resetProperty indexes its attribute array by ordinal minus INPUT_FIELD.
 */
package com.zalnono.openviz3.viz;

public enum BoundaryPropertyEnum 
{
	ALL,
	INPUT_FIELD,
	SHOW_EDGES,
	SHOW_FACES;

	private BoundaryPropertyEnum() { }
}

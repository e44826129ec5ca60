/*
 * Marker type whose instances print as null; NullVariable reports it as its type.
 */
package com.zalnono.openviz3.filter.mathparser;

class Null {
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	@Override
	public String toString() {
		return "null";
	}
}

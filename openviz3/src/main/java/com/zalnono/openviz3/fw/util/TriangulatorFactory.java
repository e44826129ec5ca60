package com.zalnono.openviz3.fw.util;

/**
* Creates the triangulator used to split polygons into triangles.
*/
public final class TriangulatorFactory
{
	private TriangulatorFactory() {}

	/**
	* Creates a new triangulator
	* @return a new triangulator
	*/
	public static ITriangulator createTriangulator() {
		return new Triangulator();
	}
}

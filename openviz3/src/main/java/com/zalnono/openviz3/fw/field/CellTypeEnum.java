package com.zalnono.openviz3.fw.field;

/**
 * Enumeration of the different types of cells.
 */
public enum CellTypeEnum
{
	POINT,
	LINE,
	LINE_STRIP,
	TRIANGLE,
	TRIANGLE_STRIP,
	QUADRILATERAL,
	QUADRILATERAL_MESH,
	CONVEX_POLYGON,
	NONCONVEX_POLYGON,
	TETRAHEDRON,
	HEXAHEDRON,
	HEXAHEDRON_MESH,
	/**
	 * TREE has no canonical type and no adapter in the factory methods.
	 */
	TREE;
}

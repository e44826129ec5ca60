/*
 * Kinds of mesh that MeshBase stores and getType reports, for example NETWORK.
 */
package com.zalnono.openviz3.fw.field;

public enum MeshTypeEnum
{
	UNSTRUCTURED,
	CURVILINEAR,
	RECTILINEAR,
	UNIFORM,
	/**
	 * NetworkMesh passes this, pairing it with a single LineCellSet.
	 */
	NETWORK,
	TREE
}

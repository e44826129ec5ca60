package com.zalnono.openviz3.fw.field;

/**
 * A field combines a mesh, data arrays defined per node, and a transform.
 */
public interface IField {

	/**
	 * Get the mesh object corresponding to the IField object.
	 * 
	 * @return mesh object of the field
	 */
	IMesh getMesh();
	
	
	
	/**
	 * Get the IField node data fields.
	 * 
	 * @return node data fields of the field.
	 */
	IDataArrayCollection getNodeDataCollection();
	
	
	
	
	/**
	 * Get the transform object of the field
	 * 
	 * @return transform object of the field.
	 */
	ITransform getTransform();
}

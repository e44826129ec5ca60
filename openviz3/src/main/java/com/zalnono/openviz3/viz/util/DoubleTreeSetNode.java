package com.zalnono.openviz3.viz.util;

/**
 * Class that allows nodes to be written as part
 * of a tree. Contains one double object.
 */
class DoubleTreeSetNode {
	/**
	 * DoubleTreeSet never changes this after insertion. Changing it on a linked node can break the
	 * tree's ordering.
	 */
	double object;
	DoubleTreeSetNode leftChild;
	DoubleTreeSetNode rightChild;
	DoubleTreeSetNode parent;
	
	public void setObject( double object ) {
		this.object = object;
	}
	
	public double getObject() {
		return object;
	}

	public void setRightChild( DoubleTreeSetNode rightChild ) {
		this.rightChild = rightChild;
	}

	public DoubleTreeSetNode getRightChild() {
		return rightChild;
	}

	public void setLeftChild( DoubleTreeSetNode leftChild ) {
		this.leftChild = leftChild;
	}

	public DoubleTreeSetNode getLeftChild() {
		return leftChild;
	}

	public void setParent( DoubleTreeSetNode parent ) {
		this.parent = parent;
	}

	public DoubleTreeSetNode getParent() {
		return parent;
	}

	/**
	* Determines whether the given node holds the same value as this node.
	* @param node to compare to this node
	* @return whether their values are equal
	*/
	public boolean equals( DoubleTreeSetNode node ){
		// Compares only the held values, not links. This overloads Object.equals and does not
		// override it, so hash-based collections do not use it.
		return (object == node.getObject());
	}
	
	/**
	* Creation of a node with default values.
	*/
	DoubleTreeSetNode(){
		object = 0;
		leftChild = null;
		rightChild = null;
		parent = null;
	}
	
	/**
	* Creation of a node.
	* @param newObject to store in the node
	*/
	DoubleTreeSetNode(double newObject ) {
		object = newObject;
		leftChild = null;
		rightChild = null;
		parent = null;
	}

}

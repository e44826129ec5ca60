package com.zalnono.openviz3.fw.util;

/**
* Used by Triangulator to keep the edges crossed by the sweep line.
*/
class TriangulatorEdgeTree
{
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	* Creates an edge tree
	*/
	public TriangulatorEdgeTree() {}
	/**
	* Inserts an edge into the tree
	* @param edge the edge to insert
	*/
	public void insert(TriangulatorEdge edge) {
		if (root == null) 
			root = new TriangulatorEdgeTreeNode(edge);
		else
			root.insert(edge);
	}
	/**
	* Removes an edge from the tree
	* @param edge the edge to remove
	*/
	public void remove(TriangulatorEdge edge) {
		if (root == null)
			return;
		// Removal can change the root, so the returned node becomes the new root.
		root = root.remove(edge);
	}
	/**
	* Searches the tree for the edge just before the given point
	* @param point the point to search for
	* @return the closest edge to the left of the given point
	*/
	public TriangulatorEdge findLeftOf(TriangulatorPoint point) {
		// An empty tree has no edge to the left of any point.
		if (root == null)
			return null;
		return root.findLeftOf(point);
	}

	private TriangulatorEdgeTreeNode root = null; // The tree root
}

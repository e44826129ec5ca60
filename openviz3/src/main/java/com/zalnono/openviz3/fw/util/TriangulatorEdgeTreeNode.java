package com.zalnono.openviz3.fw.util;

/**
* A node of the TriangulatorEdgeTree: a binary search tree of edges ordered left to right by
* TriangulatorEdge.leftOf(TriangulatorEdge).
*/
final class TriangulatorEdgeTreeNode
{
	/**
	* Creates a node holding an edge
	* @param edge the edge
	*/
	TriangulatorEdgeTreeNode(TriangulatorEdge edge) {
		this.edge = edge;
	}

	/**
	* Inserts an edge below this node
	* @param newEdge the edge to insert
	*/
	void insert(TriangulatorEdge newEdge) {
		if (newEdge.leftOf(edge)) {
			if (left == null)
				left = new TriangulatorEdgeTreeNode(newEdge);
			else
				left.insert(newEdge);
		}
		else {
			if (right == null)
				right = new TriangulatorEdgeTreeNode(newEdge);
			else
				right.insert(newEdge);
		}
	}

	/**
	* Removes an edge from the subtree of this node
	* @param oldEdge the edge to remove
	* @return the root of the subtree after the removal, null if it is empty
	*/
	TriangulatorEdgeTreeNode remove(TriangulatorEdge oldEdge) {
		if (edge == oldEdge) {
			if (left == null)
				return right;
			if (right == null)
				return left;
			// Replace this edge by the leftmost edge of the right subtree.
			TriangulatorEdgeTreeNode min = right;
			while (min.left != null)
				min = min.left;
			edge = min.edge;
			right = right.remove(min.edge);
			return this;
		}
		// The order of the edges may have changed since they were inserted, so both subtrees
		// are searched.
		if (left != null)
			left = left.remove(oldEdge);
		if (right != null)
			right = right.remove(oldEdge);
		return this;
	}

	/**
	* Searches the subtree for the rightmost edge left of the point
	* @param point the point
	* @return the closest edge to the left of the point, or null
	*/
	TriangulatorEdge findLeftOf(TriangulatorPoint point) {
		if (edge.leftOf(point)) {
			TriangulatorEdge better = (right == null) ? null : right.findLeftOf(point);
			return better != null ? better : edge;
		}
		return (left == null) ? null : left.findLeftOf(point);
	}

	private TriangulatorEdge edge;
	private TriangulatorEdgeTreeNode left = null;
	private TriangulatorEdgeTreeNode right = null;
}

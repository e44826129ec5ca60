package com.zalnono.openviz3.viz.util;

/**
 * Class that implements an iterator for a tree,
 * to be used with DoubleTreeSet.
 */
public class DoubleTreeSetIterator {
	
	/**
	 * The node whose value next returns. It is null once the largest value has been returned.
	 */
	DoubleTreeSetNode current;
	
	/**
	* Creates a DoubleTreeSetIterator for the specified node and its children.
	* @param root of the tree to iterate
	*/
	public DoubleTreeSetIterator( DoubleTreeSetNode root ) {
		current = root;
		
		if( current == null ) {
			return;
		}
		// go to start of iteration
		while( current.getLeftChild() != null ){
			current = current.getLeftChild();
		}
	}
	
	/**
	* Returns true if the current node is not an "end" marker.
	* @return boolean whether there's another node
	*/
	public boolean hasNext() {
		if( current == null ) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Return the next node from the tree and iterate along the tree.
	 * @return the next node
	 */
	public double next() {
		// Call only while hasNext is true. With current null, successor throws
		// NullPointerException.
		DoubleTreeSetNode nextNode = current;
		current = successor( current );
		return nextNode.getObject();	
	}
	
	/**
	 * Get node that follows the specified one. Follows in order from left to right.
	 * @param node whose successor to find
	 * @return node that follows the specified node
	 */
	private DoubleTreeSetNode successor( DoubleTreeSetNode node ) {
		DoubleTreeSetNode child = node;
		DoubleTreeSetNode parent = null;
		DoubleTreeSetNode successor = null;
		
		if( node.getRightChild() != null ) {
			successor = node.getRightChild();
			while( successor.getLeftChild() != null ) {
				successor = successor.getLeftChild();
			}
		} else {
			parent = node.getParent();
			child = node;
			
			// Climbs while the node is its parent's right child. The first ancestor reached from
			// its left holds the next larger value. equals compares values, so this relies on each
			// value being in the tree only once.
			while ( parent != null && parent.getRightChild() != null && parent.getRightChild().equals(child) ) {
				child = parent;
				parent = child.getParent();
			}
		
			successor = parent;
		}
		
		return successor;
	}
}

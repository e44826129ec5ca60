package com.zalnono.openviz3.viz.util;

/**
* Class that implements methods needed to write and iterate through a Set of double
* objects stored in a tree structure.
 */
public class DoubleTreeSet {
	/**
	 * This is an unbalanced binary search tree, and it is null when empty. Adding values in sorted
	 * order makes it a chain, so work and recursion depth grow with the size.
	 */
	DoubleTreeSetNode root;

	/**
	* Create an empty DoubleTreeSet.
	*/
	public DoubleTreeSet(){
		root = null;
	}

	/**
	* Add a value to the tree.
	* @param value to be added
	*/
	public void add( double value ) {
		DoubleTreeSetNode newNode = null;
	
		newNode = new DoubleTreeSetNode( value );
	
		if( root == null )
			root = newNode;
		else
			insert( root, newNode );
	}

	private void insert( DoubleTreeSetNode root, DoubleTreeSetNode newNode ) {
		// go right, left, or ignore a value already present
		if( root.getObject() == newNode.getObject() ) { 
			return;
		}
		else if( newNode.getObject() < root.getObject() ) {
			if (root.getLeftChild() == null) {
				root.setLeftChild(newNode);
				newNode.setParent(root);
			}
			else {
				insert(root.getLeftChild(), newNode);
			}
		}
		else {
			if (root.getRightChild() == null) {
				root.setRightChild(newNode);
				newNode.setParent(root);
			}
			else {
				insert(root.getRightChild(), newNode);
			}
		}
	}
	
	/**
	* Find the size of the tree.
	* @return an int for the size of the tree
	*/
	public int size() {
		// Counts by walking every node on each call. The size is not stored.
		return countNodes( root );
	}
		
	private int countNodes( DoubleTreeSetNode currentNode ) {
		if( currentNode == null ) {
			return 0;
		} 
	
		int count = 1;
		count += countNodes( currentNode.getLeftChild() );
		count += countNodes( currentNode.getRightChild() );
	
		return count;
	}
	
	/**
	* See if the tree contains a specific entry.
	* @param value to look for in tree
	* @return a boolean telling whether the value is in the tree
	*/
	public boolean contains( double value ) {
		// Uses == like insert, so NaN is never found.
		DoubleTreeSetNode returnNode = findNode( root, value ); 
		if( returnNode == null )
			return false;
		else
			return true;
	}
	
	/**
	* Find the node that has the specified value.
	* @param currentNode node currently being evaluated for value
	* @param value the value to look for
	* @return the DoubleTreeSetNode which has the specified value
	*/
	private DoubleTreeSetNode findNode( DoubleTreeSetNode currentNode, double value )
	{	
		if( currentNode == null )
		{
			return null;
		}
		else if( currentNode.getObject() == value )
		{
			return currentNode;
		}
		else if( value < currentNode.getObject() )
		{
			return findNode( currentNode.getLeftChild(), value );
		}
		else
		{
			return findNode( currentNode.getRightChild(), value );
		}	
	}

	/**
	* Returns an iterator over all the nodes in the tree.
	* @return an iterator object used to walk the tree in ascending order
	*/
	public DoubleTreeSetIterator iterator() {
		return new DoubleTreeSetIterator( root );	
	}
}

package com.zalnono.openviz3.viz.util;

/**
* <TT>StringTreeSetNode</TT> is the node class 
* for the binary tree implementation of StringTreeSet.
* <p>
*/
class StringTreeSetNode
{
	/**
	 * Holds a string and its links; ordering is maintained by StringTreeSet, not here.
	 */
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

  /**
	 * Defines the object (i.e. string) said to belong to this node.
	 * <p>
	 * @param obj  object being associated with this node
	 */
	public void setObject (String obj)
	{
	  // Changing the string of a node already in a tree does not move it, so ordering and lookups
	  // can then miss strings.
	  object = obj;
	}
	
	/**
	 * Returns the object (i.e. string) from the current node.
	 * <p>
	 * @return the object of this node
	 */
	public String getObject ()
	{
		return object;
	}

	/**
	 * Defines the right child node.
	 * <p>
	 * @param Node  right child
	 */
	public void setRightChild (StringTreeSetNode Node)
	{
		rightChild = Node;
	}

	/**
	 * Returns the right child node.
	 * <p>
	 * @return rightChild  right child of this node
	 */
	public StringTreeSetNode getRightChild ()
	{
		return(rightChild);
	}
	
	/**
	 * Defines the left child node.
	 * <p>
	 * @param Node  left child
	 */
	public void setLeftChild (StringTreeSetNode Node)
	{
		leftChild = Node;
		return;
	}

	/**
	 * Returns the left child node.
	 * <p>
	 * @return  the left child of this node
	 */
	public StringTreeSetNode   getLeftChild ()
	{
		return(leftChild);
	}
	
	/**
	 * Defines the parent node.
	 * <p>
	 * @param Node  parent node
	 */
	public void setParent (StringTreeSetNode Node)
	{
		parent = Node;
	}
	
	/**
	 * Returns the parent node.
	 * <p>
	 * @return the parent of this node
	 */
	public StringTreeSetNode getParent ()
	{
		return parent;
	}

	/**
	 * Compares the object (i.e. string) associated with this node to the 
	 * data member of the given node.
	 * <p>
	 * @param node  node being compared so this node
	 */
	public boolean equals (StringTreeSetNode node)
	{
		// Compares string references with == rather than String.equals. It overloads rather than
		// overrides Object.equals, so collections that use Object.equals ignore it. A null node
		// throws.
		if(object == node.getObject())
			return true;
		else
			return false;
	}

	/**
	 * Create a tree node.  Initially the &quot;object&quot; is the empty
	 * string and the left child, right child, and parent are all defined
	 * as <code>null</code>.
	 */
	StringTreeSetNode ()
	{
		object = "";
		leftChild = null;
		rightChild = null;
		parent = null;
	}
	
	/**
	 * Create a tree node associated with the given object (i.e. string).
	 * The left child, right child, and parent are all defined as <code>null</code>.)
	 * <p>
	 * @param obj
	 */
	StringTreeSetNode (String obj)
	{
	  object = obj;
		leftChild = (StringTreeSetNode)null;
		rightChild = (StringTreeSetNode)null;
		parent = (StringTreeSetNode)null;
	}
	
	/**
	 * Package-private fields, so classes in this package can bypass the accessors.
	 */
	String object;
	StringTreeSetNode leftChild;
	StringTreeSetNode rightChild;
	StringTreeSetNode parent;
}

package com.zalnono.openviz3.viz.util;

/**
* <TT>StringTreeSetIterator</TT> is returned from 
* StringTreeSet.iterator.  It is used to iterate through
* all strings in the <code>StringTreeSet</code>, from lowest
* valued to the highest valued.
*
* @see StringTreeSet
*/
public class StringTreeSetIterator
{
	private static final String copyright =
		"Copyright 1997-2012 Example Vendor";

	/**
	 * Constructs a StringTreeSetIterator, initialized to run over 
	 * the nodes contained in the tree indicated by the given root
	 * node.
	 */
	public StringTreeSetIterator (StringTreeSetNode root)
	{
		// Starts at the leftmost node, which holds the smallest string. A null root gives an
		// iterator that is already exhausted.
		current = root;
		if(current == null)
			return;
		while(current.getLeftChild() != null)
			current = current.getLeftChild();
	}

	/**
	 * Returns true if this iterator has more nodes.
	 * <p>
	 * @return <code>true</code> if this iterator has more nodes, otherwise
	 *     return <code>false</code>
	 */
	public boolean hasNext ()
	{
		if (current == null)
			return(false);
		else
			return(true);
	}
	
	/**
	 * Get the next node in the list.
	 * <p>
	 * @return the string associated with the next node
	 */
	public String next ()
	{
		StringTreeSetNode next;
		// Call only after hasNext returns true; with current null, successor dereferences it and
		// throws.
		next = current;
		current = successor(current);
		return(next.getObject());
	}

	/**
	 * In-order successor: the leftmost node of the right subtree if there is one, otherwise the
	 * first ancestor reached from its left side. Returns null after the largest string.
	 */
	private StringTreeSetNode successor (StringTreeSetNode current)
	{
		StringTreeSetNode child = current;    
		StringTreeSetNode parent = null;      
		StringTreeSetNode left=null;
		StringTreeSetNode currentRoot = null;
    
		if(current.getRightChild() == null)
		{  
			parent = child.getParent();
			while (parent != null)
			{
				left = parent.getRightChild();
				// Uses the node equals overload, which compares string references. Distinct nodes
				// hold non-equal strings, so a match means the same node.
				if (left != null && left.equals(child))
				{
					child = parent;
					parent = child.getParent();
				}
				else
					return (parent);
			}
		}
		else
		{
			currentRoot = (current.getRightChild());
			while (currentRoot.getLeftChild() != null)
				currentRoot = currentRoot.getLeftChild(); 
			return currentRoot;
		}
		return null;
	}

	StringTreeSetNode current;
}

package com.zalnono.openviz3.viz.util;

/**
* <TT>StringTreeSet</TT> implements a binary tree to store java strings.  It
* includes methods to count the number of nodes in the tree, add strings
* to the tree, test whether a string is in the tree, and iterate over
* the strings in the tree.
*/
public class StringTreeSet
{
	/**
	 * An unbalanced binary search tree ordered by String.compareTo, with strings equal by
	 * String.equals stored once. Its height depends on insertion order: sorted input gives one
	 * level per string, and that height is also the recursion depth of the methods below.
	 */
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Create an empty <code>StringTreeSet</code>.
	 */
	public StringTreeSet ()
	{
		root = null;
	}

	/**
	 * Add a string to the tree.
	 * <p>
	 * @param   s  the string being added to the tree
	 */
	public void add (String s)
	{
		StringTreeSetNode newNode, currentNode;
		currentNode = root;               // we want to start at the root
		newNode = new StringTreeSetNode(s);

		if (root == null)
			//the string tree is empty
			root = newNode;
		else
			insertNode (root, newNode);
	}

	/**
	 * Parent links set here are what StringTreeSetIterator climbs to find successors.
	 */
	private void insertNode (StringTreeSetNode currentNode, StringTreeSetNode newNode)
	{
		// A string already present is dropped, so size counts distinct strings.
		if (currentNode.getObject().equals(newNode.getObject()) == true)
		//we dont need to add it and cause an infinite loop
		return;

		if ((newNode.getObject()).compareTo(currentNode.getObject()) < 0)
		{
			//go left, we are less than
			if (currentNode.getLeftChild() == null)
			{
				//add the string here..
				currentNode.setLeftChild(newNode);
				newNode.setParent(currentNode);
			}
			else
				insertNode (currentNode.getLeftChild(), newNode);
		}
		else
		{
		  // go right, we are greater than the string
			if (currentNode.getRightChild() == null)
			{
				//add the string here
				currentNode.setRightChild(newNode);
				newNode.setParent(currentNode);
			}
			else
			insertNode (currentNode.getRightChild(), newNode);
		}
	}

	/**
	 * Return the number of strings in the string tree.
	 * <p>
	 * @return  number of strings in the tree 
	 */
	public int size ()
	{
		// Walks every node on each call rather than keeping a count.
		return countNodes (root);
	}

	private int countNodes (StringTreeSetNode node)
	{
		if (node == null)
			return 0;
		else
			//count left side of tree, also count right side of tree,
			//add in 1 for this node
			return(1 + countNodes(node.getLeftChild()) + countNodes(node.getRightChild()));
	}

	/**
	 * Does this set contain this same string.
	 * <p>
	 * @param  str  string being tested
	 * @return <code>true</code> if <code>str</code> is in the tree, <code>false</code> otherwise 
	 */
	public boolean contains (String str)
	{
		if (findNode(root, str) == null)
			return(false);
		else
			return(true);
	}

	private StringTreeSetNode findNode (StringTreeSetNode node, String str)
	{
		if(node == null)
			return null;
		// Descends by the same ordering as insertNode.
		if(node.getObject().equals(str))
			return node;
		else if(str.compareTo(node.getObject()) < 0)
			//go left
			return findNode(node.getLeftChild(), str);
		else
			//go right ...we are greater than
		return findNode(node.getRightChild(), str);
	}

	/**
	 * Get a <code>StringTreeSetIterator</code> for this object.  
	 * <pre>
	 *    StringTreeSetIterator itor;
	 *    
	 *    itor = myObject.iterator ();
	 *        
	 *    while (itor.hasNext())
	 *    {
	 *        System.out.println (itor.next());
	 *    }
	 * </pre>
	 * <p>
	 * @return the iterator 
	 * @see    StringTreeSetIterator
	 */
	public StringTreeSetIterator iterator ()
	{
		// The iterator follows the live node links, so strings added during iteration can change
		// what it visits.
		return(new StringTreeSetIterator(root));
	}

	StringTreeSetNode root;
}

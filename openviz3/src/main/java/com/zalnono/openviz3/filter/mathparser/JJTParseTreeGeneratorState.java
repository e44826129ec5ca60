package com.zalnono.openviz3.filter.mathparser;

import java.util.Stack;

/**
 * Node stack used while building the parse tree. mark is the stack height when the current node
 * scope opened, and marks saves the marks of enclosing scopes. So nodeArity - mark is the number
 * of children pushed in the current scope.
 */
class JJTParseTreeGeneratorState
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private Stack<Node> nodes;
	private Stack<Integer> marks;

	private int mark;
	private int nodeArity;

	JJTParseTreeGeneratorState()
	{
		nodes = new Stack<Node>();
		marks = new Stack<Integer>();
		nodeArity = 0;
		mark = 0;
	}

	private boolean nodeCreated;

	/* Determines whether the current node was actually closed and
	   pushed.  This should only be called in the final user action of a
	   node scope.  */
	boolean isNodeCreated()
	{
		return nodeCreated;
	}

	/* Call this to reinitialize the node stack. */
	void reset()
	{
		nodes.removeAllElements();
		marks.removeAllElements();
		nodeArity = 0;
		mark = 0;
	}

	/* Returns the root node of the AST.  It only makes sense to call
	   this after a successful parse. */
	Node rootNode()
	{
		// The root is the bottom element of the stack.
		return (Node) nodes.elementAt(0);
	}

	/* Pushes a node on to the stack. */
	void pushNode(Node n)
	{
		nodes.push(n);
		++nodeArity;
	}

	/* Returns the node on the top of the stack, and remove it from the
	   stack.  */
	Node popNode()
	{
		// Popping below the mark leaves the current scope, so the enclosing scope's mark is
		// restored.
		if (--nodeArity < mark)
		{
			mark = ((Integer) marks.pop()).intValue();
		}
		return (Node) nodes.pop();
	}

	/* Returns the node currently on the top of the stack. */
	Node peekNode()
	{
		return (Node) nodes.peek();
	}

	/* Returns the number of children on the stack in the current node
	   scope. */
	int nodeArityCount()
	{
		return nodeArity - mark;
	}

	/* Clears the current node scope without calling jjtree hooks. */
	void closeNodeScopeQuietly(Node n)
	{
		while (nodeArity > mark)
		{
			popNode();
		}
		mark = ((Integer) marks.pop()).intValue();
	}

	void openNodeScope(Node n)
	{
		marks.push(new Integer(mark));
		mark = nodeArity;
		n.jjtOpen();
	}

	/* A definite node is constructed from a specified number of
	   children.  That number of nodes are popped from the stack and
	   made the children of the definite node.  Then the definite node
	   is pushed on to the stack. */
	void closeNodeScope(Node n, int num)
	{
		// The mark is restored before the children are popped, so popNode does not pop marks a
		// second time.
		mark = ((Integer) marks.pop()).intValue();
		// Children are popped from the top and added at decreasing indices, so they keep their
		// source order. With num 3, the top node becomes child 2.
		while (num-- > 0)
		{
			Node c = popNode();
			c.jjtSetParent(n);
			n.jjtAddChild(c, num);
		}
		n.jjtClose();
		pushNode(n);
		nodeCreated = true;
	}

	/* A conditional node is constructed if its condition is true.  All
	   the nodes that have been pushed since the node was opened are
	   made children of the conditional node, which is then pushed
	   on to the stack.  If the condition is false the node is not
	   constructed and they are left on the stack. */
	void closeNodeScope(Node n, boolean condition)
	{
		if (condition)
		{
			int a = nodeArityCount();
			mark = ((Integer) marks.pop()).intValue();
			while (a-- > 0)
			{
				Node c = popNode();
				c.jjtSetParent(n);
				n.jjtAddChild(c, a);
			}
			n.jjtClose();
			pushNode(n);
			nodeCreated = true;
		}
		else
		{
			// The children stay on the stack and belong to the enclosing scope.
			mark = ((Integer) marks.pop()).intValue();
			nodeCreated = false;
		}
	}
}

package com.zalnono.openviz3.filter.mathparser;

/**
 * Base class of the parse-tree nodes. It keeps the children, the parser that built the node and
 * the type of the node's result. Nodes that can be evaluated override evaluateValueSpec and
 * evaluate.
 */
class SimpleNode implements Node
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	protected Node parent;
	protected Node[] children;
	/** Index into ParseTreeGeneratorTreeConstants.jjtNodeName. */
	protected int id;
	/** Parser that built the node; its parse engine holds the functions and variables. */
	protected ParseTreeGenerator parser;

	/**
	 * Type of the node's result, set by evaluateValueSpec. evaluate casts every element value to
	 * it.
	 */
	Class<?> valueClass;

	SimpleNode(int i)
	{
		id = i;
	}

	SimpleNode(ParseTreeGenerator p, int i)
	{
		this(i);
		parser = p;
	}

	public void jjtOpen()
	{
	}

	public void jjtClose()
	{
	}

	public void jjtSetParent(Node n)
	{
		parent = n;
	}

	/**
	 * The array grows to hold index i, so the first child added, which has the highest index,
	 * sizes it.
	 */
	public void jjtAddChild(Node n, int i)
	{
		if (children == null)
		{
			children = new Node[i + 1];
		}
		else if (i >= children.length)
		{
			Node[] c = new Node[i + 1];
			System.arraycopy(children, 0, c, 0, children.length);
			children = c;
		}
		children[i] = n;
	}

	public Node jjtGetChild(int i)
	{
		return children[i];
	}

	public int jjtGetNumChildren()
	{
		return (children == null) ? 0 : children.length;
	}

	/**
	 * Nodes that only group others, such as the top node, have no value of their own.
	 */
	public ValueSpec evaluateValueSpec() throws Exception
	{
		throw new Exception("internal error (" + toString() + " has no value)");
	}

	public Value evaluate(int elementIndex) throws Exception
	{
		throw new Exception("internal error (" + toString() + " has no value)");
	}

	@Override
	public String toString()
	{
		return ParseTreeGeneratorTreeConstants.jjtNodeName[id];
	}

	/** One line for this node, indented by prefix. */
	String withTokens(String prefix)
	{
		return prefix + toString();
	}

	/**
	 * Returns the tree below this node, one node per line, each child indented one space more
	 * than its parent.
	 */
	String dump(String prefix)
	{
		return dumpTree(prefix);
	}

	/**
	 * Private, so the one-line dump of NodeFunction and NodeConstant does not cut off their
	 * children.
	 */
	private String dumpTree(String prefix)
	{
		StringBuffer b = new StringBuffer(withTokens(prefix));
		for (int i = 0; i < jjtGetNumChildren(); i++)
		{
			b.append("\n");
			b.append(((SimpleNode) children[i]).dumpTree(prefix + " "));
		}
		return b.toString();
	}
}

/*
 * Assignment node with no behavior beyond NodeAssign; both constructors pass through.
 */
package com.zalnono.openviz3.filter.mathparser;

class NodeAssignWithOp extends NodeAssign
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	NodeAssignWithOp(int id)
	{
		super(id);
	}

	NodeAssignWithOp(ParseTreeGenerator p, int id)
	{
		super(p, id);
	}
}

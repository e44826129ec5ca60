package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;

/**
 * Assigns the right-hand expression to a variable. Two indexed variables are aliased as a whole;
 * otherwise the value is evaluated element by element.
 */
class NodeAssign extends SimpleNode
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private boolean aliasAssign = false;
	private Dimensions dims = null;

	NodeAssign(int id)
	{
		super(id);
	}

	NodeAssign(ParseTreeGenerator p, int id)
	{
		super(p, id);
	}

	/**
	 * Prepare for assignment, ensuring that the left-hand side is an assignable
	 * variable and determine the type of the left-hand side
	 */
	void checkOperands() throws Exception
	{
		if (jjtGetNumChildren() != 2)
		{
			throw new Exception(
					"assignment operation should only have two operands");
		}

		NodeVariable lhs = null;
		try
		{
			lhs = (NodeVariable) jjtGetChild(0);
		}
		catch (Exception e)
		{
			throw new Exception(
					"left hand side of assignment should be a variable or indexed variable");
		}

		Node rhs = jjtGetChild(1);

		// If both sides are indexed variables, alias them instead of
		// copying element by element.
		if (rhs instanceof NodeVariable)
		{
			NodeVariable rhsVar = (NodeVariable) rhs;
			// The alias path skips the type and dimension checks and does not set the current
			// node.
			if (lhs.findIndexedVariable() && rhsVar.findIndexedVariable())
			{
				aliasAssign = true;
				return;
			}
		}

		lhs.lookupVariable();
		ParseEngine parseEngine = parser.getParseEngine();
		// The current node is set before the right-hand spec is evaluated. performAssignment
		// clears it after the element loop.
		parseEngine.setCurrentNode(lhs);

		ValueSpec spec = rhs.evaluateValueSpec();
		if (spec.isNull())
		{
			throw new Exception(
					"equation cannot evaluate to null statically");
		}

		lhs.prepareAssignment(spec);

		// set variable type
		super.valueClass = spec.getType();
		dims = spec.getDimensions();

		// These dims set how many elements performAssignment evaluates.
		parseEngine.setDimensions(dims);
	}

	void performAssignment() throws Exception
	{
		NodeVariable lhs = (NodeVariable) jjtGetChild(0);
		Node rhs = jjtGetChild(1);

		if (aliasAssign)
		{
			lhs.setAllVariables(((NodeVariable) rhs).getAllVariables());
			// checkOperands only ever sets this flag, so it is cleared here after use.
			aliasAssign = false;
		}
		else
		{
			// Storage is allocated only after checkOperands has fixed the type and dims through
			// prepareAssignment.
			lhs.allocateStorage();

			int numElements = ValueSpec.countElements(dims);

			// perform assignment
			for (int i = 0; i < numElements; i++)
			{
				Value v = rhs.evaluate(i);
				lhs.setValue(i, v);
			}

			lhs.finishEvaluation();

			parser.getParseEngine().setCurrentNode(null);
		}
	}

	/*
	 * Used as a hook for tests of the filter, run on the variable just
	 * assigned.
	 */
	void finishAssignment() throws Exception
	{
		NodeVariable lhs = (NodeVariable) jjtGetChild(0);
		lhs.printValue();
	}
}

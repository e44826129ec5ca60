package com.zalnono.openviz3.filter.mathparser;

/**
 * Chooses between two values: the second operand when the first is nonzero, otherwise the third.
 */
class NodeConditional extends SimpleNode
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	Token token = null;

	NodeConditional(int id)
	{
		super(id);
	}

	NodeConditional(ParseTreeGenerator p, int id)
	{
		super(p, id);
	}

	void setToken(Token t)
	{
		token = t;
	}

	@Override
	public ValueSpec evaluateValueSpec() throws Exception
	{
		if (jjtGetNumChildren() != 3)
			throw new Exception(
					errorPrefix() + "should have exactly three operands");

		// check first operand is a scalar
		ValueSpec firstSpec = jjtGetChild(0).evaluateValueSpec();
		// A null condition passes here and counts as 0 at evaluation, which selects the third
		// operand.
		if (!firstSpec.isNumber() && !firstSpec.isNull())
			throw new Exception(
					errorPrefix() + "first operand should be of scalar type");

		// second and third operands must be of the same type
		ValueSpec spec2 = jjtGetChild(1).evaluateValueSpec();
		ValueSpec spec3 = jjtGetChild(2).evaluateValueSpec();
		// When the second operand is null, the third operand's spec is the result. When both are
		// non-null, spec2 is unified with spec3 and used as the result.
		ValueSpec resultSpec = spec3;

		// if either of the second or third operand is NULL don't bother
		// unifying them, this kind of expression can be used for evaluating
		// to null based on a condition.
		if (!spec2.isNull())
		{
			if (!spec3.isNull())
			{
				try
				{
					resultSpec = spec2;
					spec2.unifyWith(spec3);
				}
				catch (Exception e)
				{
					throw new Exception(errorPrefix()
							+ "second and third operands, " + e.getMessage());
				}
			}
			else
				resultSpec = spec2;
		}

		// take the scalar's dimensions into account
		try
		{
			// An array-valued condition must have dimensions that combine with the result's
			// dimensions.
			resultSpec.combineDimensions(firstSpec);
		}
		catch (Exception e)
		{
			throw new Exception(errorPrefix() + e.getMessage());
		}

		super.valueClass = resultSpec.getType();
		return resultSpec;
	}

	@Override
	public Value evaluate(int elementIndex) throws Exception
	{
		Value value = jjtGetChild(0).evaluate(elementIndex);

		int conditionalValue = 0;
		if (!value.isNull())
			conditionalValue = value.getInt();

		Value result;

		if (conditionalValue == 0)
			result = jjtGetChild(2).evaluate(elementIndex);
		else
			result = jjtGetChild(1).evaluate(elementIndex);

		// The chosen branch is cast to the type fixed in evaluateValueSpec, so both branches yield
		// the same class. evaluateValueSpec must have run first.
		result.castTo(super.valueClass);

		return result;
	}

	String errorPrefix()
	{
		return "Error in conditional operator, line " + token.priority
				+ " column " + token.arity + " : ";
	}
}

/*
 * A function call node. evaluateValueSpec looks up the function by the token's text, checks the
 * argument count, merges the children's dimensions into the first child's spec, and asks the
 * function for the result type; it stores the function and the result class. evaluate, which
 * depends on that state, evaluates every child at the same element index, applies the function and
 * casts the result. Every error is prefixed with the function name and position.
 */
package com.zalnono.openviz3.filter.mathparser;

class NodeFunction extends SimpleNode
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private FunctionInterface function = null;
	private Token token;

	NodeFunction(int id)
	{
		super(id);
	}

	NodeFunction(ParseTreeGenerator p, int id)
	{
		super(p, id);
	}

	@Override
	public ValueSpec evaluateValueSpec() throws Exception
	{
		ParseEngine parseEngine = parser.getParseEngine();

		function = parseEngine.getFunction(token.text);
		if (function == null)
			throw new Exception(errorPrefix() + "no such function");

		int numChildren = jjtGetNumChildren();
		if (numChildren != function.getNumArgs())
			throw new Exception(errorPrefix() + "function expecting "
					+ function.getNumArgs() + " arguments, not " + numChildren);

		ValueSpec spec = null;
		// For a zero-argument function, operands stays null and getType receives null; the spec
		// starts with a null class.
		Class<?>[] operands = null;

		// create the array of operand types
		if (numChildren == 0)
			spec = new ValueSpec(
					(Class<?>) null);
		else
		{
			// The first child's spec becomes the result spec, and each later child's dimensions
			// are combined into it.
			spec = jjtGetChild(0).evaluateValueSpec();

			operands = new Class<?>[numChildren];

			operands[0] = spec.getType();

			for (int i = 1; i < numChildren; i++)
			{
				// combine operand dimensions
				ValueSpec operandSpec = jjtGetChild(i).evaluateValueSpec();

				// check for matching dimensions
				try
				{
					spec.combineDimensions(operandSpec);
				}
				catch (Exception e)
				{
					throw new Exception(errorPrefix() + e.getMessage());
				}

				operands[i] = operandSpec.getType();
			}
		}

		try
		{
			spec.setValidatedType(function.getType(operands));
		}
		catch (Exception e)
		{
			throw new Exception(errorPrefix() + e.getMessage());
		}

		super.valueClass = spec.getType();
		return spec;
	}

	@Override
	public Value evaluate(int elementIndex) throws Exception
	{
		// evaluate operands
		int numChildren = jjtGetNumChildren();

		Value[] operands = new Value[numChildren];
		for (int i = 0; i < numChildren; i++)
		{
			operands[i] = jjtGetChild(i).evaluate(elementIndex);
		}

		try
		{
			// The result is cast to the class fixed by evaluateValueSpec, so every element has the
			// same type.
			Value result = function.getValue(operands);
			result.castTo(super.valueClass);
			return result;
		}
		catch (Exception e)
		{
			throw new Exception(errorPrefix() + e.getMessage());
		}
	}

	void setToken(Token t)
	{
		token = t;
	}

	@Override
	public String toString()
	{
		return "Func: " + token.text;
	}

	String errorPrefix()
	{
		// token.priority fills the line position and token.arity fills the column position.
		return "Error at function \"" + token.text 
			+ "\" line " + token.priority + " column " + token.arity + " : ";
	}

	@Override
	String dump(String prefix)
	{
		return prefix + toString();
	}
}

/*
 * A leaf node for a literal token. evaluateValueSpec picks the type from the token's kind and
 * parses the text once into value; evaluate then returns that same Value for every element index.
 * setToken must come first, and evaluate returns null until evaluateValueSpec has run.
 */
package com.zalnono.openviz3.filter.mathparser;

class NodeConstant extends SimpleNode
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	Token token = null;

	Value value = null;

	NodeConstant(int id)
	{
		super(id);
	}

	NodeConstant(ParseTreeGenerator p, int id)
	{
		super(p, id);
	}

	@Override
	public ValueSpec evaluateValueSpec() throws Exception
	{
		ValueSpec result = null;
		switch (token.kind)
		{
			// integer literal
			case 40:
			{
				result = new ValueSpec(Integer.class);
				// Text outside the int range makes Integer.valueOf throw NumberFormatException.
				value = new Value(Integer.valueOf(token.text));
				break;
			}
			// floating point literals
			case 41:
				// fall thru
			case 42:
			{
				result = new ValueSpec(Double.class);
				value = new Value(Double.valueOf(token.text));
				break;
			}
			// string literal
			case 43:
			{
				result = new ValueSpec(String.class);
				value = new Value(token.text);
				break;
			}
			default:
				throw new Exception("unknown token type in constant");
		}

		return result;
	}

	@Override
	public Value evaluate(int elementIndex) throws Exception
	{
		return value;
	}

	void setToken(Token t)
	{
		token = t;
		stripQuotes();
	}

	@Override
	public String toString()
	{
		return "Const: " + token.text;
	}

	@Override
	String dump(String prefix)
	{
		return prefix + toString();
	}

	/**
	 * Removes the first and last char, so "abc" in quotes becomes abc.
	 */
	private void stripQuotes()
	{
		if (token.kind != 43)
			return;

		int len = token.text.length();
		token.text = token.text.substring(1, len - 1);
	}
}

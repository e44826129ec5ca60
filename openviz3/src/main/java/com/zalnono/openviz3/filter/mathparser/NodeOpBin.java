/*
 * Base for operators that chain several operands with one token between each pair, as in a && b &&
 * c. Tokens are added in source order, so token i sits between child i and child i+1, and
 * operatorErrorPrefix(i) points at it.
 */
package com.zalnono.openviz3.filter.mathparser;

import java.util.ArrayList;

/**
 * base class for binary operators taking one or more operator tokens, e.g. NodeOperatorAND
 */
class NodeOpBin extends SimpleNode {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
static int minOperands = 2;

protected ArrayList<Token> _tokens = new ArrayList<Token>();

	NodeOpBin(int id) {
		super(id);
	}

	NodeOpBin(ParseTreeGenerator p, int id) {
		super(p, id);
	}

	void addToken(Token t) {
		_tokens.add(t);
	}

	/**
	 * Three operands need exactly two tokens; fewer than two children, or any other token count,
	 * throws.
	 */
	protected int getNumOperands() throws Exception {
		int numOperands = jjtGetNumChildren();
		if (numOperands < minOperands)
			throw new Exception("internal error (binary operator requires at least two operands)");
		if (_tokens.size() + 1 != numOperands)
			throw new Exception("internal error (number of tokens does not match number of operands)");
		return numOperands;
	}


	String operatorErrorPrefix(int index) {
		Token t = _tokens.get(index);
		return
			"Error at operator \"" + t.text + "\"" +
			" line " + t.priority +
			" column " + t.arity + " : ";
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer(super.toString());
		for (Token t : _tokens) {
			b.append(" ");
			b.append(t.text);
		}
		return b.toString();
	}

	@Override
	String withTokens(String prefix) {
		return prefix + toString();
	}

}

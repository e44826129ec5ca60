/*
 * Base for one-operand operators. checkNumOperands requires exactly one child, and errorPrefix
 * reports the token's text, its priority as the line and its arity as the column. token starts
 * null, so setToken must run first.
 */
package com.zalnono.openviz3.filter.mathparser;

/**
 * base class for unary operators, e.g. NodeOperatorBANG
 */
class NodeOpUnary extends SimpleNode {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
static int requiredOperands = 1;

Token token = null;

	NodeOpUnary(int id) {
		super(id);
	}

	NodeOpUnary(ParseTreeGenerator p, int id) {
		super(p, id);
	}

	void setToken(Token t) {
		token = t;
	}

	protected void checkNumOperands() throws Exception {
		if (jjtGetNumChildren() != requiredOperands)
			throw new Exception(
				"fatal internal error, unary operator should have exactly one operand");
	}


	String errorPrefix() {
		return
			"Error at operator \"" + token.text + "\"" +
			" line " + token.priority +
			" column " + token.arity + " : ";
	}

}

/*
 * Base for two-operand operators carrying one token. Subclasses call checkNumOperands to require
 * exactly two children. errorPrefix reports the token's text, its priority field as the line and
 * its arity field as the column. token starts null, so setToken must run before errorPrefix or any
 * check of token.kind.
 */
package com.zalnono.openviz3.filter.mathparser;

/**
 * base class for binary operators with a single operator token, e.g. NodeOperatorEQ_NE, NodeOperatorLT_GT_LE_GE
 */
class NodeOpBinSingle extends SimpleNode {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
Token token = null;
	static int requiredOperands = 2;

	NodeOpBinSingle(int id) {
		super(id);
	}

	NodeOpBinSingle(ParseTreeGenerator p, int id) {
		super(p, id);
	}

	void setToken(Token t) {
		token = t;
	}

	protected void checkNumOperands() throws Exception {
		if (jjtGetNumChildren() != requiredOperands)
			throw new Exception(
				this.toString() + " internal error (unary operator should have exactly one operand)");
	}


	String errorPrefix() {
		return
			"Error at operator \"" + token.text + "\"" +
			" line " + token.priority +
			" column " + token.arity + " : ";
	}

}

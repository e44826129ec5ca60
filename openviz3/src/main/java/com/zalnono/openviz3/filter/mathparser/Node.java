package com.zalnono.openviz3.filter.mathparser;

/**
 * A node of the parse tree. JJTParseTreeGeneratorState links the nodes through the jjt methods
 * while parsing; the evaluation passes then run evaluateValueSpec once and evaluate per element.
 */
interface Node
{
	/** Called when the node's scope is opened, before any child is parsed. */
	void jjtOpen();

	/** Called once all the children have been added. */
	void jjtClose();

	void jjtSetParent(Node n);

	/** Adds n as child i; children are added from the last index down to 0. */
	void jjtAddChild(Node n, int i);

	Node jjtGetChild(int i);

	int jjtGetNumChildren();

	/**
	 * Checks the operands and returns the type and dimensions of the result. It must run before
	 * evaluate, which relies on the type fixed here.
	 */
	ValueSpec evaluateValueSpec() throws Exception;

	/** Returns the value of the node for one element of the data. */
	Value evaluate(int elementIndex) throws Exception;
}

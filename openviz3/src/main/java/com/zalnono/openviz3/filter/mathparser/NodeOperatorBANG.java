package com.zalnono.openviz3.filter.mathparser;

class NodeOperatorBANG extends NodeOpUnary {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	NodeOperatorBANG(int id) {
		super(id);
	}

	NodeOperatorBANG(ParseTreeGenerator p, int id) {
		super(p, id);
	}

	@Override
	public ValueSpec evaluateValueSpec() throws Exception {
		checkNumOperands();
		ValueSpec vs = jjtGetChild(0).evaluateValueSpec();
		if (!(vs.isNumber() || vs.isNull()))
			throw new Exception(errorPrefix() + "operand is not a number");
		// The result is an int flag regardless of the operand type.
		vs.setType(Integer.class);
		return vs;
	}


	// NOT operator is unary so we assume there is only 1 child
	@Override
	public Value evaluate(int offset) throws Exception {
		Value v;
		v = jjtGetChild(0).evaluate(offset);
		// NULL gives 0, the same as any nonzero value. Only a non-null zero gives 1.
		if (!v.isNull() && v.getInt() == 0)	// logical NOT, NULL->0
			return new Value(1);	// int true
		else
			return new Value(0);	// int false
	}
}
